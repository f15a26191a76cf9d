package com.mivorio.dev588515.app823708;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The routes to a wallpaper besides setting it directly: the "set as" chooser fed through
 * ACTION_ATTACH_DATA, and the system wallpaper picker when no app takes that.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * True when some app takes an image through ACTION_ATTACH_DATA, so the copy and "set as"
     * chooser route is taken even below API 9.
     */
    public static boolean useChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(attach, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * True when the system wallpaper picker is there.
     */
    public static boolean hasFallback() {
        return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void openFallback(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getAppContext().getPackageManager();
    }
}
