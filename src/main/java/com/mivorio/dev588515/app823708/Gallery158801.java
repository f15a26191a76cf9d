/*
 * Shows a grid of photo thumbnails packaged in the app's assets and lets the user open one, set it
 * as wallpaper or share it. onCreate sizes square cells from the display and hands them to
 * PhotoAdapter. The adapter's view holders send taps to onItemClick and build a context menu whose
 * group id picks the action in onContextItemSelected. Setting a wallpaper needs write-storage
 * permission first, so the chosen position waits in selectedPosition until
 * onRequestPermissionsResult calls setAsWallpaper. A receiver registered in onCreate watches for
 * wallpaper changes and shows a success toast only while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery158801 extends MivorioActivity implements ItemClickListener {
    /**
     * Static, so one value is shared by the activity and its nested view holders, which read it to
     * decide whether to offer the share entry.
     */
    private static boolean canShare;
    /**
     * Computed once per process from DeviceCapabilities. It gates the wallpaper menu entry, the
     * context menu listener and all of setAsWallpaper.
     */
    private static boolean canSetWallpaper;
    private static MivorioActivity.NavigationHelper activityHelper;
    /**
     * -1 means not yet resolved; onCreate asks ThemeResolver only while it still holds -1.
     */
    int themeId;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Request code for the request made from the rationale dialog. It is set to 2 before asking so
     * that it matches case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int pendingPosition;
    /**
     * True from a direct WallpaperManager set until the next wallpaper-changed broadcast. It lets
     * the receiver tell a change made here from any other change.
     */
    private boolean wallpaperPending;
    /**
     * Position picked from the context menu. It is kept in a field because the permission request
     * answers asynchronously in onRequestPermissionsResult.
     */
    private int selectedPosition;
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    private int columnWidth;
    private int spanCount;
    /**
     * 1 selects a GridLayoutManager with spacing in onCreate; 0 or any other value gives a
     * single-column list.
     */
    private int layoutMode;

    static {
        canShare = true;
        // Read once when the class loads, so a later change on the device is not seen until the
        // process restarts.
        canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
        activityHelper = new MivorioActivity.NavigationHelper();
    }

    public Gallery158801() {
        super();
        themeId = -1;
        pendingPosition = -1;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperChangeReceiver();
        columnWidth = 0;
        spanCount = 0;
        // Starts in grid mode; spanCount and columnWidth stay 0 until onCreate measures the
        // display.
        layoutMode = 1;
    }

    private Uri copyPhotoToGallery(int position, boolean wallpaper) {
        File destinationFile;
        String destinationPath;
        File destinationDirectory;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri originalFileUri = Uri.parse(photoPath);
            if (originalFileUri != null) {
                String fileName = originalFileUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "sea.png" gives ".png"; later steps append it
                // to the base name unchanged.
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                // getExternalStoragePublicDirectory exists only from Froyo on, so older devices
                // build the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Infinix HOT");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Infinix HOT");
                }
                if (!destinationDirectory.exists()) {
                    // The mkdirs result is not checked; if the folder is still missing,
                    // FileOutputStream in copyStream throws an IOException and this method returns
                    // null.
                    destinationDirectory.mkdirs();
                }
                destinationPath = destinationDirectory.getAbsolutePath();
                if (destinationPath != null) {
                    destinationPath = uniqueFileUri(destinationPath, fileName, fileExtension);
                }
                Uri targetFileUri = null;
                if (destinationPath != null) {
                    targetFileUri = Uri.parse(destinationPath);
                    if (targetFileUri != null) {
                        destinationFile = new File(targetFileUri.getPath());
                    } else {
                        destinationFile = null;
                    }
                } else {
                    destinationFile = null;
                }
                if (destinationFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException and null is returned.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
                        copyStream(assetDescriptor, destinationFile);
                        // Asks the media scanner to index the new file so it can appear in
                        // MediaStore, where setAsWallpaper looks for it by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        return null;
                    }
                }
                // A failed copy returns null. Callers check that the file exists before they use it.
                return targetFileUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists in the directory
    private static String uniqueFileUri(String directoryPath, String originalName, String originalExtension) {
        String baseName = originalName;
        String currentExtension = originalExtension;
        String currentName = baseName + currentExtension;
        File diskFile = new File(directoryPath, currentName);
        int duplicateCount = 0;
        // Example: if wallpaper.jpg and wallpaper1.jpg both exist, the loop tries wallpaper2.jpg
        // and stops there. The counter goes straight before the extension with no separator.
        while (diskFile.exists()) {
            duplicateCount++;
            currentName = baseName + duplicateCount + currentExtension;
            diskFile = new File(directoryPath, currentName);
        }
        // The result is a URI string, not a path, so callers must parse it before using it as a
        // file.
        return "file://" + directoryPath + File.separator + currentName;
    }

    /**
     * Copies the asset's bytes into the file through an 8 KB buffer, overwriting any existing
     * file. Failures are printed and rethrown so that copyPhotoToGallery can turn them into a null
     * result.
     */
    private static void copyStream(AssetFileDescriptor sourceDescriptor, File destinationFile) throws IOException {
        byte[] bufferData;
        InputStream inputStream;
        OutputStream outputStream;
        int bytesRead;
        bufferData = new byte[8192];
        inputStream = null;
        outputStream = null;
        try {
            inputStream = new BufferedInputStream(sourceDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // read returns -1 at the end; only bytesRead bytes are written because the last chunk
            // is usually shorter than the buffer.
            while ((bytesRead = inputStream.read(bufferData)) != -1) {
                outputStream.write(bufferData, 0, bytesRead);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            // Closing the buffered output stream flushes its last bytes to disk, so an error here
            // is rethrown like a copy error.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Maps a grid position to an asset path using R.array.Gallery158801_photo_files, and returns
     * "" for an empty entry. The grid draws from R.array.Gallery158801_photo_index_files instead,
     * so both arrays must list photos in the same order. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFilesArray = getResources().getStringArray(R.array.Gallery158801_photo_files);
        if (!"".equals(photoFilesArray[index])) {
            photoPath = "Gallery158801/gallery_823708_588515_158801/" + photoFilesArray[index];
        }
        return photoPath;
    }

    /**
     * Uses one of two routes. Before Gingerbread, unless WallpaperHelper.useChooser() is true, it
     * streams the asset straight to WallpaperManager. Otherwise it copies the photo to the
     * gallery, finds or creates its MediaStore entry and offers that entry to other apps through a
     * chooser.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(position);
                if ((photoPath != "")) {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // shows the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exception) {
                        // Cleared on failure so that a later, unrelated wallpaper change does not
                        // show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (canSetWallpaper) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    Uri sourceUri;
                    Uri mediaUri;

                    // canSetWallpaper is true on this route, so the copy is always named
                    // "wallpaper" plus the asset's extension.
                    sourceUri = copyPhotoToGallery(position, canSetWallpaper);
                    if (sourceUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File sourceFile = new File(sourceUri.getPath());
                    String sourceFilePath = sourceFile.getAbsolutePath();

                    ContentResolver contentResolver = getContentResolver();
                    // Looks up the MediaStore row whose DATA column equals the copied file's path.
                    // The scanner broadcast sent by the copy runs asynchronously, so the row may
                    // not exist yet.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{sourceFilePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The content Uri is the media table Uri plus the row id, e.g. id 42 gives
                        // .../images/media/42.
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else {
                        // With no row found, one is inserted by hand for the file path so that a
                        // content Uri can still be handed out. A missing file yields null and
                        // nothing is launched.
                        if (sourceFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, sourceFilePath);
                            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            mediaUri = null;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app access to the content Uri, since other apps get
                        // the image through MediaStore rather than through a file path.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the picked app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException exception) {
                            if ((WallpaperHelper.hasFallback())) {
                                WallpaperHelper.openFallback(this);
                                return;
                            }
                            try {
                                if ((photoPath != "")) {
                                    InputStream inputStream = null;
                                    try {
                                        wallpaperPending = true;
                                        inputStream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioException) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nullException) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev588515.app823708.Gallery158801_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException exception) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158801_activity_title);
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

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static NavigationHelper shared by every instance of this activity.
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int groupId = item.getGroupId();
        // This local shadows the field of the same name, so the share case below uses the
        // long-pressed position directly, while the wallpaper case copies it into the field.
        final int selectedPosition = item.getItemId();
        if (selectedPosition == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (groupId) {
            case Menu.FIRST: {
                if (canSetWallpaper) {
                    // 2 matches both the literal used in the direct request below and case 2 in
                    // onRequestPermissionsResult; all three must change together.
                    permissionRequestCode = 2;
                    this.selectedPosition = selectedPosition;
                    boolean hasPermission = true;
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                    if (!hasPermission) {
                        // The rationale is reported only after an earlier denial, so a first
                        // request goes straight to the system dialog.
                        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (shouldShowRationale) {
                            String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Permission is requested only when the user accepts
                                        // the rationale dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery158801.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // The item counts as handled even though the wallpaper step waits for the
                        // permission answer.
                        result = true;
                    } else {
                        setAsWallpaper(this.selectedPosition);
                        result = true;
                    }
                }
                break;
            }
            case Menu.FIRST + 1: {
                // PhotoViewHolder never adds an item in this group, so this case only consumes it.
                break;
            }
            case Menu.FIRST + 2: {
                if (canShare) {
                    Intent chooserIntent = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(selectedPosition);
                        if (photoPath != "") {
                            // The content Uri names the app's FileAssetProvider authority followed
                            // by the asset path, so the receiving app reads the image through that
                            // provider rather than from a copied file. The type is always
                            // image/jpeg whatever the extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + photoPath));
                            chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // chooserIntent stays null when the asset entry is empty; nothing starts, but
                    // the item is still reported as handled.
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                        result = true;
                    }
                }
                break;
            }
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built so a broadcast from any later wallpaper set reaches
        // the receiver; onDestroy undoes it.
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery158801_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Thumbnails of about a third of the smaller screen side, widened to fill whole columns
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if ((double) display.getWidth() / columnWidth > spanCount) {
                spanCount++;
            }
            // Recomputed from the final span count so the columns together fill the width, leaving
            // fewer than spanCount pixels over.
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final column width as its square thumbnail size, and this
            // activity as its click listener.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode, where items sit side by side.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(photoAdapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The same ad call as at the end of onCreate, repeated when a delayed ad load fires.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted, and a denial falls
                // through silently. Only index 0 is checked because a single permission was
                // requested.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Uses the field stored in onContextItemSelected before the request, since
                        // the menu item is no longer available here.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            }
            default:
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of R.array.Gallery158801_photo_index_files. Images come
     * from the shared ImageCache under the same asset folder that getPhotoPath uses, and view
     * holders send clicks to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        int photoArrayId = R.array.Gallery158801_photo_index_files;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The list is read once in the constructor, so getItemCount is fixed for the adapter's
            // lifetime.
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String resourceName = "Gallery158801/gallery_823708_588515_158801/" + this.photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(viewHolder.thumbnail, resourceName);
                // The view is tagged with its asset path before the cache lookup. A drawable
                // returned at once is shown and the tag cleared; otherwise the tag keeps the path
                // and the image is left to the callback built with the same view and path.
                viewHolder.thumbnail.setTag(resourceName);
                BitmapDrawable drawable = this.imageCache.load(resourceName, callback);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, this.thumbSize, this.clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is allowed,
                // so a long press shows no menu otherwise.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // The square size uses LinearLayout params, so the thumbnail's parent in
                    // index_grid_entry must be a LinearLayout for them to take effect.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The position can be RecyclerView.NO_POSITION while the adapter is updating;
                    // it is passed on as is.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Group id carries the action and item id the position, as decoded in
                // onContextItemSelected; the Menu.FIRST + 1 group is never added.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reads and clears the outer activity's wallpaperPending, so success is reported once per
     * direct set. Changes made through the chooser route never set the flag and show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
