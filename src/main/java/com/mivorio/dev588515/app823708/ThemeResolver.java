package com.mivorio.dev588515.app823708;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Answers the theme an activity runs with: its own from the manifest, else the application's.
 */
public final class ThemeResolver {

    private ThemeResolver() {
    }

    public static int getThemeId(final Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
