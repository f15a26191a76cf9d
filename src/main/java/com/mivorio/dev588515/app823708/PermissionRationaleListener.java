/*
 * Handles the buttons of the storage-permission rationale dialog. Only the positive button
 * requests WRITE_EXTERNAL_STORAGE for the activity that created the listener.
 */
package com.mivorio.dev588515.app823708;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

    PermissionRationaleListener(final Gallery158800 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The request code is read from the activity at click time, so the result reaches
                // its onRequestPermissionsResult under the code set before the dialog was shown.
                ActivityCompat.requestPermissions(activity, new String[] {permission.WRITE_EXTERNAL_STORAGE},
                        activity.permissionRequestCode);
                break;
            // Any other button does nothing.
        }
    }

    final Gallery158800 activity;
}
