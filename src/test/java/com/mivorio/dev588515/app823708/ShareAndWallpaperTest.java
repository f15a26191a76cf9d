/*
 * Drives each gallery's grid and pager screens under Robolectric through Share and Set as
 * wallpaper, and checks what they hand to the platform: the chooser intent, the provider stream,
 * the copied file, the permission request and the wallpaper change. Screens supplies the screen
 * classes, asset bytes and menu helpers, and the private assertions compare what the screens
 * produced with those bytes. Several tests loop over all galleries within one test, so copies and
 * toasts pile up across iterations and the assertions count with that. Permission and
 * activity-check settings made at the start of a test apply to every screen built after them.
 */
package com.mivorio.dev588515.app823708;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {

    /** What the platform starts to ask the user for a permission. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Set in setUp before each test; tests read the system wallpaper id from it, and one test
     * changes through its shadow whether setting a wallpaper is allowed.
     */
    private WallpaperManager wallpaperManager;

    @Before
    public void setUp() {
        wallpaperManager = WallpaperManager.getInstance(Screens.context());
    }

    /**
     * For each gallery, Share on the grid cell at position 1 must stream photo 1, and Share on a
     * pager started with no extras must stream photo 0.
     */
    @Test
    public void sharingFromEachGridAndPagerStreamsThePhotoThroughTheProvider() throws Exception {
        for (String gallery : Screens.GALLERIES) {
            Activity grid = Robolectric.buildActivity(Screens.grid(gallery)).setup().get();
            Screens.pickFromContextMenu(cell(grid, 1), "Share");
            // chosen takes the next activity this screen started, which is the chooser the line
            // before opened, and unwraps the intent it offers.
            assertStreams(Screens.photo(gallery, 1), Screens.chosen(grid, Intent.ACTION_SEND));

            Activity pager = Robolectric.buildActivity(Screens.pager(gallery)).setup().get();
            shadowOf(pager).clickMenuItem(R.id.share);
            assertStreams(Screens.photo(gallery, 0), Screens.chosen(pager, Intent.ACTION_SEND));
        }
    }

    /**
     * The path has a real photo's shape but names no asset, so the open must throw
     * FileNotFoundException whose message holds the whole URI; reaching the next line means the
     * provider answered, and the test fails.
     */
    @Test
    public void theProviderRefusesAnAssetItDoesNotHold() {
        Uri missing = Uri.parse(Screens.PROVIDER + "Gallery158800/gallery_823708_588515_158800/none.jpg");
        try {
            Screens.context().getContentResolver().openInputStream(missing);
            throw new AssertionError("opened " + missing);
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    /**
     * Permission is granted up front, so no request intervenes. Copies from earlier galleries stay
     * in Pictures during the loop, so the i-th gallery's copy must be file number i+1, as
     * assertCopied checks.
     */
    @Test
    public void eachGridCopiesThePhotoUnderTheNextFreeNameAndOffersItsMediaItemToSetAs() throws Exception {
        shadowOf(Screens.context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Activity grid = Robolectric.buildActivity(Screens.grid(gallery)).setup().get();

            Screens.pickFromContextMenu(cell(grid, 0), "Set as wallpaper");

            assertCopied(Screens.photo(gallery, 0), i);
            assertOffersMediaItem(Screens.chosen(grid, Intent.ACTION_ATTACH_DATA));
        }
    }

    /**
     * Without permission, the pager must first request WRITE_EXTERNAL_STORAGE alone and copy only
     * after a granted result; the index_position extra of 1 opens it on photo 1, which is what
     * must be copied.
     */
    @Test
    public void eachPagerAsksForStorageFirstAndSetsThePageShownOnceGranted() throws Exception {
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = Screens.GALLERIES[i];
            Activity pager = Robolectric.buildActivity(Screens.pager(gallery),
                    new Intent().putExtra("index_position", 1)).setup().get();

            shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

            // Robolectric records the request and starts the platform's request activity; both are
            // checked before the answer is delivered.
            ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
            assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
            assertEquals(REQUEST_PERMISSIONS, shadowOf(pager).getNextStartedActivity().getAction());

            // Calling onRequestPermissionsResult with the recorded code and a granted result plays
            // the user's answer.
            pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});

            assertCopied(Screens.photo(gallery, 1), i);
            assertOffersMediaItem(Screens.chosen(pager, Intent.ACTION_ATTACH_DATA));
        }
    }

    @Test
    public void aRefusedPermissionSetsNothing() throws Exception {
        Activity grid = Robolectric.buildActivity(Gallery158803.class).setup().get();
        Screens.pickFromContextMenu(cell(grid, 2), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Taking the request intent here means the later getNextStartedActivity sees only what the
        // denial started.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());

        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(grid).getNextStartedActivity());
        // copies() yields a File named none when Pictures holds no folder, so exists() keeps
        // list() from being called on a missing folder.
        assertFalse(copies().exists() && copies().list().length > 0);
    }

    /**
     * With the rationale flag on, Set as wallpaper shows a dialog first: Negative must leave no
     * request recorded, Positive must produce one for WRITE_EXTERNAL_STORAGE. The looper is idled
     * after each click so handling posted to the main thread runs before the check.
     */
    @Test
    public void theRationaleAsksAgainOnlyWhenTheUserAgrees() throws Exception {
        shadowOf(Screens.context().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Activity grid = Robolectric.buildActivity(Gallery158800.class).setup().get();

        Screens.pickFromContextMenu(cell(grid, 0), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());

        Screens.pickFromContextMenu(cell(grid, 0), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * checkActivities(true) makes Robolectric throw when no activity handles a started intent, so
     * the chooser cannot open and the screens must fall back to setting the wallpaper themselves.
     */
    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndTheChangeReported() throws Exception {
        shadowOf(Screens.context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(Screens.context()).checkActivities(true);
        for (String gallery : Screens.GALLERIES) {
            Activity grid = Robolectric.buildActivity(Screens.grid(gallery)).setup().get();
            // The id is read just before each action, so assertSetDirectly can require it to grow
            // whatever earlier galleries set.
            int wallpaper = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            Screens.pickFromContextMenu(cell(grid, 0), "Set as wallpaper");
            assertSetDirectly(gallery, wallpaper);

            Activity pager = Robolectric.buildActivity(Screens.pager(gallery)).setup().get();
            wallpaper = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
            assertSetDirectly(gallery, wallpaper);
        }
    }

    /**
     * Same setup as above, except that one registered activity handles ACTION_SET_WALLPAPER, so
     * the pagers must open it instead; the wallpaper id staying 0 shows nothing was set directly.
     */
    @Test
    public void withNoAppForTheChooserTheSystemPickerOpensWhenThereIsOne() throws Exception {
        shadowOf(Screens.context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(Screens.context()).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        shadowOf(Screens.context().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity intents match only filters carrying CATEGORY_DEFAULT, so without it
        // the picker would not resolve.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Screens.context().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        for (String gallery : Screens.GALLERIES) {
            Activity pager = Robolectric.buildActivity(Screens.pager(gallery)).setup().get();
            shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

            assertEquals(gallery, Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());
            assertEquals(gallery, 0, wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
        }
    }

    /**
     * With setting wallpapers disallowed, the pager's options menu must lack the item and the
     * photo's context menu on page 0 must offer only Share.
     */
    @Test
    public void whereThisAppMayNotSetAWallpaperThePagersOfferNone() throws Exception {
        shadowOf(wallpaperManager).setIsSetWallpaperAllowed(false);
        for (String gallery : Screens.GALLERIES) {
            Activity pager = Robolectric.buildActivity(Screens.pager(gallery)).setup().get();

            assertNull(gallery, shadowOf(pager).getOptionsMenu().findItem(R.id.set_as_wallpaper));
            assertEquals(Arrays.asList("Share"), Screens.contextMenu(Screens.page(pager, 0).getView().findViewById(R.id.photo)));
        }
    }

    /**
     * The toast count must not change when the wallpaper is set, only when
     * ACTION_WALLPAPER_CHANGED arrives; the broadcast is sent by hand and the looper idled so the
     * receiver runs, after which exactly one more toast reading Wallpaper set. must appear.
     */
    private void assertSetDirectly(final String gallery, final int previousWallpaper) {
        int toasts = ShadowToast.shownToastCount();
        assertTrue(gallery, wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > previousWallpaper);
        assertEquals(gallery, toasts, ShadowToast.shownToastCount());

        Screens.context().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(gallery, toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the share end to end: the URI is PROVIDER plus the asset path, the bytes read through
     * the resolver equal the asset's, and the queried row reports SIZE as that byte count and
     * DISPLAY_NAME as the URI's last segment.
     */
    private static void assertStreams(final String asset, final Intent share) throws Exception {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(Screens.PROVIDER + asset), stream);
        byte[] photo = Screens.asset(asset);
        assertArrayEquals(photo, Screens.read(Screens.context().getContentResolver().openInputStream(stream)));
        try (Cursor row = Screens.context().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(photo.length, row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals(stream.getLastPathSegment(), row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        }
    }

    /** The n-th copy is wallpaper.jpg, then wallpaper1.jpg and so on, holding the photo's bytes. */
    private static void assertCopied(final String asset, final int n) throws Exception {
        assertEquals(n + 1, copies().list().length);
        // For n = 2 the name is wallpaper2.jpg; n = 0 is the one case without a number.
        File copy = new File(copies(), n == 0 ? "wallpaper.jpg" : "wallpaper" + n + ".jpg");
        assertArrayEquals(asset, Screens.asset(asset), Screens.read(new FileInputStream(copy)));
    }

    private static void assertOffersMediaItem(final Intent setAs) {
        assertEquals("image/*", setAs.getType());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private static View cell(final Activity grid, final int position) {
        // getChildAt counts laid-out children, so position matches the adapter position only while
        // the first item is the first child.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** The folder under Pictures that the screens copy wallpapers to. */
    private static File copies() {
        // The first entry listed under Pictures is taken as the copy folder; with nothing listed,
        // a File named none is returned so callers get a File and not null.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return folders == null || folders.length == 0 ? new File("none") : folders[0];
    }
}
