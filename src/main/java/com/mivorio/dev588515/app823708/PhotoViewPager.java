package com.mivorio.dev588515.app823708;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the detail screens, inflated from photo_main.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * State held for the page being left; the screens clear it once a page is selected.
     */
    Object pageState;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
