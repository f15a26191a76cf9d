package com.mivorio.dev588515.app823708;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest; it keeps the application context for code that
 * has no context of its own, such as FileAssetProvider's error messages.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
