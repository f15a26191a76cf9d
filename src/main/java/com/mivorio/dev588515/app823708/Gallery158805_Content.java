/*
 * Shows a swipeable pager of photos bundled as app assets, described by parallel string-array
 * resources of file names, titles and captions. The options and context menus let the user toggle
 * captions, share the current photo, or set it as wallpaper. Setting wallpaper first passes a
 * storage-permission check. It then either streams the asset straight to WallpaperManager or
 * copies it into the public Pictures folder, registers the copy with MediaStore and offers it
 * through an attach-data chooser. Caption visibility is one activity-wide flag that is saved
 * across recreation and pushed to live fragments through the adapter's weak references. A receiver
 * registered in onCreate and removed in onDestroy reports a finished wallpaper change.
 */
package com.mivorio.dev588515.app823708;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

/**
 * Implements the pager callbacks onPageSelected and onPageScrolled below; onCreate registers this
 * activity with the pager so they receive its events.
 */
public class Gallery158805_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static and shared by every instance; only isParentReachable reads it.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();
    int initialIndex = -1;
    /**
     * Never reassigned in this class, so onCreate always honours the index_position extra.
     */
    private boolean restorePosition = true;

    /**
     * Fixed once at construction; it gates the wallpaper menu items, the context-menu entry and
     * both branches of setWallpaper.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Starting caption visibility when there is no saved state; when false, onCreateOptionsMenu
     * also removes the captions toggle.
     */
    private boolean defaultCaptionState = true;

    /**
     * Final so the exact instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set just before a direct WallpaperManager call and cleared on failure or by the receiver, so
     * wallpaper changes made elsewhere raise no toast.
     */
    private boolean wallpaperPending = false;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Field initializers run in order, so defaultCaptionState already holds its value here.
     */
    private boolean captionsVisible = defaultCaptionState;
    /**
     * Stays null until onCreate fills it, before the adapter exists; every fragment receives this
     * same instance.
     */
    private ImageCache imageCache = null;

    private Uri prepareWallpaperFile(int position, boolean wallpaper) {
        Uri fileUri = null;
        File fileCopy = null;
        String imagePath = getPhotoPath(position);

        if (imagePath != "") {

            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null) {
                String baseName = imageUri.getLastPathSegment();
                // Keeps everything from the last dot on, so "beach.jpg" gives ".jpg".
                String extension = baseName.substring(baseName.lastIndexOf("."));

                // With wallpaper set, the copy is renamed but keeps its extension, so "beach.png"
                // becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (wallpaper) {
                    if (baseName != null && (!"".equals(baseName))) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (baseName != null && (!"".equals(baseName))) {
                        // current file
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File saveDir;
                // API 8 and later ask the platform for the Pictures folder; older builds assemble
                // the same path under the external-storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File .separator + "Wallpaper For Infinix HOT");
                }
                else {
                    saveDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Wallpaper For Infinix HOT");
                }

                // Creates the folder and any missing parents on first use; if that fails, the
                // FileOutputStream below throws and the catch logs it.
                if (! saveDir.exists()){
                    saveDir.mkdirs();
                }

                String dirName = saveDir.getAbsolutePath();
                String uniqueUrl = null;
                if (dirName != null) {
                    uniqueUrl = uniqueFileUrl(dirName, baseName, extension);
                }
                if (uniqueUrl != null) {
                    fileUri = Uri.parse(uniqueUrl);
                    if (fileUri != null) {
                        fileCopy = new File(fileUri.getPath());
                    }
                }

                if (fileCopy != null) {
                    try {
                        // openFd throws an IOException subclass when the asset cannot be opened as
                        // a descriptor, and that lands in the catch below.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(imagePath);
                        copyAsset(fileDescriptor, fileCopy);

                        // Indexing the copy makes it visible to gallery apps and lets the
                        // MediaStore query in setWallpaper find its row.
                        Intent intentScanSdCard = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intentScanSdCard);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return fileUri;
    }

    private static String uniqueFileUrl(String filepath, String filename, String extension) {
        String candidate = filename + extension;
        int counter = 0;
        File newFile = new File(filepath, candidate);
        while (newFile.exists()) {
            candidate = filename + (++ counter) + extension;
            newFile = new File(filepath, candidate);
        }
        return "file://" + filepath + File.separator + candidate;
    }

    /**
     * Set to 2 before every request; onRequestPermissionsResult matches it in case 2.
     */
    private int permissionRequestCode;

    /**
     * When storage write is already granted, goes straight to setWallpaper for the current page.
     * Otherwise it shows the rationale dialog or requests the permission directly, and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String description = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the request; any other button just
                        // closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery158805_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                // The same listener goes to both buttons; its switch acts only on the positive
                // button.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(description)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else  {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo_files entry. It records weak references to live
     * fragments by position so a caption toggle can reach pages that are off screen without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak values, so this map never holds a fragment in memory after the state adapter has
         * released it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            Resources resources = getResources();
            // Read on every call. photo_titles and photo_captions must be at least this long,
            // because getItem indexes them with the same position.
            return resources.getStringArray(R.array.Gallery158805_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery158805_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery158805_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery158805_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Uses the same asset folder prefix as getPhotoPath, so pages, sharing and
                    // wallpaper all resolve the same file.
                    return PhotoViewerFragment.newInstance(
                            "Gallery158805/gallery_823708_588515_158805/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position],
                            captionsVisible, imageCache);

                }
            }
            // Reached only when resources are unavailable.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the referent but keeps the map entry, so later lookups find a reference whose
            // get returns null.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the already-added fragment or creates one through getItem;
            // the cast assumes every page is a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Any earlier reference for this slot is cleared before it is replaced, so each
                // position holds one live entry.
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return object;
        }
    }

    /**
     * Streams the whole asset into fileCopy, overwriting it. Both streams are closed in finally,
     * and any IOException is logged and rethrown to prepareWallpaperFile.
     */
    private static void copyAsset(AssetFileDescriptor fileDescriptor, File fileCopy) throws java.io.IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileCopy));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream; each write passes on only the bytes actually read
            // into buf.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The range check makes callers free to pass neighbours past the last page. instantiateItem
     * returns the existing fragment or creates one, so the state also reaches pages that are not
     * yet built.
     */
    private void updateFragment(int position, boolean captionState, boolean animate) {
        // With 5 photos, the call for position+1 on page 4 asks for index 5 and is ignored here.
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment captionFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (captionFragment != null) {
                captionFragment.setCaptionsVisible(captionState, animate);
            }
        }
    }

    /**
     * Clears pager's pageState, then applies the current caption flag to the fragment at
     * position without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.pageState = null;

        updateFragment(position, captionsVisible, false);

    }

    /**
     * positionOffset is not used; both pages always get the same flag.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refresh both the current page and the one being scrolled towards
        updateFragment(position, captionsVisible, false);

        updateFragment(position+1, captionsVisible, false);
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It toasts only while a direct set is pending and
     * resets the flag, so each set produces at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Below Gingerbread, when WallpaperHelper does not ask for a chooser, the asset is streamed
     * straight to WallpaperManager. Otherwise a copy goes to Pictures, receives a MediaStore
     * content URI and is offered through an attach-data chooser. If no activity can take that
     * chooser, a helper fallback or the direct stream is used.
     */
    private void setWallpaper(int currentPageIndex) {
        if (canSetWallpaper) {
            // Both conditions must hold for the direct path; every other case goes through the
            // chooser path.
            if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {
                String imagePath = getPhotoPath(currentPageIndex);
                if (imagePath != "") {
                    try {
                        // Raised before the call because the change broadcast can arrive as soon
                        // as setStream finishes.
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(input);
                        } finally {
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if (canSetWallpaper) {
                    String imagePath = getPhotoPath(currentPageIndex);

                    if (imagePath != "") {
                        // canSetWallpaper is true on this path, so the copy is always named
                        // wallpaper<n> with the original extension.
                        Uri fileUri = prepareWallpaperFile(currentPageIndex, canSetWallpaper);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File fileCopy = new File(fileUri.getPath());

                        String absolutePath = fileCopy.getAbsolutePath();
                        Uri contentUri = null;

                        // Looks up a row whose DATA column equals the copy's absolute path, which
                        // exists if the scanner has already indexed it.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { absolutePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Builds EXTERNAL_CONTENT_URI plus "/" plus the row id, for example id
                            // 42 gives .../images/media/42.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (fileCopy.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, absolutePath);
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ATTACH_DATA lets the user pick any app that accepts an image to use
                            // as something, and the grant flags let that app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // Needed only if the chooser starts in a new task; the activity is
                            // still the caller.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e) {

                                // Used only when no activity at all matches the chooser.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openFallback(this);
                                }
                                else {
                                    try {
                                        if (imagePath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream input = getResources().getAssets().open(imagePath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(input);
                                                } finally {
                                                    input.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioException) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND for the current page whose stream is the asset path appended to the
     * FileAssetProvider authority, so the receiving app reads it through that provider. It returns
     * a chooser, or null when sharing is off or the page has no path. The type is always
     * image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int currentPageIndex) {
        if (canShare) {
            Intent intent = null;
            if (canShare) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String imagePath = getPhotoPath(currentPageIndex);
                if (imagePath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + imagePath));
                }
                else {
                    intent = null;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the asset path under the gallery folder, or "" for an out-of-range position; with 5
     * files, position 7 gives "". Every caller tests for "" before using the result.
     */
    private String getPhotoPath(int position) {
        String path = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery158805_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            path = "Gallery158805/gallery_823708_588515_158805/" + photoFiles[position];
        }
        return path;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery158805_activity_title);
        // A saved bundle without the key falls back to true, not to defaultCaptionState.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;

        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperCheckFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperCheckFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; on a density-2.0 screen that is 32
        // pixels.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().
                getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            // Open the page requested by the launching intent
            int pageIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 marks a missing extra, and then the pager is not moved.
                pageIndex = extras.getInt("index_position", -1);
            }
            if (pageIndex != -1) {
                pager.setCurrentItem(pageIndex, false);
            }
        }

        // Ads load here and again in onDelayedAdLoad, both into the same layout.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacements.CONTENT);
    }

    /**
     * Swaps either unpinned detail style for its pinned counterpart; every other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int res = super.getDetailOverridesResId();
        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            res = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
            res = R.style.DetailOverrides_PinnedNoImage;
        }
        return res;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() { return navigationHelper.isReachable(this, "material"); }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158805_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the content ad into the layout onCreate used.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacements.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (! defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }
            if (! canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare) {
            // Added in code rather than inflated; onOptionsItemSelected handles it through
            // R.id.share.
            MenuItem shareOption = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareOption != null) {
                // Always placed in the toolbar rather than the overflow menu.
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareOption != null) {
                    shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareOption.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPageIndex = pager.getCurrentItem();
        if (currentPageIndex != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST: {
                    if (canSetWallpaper) {
                        requestStoragePermission();
                    }
                    return true;
                }
                case Menu.FIRST + 1: {
                    return true;
                }
                case Menu.FIRST + 2: {
                    if (canShare) {
                        Intent intent = createShareIntent(currentPageIndex);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.captions: {
                result = true;

                captionsVisible = !captionsVisible;

                int currentIndex = pager.getCurrentItem();
                updateFragment(currentIndex, captionsVisible, true);

                // Update all other "touched" fragments
                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    PhotoViewerFragment fragment = null;
                    // An entry can be missing or cleared when its fragment was destroyed or
                    // collected; such pages are skipped here.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = (PhotoViewerFragment) ref.get();
                    }

                    if (i != currentIndex) {
                        if (fragment != null) {
                            fragment.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }
                break;
            }
            case R.id.share: {
                result = true;

                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);

                break;
            }
            case R.id.set_as_wallpaper: {
                result = true;
                // Goes through the permission check first; setWallpaper runs at once if storage
                // write is granted, otherwise after the user answers.
                requestStoragePermission();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Case 2 matches permissionRequestCode. A denial or an empty result array does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }
}
