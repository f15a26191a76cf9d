/*
 * Shows a grid of thumbnails for images stored in the app's assets, and lets the user open one,
 * set it as wallpaper or share it. onCreate sizes the grid from the display and gives PhotoAdapter
 * the thumbnail list. A tap goes through ItemClickListener to onItemClick. A long press builds a
 * context menu whose group id picks the action and whose item id carries the position. Setting a
 * wallpaper may first ask for storage permission, keeping the position in selectedPosition until
 * onRequestPermissionsResult resumes it. A wallpaper-change receiver, registered in onCreate and
 * removed in onDestroy, reports success while wallpaperPending is set.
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

public class Gallery158805 extends MivorioActivity
    implements ItemClickListener {

  /**
   * Static, so the nested static PhotoViewHolder can read it when it decides which context menu
   * entries to add.
   */
  private static boolean shareEnabled = true;
  /**
   * Evaluated once, when the class loads. It gates the wallpaper menu entry, the context menu
   * listener and every wallpaper path below.
   */
  private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
  private static MivorioActivity.NavigationHelper navigationHelper =
      new MivorioActivity.NavigationHelper();

  /**
   * Kept in a field so the rationale dialog's OK button can reuse it later. onContextItemSelected
   * sets it to 2, which is the case that onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  /**
   * A value of -1 means the theme has not been resolved yet; onCreate fills it once.
   */
  int themeId = -1;

  /**
   * Holds the tapped position while a permission request is pending, so the result callback knows
   * which image to use.
   */
  private int selectedPosition;

  private int pendingIndex = -1;
  /**
   * True from the moment an image is handed to WallpaperManager until the next wallpaper-changed
   * broadcast. The receiver uses it to toast only for changes this screen started.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver =
      new WallpaperChangeReceiver();

  /**
   * Computed in onCreate from the display: itemSize is the side of a square cell in pixels, and
   * spanCount is the number of grid columns.
   */
  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * A value of 1 selects a grid; 0 or any other value selects a plain vertical list.
   */
  private int layoutMode = 1;

  // Copies the asset image into the public Pictures folder and returns its file URI.
  private Uri saveImageToPictures(int position, boolean wallpaper) {

    // Starts as a URI of the asset path and is replaced by the destination file URI once one is
    // built.
    Uri contentUri = null;
    String filePath = getImagePath(position);
    String ext = null;
    String baseName = null;
    String subAlbum = null;
    File destFile = null;

    // An empty path means the array entry for this position is blank, so nothing is copied.
    if (filePath != ""){
      contentUri = Uri.parse(filePath);
      if (contentUri != null) {
        subAlbum = "Wallpaper For Infinix HOT";
        String fileName = contentUri.getLastPathSegment();
        ext = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies always use the base name "wallpaper" with the asset's extension.
        // Repeated saves are then told apart only by the counter from uniqueFileUri.
        if (wallpaper){
          if (fileName != null && !"".equals(fileName)) {
            ext = fileName.substring(fileName.lastIndexOf("."));
            baseName = "wallpaper";
          }else{
            baseName = "wallpaper";
            ext = ".jpg";
          }
        }else{
          if (fileName == null || "".equals(fileName)) {
            baseName = "image";
            ext = ".jpg";
          }else{
            baseName = fileName;
          }
        }
        File picsDir;
        // From API 8 the public Pictures directory comes from the platform. Older builds compose
        // the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          picsDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES),
              File.separator + subAlbum);
        } else {
          picsDir = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" +
              File.separator + subAlbum);
        }
        // Creates the album folder and any missing parents on first use.
        if (!picsDir.exists()) {
          picsDir.mkdirs();
        }
        String destStr = picsDir.getAbsolutePath();
        if (destStr != null) {
          String resultUrl = uniqueFileUri(destStr, baseName, ext);
          if (resultUrl != null) {
            contentUri = Uri.parse(resultUrl);
            if (contentUri != null) {
              destFile = new File(contentUri.getPath());
            }
          }
        }
        if (destFile != null) {
          try {
            // AssetManager.openFd only works for assets stored uncompressed in the APK. For other
            // assets it throws IOException, which lands in the catch below and makes the method
            // return null.
            copyStream(getResources().getAssets().openFd(
                filePath), destFile);
            // Asks the media scanner to index the new file so that gallery apps and MediaStore can
            // see it.
            Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            sendBroadcast(scanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
        }
      }
    }
    // Returns the destination file URI after a copy attempt. It returns the asset URI when no
    // destination was built, and null for an empty path or a failed copy.
    return contentUri;
  }

  // Appends a counter to the base name until no file with that name exists.
  private static String uniqueFileUri(String directory, String baseName,
                                      String extension) {
    // Example: if "wallpaper.jpg" and "wallpaper1.jpg" already exist in the directory, the loop
    // tries "wallpaper1.jpg" and then settles on "wallpaper2.jpg".
    int fileCount = 0;
    String fullName = baseName + extension;
    File destFile = new File(directory, fullName);
    while (destFile.exists()) {
      fullName = baseName + ++fileCount + extension;
      destFile = new File(directory, fullName);
    }
    return "file://" + directory + File.separator + fullName;
  }

  private static void copyStream(AssetFileDescriptor assetDescriptor,
                                 File destFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      // Copies in 8 KB chunks until read() returns -1 at the end of the asset.
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(assetDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Logs the error and rethrows it, so saveImageToPictures still sees the failure and returns
      // null.
      throw e;
    } finally {
      // Both streams are closed here whether or not the copy succeeded. Closing the buffered
      // output also flushes its last bytes to the file.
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



  private String getImagePath(int position) {
    String path = "";
    // Each entry is a file name inside a fixed asset folder. A blank entry yields an empty path,
    // which every caller treats as "no image".
    int fileListResId = R.array.Gallery158805_photo_files;
    Resources resources = getResources();
    String[] fileNames = resources.getStringArray(fileListResId);
    // The position must be within the array, or an ArrayIndexOutOfBoundsException is thrown.
    if (!"".equals(fileNames[position])) {
      path = "Gallery158805/gallery_823708_588515_158805/" +
          fileNames[position];
    }
    return path;
  }

  private void setAsWallpaper(int position) {

    if (wallpaperEnabled) {


      // Before API 9, and when the helper does not ask for a chooser, the asset is streamed
      // straight into WallpaperManager with no file copy.
      if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {


        String path = getImagePath(position);
        if (path != "") {
          try {

            // Set before the stream is applied so that the change broadcast triggered by setStream
            // finds the flag already raised.
            wallpaperPending = true;
            InputStream in = getResources().getAssets().
                open(path);
            WallpaperManager wallpaperManager = WallpaperManager.
                getInstance(this);
            // The asset stream is closed even when setStream throws.
            try {
              wallpaperManager.setStream(in);
            } finally {
              in.close();
            }
            getActivityTitleForAnalytics();
            return;

          } catch (IOException ex) {
            // Cleared on failure, so a later wallpaper change made elsewhere does not show a
            // success toast.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
          }
        }

        return;
      }


      if (wallpaperEnabled) {

        String path = getImagePath(position);
        if (path != "") {

          // wallpaperEnabled is true on this path, so the copy is named "wallpaper".
          Uri contentUri = saveImageToPictures(position, wallpaperEnabled);
          if (contentUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
            return;
          }

          File file= new File(contentUri.getPath());
          String filePath = file.getAbsolutePath();
          // Looks up the MediaStore row whose DATA column equals the copied file's absolute path.
          Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{MediaStore.Images.Media._ID},
              MediaStore.Images.Media.DATA + "=? ",
              new String[] {filePath}, null);
          // If the file is already indexed, its id becomes a content URI, for example the row with
          // id 42 gives the images URI with "/42" appended.
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(
                MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.
                EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = getContentResolver().insert(MediaStore.Images.Media.
                EXTERNAL_CONTENT_URI, values);
          } else {
            contentUri = null;
          }
          if (cursor != null) {
            cursor.close();
          }

          if (contentUri != null) {
            String mimeType = "image/*";
            // ACTION_ATTACH_DATA with an image type offers the picture to apps that accept "set
            // as". The grant flags let the chosen app open the content URI.
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(contentUri, mimeType);
            wallpaperIntent.putExtra("mimeType", mimeType);
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            String title = getString(R.string.set_as_chooser_title);
            Intent chooser = Intent.createChooser(wallpaperIntent, title);
            // NEW_TASK is added to the chooser intent before startActivity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(chooser);
              return;
            } catch (ActivityNotFoundException ex) {


              // When no activity handles the chooser, the helper's fallback is tried first and a
              // direct setStream second.
              if (WallpaperHelper.hasFallback()) {

                WallpaperHelper.openFallback(this);
                return;
              }


              // Last resort: apply the asset directly through WallpaperManager, with the same flag
              // and error handling as the pre-API-9 branch above.
              try {
                if (path != "") {
                  try {

                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().
                        open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.
                        getInstance(this);
                    try {
                      wallpaperManager.setStream(in);
                    } finally {
                      in.close();
                    }
                    getActivityTitleForAnalytics();
                    return;

                  } catch (IOException exception) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                  }
                }

                return;
              } catch (NullPointerException e) {
                return;
              }

            }

          }
        }

      }
    }
  }

  private final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts for changes that this screen did not start leave the flag false and show
      // nothing.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }

  }

  /**
   * The detail screen class is looked up by name. If it is missing, the ClassNotFoundException is
   * swallowed and the tap does nothing.
   */
  @Override
  public void onItemClick(int position) {


    try {
      String className = "com.mivorio.dev588515.app823708.Gallery158805_Content";
      Class<?> contentClass = Class.forName(className);
      Intent detailIntent = new Intent(this, contentClass);
      detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // CLEAR_TOP is set above, and the tapped position travels under the extra "index_position".
      detailIntent.putExtra("index_position", position);
      ActivityLauncher.launch(Gallery158805.this,detailIntent);
    } catch (ClassNotFoundException e) {


    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery158805_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return  "Photo Index";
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
    // Delegates to the shared static helper, passing this activity and "material".
    return Gallery158805.navigationHelper.isReachable(this,"material");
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

    // onCreateContextMenu stores the adapter position as the item id and the action as the group
    // id.
    int position = item.getItemId();
    // RecyclerView.NO_POSITION (-1) arrives when the holder had no adapter position; such items
    // fall through to the superclass.
    if (position != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case Menu.FIRST: {
          if (wallpaperEnabled) {

            // The code and the position are stored before any request, because the answer comes
            // back asynchronously in onRequestPermissionsResult.
            permissionRequestCode = 2;
            selectedPosition = position;

            int permissionCheck = ContextCompat.
                checkSelfPermission(Gallery158805.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck
                != PackageManager.PERMISSION_GRANTED) {
              // If the user declined before, a dialog explains why first. OK sends the request,
              // and Cancel drops the action.
              if (ActivityCompat.shouldShowRequestPermissionRationale(
                  Gallery158805.this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                          case DialogInterface.BUTTON_NEGATIVE:
                            return;
                          case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(
                                Gallery158805.this,
                                new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                            break;
                        }
                      }
                    };
                AlertDialog.Builder builder = new AlertDialog.
                    Builder(Gallery158805.this);
                builder
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
              }

              // Without a rationale, the request is made directly. When the permission is already
              // granted, control skips to setAsWallpaper below.
              ActivityCompat.requestPermissions(
                  Gallery158805.this,
                  new String[]{
                      Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);

              return true;
            }

            setAsWallpaper(selectedPosition);

          }
          break;
        }
        // This group has no action here, but it is still reported as handled.
        case Menu.FIRST + 1: {

          break;
        }
        case Menu.FIRST + 2: {

          if (shareEnabled) {

            Intent shareIntent = null;
            if (shareEnabled) {
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");

              String path = getImagePath(position);
              if (path != "") {
                // The stream URI appends the asset path to this app's content authority, so the
                // receiving app reads the image through that provider instead of a file.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + path));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              } else {
                // A blank entry leaves the intent null, so no chooser is shown.
                shareIntent = null;
              }
            }

            if (shareIntent != null) {
              startActivity(shareIntent);
            }

          }
          break;
        }
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before the layout is built and unregistered in onDestroy, so success toasts work
    // for the whole life of the activity.
    IntentFilter intentFilter = new IntentFilter(Intent.
        ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, intentFilter);


    if (themeId == -1) {
      themeId = ThemeResolver.getThemeId(this);
    }

    setToolbarTitle(R.string.Gallery158805_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      WindowManager wm = (WindowManager) getSystemService(Context.
          WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Thumbnails are at most a third of the shorter screen side, spread evenly across the width.
      itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Example: a 1000x1600 display gives itemSize 333 and spanCount 1000/333 = 3. Because 3 <
      // 3.003 the count rises to 4, and itemSize becomes 1000/4 = 250. A 1080-wide display gives
      // exactly 3 columns of 360.
      spanCount = display.getWidth() / itemSize;
      if (spanCount < (double) display.getWidth() / itemSize) {
        ++spanCount;
      }
      // Recomputed so the columns split the full width with integer truncation.
      itemSize = display.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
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
      adapter = new PhotoAdapter(this, itemSize, this);
      if (layoutMode == 1) {
        // The spacing decoration is added only in grid mode, with the value 4.0.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

      }
      recyclerView.setAdapter(adapter);
    }
    // The ad is loaded into contentAdLayout here and again in onDelayedAdLoad.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu theMenu) {
    return super.onCreateOptionsMenu(theMenu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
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
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      // Only code 2 is handled here. A grant resumes the wallpaper action with the stored
      // position. An empty result array, which comes from an interrupted request, does nothing.
      case 2: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(selectedPosition);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(
            requestCode, permissions, grantResults);
      }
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

  public final static class PhotoAdapter
      extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Filled in the constructor from ImageCache.getInstance(context); every bind loads through it.
     */
    private ImageCache imageCache = null;

    public final static class PhotoViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public PhotoViewHolder(View view, int itemSize,
                             ItemClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(this);
        // The long-press menu is attached only when at least one of the two actions is enabled.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Each thumbnail is forced to a square cell of itemSize by itemSize pixels.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
              itemSize, itemSize));
        }
      }

      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition may be RecyclerView.NO_POSITION (-1); it is passed to the listener
          // unchanged.
          final int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View view,
                                      ContextMenu.ContextMenuInfo menuInfo) {
        // The position is stored as each menu item's id, which is how onContextItemSelected knows
        // which image was pressed.
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(Menu.FIRST, position, Menu.NONE,
              R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(Menu.FIRST + 2, position, Menu.NONE,
              R.string.photo_context_menu_share);
        }
      }

    }

    private final LayoutInflater inflater;
    private int itemSize;

    /**
     * The thumbnails come from a different array than the one getImagePath reads. The same
     * position indexes both, so an entry in one lines up with the entry at the same index in the
     * other.
     */
    int fileListResId = R.array.Gallery158805_photo_index_files;
    Resources resources;
    String[] fileNames;

    private ItemClickListener itemClickListener;

    public PhotoAdapter(Context context, int itemSize,
                        ItemClickListener listener) {
      this.inflater = LayoutInflater.from(context);
      imageCache = ImageCache.
          getInstance(context);
      resources = context.getResources();
      fileNames = resources.getStringArray(fileListResId);
      this.itemSize = itemSize;
      itemClickListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
      View view = LayoutInflater.from(
          parent.getContext()).inflate(
          R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, itemSize, itemClickListener);
    }

    @Override
    public final void onBindViewHolder(PhotoViewHolder holder,
                                       int position) {
      if (holder != null && holder.thumbnail != null) {
        // Uses the same asset folder prefix as getImagePath.
        String thisFile =
            "Gallery158805/gallery_823708_588515_158805/" + fileNames[position];
        ThumbnailLoadCallback callback = new ThumbnailLoadCallback(
            holder.thumbnail, thisFile);
        // The tag records which file this view is waiting for. It is cleared below when the cache
        // already holds the image and returns it at once.
        holder.thumbnail.setTag(thisFile);
        BitmapDrawable cachedImage =
            imageCache.load(thisFile, callback);
        if (cachedImage != null) {
          holder.thumbnail.setImageDrawable(cachedImage);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final int getItemCount() {
      // The item count is the length of the thumbnail array.
      return fileNames.length;
    }
  }

}
