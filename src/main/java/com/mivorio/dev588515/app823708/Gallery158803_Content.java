/*
 * Shows a swipeable viewer of photos bundled as app assets, with the file names, titles and
 * captions read from string-array resources. The pager adapter builds one viewer fragment per
 * index and keeps weak references to the live ones, so a caption toggle can reach pages already
 * cached. Caption visibility is one activity field; it is saved and restored with the instance
 * state and pushed to fragments on scroll, on page selection and on toggle. The wallpaper and
 * share actions resolve the asset path of the current page. Wallpaper goes through a
 * storage-permission check, an export to public Pictures, a media-store lookup or insert, and an
 * attach-data chooser, with direct WallpaperManager fallbacks. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only when a direct set was pending.
 */
package com.mivorio.dev588515.app823708;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev588515.app823708.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public class Gallery158803_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    // Static helper shared by every instance of this activity; isParentReachable asks it about the
    // "material" key.
    private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    // Gates the jump to the index_position extra in onCreate; it starts true and no method here
    // assigns it.
    private boolean restorePosition = true;
    // Evaluated once when the activity object is built; it hides the wallpaper menu entries and
    // makes setWallpaper do nothing when false.
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    // Flag to determine whether to process the next wallpaper changed event
    private boolean wallpaperPending = false;
    // Single source of caption state: fragments get it at creation in getItem and on every scroll,
    // select or toggle update.
    private boolean captionsVisible = captionsDefault;
    private ImageCache imageCache = null;
    // Set to 2 in setWallpaperWithPermission before the rationale dialog can use it, matching the
    // case handled in onRequestPermissionsResult.
    private int permissionRequestCode;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the one sliding in are updated, so the neighbour shows the
        // current caption state while dragging; on the last page position + 1 is out of range and
        // updateFragmentState skips it.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }


    @Override
    public void onPageSelected(int position) {
        // Clear the pager's page state, then update the fragment for the current page to
        // reflect the state of the captions
        pager.pageState = null;
        // No animation here, since the page is already on screen by the time it is selected.
        updateFragmentState(position, captionsVisible, false);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps only the two unpinned detail styles for their pinned equivalents; any other style
        // id, including pinned ones, is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return resId;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those used in onCreateContextMenu: Menu.FIRST is wallpaper and
            // Menu.FIRST + 2 is share; Menu.FIRST + 1 is consumed without any action.
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    // setWallpaperWithPermission acts on the pager's current item itself, so
                    // currentItem is only used here as a guard.
                    if (wallpaperEnabled)
                        setWallpaperWithPermission();
                    return true;
                case Menu.FIRST + 1:
                     return true;
                case Menu.FIRST + 2:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(currentItem);
                        // createShareIntent returns null when the photo path is empty, so the
                        // activity is only started for a real intent.
                        if (intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        }
        // Unknown groups, or a pager reporting -1, fall through to the base class handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery158803_activity_title);

        // Restore the state of the captions
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        // One cache instance is handed to every fragment the adapter creates.
        imageCache = ImageCache.getInstance(this);

        // Set up an intent receiver to handle wallpaper changed events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and paired with the unregister in
        // onDestroy; the receiver only reacts while wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            // Position the pager on the item passed in the intent extras
            int selected = -1;
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null)
                selected = intentExtras.getInt("index_position", -1);
            // An extra of 3 opens directly on the fourth photo without a slide animation; a
            // missing extra or -1 leaves the pager on page 0.
            if (selected != -1)
                pager.setCurrentItem(selected, false);
        }

        // The same load is repeated in onDelayedAdLoad, into the same container and placement.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Groups chosen here must stay in step with the switch in onContextItemSelected, which
        // dispatches on group id rather than item id.
        if (wallpaperEnabled)
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The XML menu is inflated first, then items are pruned according to the caption and
        // wallpaper flags.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add the share action with its icon
        if (shareEnabled) {
            // The share item is added in code, not in the XML menu, and pinned to the toolbar with
            // its own icon so it stays visible.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Retries the same content ad placement that onCreate requested, in the same layout
        // container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ensure we remove any broadcast receivers that might still be active
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // Not guarded by wallpaperEnabled here because the item is removed from the menu
                // when disabled, and setWallpaper checks the flag again.
                setWallpaperWithPermission();
                return true;
            case R.id.captions:
                // Toggle the state of the captions
                captionsVisible = !captionsVisible;

                // Update the state of the currently active fragment
                int currentItem = pager.getCurrentItem();
                // Only the visible page animates; cached neighbours below switch instantly because
                // they are off screen.
                updateFragmentState(currentItem, captionsVisible, true);

                // Update the state for any fragments associated with a pager that might currently be in cache
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(index);
                    if (reference != null)
                        cachedFragment = reference.get();
                    PhotoViewerFragment fragmentInCache = (PhotoViewerFragment) cachedFragment;

                    // The current item is skipped because it was already updated above with
                    // animation.
                    if (index != currentItem && fragmentInCache != null)
                        fragmentInCache.setCaptionsVisible(captionsVisible, false);
                }

                return true;
            case R.id.share:
                // Shares whatever page is on screen when the toolbar item is tapped.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Uses the same key and default as onCreate so both restore paths agree.
        if (bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Written under the key read back by onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(bundle);

        if (bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code used by setWallpaperWithPermission and its rationale dialog.
            case 2:
                // A denial or an empty result, as when the request is cancelled, sets nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setWallpaper(pager.getCurrentItem());
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Update the fragment associated with a pager page
     * @param index - index of the pager page to update
     * @param captionState - the new state to change to
     * @param animateChange - flag indicating if we want to animate the captions
     */
    private void updateFragmentState(int index, boolean captionState, boolean animateChange) {
        // Ensure index is in range before using it
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // Update the fragment for this page if one is returned
            PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (currentFragment != null)
                currentFragment.setCaptionsVisible(captionState, animateChange);
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be navigated to is decided by the shared helper for the
        // "material" key.
        return activityHelper.isReachable(this, "material");
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158803_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // This receiver looks for wallpaper change events. When a change was pending, it displays a
    // success message and clears the pending flag.
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * Wallpaper-changed broadcasts arrive for any change, including ones made through the
         * chooser or by other apps; the flag limits the toast to a direct set started here, and
         * clearing it keeps later changes silent.
         */
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // One instance is needed so that unregisterReceiver receives the same object that was
    // registered.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Map containing weak references to fragments in the adapter
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void destroyItem (ViewGroup container, int position, Object object) {
            // The base class drops the fragment first; clearing the reference then stops caption
            // toggles from touching a fragment that is no longer shown.
            super.destroyItem(container, position, object);
            // Remove the existing WeakReference
            WeakReference<Fragment> item = fragmentRefs.get(position);
            if (item != null)
                item.clear();
        }

        @Override
        public int getCount() {
            // The page count comes from the files array alone; getItem indexes titles and captions
            // with the same index, so those arrays need at least as many entries.
            return getResources().getStringArray(R.array.Gallery158803_photo_files).length;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            Resources r = getResources();
            if (r != null) {
                // Read the files, titles and captions arrays on every call to getItem
                String[] files = r.getStringArray(R.array.Gallery158803_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery158803_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery158803_photo_captions);

                // Make sure all required arrays are available before proceeding
                if (files != null && titles != null && captions != null)
                    // Create the fragment for this page
                    fragment = PhotoViewerFragment.newInstance("Gallery158803/gallery_823708_588515_158803/" + files[index], titles[index], captions[index], captionsVisible, imageCache);
            }

            // Stays null only if resources are unavailable or one of the arrays is null.
            return fragment;
        }

        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            // The base class returns the existing fragment for this position or creates one
            // through getItem; the cast relies on getItem only producing PhotoViewerFragment.
            Object returnedObject = super.instantiateItem(container, position);
            if (returnedObject != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) returnedObject;

                // Remove any existing references
                WeakReference<Fragment> item = fragmentRefs.get(position);
                if (item != null)
                    item.clear();

                // Store a WeakReference to the fragment
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return returnedObject;
        }

    }

    // Takes a photo at the specified index, copies it to the external storage and then returns a uri to the location
    private Uri exportPhoto(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);
        Uri exportedUri = null;

        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);

            if (photoUri != null) {
                File exportedFile = null;
                String fileName = photoUri.getLastPathSegment();
                // The suffix keeps the dot, e.g. ".png" for "photo.png".
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                String prefix;

                if (forWallpaper) {
                    // Use a different prefix for wallpapers
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        prefix = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "image";
                        suffix = ".jpg";
                    } else {
                        // For sharing exports the whole file name becomes the prefix, so
                        // "sunset.jpg" is written as "sunset.jpg.jpg".
                        prefix = fileName;
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    }
                }

                File dir;
                // API 8 and later use the platform's public Pictures directory; older releases
                // build the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Infinix HOT");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Infinix HOT");

                // The subfolder is created on first export and reused afterwards.
                if (!dir.exists())
                    dir.mkdirs();

                // Generate a unique filename for this image
                String uniqueFileUri = dir.getAbsolutePath();
                if (uniqueFileUri != null)
                    uniqueFileUri = uniqueFileUri(uniqueFileUri, prefix, suffix);
                if (uniqueFileUri != null)
                    exportedUri = Uri.parse(uniqueFileUri);
                if (exportedUri != null)
                    exportedFile = new File(exportedUri.getPath());

                if (exportedFile != null) {
                    // Copy the file from the assets bundle
                    try {
                        // openFd reads the asset straight from the APK.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, exportedFile);

                        // Broadcast update
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result tells setWallpaper to show the failure toast and stop.
                        return null;
                    }
                }
            }
        }

        return exportedUri;
    }

    // Returns a file uri in the directory whose file name does not clash with an existing file
    private static String uniqueFileUri(String directory, String prefix, String suffix) {
        // Counting starts with no number, e.g. wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg
        // until a name is free.
        String fileName = prefix + suffix;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = prefix + counter + suffix;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    // Copies the asset to the file, printing and rethrowing any I/O errors
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so exportPhoto's catch returns null instead of a Uri for a
            // partial file.
            throw e;
        } finally {
            // Input is closed before output; closing the buffered output flushes the last bytes to
            // the file, so that step is what completes the copy.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void setWallpaperWithPermission() {
        // Stored before the rationale dialog is shown, because its click listener reads this field
        // when it re-requests the permission.
        permissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With the permission already granted, the wallpaper is set at once; otherwise the result
        // arrives later in onRequestPermissionsResult.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
        } else {
            // The rationale is shown when Android reports that the user has already refused once;
            // otherwise the system prompt is requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Cancel shares this listener and falls to the default branch, so
                            // dismissing does not request the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Try again
                                ActivityCompat.requestPermissions(Gallery158803_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, okClickListener)
                        .setNegativeButton(android.R.string.cancel, okClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    void setWallpaper(int index)
    {
        if (wallpaperEnabled) {
            // Before Gingerbread, and unless WallpaperHelper asks for a chooser, the asset is
            // streamed straight to WallpaperManager; every other case exports a file and offers an
            // attach-data chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                // Before Gingerbread, set the wallpaper directly from the asset
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Indicate that a wallpaper has been set and is now pending confirmation from the system
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released whether or not
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clear any previous wallpaper pending flag
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // Export the photo to the external storage so we have a file
                    Uri exportedPhotoUri = exportPhoto(index, true);
                    if (exportedPhotoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Determine the file that was exported
                    File exportedWallpaperFile = new File(exportedPhotoUri.getPath());

                    Uri wallpaperUri = null;

                    String exportedWallpaperPath = exportedWallpaperFile.getAbsolutePath();

                    // Verify the uri can be resolved by the content provider
                    ContentResolver cr = getContentResolver();
                    // Looks up the media-store row whose DATA column equals the exported path; the
                    // scan requested in exportPhoto may not have finished, so a row is inserted
                    // when none is found.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{exportedWallpaperPath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Use the existing media store entry
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // An _ID of 42 becomes the content Uri of the external images table with
                        // "/42" appended.
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (exportedWallpaperFile.exists()) {
                        // Since the uri wasn't resolved by the content provider, create one
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, exportedWallpaperPath);
                        // If the file is missing or the insert returns null, wallpaperUri stays
                        // null and no chooser is shown.
                        wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (wallpaperUri != null) {
                        // Create an intent to set the image as a wallpaper
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app access to the content Uri, which it could not
                        // otherwise open.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // With no app able to attach the image, a helper fallback is used when
                            // available; otherwise the asset is set directly, as on old devices.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                try {
                                    // Since no application can handle setting the wallpaper, attempt to set it ourselves
                                    if (photoPath != "") {
                                        try {
                                            // Indicate that a wallpaper has been set and is now pending confirmation from the system
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // Clear any previous wallpaper pending flag
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private Intent createShareIntent(int index) {
        Intent intent = null;

        // Build a share intent pointing at the photo through the asset provider
        if (shareEnabled)
        {
            if (shareEnabled) {
                // The type is image/jpeg regardless of the file's real extension.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // The asset path is appended to the app's file-asset provider authority, so
                    // receivers read the bytes through that provider rather than from a file.
                    Uri resourceUri = Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + photoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, resourceUri);
                } else
                    intent = null;
            }
        }

        if (intent != null)
            intent = Intent.createChooser(intent, getString(R.string.share_using));

        return intent;
    }

    private String getPhotoPath(int index) {
        // Read the photo file path into an array and verify against an empty string
        String[] files = getResources().getStringArray(R.array.Gallery158803_photo_files);
        if (index >= 0 && index < files.length && !"".equals(files[index]))
            return "Gallery158803/gallery_823708_588515_158803/" + files[index];
        else
            return "";
    }

}
