package com.mivorio.dev588515.app823708;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the screens' tests share: the five galleries, their arrays and assets, and ways to reach
 * a screen's menus and pages.
 */
final class Screens {

    static final String[] GALLERIES = {"158800", "158801", "158803", "158805", "205864"};

    static final String PROVIDER = "content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/";

    private Screens() {
    }

    static Class<? extends Activity> grid(final String gallery) throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev588515.app823708.Gallery" + gallery).asSubclass(Activity.class);
    }

    static Class<? extends Activity> pager(final String gallery) throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev588515.app823708.Gallery" + gallery + "_Content").asSubclass(Activity.class);
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static String[] array(final String gallery, final String name) {
        Context context = context();
        return context.getResources().getStringArray(
                context.getResources().getIdentifier("Gallery" + gallery + "_" + name, "array", context.getPackageName()));
    }

    /** The asset path of a gallery's photo, as the screens build it. */
    static String photo(final String gallery, final int index) {
        return "Gallery" + gallery + "/gallery_823708_588515_" + gallery + "/" + array(gallery, "photo_files")[index];
    }

    static byte[] read(final InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(final String path) throws IOException {
        return read(context().getAssets().open(path));
    }

    /** Runs the main looper until the condition holds, giving background work time to finish. */
    static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Long-presses the view: answers the context menu it opens, as the titles of its items. */
    static List<String> contextMenu(final View view) {
        assertTrue(view.performLongClick());
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void pickFromContextMenu(final View view, final String title) {
        int item = contextMenu(view).indexOf(title);
        assertTrue("no context menu item " + title, item >= 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    /** The page fragment a pager holds for the position, as the pager screens reach it. */
    static Fragment page(final Activity screen, final int position) {
        PhotoViewPager pager = (PhotoViewPager) screen.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        assertNotNull(fragment.getView());
        return fragment;
    }

    /** The intent a chooser started by the screen offers. */
    static Intent chosen(final Activity screen, final String action) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(offered);
        if (!action.equals(offered.getAction())) {
            throw new AssertionError(offered.getAction());
        }
        return offered;
    }
}
