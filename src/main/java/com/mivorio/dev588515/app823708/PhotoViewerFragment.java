/*
 * Shows one photo page. newInstance puts the asset path, title and caption in the arguments, which
 * Android keeps across recreation, and sets the caption flag and the cache on plain fields, which
 * it does not keep. onCreate restores the flag from saved state and falls back to the shared
 * ImageCache. onCreateView shows the photo at once on a cache hit, or later through a
 * ThumbnailLoadCallback. The screen calls setCaptionsVisible to toggle the caption, and the flag
 * is kept for views made later.
 */
package com.mivorio.dev588515.app823708;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo with its title and caption. The photo is registered for
 * the activity's context menu, which offers the screen's wallpaper and share items.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Keys for the arguments Bundle (the first three) and for the saved state (CAPTIONS_VISIBLE).
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    /**
     * The wanted caption state; it is kept even while no view exists, so onCreateView can apply
     * it.
     */
    private boolean captionsVisible;
    /**
     * Set only between onCreateView and onDestroyView; null means there is no view to update.
     */
    private TextView caption;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
            final boolean captionsVisible, final ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        fragment.setArguments(arguments);
        // Fields rather than arguments, so a recreated fragment loses them; onCreate makes up for
        // both.
        fragment.captionsVisible = captionsVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state overrides the value newInstance gave, so hidden captions stay hidden after
        // recreation.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTIONS_VISIBLE);
        }
        // A page that Android recreated from saved state was handed no cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        String assetPath = getArguments().getString(ASSET_PATH);

        ImageView photo = view.findViewById(R.id.photo);
        // The tag lets ThumbnailLoadCallback check, when the decode finishes, that this view still
        // waits for this asset.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.load(assetPath, new ThumbnailLoadCallback(photo, assetPath));
        // Null means a decode was queued; the callback fills the view later.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // Registered with the activity, which builds the wallpaper and share menu for a long
        // press.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(getArguments().getString(CAPTION));
        caption.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view, so until a new view exists setCaptionsVisible only records the
        // flag.
        caption = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the caption, fading it only when animate is set.
     */
    public void setCaptionsVisible(final boolean visible, final boolean animate) {
        // Taken before the flag is overwritten, so a repeated call with the same value does not
        // fade again.
        boolean changed = visible != captionsVisible;
        captionsVisible = visible;
        // With no view, only the flag changes; onCreateView applies it later.
        if (caption == null) {
            return;
        }
        if (animate && changed) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // Uses the platform's short animation time.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            caption.startAnimation(fade);
        }
        // Set at once for both directions. The fade only changes how the caption looks while the
        // animation runs.
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
