/*
 * Extends RecyclerView so that it lets go of its adapter whenever it is detached from its window,
 * while keeping the three standard view constructors.
 */
package com.mivorio.dev588515.app823708;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Swapping in a null adapter with removeAndRecycleExistingViews true drops the adapter and
        // recycles the views it had bound.
        swapAdapter(null, true);
    }
}
