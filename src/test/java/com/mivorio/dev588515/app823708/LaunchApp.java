package com.mivorio.dev588515.app823708;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: asks the package manager for the manifest's launcher entries, starts each the
 * way the launcher does, and prints the screen's title and how many photos its grid shows.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent start = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Activity screen = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), start)
                    .setup().get();
            RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
            System.out.println(((AppCompatActivity) screen).getSupportActionBar().getTitle() + ": "
                    + grid.getChildCount() + " photos");
        }
    }
}
