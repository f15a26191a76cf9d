package com.mivorio.dev588515.app823708;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image that ImageCache decoded in the background. The view's tag names the asset it
 * is waiting for; a view recycled for another asset since the request is left alone.
 */
public class ThumbnailLoadCallback {

    private final ImageView view;
    private final String assetName;

    public ThumbnailLoadCallback(final ImageView view, final String assetName) {
        this.view = view;
        this.assetName = assetName;
    }

    /**
     * Called on the main thread.
     */
    public void onImageLoaded(final BitmapDrawable drawable) {
        if (assetName.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
