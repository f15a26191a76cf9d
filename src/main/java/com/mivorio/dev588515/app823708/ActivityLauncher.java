package com.mivorio.dev588515.app823708;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the detail screen that a grid built the intent for.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
