/*
 * Shows a swipeable gallery of photos bundled as assets, with one PhotoViewerFragment per entry of
 * the photo-file string array and titles and captions taken from parallel arrays. onCreate
 * connects the pager to PhotoPagerAdapter, registers this activity as the pager's listener and a
 * receiver for wallpaper changes, then jumps to the index passed in the launch intent. The menus
 * toggle captions on every live page, share the current photo through a content URI, or set it as
 * wallpaper. Setting a wallpaper first secures storage-write permission, copies the asset to
 * public storage, registers it with the media store and offers it to a "set as" chooser, and
 * writes the asset stream directly when nothing can take it. The captionsVisible flag is shared
 * state read by new fragments and menu handling and kept across recreation in the saved instance
 * state.
 */
package com.mivorio.dev588515.app823708;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
 * Passed to setOnPageChangeListener in onCreate, so its onPageScrolled and onPageSelected overrides
 * below are what keep each page's caption state in step with captionsVisible.
 */
public class Gallery158800_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int currentPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;


    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static MivorioActivity.NavigationHelper parentReachabilityChecker = new MivorioActivity.NavigationHelper();
    private boolean restorePositionEnabled = true;
    /**
     * When false, the wallpaper entries are removed from both menus and applyWallpaper does
     * nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Sent with every permission request made here and matched in onRequestPermissionsResult; any
     * other code goes to the base class.
     */
    private static final int PERMISSION_REQUEST_SAVE_WALLPAPER = 2;
    /**
     * Kept in a field so the rationale listener, which runs later, can read the code when the user
     * answers.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before this activity writes the wallpaper itself, so the receiver reports
     * only those changes.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled but is overwritten in onCreate from saved state when there is
     * any.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper, with the "material" key, whether a parent screen can be reached.
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158800_activity_title);
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps the two Unpinned detail styles for their Pinned variants; any other style id
        // passes through unchanged.
        int overrideTheme = super.getDetailOverridesResId();

        if(overrideTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;

        if(overrideTheme == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;

        return overrideTheme;
    }

    @Override
    protected void setContentView()
    {
        super.setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        // A current item of -1 means there is no page to act on, so the base class handles the
        // item.
        int currentPos = photoPager.getCurrentItem();
        if(currentPos == -1)
            return super.onContextItemSelected(aItem);

        // The group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is share,
        // while group 2 is consumed without doing anything.
        switch(aItem.getGroupId()) {
            case Menu.FIRST:
                if(wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                if(shareEnabled) {
                // createShareIntent returns null when the photo path is empty, so the launch is
                // guarded.
                Intent intent = createShareIntent(currentPos);
                    if(intent != null)
                        startActivity(intent);
                }
                return true;
        }

        return super.onContextItemSelected(aItem);
    }

    /**
     * The asset is exported to public external storage before it becomes a wallpaper, so
     * storage-write permission is needed first. When it is already granted, the current page is
     * applied at once; otherwise the request is made either directly or after the user has been
     * shown the rationale text, and the answer comes back through onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = PERMISSION_REQUEST_SAVE_WALLPAPER;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                final String permissionReason = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            // Only the positive button leads to a request; any other button leaves
                            // the permission ungranted and no wallpaper is set.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery158800_Content.this,
                                        new String[]{WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionReason)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{ WRITE_EXTERNAL_STORAGE },
                        PERMISSION_REQUEST_SAVE_WALLPAPER);
            }
        } else {
            // Permission is already held, so the page showing now is applied right away.
            applyWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        this.setToolbarTitle(R.string.Gallery158800_activity_title);

        // Apply current caption state changes
        if (aSavedInstanceState != null) {
            // A missing key defaults to visible; a fresh launch without saved state uses
            // captionsEnabled instead.
            captionsVisible = aSavedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsEnabled;
        }

        // Fetched before the adapter is created because getItem passes it to every new fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the two calls must stay together or the
        // receiver leaks.
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = findViewById(R.id.pager);

        // Converts 16dp into pixels for the gap between pages, so a display density of 2.0 gives a
        // 32 pixel margin.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));

        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);
        if (restorePositionEnabled) {

            Bundle extras = getIntent().getExtras();
            int pagePosition = -1;
            if (extras != null) {
                // The caller supplies the starting photo index; -1 stands for no extra, and then
                // the pager stays on its first page.
                pagePosition = extras.getInt("index_position", -1);
            }

            if (pagePosition != -1) {
                photoPager.setCurrentItem(pagePosition, false);
            }
        }

        // onDelayedAdLoad repeats this same call with the same layout and placement.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    /**
     * The bounds check drops indexes outside the adapter, such as position+1 on the last page.
     * instantiateItem hands back the fragment for that position, creating it when needed, and also
     * refreshes its entry in fragmentRefs.
     */
    private void updateFragmentState(int position, boolean showCaptions, boolean immediate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);

            if (viewer != null) {
                viewer.setCaptionsVisible(showCaptions, immediate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The page at position and the one after it both get the current caption state, without
        // the immediate flag.
        this.updateFragmentState(position, captionsVisible, false);

        this.updateFragmentState(position+1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's pageState before the selected page is refreshed.
        photoPager.pageState = null;

        // Update fragments
        this.updateFragmentState(position, captionsVisible, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_SAVE_WALLPAPER) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array or a denial does nothing, so the wallpaper is only set once the
        // user has granted access.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle aSavedInstanceState) {
        if (aSavedInstanceState != null) {
            // Uses the same key and default as onCreate, and is read before the base class
            // restores the rest of the state.
            captionsVisible = aSavedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(aSavedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle aOutState) {
        super.onSaveInstanceState(aOutState);
        if (aOutState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            aOutState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Receives every wallpaper change on the device, including those made by other apps, so
     * wallpaperPending decides whether to report it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery158800_Content.this.wallpaperPending) {
                // Only report wallpapers that this activity set directly
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();

                // Reset so that later changes made elsewhere produce no message.
                Gallery158800_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; for example a 20000-byte asset is written
     * as 8192, 8192 and then 3616 bytes. A failure is logged and rethrown, and the finally block
     * closes both streams; an error while closing is rethrown as well and replaces any exception
     * already in flight.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File filename) throws IOException {
       InputStream in = null;
       OutputStream out = null;
       try {
           byte[] buffer = new byte[8192];

           in = new BufferedInputStream(asset.createInputStream());
           out = new BufferedOutputStream(new FileOutputStream(filename));
           int read;

           while ((read = in.read(buffer)) != -1) {
               out.write(buffer, 0, read);
           }
       } catch (final IOException e) {
           e.printStackTrace();
           throw e;
       } finally {

           try {
               if (in != null)
                   in.close();
               if (out != null)
                   out.close();
           } catch (final IOException ioe) {
               ioe.printStackTrace();
               throw ioe;
           }
       }
    }

    /**
     * The page count is the length of the photo-file array, and getItem indexes the title and
     * caption arrays by the same position, so those arrays must be at least as long. fragmentRefs
     * holds weak references by position so the caption toggle can reach live fragments without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {

            return getResources().getStringArray(R.array.Gallery158800_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources r = getResources();
            if (r != null) {
                String[] photos = r.getStringArray(R.array.Gallery158800_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Gallery158800_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Gallery158800_photo_captions);

                if (photos != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same asset folder prefix as getPhotoPath, and passes the current
                    // captionsVisible so that pages created after a toggle already match it.
                    fragment = PhotoViewerFragment.newInstance("Gallery158800/gallery_823708_588515_158800/"+photos[position], photoTitles[position],
                              photoCaptions[position], captionsVisible, imageCache);
                }
            }

            // Null when resources or any of the three arrays are unavailable.
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup rootView, int position) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(rootView, position);

            if(fragment != null) {
                // Update entries with new weak references for the fragments
                WeakReference<Fragment> existingFRef = fragmentRefs.get(position);
                if(existingFRef != null) {
                    existingFRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
         }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {


            super.destroyItem(container, position, object);

            // The entry stays in the map but its referent is cleared, so the caption loop in
            // onOptionsItemSelected gets null from it and skips that page.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if(fragmentRef != null)
              fragmentRef.clear();
          }
    }

    /**
     * The captions and wallpaper items are removed when those features are off, and share is added
     * in code with the R.id.share id so that onOptionsItemSelected handles it; it is always shown
     * as an action with its own icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if(!captionsEnabled)
                menu.removeItem(R.id.captions);

            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {

            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled)
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

        if(shareEnabled)
            menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                return true;
            case R.id.captions: {
                // Toggling here changes the value that new fragments, the pager hooks and the
                // saved state all read.
                captionsVisible = !captionsVisible;

                int currentPos = photoPager.getCurrentItem();
                // The current page changes immediately, while other pages are updated through the
                // weak references without the immediate flag; positions whose fragment has been
                // cleared or collected yield null and are skipped.
                updateFragmentState(currentPos, captionsVisible, true);

                for (int pagePos = 0; pagePos < pagerAdapter.getCount(); pagePos++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(pagePos);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;

                    if (pagePos != currentPos && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
            }
            return true;
            case R.id.share: {
                int currentPos = photoPager.getCurrentItem();
                // Takes the chooser built for the page shown now.
                startActivity(createShareIntent(currentPos));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream points to the FileAssetProvider
     * authority followed by the asset path, so a photo "a.jpg" becomes that authority, then the
     * gallery folder, then a.jpg. The intent is wrapped in a chooser. It returns null when sharing
     * is off or the index gives an empty path.
     */
    private Intent createShareIntent(final int index) {
        Intent shareIntent = null;
        if(shareEnabled) {

            if(shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String path = getPhotoPath(index);
                if(path != "") {

                    Uri photoUri = Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" +
                            path);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } else {
                    shareIntent = null;
                }
            }

            if(shareIntent != null)
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Returns "" for an index out of range; with five photos, index 5 gives "". Otherwise it
     * prefixes the file name with the gallery asset folder.
     */
    private String getPhotoPath(final int index) {
        String photoPath = "";

        String[] photos = getResources().getStringArray(R.array.Gallery158800_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            photoPath = "Gallery158800/gallery_823708_588515_158800/"+photos[index];
        }

        return photoPath;
    }

    /**
     * There are two routes. Below Gingerbread, when WallpaperHelper reports no set-as support, the
     * asset stream is written straight to WallpaperManager. Otherwise the photo is exported to
     * storage, matched to or inserted into the media store, and offered through an
     * ACTION_ATTACH_DATA chooser; when no activity can take it, the wallpaper picker is opened, or
     * the stream is written directly.
     */
    private void applyWallpaper(final int index) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so the broadcast that follows shows the success
                        // message; the IOException path resets it.
                        this.wallpaperPending = true;
                        InputStream in = getResources().getAssets()
                                .open(path);
                        try {
                            WallpaperManager.getInstance(Gallery158800_Content.this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        } else {
            if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {

                    // Copies the asset into the public pictures folder under a unique name and
                    // returns its file URI.
                    Uri uri = exportPhotoToStorage(index, wallpaperEnabled);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(uri.getPath());
                    Uri galleryUri = null;

                    String fullPhotoPath = file.getAbsolutePath();
                    // Looks for an existing media store row whose DATA column equals the exported
                    // file path, so its id can be reused.
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{fullPhotoPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));

                        // Appends the row id to the external images URI, so id 42 gives that
                        // content URI followed by /42.
                        galleryUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    } else {

                        // A new media store row is inserted only when the exported file actually
                        // exists; otherwise galleryUri stays null and nothing is launched.
                        if (file.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fullPhotoPath);
                            galleryUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }


                    if (galleryUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(galleryUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // These grants let the chosen app read and write the media store URI.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                            // A successful launch ends here; the fallbacks run only when no
                            // activity handles the chooser.
                            return;
                        } catch (android.content.ActivityNotFoundException anfe) {
                            // Without a chooser target, the system wallpaper picker is preferred
                            // when WallpaperHelper reports one.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                // No app can take the image: set it as wallpaper directly
                                try {
                                  if (path != "") {
                                      this.wallpaperPending = true;
                                      InputStream in = getResources().getAssets()
                                              .open(path);
                                      try {
                                          WallpaperManager.getInstance(Gallery158800_Content.this).setStream(in);
                                      } finally {
                                          in.close();
                                      }
                                      getActivityTitleForAnalytics();

                                      return;
                                  }
                              } catch (IOException e) {
                                  this.wallpaperPending = false;
                                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                          .show();
                              } catch (NullPointerException npe) {
                                  return;
                              }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoToStorage(final int index, boolean useWallpaperDir) {
        String path = getPhotoPath(index);
        Uri photoUri = null;

        if (path != "") {
            photoUri = Uri.parse(path);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();

                File dir = null;
                // Takes everything from the last dot, so "sunset.png" gives ".png".
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                String destinationName = "image";

                if (useWallpaperDir) {
                    destinationName = "wallpaper";

                    if(fileName != null && !"".equals(fileName)) {
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                            // Assume JPEG with no filename
                            suffix = ".jpg";
                    }

                } else {

                    if(fileName != null && ! "".equals(fileName)) {
                        destinationName = fileName;
                    } else {
                        destinationName = "image";
                        suffix = ".jpg";
                    }
                }


                // From Froyo on, the public pictures directory comes from the platform API; older
                // builds build the same Pictures path under external storage by hand, and both end
                // in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + File.separator + "Wallpaper For Infinix HOT");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory()  + File.separator + "Pictures"
                            + File.separator + "Wallpaper For Infinix HOT");
                }

                if(!dir.exists()) {
                    dir.mkdirs();
                }

                String basePath = dir.getAbsolutePath();
                String uniquePath = null;


                if(basePath != null) {
                  uniquePath = buildUniqueFileUri(basePath, destinationName, suffix);
                }

                Uri fileUri = null;
                File file = null;

                if(uniquePath != null) {
                  fileUri = Uri.parse(uniquePath);
                  if (fileUri != null) {
                      file = new File(fileUri.getPath());
                  }
                }

                if(file != null) {
                    try {
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(path);
                        copyAssetToFile(assetFile, file);

                        // The scan broadcast makes the new file visible to gallery apps and lets
                        // the media store query in applyWallpaper find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(final String basePath, final String baseFileName, final String baseFileSuffix) {

        String fileName = baseFileName + baseFileSuffix;
        File newFile = new File(basePath, fileName);
        int attempt = 0;
        while(newFile.exists()) {
            attempt++;
            fileName = baseFileName + (attempt) + baseFileSuffix;
            newFile = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator+fileName;
    }
}
