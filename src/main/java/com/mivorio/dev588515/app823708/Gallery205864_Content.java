/*
 * Shows a swipeable pager of photos whose asset file names, titles and captions come from three
 * parallel string arrays, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. Each page is a fragment made by the nested adapter, which keeps a weak reference per
 * position so that a caption toggle can reach the pages still alive; the page-change callbacks
 * push the shared captionsVisible flag to the pages in view. Setting a wallpaper first passes a
 * storage-permission check. It then either streams the asset straight to WallpaperManager or
 * copies it to the public Pictures folder, registers it in MediaStore and offers an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag, set before a direct write and cleared by
 * the registered receiver, decides whether a success toast appears, and the caption flag survives
 * recreation under the "CaptionState" key.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery205864_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

  /**
   * Set to 2 just before each request, so it always matches the case 2 branch in
   * onRequestPermissionsResult.
   */
  private int permissionRequestCode;
  /**
   * Static, so one helper is shared by every instance; it is read only by isParentReachable.
   */
  private static MivorioActivity.NavigationHelper parentHelper = new MivorioActivity.NavigationHelper();
  /**
   * Assigned in onCreate; the menu, permission and caption code all dereference this and the
   * pager, so none of it may run before onCreate.
   */
  Gallery205864_Content.PhotoPagerAdapter pagerAdapter;
  PhotoViewPager viewPager;
  int pendingPosition = -1;
  /**
   * When true, onCreate jumps to the page given by the "index_position" intent extra.
   */
  private boolean useIntentIndex = true;
  /**
   * Computed once per instance; it gates the wallpaper menu item, the context menu entry and
   * setAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
  private boolean shareEnabled = true;
  /**
   * Used when there is no saved state, and when false the caption toggle is removed from the
   * options menu.
   */
  private boolean captionsDefault = true;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
   * unregisterReceiver throws.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast;
   * the chooser path never sets it, so no toast follows a change made by another app.
   */
  private boolean wallpaperPending = false;
  /**
   * Activity-wide caption flag; new pages read it in getItem, so pages recreated after a toggle
   * come up in the current state.
   */
  private boolean captionsVisible = captionsDefault;
  /**
   * Null until onCreate; the same instance is handed to every page fragment.
   */
  private ImageCache imageCache = null;

  /**
   * Saves the photo referenced by the specified position to the user's public
   * Pictures directory and returns a Uri for the file or null if an
   * error occurred (assets were not found, etc.)
   *
   * @param position         position of the photo in the list (indexed from 0)
   * @param wallpaperDefault if true, the copy is named "wallpaper" instead of after the photo
   * @return a Uri for the photo or null if the file could not be saved
   */
  private Uri copyPhotoToPictures(int position, boolean wallpaperDefault) {
    // Empty when the position is outside the photo array or its entry is empty (see getPhotoPath).
    String filePath = getPhotoPath(position);

    // Return if we're given an invalid path (probably an empty file)
    if ("" == filePath) {
      return null;
    }

    // If the image itself is invalid, return
    Uri imgUri = Uri.parse(filePath);
    if (null == imgUri) {
      return null;
    }

    // Create the output file

    // Derive the filename and extension for the destination file
    String filename = imgUri.getLastPathSegment();           // as defined in resources
    // For an asset path ending in "sunset.jpg" the last segment is "sunset.jpg" and the extension
    // is ".jpg", dot included.
    String extension = filename.substring(filename.lastIndexOf("."));

    // With wallpaperDefault the base name becomes "wallpaper" but the source extension is kept, so
    // a PNG photo becomes "wallpaper.png"; uniqueFileUrl adds a number if that name is taken.
    if (wallpaperDefault) {
      if (filename != null && !"".equals(filename)) {
        extension = filename.substring(filename.lastIndexOf("."));
        filename = "wallpaper";
      } else {
        filename = "wallpaper";
        extension = ".jpg";
      }
    } else if (filename == null || "".equals(filename)) {
      filename = "image";
      extension = ".jpg";
    }
    String filePathString = null;
    Uri outputUri = null;
    File newFile = null;
    // Create the out file where we will save the image
    File wallpaperDirectory = null;
    // API 8 and later ask the system for the public Pictures folder; older releases build the same
    // Pictures path under external storage by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Infinix HOT");
    } else {
      wallpaperDirectory = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator + "Wallpaper For Infinix HOT");
    }
    // have the object build the directory structure, if needed.
    if (!wallpaperDirectory.exists()) {
      // The boolean result of mkdirs is ignored, so a failure to create the folder only shows up
      // when the copy opens its output file.
      wallpaperDirectory.mkdirs();
    }
    String filePathURL = wallpaperDirectory.getAbsolutePath();
    if (filePathURL != null)
      filePathString = uniqueFileUrl(filePathURL, filename, extension);
    if (filePathString != null) {
      outputUri = Uri.parse(filePathString);
      if (outputUri != null) {
        newFile = new File(outputUri.getPath());
      }
    } else {
      newFile = null;
    }
    if (null != newFile) {
      AssetFileDescriptor assetFileDescriptor;
      try {
        // AssetManager.openFd works only for assets stored uncompressed in the package; otherwise
        // it throws an IOException, which lands in the catch below.
        assetFileDescriptor = getResources()
                .getAssets().openFd(filePath);
        copyAssetToFile(assetFileDescriptor, newFile);
        // Take care of sending the intent
        final Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri); //Broadcast the Media Scanner Intent to trigger it
        // The media-scanner broadcast lets gallery apps and MediaStore pick up the new file; the
        // scan runs asynchronously after this call returns.
        this.sendBroadcast(mediaScanIntent);
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return outputUri;
    } else {
      return outputUri;
    }
  }

  /**
   * Builds a unique file URL in the specified directory.
   *
   * @param directory the directory where the file is to be stored
   * @param filename  the base filename
   * @param extension the extension of the file
   * @return a unique file URL
   */
  private static String uniqueFileUrl(String directory, String filename,
                                      String extension) {

    String fullFilename = filename + extension;
    File file = new File(directory, fullFilename);
    int cnt = 0;

    // The counter goes between name and extension: if "wallpaper.jpg" and "wallpaper1.jpg" exist,
    // the loop tries "wallpaper1.jpg" and then "wallpaper2.jpg" and stops there.
    while (file.exists()) {                     // increment and retry
      ++cnt;
      fullFilename = filename + cnt + extension;
      file = new File(directory, fullFilename);
    }

    return "file://" + directory + File.separator + fullFilename;
  }

  /**
   * Checks permissions and, if allowed, sets the current photo as the system wallpaper.
   */
  private void requestPermissionAndSetWallpaper() {
    // Request code 2 ties the request to case 2 in onRequestPermissionsResult, which finishes the
    // job once the user answers.
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
      // We do not have permission to write to files yet

      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // The dialog listener
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialogInterfaceObject, final int which) {
            // Only the positive button starts the system request; any other button just dismisses
            // the dialog and the wallpaper is not set.
            switch (which) {
              case Dialog.BUTTON_POSITIVE:
                // Request permissions now that the user has seen the request
                ActivityCompat.requestPermissions(Gallery205864_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                break;
              default:
                break;
            }
          }
        };

        String message = Gallery205864_Content.this.getString(R.string.file_save_permission_request);
        // Show the rationale dialog
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener)
            .setNegativeButton(android.R.string.cancel, dialogListener).create().show();

      } else {

        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2);

      }
    } else {

      // we have permission, so proceed to set the image
      setAsWallpaper(viewPager.getCurrentItem());
    }

  }

  /**
   * Updates the caption state for the specified fragment only if the position is
   * within the adapter's range.
   *
   * @param item     the position index of the photo to update
   * @param visible  if true, the fragment should show the caption
   * @param animated true if the caption state should be updated with animation
   */
  private void setFragmentCaptionState(final int item, boolean visible, boolean animated) {
    // The bounds check matters because the scroll callback also passes position + 1, which is past
    // the end while the last page is showing.
    if (item >= 0 && item < pagerAdapter.getCount()) {
      // instantiateItem returns the page's existing fragment or creates one, and also refreshes
      // the adapter's weak reference for that position.
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(
              viewPager, item);
      if (null != fragment) {
        fragment.setCaptionsVisible(visible, animated);
      }
    }

  }

  /**
   * Copies the asset specified by a descriptor to the specified file.
   *
   * @param assetFileDescriptor descriptor of the asset to be copied
   * @param file                the location of the asset copy
   * @throws IOException if the asset could not be copied or the streams could not be closed
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
          throws IOException {
    BufferedInputStream inputStream = null;
    BufferedOutputStream outputStream = null;
    // The copy runs in 8 KB chunks until read returns -1 at the end of the asset.
    final byte[] buffer = new byte[8192];
    int numBytes;

    try {
      inputStream = new
              BufferedInputStream(assetFileDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(file));

      while (-1 != (numBytes = inputStream.read(buffer))) {
        outputStream.write(buffer, 0, numBytes);
      }

    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown after logging so the caller's catch still sees the failure.
      throw e;
    } finally {
      try {
        if (null != inputStream) {
          inputStream.close();
        }
        if (null != outputStream) {
          // Closing the buffered output stream flushes its last buffered bytes into the file.
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Creates an intent for sharing the photo at the specified position with other apps
   * installed on the user's device.
   *
   * @param position the photo's position in the list (indexed from 0)
   * @return the share intent or null if the photo could not be shared.
   */
  private Intent createShareIntent(int position) {

    // Shares the photo via installed apps
    if (shareEnabled) {
      Intent intent = null;

      if (shareEnabled) {
        intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/jpeg, whatever the photo's real extension.
        intent.setType("image/jpeg");

        String filePath = getPhotoPath(position);
        if ("" != filePath) {
          // Receiving apps read the photo through the content provider under this authority, with
          // the asset path (see getPhotoPath) as the URI path.
          Uri providerFileUri =
                  Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + filePath);
          intent.putExtra(Intent.EXTRA_STREAM, providerFileUri);
        } else {
          // An empty path yields no intent, so callers get null and nothing is shared.
          intent = null;
        }
      }
      if (null != intent) {
        // Wrapped in a chooser so the user picks the target app each time.
        return Intent.createChooser(intent,
                getString(R.string.share_using));
      }
    }
    return null;
  }

  /**
   * Determines the file path for the specified photo item.
   *
   * @param position the index of the photo item (indexed from 0)
   * @return the asset path of the photo, or an empty string if there is none
   */
  private String getPhotoPath(int position) {
    String filePath = "";

    Resources resources = getResources();
    // The array is read again on every call, so the path always reflects the current resources.
    String[] photoFiles = resources.getStringArray(R.array.Gallery205864_photo_files);

    if (position >= 0 && position < photoFiles.length
            && !"".equals(photoFiles[position])) {
      // Position 0 with entry "a.jpg" gives the folder prefix plus "a.jpg", relative to the assets
      // root as AssetManager expects; getItem uses the same prefix and the two must stay in step.
      filePath = "Gallery205864/gallery_823708_588515_205864/" +
              photoFiles[position];
    }

    return filePath;
  }

  /**
   * Sets the photo at the indicated position as the system wallpaper, if the user's
   * device allows wallpaper changes.
   *
   * @param position the photo's position in the list (indexed from 0)
   */
  private void setAsWallpaper(int position) {

    if (wallpaperEnabled) {
      // The direct WallpaperManager route is taken only below API 9 when WallpaperHelper does not
      // ask for the chooser; every other device goes through the copy and chooser route.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
              !WallpaperHelper.useChooser()) {

        String filePath = getPhotoPath(position);

        if ("" != filePath) {
          try {
            // Set before the write, because the wallpaper-changed broadcast can arrive as soon as
            // setStream stores the image, and the receiver shows its toast only while this flag is
            // set.
            wallpaperPending = true;
            InputStream stream = getResources().getAssets().open(filePath);
            try {
              WallpaperManager.getInstance(Gallery205864_Content.this).setStream(stream);
            } finally {
              stream.close();
            }

            getActivityTitleForAnalytics();

          } catch (IOException e) {
            // Cleared on failure so that a later, unrelated wallpaper change does not show a
            // success toast.
            wallpaperPending = false;
            Toast.makeText(Gallery205864_Content.this, R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG).show();
          }
        }
      } else {

        if (wallpaperEnabled) {
          String filePath = getPhotoPath(position);

          if ("" != filePath) {

            // wallpaperEnabled is true here, so the copy is named "wallpaper", "wallpaper1" and so
            // on, with the photo's extension.
            Uri copyUri = copyPhotoToPictures(position, wallpaperEnabled);
            if (copyUri == null) {
              Toast.makeText(Gallery205864_Content.this, R.string.failed_to_set_wallpaper,
                      Toast.LENGTH_LONG).show();
              return;
            }
            File imageFile = new File(copyUri.getPath());
            String absImagePath = imageFile.getAbsolutePath();
            Uri newUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
            // path; since the scan requested during the copy runs asynchronously, the row may not
            // exist yet.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{absImagePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {

              ContentValues values = new ContentValues();

              values.put(MediaStore.Images.Media.DATA, absImagePath);
              newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            }
            if (cursor != null) {
              cursor.close();
            }
            if (null != newUri) {

              // ACTION_ATTACH_DATA asks another app to use the image, for example as wallpaper;
              // the read and write grants let the chosen app open the MediaStore Uri.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(newUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              String title = getString(R.string.set_as_chooser_title);

              Intent chooser = Intent.createChooser(intent, title);
              // NEW_TASK starts the chooser in its own task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // This will open a dialog that will let the user to choose an image viewer
              // for the wallpaper photo

              getActivityTitleForAnalytics();

              // startActivity throws ActivityNotFoundException when no app handles the intent. The
              // code then tries WallpaperHelper's fallback, or else the same direct stream write
              // used on old releases.
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.openFallback(Gallery205864_Content.this);
                } else {
                  try {
                    if ("" != filePath) {
                      try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(filePath);
                        try {
                          WallpaperManager.getInstance(Gallery205864_Content.this).setStream(stream);
                        } finally {
                          stream.close();
                        }

                        getActivityTitleForAnalytics();

                      } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery205864_Content.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException npe) {
                    // Ignored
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
   * A pager adapter that manages fragments contains a container for viewing photo
   * content
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps each page position to a weak reference to its live fragment, so the caption toggle can
     * reach pages without keeping destroyed ones in memory; entries are cleared, never removed.
     */
    Map<Integer, WeakReference<Fragment>> fragments =
            new HashMap<Integer, WeakReference<Fragment>>();

    /**
     * Instantiates an adapter object associated with the specified fragment manager.
     *
     * @param fragmentManager the fragment manager of the parent activity
     */
    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /* (non-Javadoc)
     * Creates the photo viewer fragment for the specified position.
     */
    @Override
    public Fragment getItem(int position) {

      Fragment viewFragment = null; // the content view for the pager

      Resources resources = getResources();
      if (null != resources) {
        String[] photoFiles = resources.getStringArray(R.array.Gallery205864_photo_files);
        String[] photoTitles = resources.getStringArray(R.array.Gallery205864_photo_titles);
        String[] photoCaptions = resources.getStringArray(R.array.Gallery205864_photo_captions);

        if (null != photoFiles && null != photoTitles && null != photoCaptions) {
          // The same position indexes all three arrays, so titles and captions must have at least
          // as many entries as photo files, since the files array sets getCount.
          viewFragment =
                  PhotoViewerFragment.newInstance(
                          "Gallery205864/gallery_823708_588515_205864/" + photoFiles[position],
                          photoTitles[position], photoCaptions[position], captionsVisible,
                          imageCache);
        }
      }
      return viewFragment;
    }

    @Override
    public int getCount() {
      // The page count is the length of the photo-file array; the titles and captions arrays play
      // no part in it.
      return getResources().getStringArray(R.array.Gallery205864_photo_files).length;
    }

    /*
     * Clears the weak reference to the fragment of the destroyed page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Only the weak reference is cleared; the map keeps the key, so the toggle loop finds a
      // reference whose get returns null.
      WeakReference<Fragment> current = fragments.get(position);
      if (current != null) {
        current.clear();
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns the fragment it already holds for the position or one made by
      // getItem; the cast relies on getItem always building a PhotoViewerFragment.
      PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
      if (null != fragment) {
        WeakReference<Fragment> current = fragments.get(position);
        if (current != null) {
          // Any older reference for this position is cleared before being replaced, so each
          // position maps to one current fragment.
          current.clear();
        }
        fragments.put(position, new WeakReference<Fragment>(fragment));
      }
      return fragment;
    }

  }

  /**
   * A wallpaper receiver that verifies that a wallpaper change has been registered.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {

    private WallpaperSetReceiver() {
      super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      // Validate the purpose of the broadcast
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                .show();
        wallpaperPending = false;
      }
    }

  }

  /**
   * The page at the given position gets the current caption flag without animation, so it matches
   * the activity-wide setting.
   */
  @Override
  public final void onPageSelected(int position) {

    // Clear the page state the viewpager holds for the page being left
    viewPager.pageState = null;

    // Update the active fragment caption state without animation
    setFragmentCaptionState(position, captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  /**
   * Both the page at position and the one to its right get the flag while scrolling, so either
   * page can come into view already in the right state.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    // Update captions for 2 fragments
    setFragmentCaptionState(position, captionsVisible, false);
    setFragmentCaptionState(position + 1, captionsVisible, false);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * The two unpinned detail styles are swapped for their pinned counterparts; any other style id
   * is returned as is.
   */
  @Override
  protected int getDetailOverridesResId() {
    int detailOverrides = super.getDetailOverridesResId();
    if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
      detailOverrides = R.style.DetailOverrides_PinnedNoImage;
    }
    return detailOverrides;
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
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return parentHelper.isReachable(this, "material");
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

    // Evaluate and consume the context menu selection if it is context relevant
    int position = viewPager.getCurrentItem();

    if (position != -1) {

      // Group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is share;
      // group 2 is consumed without any action.
      switch (item.getGroupId()) {
        case Menu.FIRST:
          if (wallpaperEnabled) {
            requestPermissionAndSetWallpaper();
          }
          return true;

        case Menu.FIRST + 1:
          return true;

        case Menu.FIRST + 2:
          if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (null != intent) {
              startActivity(intent);
            }
          }
          return true;

        default:
          return super.onContextItemSelected(item);
      }
    } else {
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the title of the toolbar
    setToolbarTitle(R.string.Gallery205864_activity_title);

    // Get the current photo captions state from the saved instance state
    captionsVisible =
            (savedInstanceState != null)
                    ? savedInstanceState.getBoolean("CaptionState", true)
                    : captionsDefault;

    imageCache = ImageCache.getInstance(this);

    // Register the wallpaper receiver that confirms when the wallpaper has changed
    IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and not in onStart, so the receiver also hears wallpaper changes made while
    // another app's chooser is in front.
    registerReceiver(wallpaperReceiver, receiverFilter);

    // Set up the pager with a 16dp page margin
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = this.findViewById(R.id.pager);

    float pageMarginDp = 16;
    // Converts 16 dp to pixels for the gap between pages; at display density 2.0 this gives 32 px.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            pageMarginDp, getResources().getDisplayMetrics());
    this.viewPager.setPageMargin(margin);

    // Attach the adapter and move to the index passed in the intent, if any
    this.viewPager.setAdapter(pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);

    // An index of -1 means no extra was passed; setCurrentItem with false jumps straight to the
    // page without the scroll animation.
    if (useIntentIndex) {
      Bundle extras = getIntent().getExtras();
      int index = -1;

      if (extras != null) {
        index = extras.getInt("index_position", -1);
      }
      if (index != -1) {
        this.viewPager.setCurrentItem(index, false);
      }
    }
    LinearLayout adLayout =
            findViewById(R.id.contentAdLayout);
    // The banner is loaded here and again in onDelayedAdLoad.
    AdLoader.loadAd(this, adLayout, AdPlacements.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view,
                                  ContextMenu.ContextMenuInfo info) {
    super.onCreateContextMenu(menu, view, info);

    // Setup a context menu with all the enabled functions
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // Item id 0 in groups 1 and 3; onContextItemSelected tells the entries apart by group id.
      menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    // Remove the caption toggle and wallpaper items if not allowed in this activity
    if (null != menu) {
      // A false default drops the caption toggle, so captions keep whatever state they were
      // created with.
      if (this.captionsDefault == false) {
        menu.removeItem(R.id.captions);
      }
      if (this.wallpaperEnabled == false) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // Added in code with id R.id.share, which onOptionsItemSelected matches like an inflated
      // item.
      MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null) {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
            AdPlacements.CONTENT);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistered here to pair with registerReceiver in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        requestPermissionAndSetWallpaper();
        return true;
      case R.id.share:
        int position = viewPager.getCurrentItem();
        Intent intent = createShareIntent(position);
        startActivity(intent);
        return true;
      case R.id.captions:
        // Only the visible page animates. Other live pages are updated silently through the
        // adapter's weak references, and pages already destroyed pick up the new flag from getItem
        // when they are recreated.
        captionsVisible = !(captionsVisible);
        int mainFragmentPosition = viewPager.getCurrentItem();
        setFragmentCaptionState(mainFragmentPosition, captionsVisible, true);

        // Update the state of all other active page fragments (without animation)
        for (int cnt = 0; cnt < this.pagerAdapter.getCount(); ++cnt) {
          // Access the adapter for any active fragments
          Fragment activeFragment = null;
          // Null for positions never instantiated; reference.get returns null once destroyItem has
          // cleared the reference or the fragment has been collected.
          WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(cnt);
          if (reference != null) {
            activeFragment = reference.get();
          }

          PhotoViewerFragment fragment =
                  (PhotoViewerFragment) activeFragment;

          if (cnt != mainFragmentPosition && null != fragment) {
            fragment.setCaptionsVisible(captionsVisible, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      // An empty grantResults means the prompt was cancelled; only an explicit grant goes on to
      // set the current page.
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(viewPager.getCurrentItem());
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Get the current photo captions state from the saved instance state
    if (savedInstanceState != null) {
      // Repeats the read done in onCreate, using the same default of true when the key is missing.
      captionsVisible =
              (savedInstanceState.getBoolean("CaptionState", true));
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (null != outState) {
      // The key "CaptionState" must match the reads in onCreate and onRestoreInstanceState.
      outState.putBoolean("CaptionState", captionsVisible);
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

  @Override
  protected void setContentView() {
    // The layout must provide R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
    // LinearLayout, because onCreate assigns both to those types.
    setContentView(R.layout.photo_main);
  }
}
