/*
 * Shows bundled photo assets as a grid or list, opens a detail screen on tap, and offers a
 * long-press menu to share a photo or set it as wallpaper. PhotoAdapter's holders put the adapter
 * position into each context menu item's id and the action into its group, and
 * onContextItemSelected reads both back. Setting a wallpaper first needs storage permission, so
 * the chosen position waits in selectedPosition until the result arrives. applyWallpaper then
 * copies the asset into public Pictures, registers it with MediaStore and offers an attach-data
 * chooser, falling back to WallpaperManager. wallpaperPending links that direct path to the
 * receiver that confirms the change.
 */
package com.mivorio.dev588515.app823708;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery158800 extends MivorioActivity implements ItemClickListener {

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery158800_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label reported as this screen's type, not taken from a localized resource.
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a shared string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent is decided by the shared static NavigationHelper, using the
        // key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        // After the base hook runs, loads an ad into the same container that onCreate already
        // fills.
        super.onDelayedAdLoad();
        LinearLayout contentAd = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a receiver for when the wallpaper is changed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The pair must stay balanced, or
        // unregisterReceiver throws IllegalArgumentException.
        registerReceiver(wallpaperChangeReceiver, filter);
        // -1 marks the theme as not yet resolved, so it is looked up only once.
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery158800_activity_title);

        // It must use RecyclerView

        recyclerView = findViewById(R.id.recycler);

        // With no view carrying the recycler id, the list setup is skipped, but the ad below still
        // loads.
        if (recyclerView != null) {

            // Thumbnails are sized from the default display's full size, not from the view's size.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Determine thumbnail size to use in grid
            int minSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // minSize is a third of the shorter side, and the column count is the width divided by
            // it, rounded up. For 1080x1920 that gives minSize 360, 3 columns and 360 px
            // thumbnails. For 1920x1080, 1920/360 is 5.33, which rounds up to 6, so thumbnails are
            // 320 px.
            columnCount = display.getWidth() / minSize;
            if (columnCount < (double) display.getWidth() / minSize) {
                columnCount++;
            }
            // Sets the cell edge so that columnCount square cells span the screen width.
            // PhotoAdapter makes each thumbnail this size on both axes.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so the grid branch runs. A value of 0, or any other value,
            // gives a single-column list.
            switch (layoutMode) {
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

            // The activity serves as both the Context and the ItemClickListener that receives
            // taps.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAd = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAd);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position that ThumbnailHolder stored when building the
        // menu. The group id picks the action.
        int photoSelected = item.getItemId();
        // A holder with no adapter position yields NO_POSITION, which is passed to the base class
        // unchanged.
        if (photoSelected == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            // The position is saved first because, when permission must be asked for, the work
            // continues later in onRequestPermissionsResult.
            case Menu.FIRST:
                if (wallpaperEnabled) {
                    permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
                    selectedPosition = photoSelected;
                    int permissionCheck =
                            ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale should be shown, the request is made from the dialog's
                        // OK button through PermissionRationaleListener, which reads the
                        // permissionRequestCode set above.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                            final String explanation = getString(R.string.file_save_permission_request);
                            final PermissionRationaleListener clickLister = new PermissionRationaleListener(this);
                            new AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, clickLister)
                                    .setNegativeButton(android.R.string.cancel, clickLister).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_PERMISSION_REQUEST_CODE);
                        }
                    } else {
                        applyWallpaper(selectedPosition);
                    }
                    // Returns true whether the wallpaper was applied now or will be applied after
                    // the permission flow.
                    return true;
                }
                break;
            // ThumbnailHolder never adds items in this group, and it is consumed with no action.
            case Menu.FIRST + 1:
                break;
            // Shares the asset through FileAssetProvider, whose URI path after the authority is
            // exactly the asset path that the provider opens.
            case Menu.FIRST + 2:
                if (shareEnabled) {
                    Intent share = null;
                    if (shareEnabled) {
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        String imageLocation = photoPath(photoSelected);
                        if (imageLocation != "") {
                            share.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/"
                                            + imageLocation));
                            // Wrapped in a chooser so the user picks the receiving app.
                            share = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            share = null;
                        }
                    }

                    if (share != null) {
                        startActivity(share);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Reached when the wallpaper or share case falls through because its feature is off or no
        // share intent was built. The item is still reported as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the receiver
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void onItemClick(final int position) {
        Class<?> contentActivity;
        try {
            // Looking the detail activity up by name lets this screen run when that class is
            // absent. The exception is then swallowed and the tap does nothing.
            contentActivity = Class.forName("com.mivorio.dev588515.app823708.Gallery158800_Content");
            Intent detailIntent = new Intent(this, contentActivity);
            // If the detail activity is already in the task, CLEAR_TOP closes the activities above
            // it instead of stacking a new copy.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under the key index_position.
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // Details screen isn't available, so ignore this
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        // Only the wallpaper request code is handled here. Any other code goes to the base class.
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected, because this callback
                    // carries only the request code.
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Used directly for the permission request and, through permissionRequestCode, on the
     * rationale dialog path.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;

    /**
     * Package-visible so that PermissionRationaleListener can pass it on. Set just before a
     * permission flow starts.
     */
    int permissionRequestCode;

    /**
     * The adapter position that waits for its wallpaper until the permission question is settled.
     */
    private int selectedPosition;
    // Resource ID of the activity's theme
    int themeId = -1;
    private int lastRequestedIndex = -1;
    /**
     * Set only on the direct WallpaperManager paths. The change receiver shows success and clears
     * it, and an IOException also clears it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 0 selects a linear list and 1 selects a grid.
     */
    private int layoutMode = 1;

    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so it also decides the menu offered by the static
     * ThumbnailHolder.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();

    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    private Uri copyToPictures(final int position, final boolean wallpaper) {
        String inputPath = photoPath(position);
        File outputFile, outputFolder = null;
        Uri outputUri = null;
        if (inputPath != "") {
            Uri inputUri = Uri.parse(inputPath);
            if (inputUri != null) {
                String fileName = inputUri.getLastPathSegment();
                // The extension includes the dot, taken from the last dot in the name.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                // FROYO and later use the public Pictures directory API. Older releases build the
                // same path from the external storage root.
                if (VERSION.SDK_INT >= VERSION_CODES.FROYO) {
                    outputFolder =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Wallpaper For Infinix HOT");
                } else {
                    outputFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                                    + "Wallpaper For Infinix HOT");
                }
                // Creates the folder and any missing parents before the copy.
                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }
                String filePath = outputFolder.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, extension);
                }
                if (filePath != null) {
                    outputUri = Uri.parse(filePath);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    } else {
                        outputFile = null;
                    }
                } else {
                    outputFile = null;
                }
                if (outputFile != null) {
                    try {
                        // The source is opened as an asset descriptor by the same asset path that
                        // photoPath built.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(inputPath);
                        copyStream(fd, outputFile);
                        // Broadcasting the new file URI asks the media scanner to index it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns null, which applyWallpaper reports with a toast.
                        return null;
                    }
                }
                // When no output file could be built, outputUri is returned as it is, possibly
                // null, and nothing is copied.
                return outputUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(final String folder, final String fileName, final String extension) {
        String uniqueFile;
        int uniqueCount = 0;

        uniqueFile = fileName + extension;

        File file = new File(folder, uniqueFile);

        while (file.exists()) {
            uniqueCount++;
            uniqueFile = fileName + uniqueCount + extension;
            file = new File(folder, uniqueFile);
        }
        return "file://" + folder + File.separator + uniqueFile;
    }

    /**
     * Copies the whole descriptor stream to outputFile through buffered streams in 8 KB chunks.
     * Both streams are closed in finally, and any IOException is printed and then rethrown.
     */
    private static void copyStream(final AssetFileDescriptor input, final File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            // read this file into InputStream
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());

            // write the inputStream to a FileOutputStream
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int read = 0;
            // read returns -1 at end of stream, and each pass writes only the bytes actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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
     * Turns an adapter position into an asset path under the gallery folder by indexing the
     * photo_files array, which is a different array from the one PhotoAdapter lists. An empty
     * entry gives an empty string, which callers treat as no photo. The position must lie within
     * the array.
     */
    private String photoPath(final int position) {
        Resources resResources = getResources();
        String[] photoDetails = resResources.getStringArray(R.array.Gallery158800_photo_files);
        String photoFile = photoDetails[position];
        if (!"".equals(photoFile)) {
            return "Gallery158800/gallery_823708_588515_158800/" + photoFile;
        }
        return "";
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.useChooser allows it, the asset is copied
     * out, matched or added in MediaStore, and offered to other apps through an attach-data
     * chooser. Otherwise the asset stream is set directly with WallpaperManager. A failed copy or
     * a failed direct set shows a toast.
     */
    private void applyWallpaper(final int position) {
        if (wallpaperEnabled) {
            if (VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String fileName = photoPath(position);
                    if (fileName != "") {
                        // wallpaperEnabled is true here, so the copy is saved under the wallpaper
                        // base name.
                        Uri localCopy = copyToPictures(position, wallpaperEnabled);
                        // A null result means the copy failed.
                        if (localCopy == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File outputFile = new File(localCopy.getPath());
                        // MediaStore rows are matched on their DATA column, which holds the
                        // absolute file path.
                        String filePath = outputFile.getAbsolutePath();
                        // Does the picture exist in Media already?
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                new String[] {filePath
                                }, null);
                        Uri wallpaperUri = null;
                        // An existing row is addressed by appending its _ID to the external images
                        // URI.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (outputFile.exists()) {
                            // If not add it
                            ContentValues values = new ContentValues();
                            // Otherwise a row holding only the path is inserted, and the URI
                            // returned by the insert is used.
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            wallpaperUri = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed in both cases once the id has been read.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (wallpaperUri != null) {
                            // ATTACH_DATA with an image type lets apps that accept images act on
                            // the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the MediaStore URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent wallpaperPicker =
                                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            wallpaperPicker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(wallpaperPicker);
                            } catch (ActivityNotFoundException e) {
                                // When no app can handle the chooser, the helper's fallback is
                                // preferred. Failing that, the asset is set directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openFallback(this);
                                } else {
                                    try {
                                        if (fileName != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast that follows shows the success toast.
                                                wallpaperPending = true;
                                                InputStream bitmapData =
                                                        getResources().getAssets().open(fileName);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(bitmapData);
                                                } finally {
                                                    // The asset stream is closed even if setStream
                                                    // throws.
                                                    bitmapData.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Do nothing
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Path for releases before GINGERBREAD when the chooser is not used: the asset
                // stream is set directly.
                String picturePath = photoPath(position);
                if (picturePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream bitmapData = getResources().getAssets().open(picturePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(bitmapData);
                        } finally {
                            bitmapData.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED while registered. It reports success only for changes this
     * activity started directly, then clears the flag so that later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {}

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Lists the entries of the photo index array as square thumbnails of the width given at
     * construction. It loads them through the shared ImageCache and forwards taps to the
     * ItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            // The count comes from the index array, which is read once in the constructor.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // The asset path is built from the index array here, while the activity's
                    // photoPath reads a different array at the same position.
                    String assetName = "Gallery158800/gallery_823708_588515_158800/" + photoFiles[position];
                    ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, assetName);
                    // The view is tagged with the asset it expects before loading. If load returns
                    // a drawable, it is shown now and the tag is cleared; otherwise the view keeps
                    // the tag, and the callback built for that asset is held by the loader.
                    holder.thumbnail.setTag(assetName);
                    BitmapDrawable thumbnailImage = imageLoader.load(assetName, callback);
                    if (thumbnailImage != null) {
                        holder.thumbnail.setImageDrawable(thumbnailImage);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated with attachToRoot false, because RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailWidth, clickListener);
        }

        public PhotoAdapter(final Context context, final int width, final ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // photoFiles is read only here, so changing photoArrayId after construction does not
            // reload the list.
            photoFiles = resources.getStringArray(photoArrayId);
            thumbnailWidth = width;
            this.clickListener = clickListener;
        }

        Resources resources;
        int photoArrayId = R.array.Gallery158800_photo_index_files;
        String[] photoFiles;
        private int thumbnailWidth;

        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;

        /**
         * Holds one thumbnail view. Its click and context-menu callbacks are how positions reach
         * the activity.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements android.view.View.OnClickListener, android.view.View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(final View itemView, final int thumbnailWidth, final ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // Long-press menus are registered only when at least one menu action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of thumbnailWidth on both sides.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth));
                }

            }

            @Override
            public final void onClick(final View v) {
                if (clickListener != null) {
                    // getAdapterPosition gives the position at click time, which can be
                    // NO_POSITION while a layout update is pending.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                    final android.view.ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the action becomes its group, both
                // decoded in onContextItemSelected. Group FIRST+1 is never added here.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
