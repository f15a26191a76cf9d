/*
 * Stand-in for the ad network's loader, which is not rebuilt here. It fills no ad: the slot stays
 * empty and takes no room, and the screens run as they would with no ad to show.
 */
package com.mivorio.dev588515.app823708;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev588515.app823708.ads.AdPlacements;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(final Activity activity, final LinearLayout adLayout) {
        loadAd(activity, adLayout, AdPlacements.CONTENT);
    }

    public static void loadAd(final Activity activity, final LinearLayout adLayout, final AdPlacements placement) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }
}
