package com.mivorio.dev588515.app823708;

/**
 * Implemented by the grid screens; their view holders report a tapped cell's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
