/*
 * Shows the bundled gallery images as a grid of square thumbnails and lets the user open, share or
 * set each one as wallpaper. PhotoAdapter binds thumbnails from one asset-name array, and its view
 * holders report taps to onItemClick and build a long-press menu whose item id is the adapter
 * position. onContextItemSelected handles that menu: sharing goes out as a content Uri, and the
 * wallpaper path first gets storage permission. applyWallpaper then either streams the asset into
 * WallpaperManager or copies it to public storage and offers it through an attach-data chooser.
 * The position waiting on a permission reply and the wallpaperPending flag read by the broadcast
 * receiver are the state shared between these steps.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own ItemClickListener, so every PhotoViewHolder built by its adapter calls
 * back into onItemClick with the tapped adapter position.
 */
public class Gallery158803 extends MivorioActivity implements ItemClickListener {

    /**
     * Static and read directly by PhotoViewHolder; nothing in this class assigns it after
     * initialization.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class is initialized, so every instance and every view holder sees
     * the same value until the process restarts.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * One shared helper for all instances; it is consulted only by isParentReachable.
     */
    private static NavigationHelper parentChecker = new NavigationHelper();

    /**
     * The recycler view
     */
    protected RecyclerView recyclerView;

    /**
     * The layout manager
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Photo adapter
     */
    PhotoAdapter photoAdapter;

    /**
     * The theme resource id, resolved once in onCreate
     */
    int themeId = -1;

    /**
     * The same instance must go to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy, which is why it is created once and kept final.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Holds the menu position across the asynchronous permission request, because
     * onRequestPermissionsResult receives no position of its own.
     */
    private int selectedPosition;
    private int selectedIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared either by WallpaperReceiver
     * or by a failed stream; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 before each request; onRequestPermissionsResult acts only on that code.
     */
    int permissionRequestCode;

    /**
     * itemSize and columnCount are derived from the display in onCreate; layoutType 1 gives a
     * grid, and any other value gives a vertical list.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    private Uri prepareWallpaperUri(int position, boolean isWallpaper) {
        String relativePath = getPhotoPath(position);
        if (relativePath == "") {
            return null;
        }

        // The last path segment of the parsed asset path is the bare file name, which supplies the
        // extension.
        Uri uri = Uri.parse(relativePath);
        if (uri == null) {
            return null;
        }

        String prefix = uri.getLastPathSegment();
        String ext = prefix.substring(prefix.lastIndexOf("."));

        if (isWallpaper) {
            if (prefix != null && !"".equals(prefix)) {
                ext = prefix.substring(prefix.lastIndexOf("."));
                prefix = "wallpaper";
            } else {
                prefix = "wallpaper";
                ext = ".jpg";
            }
        } else if (prefix == null || "".equals(prefix)) {
            prefix = "image";
            ext = ".jpg";
        }

        // Create path where the copied file will be stored
        final String destinationPath;

        // Environment.getExternalStoragePublicDirectory requires API 8 or newer
        final File parentFile;
        // API 8 and newer ask the platform for the Pictures directory; older builds assemble the
        // same location by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            parentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Wallpaper For Infinix HOT");
        } else {
            parentFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +  "Wallpaper For Infinix HOT");
        }

        // The folder chain has to exist before buildUniqueFileUri checks for names in it and
        // before the copy opens a stream there.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        String destinationDir = parentFile.getAbsolutePath();
        if (destinationDir != null) {
            destinationPath = buildUniqueFileUri(destinationDir, prefix, ext);
        } else {
            destinationPath = null;
        }

        // Copy file from assets to the path on external storage
        Uri destinationUri = null;
        File destinationFile = null;
        if (destinationPath != null) {
            destinationUri = Uri.parse(destinationPath);
            if (destinationUri != null) {
                destinationFile = new File(destinationUri.getPath());
            }
        }
        if (destinationFile != null) {
            try {
                // AssetManager.openFd throws for assets stored compressed in the package; that
                // IOException is caught below and turns into a null return.
                AssetFileDescriptor afd = getResources().getAssets().openFd(relativePath);
                copyAssetToFile(afd, destinationFile);

                // Make file appear in system gallery
                Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                // The scan runs asynchronously, so the MediaStore row may not exist yet when
                // applyWallpaper queries for it.
                sendBroadcast(scanMediaIntent);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // A failed copy returns null. Callers check whether the file exists before using it.
        return destinationUri;
    }

    private static String buildUniqueFileUri(String dir, String filePrefix, String fileSuffix) {
        String fileName = filePrefix + fileSuffix;
        File uniqueFile = new File(dir, fileName);
        int index = 0;
        while (uniqueFile.exists()) {
            index++;
            fileName = filePrefix + index + fileSuffix;
            uniqueFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into the target file through an 8 KB buffer. Errors are logged and
     * rethrown so the caller can abort, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The position must index Gallery158803_photo_files, while the adapter numbers its items from
     * Gallery158803_photo_index_files. Both arrays therefore need the same length and order for a
     * thumbnail to map to its full image. An empty entry yields an empty string, which every
     * caller treats as "nothing to do".
     */
    private String getPhotoPath(int selectedPosition) {
        int id = R.array.Gallery158803_photo_files;
        String[] photoRelativePaths = getResources().getStringArray(id);

        if (!"".equals(photoRelativePaths[selectedPosition])) {
            return "Gallery158803/gallery_823708_588515_158803/" + photoRelativePaths[selectedPosition];
        }
        return "";
    }

    /**
     * Sets the wallpaper for one position. On old platforms, or when the helper allows it, the
     * asset is streamed straight into WallpaperManager. Otherwise the asset is copied to public
     * storage, mapped to a MediaStore content Uri and offered to other apps through a chooser. If
     * the chooser cannot start, the code uses the helper's fallback or the direct stream.
     */
    private void applyWallpaper(int selectedPosition) {
        if (!wallpaperEnabled) {
            return;
        }

        // Below Gingerbread, unless the helper asks for the chooser, stream the asset directly
        // into WallpaperManager instead of handing a MediaStore Uri to another app.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                && !WallpaperHelper.useChooser()
                ) {
            String pathToImage = getPhotoPath(selectedPosition);
            if (pathToImage != "") {
                try {
                    // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED
                    // broadcast that follows finds it set and WallpaperReceiver shows the success
                    // toast.
                    wallpaperPending = true;
                    InputStream is = this.getResources().getAssets().open(pathToImage);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        // The asset stream is closed even when setStream throws; that exception
                        // still reaches the catch below.
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // The direct path always ends here, whether or not it succeeded, so it never goes on
            // to the chooser flow.
            return;
        }

        // Copy file from assets to external storage

        if (!wallpaperEnabled) {
            return;
        }

        String pathToImage = getPhotoPath(selectedPosition);
        if (pathToImage == "") {
            return;
        }

        // wallpaperEnabled is necessarily true at this point, so the copy is saved under the
        // wallpaper base name.
        Uri externalUri = prepareWallpaperUri(selectedPosition, wallpaperEnabled);
        if (externalUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }

        // Prepare the Uri to attach to Wallpaper intent
        Uri uri = null;
        File file = new File(externalUri.getPath());
        String filePath = file.getAbsolutePath();
        // Looks up a MediaStore row whose DATA column equals the copied file's absolute path. When
        // the scan has not finished yet and the file exists, a row is inserted directly so a
        // content Uri is still available.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images collection Uri, so id 42 gives
            // EXTERNAL_CONTENT_URI/42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Without a content Uri the method stops without any message.
        if (uri == null) {
            return;
        }

        // Open attach data intent
        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        attachIntent.setDataAndType(uri, "image/*");
        attachIntent.putExtra("mimeType", "image/*");
        // The grant flags let whichever app the user picks open the MediaStore Uri.
        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        try {
            // A missing handler lands in the catch, which tries the helper's fallback first and
            // otherwise streams the asset directly, as in the early path above.
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException anfe) {
            // Let the helper handle the missing handler if it can
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.openFallback(this);
                return;
            }
            // Switch to old method otherwise
            try {
                if (pathToImage != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(pathToImage);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException npe) {
                // A NullPointerException anywhere in this fallback ends the method without a
                // message.
                return;
            }
        }
    }

    /**
     * Click handler for item click
     * @param position the position clicked
     */
    @Override
    public void onItemClick(int position) {
        // Open the content activity
        try {
            // The target activity is looked up by name at run time; if it cannot be found, the
            // catch swallows the error and the tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev588515.app823708.Gallery158803_Content");

            Intent intent = new Intent ( this, contentClass);
            // CLEAR_TOP makes an existing instance of the content activity in the task come
            // forward, finishing any activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the adapter position under index_position, so it must
            // number photos the same way the adapter does.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158803_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    /**
     * Passes this activity and a fixed key to the shared NavigationHelper; the result is whatever
     * that helper reports.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * selects the action. A NO_POSITION id goes to the base class unhandled. Wallpaper and share
     * return true whether or not they did anything.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            case Menu.FIRST:
                // Execute wallpaper selection flow
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    // Stored before any permission request so the later result callback knows
                    // which photo to apply.
                    selectedPosition = itemId;
                    // With permission already granted this block is skipped and the wallpaper is
                    // applied straight away below.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the request is made only from the dialog's OK
                        // button; Cancel reaches the listener but matches no case, so nothing
                        // happens.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String messageText = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery158803.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(messageText)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create()
                                    .show();
                        } else {
                            // Request permission from the user
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                        // Returns without applying; if permission is granted, applyWallpaper runs
                        // later from onRequestPermissionsResult.
                        return true;
                    }
                    applyWallpaper(selectedPosition);
                }
                return true;
            // No menu entry is created with this group, and it is consumed without action.
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                // Execute sharing flow
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String pathToImage = getPhotoPath(itemId);
                        if (pathToImage != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/"
                                    + pathToImage));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    // An empty array entry leaves shareIntent null, and the selection is consumed
                    // silently.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            default:
                break;
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first so the receiver is in place before any wallpaper can be applied;
        // onDestroy undoes it.
        registerReceiver(wallpaperReceiver, filter);

        // themeId starts at -1, meaning not yet resolved, so the theme is queried at most once
        // per instance.
        if (themeId == -1){
            // Cache the resolved theme id
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery158803_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size the thumbnails so that at least three fit across the screen
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1000x1920 screen: min(333, 640) = 333, 1000/333 = 3 columns,
            // and 3 < 3.003 rounds up to 4, so itemSize becomes 1000/4 = 250. For 1080x1920 the
            // sizes divide evenly, giving 3 columns of 360. The final division makes the columns
            // fill the width up to integer truncation.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3); // square for thumbnail
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;

            // The grid's own size does not depend on adapter contents, so RecyclerView can skip
            // re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets itemSize as the square side for each thumbnail, and this activity
            // as the receiver of taps.
            photoAdapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));  // Load ads for this Activity
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();  // Load/reload ads for this Activity
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls have to stay together.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code set in onContextItemSelected, and uses the position saved
            // there. A denied or cancelled request leaves the wallpaper unchanged and shows
            // nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted

                    // Execute file write operation
                    applyWallpaper(selectedPosition);
                }
                break;
            }
            default:
                // Any other request code is passed to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // Supplies the layout for the base activity's content hook; onCreate later looks up
        // R.id.recycler and R.id.contentAdLayout in it.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * A non-static inner class, so it reads and clears the owning activity's wallpaperPending. A
     * wallpaper change while the flag is clear, such as one made through the chooser or by another
     * app, produces no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the index array. Each bind tags the ImageView with
     * its asset path and asks the shared ImageCache for it. A cached drawable is shown at once and
     * the tag cleared; otherwise the ThumbnailLoadCallback gets the view and asset name.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;

        private ImageCache imageLoader = null;
        private int thumbnailSize;

        int arrayResId = R.array.Gallery158803_photo_index_files;
        private ItemClickListener clickListener;

        /**
         * The name array is read once here, so changing the resource takes a new adapter.
         */
        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbnailSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // The count comes from the thumbnail array alone; the full-image array consulted by
            // getPhotoPath is not checked against it.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            // thumbnail is null when the inflated row has no R.id.thumbnail, and that row is then
            // left blank.
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String assetName = "Gallery158803/gallery_823708_588515_158803/" + photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(photoViewHolder.thumbnail, assetName);
                // The tag records which asset the view is waiting for, so a recycled view can be
                // matched to the latest request.
                photoViewHolder.thumbnail.setTag(assetName);
                BitmapDrawable drawable = imageLoader.load(assetName, callback);
                if (drawable != null) {
                    // Image found in the cache
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Each holder gets the shared thumbnail size and the activity's listener.
            return new PhotoAdapter.PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        // View holder definition
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;

            ImageView thumbnail = null;

            /**
             * Every row gets a click listener, but a long-press menu only when wallpaper or
             * sharing is enabled. The thumbnail is forced into a square of thumbnailSize.
             * LinearLayout.LayoutParams match only a LinearLayout parent, so the thumbnail's
             * container in index_grid_entry must be one.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (Gallery158803.wallpaperEnabled || Gallery158803.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating.
                    // The same value then reaches onItemClick or becomes the menu item id.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position is read when the menu opens and stored as each item's id, so
                // onContextItemSelected gets it back without asking the holder again.
                int currentPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 = wallpaper, 3 = share
                if (Gallery158803.wallpaperEnabled) {
                    // Menu.FIRST is 1, so this group matches the wallpaper case in
                    // onContextItemSelected.
                    contextMenu.add(Menu.FIRST, currentPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery158803.shareEnabled) {
                    // Menu.FIRST + 2 matches the share case in onContextItemSelected; the group in
                    // between is never added here.
                    contextMenu.add(Menu.FIRST + 2, currentPosition, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
