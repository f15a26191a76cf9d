package com.mivorio.dev588515.app823708;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets this app do.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True where the device has no wallpaper or a policy forbids this app to set one.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !wallpaperManager.isWallpaperSupported();
        }
        return false;
    }
}
