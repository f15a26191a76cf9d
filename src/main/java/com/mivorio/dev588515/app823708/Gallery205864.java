/*
 * Shows the bundled asset photos as a grid or list of square thumbnails and lets the user open
 * one, set it as wallpaper or share it. onCreate sizes the cells from the display and hands that
 * size to PhotoAdapter. Each ThumbnailViewHolder forwards taps to onItemClick and builds a context
 * menu whose item id carries the adapter position. onContextItemSelected asks for storage write
 * permission before setAsWallpaper and resumes through onRequestPermissionsResult using
 * pendingPosition. setAsWallpaper either streams the asset straight into WallpaperManager or
 * copies it to public storage and offers it through a chooser; wallpaperPending, shared with
 * WallpaperReceiver, decides whether a wallpaper-change broadcast shows a success toast.
 */
package com.mivorio.dev588515.app823708;

import android.Manifest;
import android.app.Dialog;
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

public class Gallery205864 extends MivorioActivity implements ItemClickListener {

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or once the change
     * broadcast arrives, so only wallpapers set by this activity's direct writes produce the
     * success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver outlives the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Static and evaluated once when the class loads; it controls both the wallpaper menu entry
     * and whether setAsWallpaper does anything at all.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Together with canSetWallpaper this decides whether thumbnails get a context menu at all.
     */
    private static boolean canShare = true;

    /**
     * Side length in pixels of each square thumbnail, and the number of grid columns; both are
     * computed once in onCreate from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    // 0 = linear list, 1 = grid
    private int layoutType = 1;

    /**
     * Remembers which photo was chosen while the permission request is outstanding, because
     * onRequestPermissionsResult only receives the request code.
     */
    private int pendingPosition;

    /**
     * -1 means not yet resolved; onCreate fills it in from ThemeResolver only in that case.
     */
    int themeId = -1;

    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static NavigationHelper helper = new NavigationHelper();

    /**
     * Read by the rationale dialog's OK handler when it requests permission; it is set to 2 so it
     * matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    private int unusedIndex = -1;

    @SuppressWarnings("deprecation")
    private Uri prepareImageUri(int position, boolean wallpaper) {
        String assetUrl = this.getPhotoPath(position);
        Uri fileUri = null;
        if (assetUrl != "") {
            Uri asset = Uri.parse(assetUrl);
            if (asset != null) {
                String fileName = asset.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // The wallpaper name is fixed, so repeated use of this route produces
                // wallpaper.jpg, wallpaper1.jpg and so on, via buildUniqueFileUrl.
                if (wallpaper && fileName!=null &&!"".equals(fileName)){
                    ext = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }else if (wallpaper) {
                    ext = ".jpg";
                    fileName = "wallpaper";
                }else if (fileName==null || "".equals(fileName)){
                    ext = ".jpg";
                    fileName = "image";
                }
                File directory;
                // getExternalStoragePublicDirectory exists only from Froyo on; older releases
                // build the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ), File.separator + "Wallpaper For Infinix HOT"
                );
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +"Wallpaper For Infinix HOT");
                }
                // mkdirs creates every missing parent folder as well; its result is not checked,
                // so a failure shows up later as an IOException from the copy.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String directoryName = directory.getAbsolutePath();
                String imageFile = null;
                if (directoryName!=null){
                    imageFile = buildUniqueFileUrl(directoryName, fileName, ext);
                }
                if (imageFile!=null) {
                    fileUri=Uri.parse(imageFile);
                }
                File dest = null;
                if (fileUri!=null) {
                    dest = new File(fileUri.getPath());
                }
                if (dest!=null) {
                    try {
                        // openFd gives a descriptor over just this asset's bytes, which
                        // copyAssetToFile streams into the destination; any IOException makes the
                        // whole method return null so callers treat it as a failed wallpaper.
                        copyAssetToFile(getResources().getAssets().openFd(assetUrl), dest);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return null;
                    }
                }
            }
        }
        // Stays null when the asset path was empty, so callers must check for null before using
        // it.
        return fileUri;
    }

    /**
     * Finds the first free name by appending an increasing counter before the extension: if
     * wallpaper.jpg exists, wallpaper1.jpg is tried, then wallpaper2.jpg, until one is absent.
     * Only existence is checked, so another writer could still take the name before the copy.
     */
    private static String buildUniqueFileUrl(String directory, String fileName, String ext) {
        String newFileName = fileName +ext;
        File f = new File(directory, newFileName);
        int counter=0;
        while(f.exists()) {
            counter++;
            newFileName = fileName + counter + ext;
            f = new File(directory, newFileName);
        }
        return "file://" + directory + File.separator + newFileName;
    }

    /**
     * Copies the asset into dest through buffered streams in 8 KB chunks until read returns -1.
     * Both streams are closed in finally whether or not the copy succeeded, and any IOException is
     * logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int read;
            while ((read=in.read(buffer))!=-1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException iox) {
            iox.printStackTrace();
            throw iox;
        } finally {
            // Input is closed before output; if closing the input throws, the output close is
            // skipped and that exception replaces any earlier one.
            try {
                if (in!=null) in.close();
                if (out!=null) out.close();
            } catch (IOException iox) {
                iox.printStackTrace();
                throw iox;
            }
        }
    }

    /**
     * Maps an adapter position to the asset path of the full photo by indexing the photo_files
     * array, which must therefore be in the same order as the thumbnail array used by
     * PhotoAdapter. A blank entry yields an empty string, which every caller treats as nothing to
     * do.
     */
    @SuppressWarnings("deprecation")
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery205864_photo_files);
        if (!"".equals(photoFileNames[position])) {
            photoPath = "Gallery205864/gallery_823708_588515_205864/" + photoFileNames[position];
        }
        return photoPath;
    }

    /**
     * Sets the photo at position as wallpaper, or offers it to another app that can apply it. Does
     * nothing when wallpapers are disabled on the device. Storage permission is expected to be
     * granted already, since the chooser route writes a copy to public storage.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (!Gallery205864.canSetWallpaper){
            return;
        }
        // Before Gingerbread, unless WallpaperHelper asks for the chooser, the asset stream is
        // written straight into WallpaperManager; otherwise the file copy and chooser route in the
        // else branch is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String photoAssetUrl = this.getPhotoPath(position);
            if (photoAssetUrl != "") {
                try {
                    // Raised before setStream so the broadcast that the write triggers finds the
                    // flag set; the IOException path lowers it again and shows a failure toast.
                    wallpaperPending = true;
                    InputStream photoStream = getResources().getAssets().open(photoAssetUrl);
                    WallpaperManager wmanager = WallpaperManager.getInstance(this);
                    try {
                        wmanager.setStream(photoStream);
                    } finally {
                        photoStream.close();
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        } else {
            if (!Gallery205864.canSetWallpaper){
                return;
            }
            String photoAssetUrl = this.getPhotoPath(position);
            if (photoAssetUrl != "") {
                // A public copy is needed because other apps cannot read this app's assets; a null
                // result means the copy failed and the user is told so.
                Uri fileUri = prepareImageUri(position, true);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File f = new File(fileUri.getPath());
                String path = f.getAbsolutePath();
                Uri uri;
                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // path; if one exists, its id gives a content URI without adding a second row.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] { path }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }else if (f.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    if (cursor != null) cursor.close();
                    return;
                }
                if (cursor != null) cursor.close();
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Receiving apps get temporary read and write access to the content URI
                    // through these flags, so they can open the image without storage permission
                    // of their own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anfe) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        }
                        else {
                            try {
                                if (photoAssetUrl != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream photoStream = getResources().getAssets().open(photoAssetUrl);
                                        WallpaperManager wmanager = WallpaperManager.getInstance(this);
                                        try {
                                            wmanager.setStream(photoStream);
                                        } finally {
                                            photoStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                                return;
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Opens the detail activity for the tapped photo, looked up by class name at run time and
     * given the position as the index_position extra. CLEAR_TOP reuses an existing detail screen
     * in the back stack instead of stacking another. If the class cannot be found, the tap does
     * nothing.
     */
    @Override
    public final void onItemClick(int position)  {
        final String contentClassName = "com.mivorio.dev588515.app823708.Gallery205864_Content";
        try {
            Class contentActivityClass = Class.forName(contentClassName);
            final Intent detailsIntent = new Intent(this, contentActivityClass);
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            detailsIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailsIntent);

        }
        catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery205864_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reachability is delegated to the shared NavigationHelper using the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this,"material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Registers the wallpaper receiver, resolves the theme, sets up the recycler view and loads
     * the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId==-1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery205864_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Start from a third of the shorter screen side, then round the column count up so the
            // columns fill the width. At 1920x1080, min(640, 360) is 360, 1920 / 360 is 5 with a
            // remainder, so spanCount becomes 6 and the final cell is 1920 / 6 = 320. At 1080x1920
            // the first division is exact: 3 columns of 360.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth()/this.itemSize;
            // The integer division truncates, so comparing it with the exact quotient detects a
            // remainder and adds one more column.
            if (this.spanCount<(double)display.getWidth()/this.itemSize) {
                spanCount++;
            }
            // Recomputing the cell from the rounded column count makes the cells fill the screen
            // width, up to integer rounding.
            this.itemSize = display.getWidth()/this.spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            // Spacing decoration is added only for the grid; the linear list is left undecorated.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded here and again in onDelayedAdLoad into the same container.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);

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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver registered in onCreate; this must run once per onCreate, or Android
     * reports a leaked receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the thumbnail context menu: the item id is the adapter position and the group id
     * picks the action. Group Menu.FIRST sets the wallpaper after checking storage permission;
     * Menu.FIRST + 2 shares the photo. Menu.FIRST + 1 is consumed without doing anything, and
     * other groups go to the superclass.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        // The holder reports NO_POSITION when it is not bound to an item, so such items are left
        // to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case Menu.FIRST:
                if (canSetWallpaper) {
                    // Position and request code are stored before any asynchronous step, because
                    // both the dialog handler and onRequestPermissionsResult read them later.
                    this.permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // A rationale dialog is shown only when Android says the user refused
                        // earlier; OK repeats the request, Cancel drops it and the wallpaper is
                        // not set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery205864.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE: {
                                            break;
                                        }
                                    }

                                }
                            };
                            Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create();
                            dialog.show();
                        } else {
                            // Literal 2 here and permissionRequestCode in the dialog must both
                            // match the case in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Already granted, so the wallpaper is set at once with the stored
                        // position.
                        this.setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                // Shares through a content URI on the app's file asset provider authority, with
                // the asset path appended, so the receiving app reads the photo without a copy
                // being written. A blank asset entry leaves shareIntent null and nothing is
                // started.
                Intent shareIntent = null;
                if (canShare) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String photoAssetUrl = this.getPhotoPath(position);
                    if(photoAssetUrl != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + photoAssetUrl));
                        shareIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (null != shareIntent) {
                    startActivity(shareIntent);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Only request code 2 is handled; since a single permission was requested, the first grant
     * result decides, and an empty result array (interrupted request) leaves the wallpaper unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    this.setAsWallpaper(pendingPosition);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag; wallpaper changes
     * made elsewhere arrive while the flag is false and are ignored.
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
     * A simple {@link RecyclerView.Adapter} for photos. Loads photo thumbnails
     * from the assets directory, and binds clicks to the provided
     * {@link ItemClickListener}.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        String[] photoFiles;

        Resources resources;

        /**
         * Thumbnails come from the photo_index_files array, while full photos come from
         * photo_files; a position means the same photo in both only if the two arrays line up.
         */
        int photoArrayId = R.array.Gallery205864_photo_index_files;

        private ImageCache imageCache = null;

        private int itemSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayId);

            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Builds the asset path for the thumbnail and asks the shared ImageCache for it. The tag
         * marks the file this view is waiting for; when the cache returns a drawable right away it
         * is shown immediately and the tag is cleared, otherwise the callback is left to deliver
         * it.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder)holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String thumbnailFileName = "Gallery205864/gallery_823708_588515_205864/" + photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(viewHolder.thumbnail, thumbnailFileName);
                viewHolder.thumbnail.setTag(thumbnailFileName);
                BitmapDrawable drawable = imageCache.load(thumbnailFileName, callback);
                if (drawable != null) {
                    //Set the Drawable on the ImageView
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }

        }

        /**
         * attachToRoot is false because RecyclerView attaches item views itself; each holder
         * receives the square size and click listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailViewHolder(view, this.itemSize, this.listener);
        }

        /**
         * A {@link RecyclerView.ViewHolder} for a View with {@code R.layout.index_grid_entry} as
         * its root; sizes the thumbnail, forwards clicks and builds the context menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener listener;

            ImageView thumbnail = null;

            /**
             * Clicks are always forwarded, but the context menu listener is set only when at least
             * one menu action is available, so with both disabled a long press shows no menu.
             */
            public ThumbnailViewHolder(View view, int itemSize, ItemClickListener listener) {
                super(view);

                this.listener = listener;

                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Forces the thumbnail to the square cell size computed in onCreate so every
                    // grid cell is the same size.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }

            }

            /**
             * Passes the holder's current adapter position to the listener, which in this activity
             * is onItemClick.
             */
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position is stored as each menu item's id, which is how
                // onContextItemSelected knows which photo was pressed; the group id encodes the
                // action.
                int photoId = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // group 1: set as wallpaper, group 3: share
                if (canSetWallpaper) {
                    menu.add(Menu.FIRST, photoId, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, photoId, Menu.NONE, R.string.photo_context_menu_share);

                }
            }
        }
    }

}
