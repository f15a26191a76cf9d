/*
 * Shows one gallery's bundled photos in a swipeable pager and offers share, set-as-wallpaper and
 * caption toggling for the current photo. Photo paths, titles and captions come from parallel
 * string arrays; getPhotoPath and the adapter both join each file name to the same asset folder
 * prefix. Setting a wallpaper first checks the storage permission. It then copies the asset into a
 * Pictures subfolder, registers the copy with MediaStore and hands it to a set-as chooser. If no
 * chooser target exists, the asset is streamed straight to WallpaperManager. The captionsVisible
 * flag is shared by the adapter, the page callbacks and the options menu, and it survives
 * recreation under the "CaptionState" key.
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
import android.util.DisplayMetrics;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery158801_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One static helper is shared by every instance and used only to answer isParentReachable.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    int selectedIndex = -1;



    /**
     * When true, onCreate moves the pager to the index_position extra if the launching intent
     * carries one.
     */
    private boolean useIntentIndex = true;
	
	/**
	 * Read once per instance. When false, the wallpaper menu entries are left out and every
	 * wallpaper path returns early.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;

	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared by the receiver or on
     * failure. The success toast therefore appears only for wallpapers set from this screen.
     */
    private boolean wallpaperPending = false;

	/**
	 * Starts as captionsAvailable; onCreate overwrites it from saved state when there is any.
	 */
	private boolean captionsVisible = captionsAvailable;
    /**
     * Assigned 2 before each permission request, matching the case 2 handled in
     * onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    /**
     * Image cache obtained in onCreate and handed to every PhotoViewerFragment the adapter
     * creates.
     */
    private ImageCache imageCache = null;
	private Uri exportPhotoToPictures(int selectedPhoto, boolean forWallpaper) {
        String photoPath = getPhotoPath(selectedPhoto);
        if (photoPath == "") {
            return null;
        }
        Uri filesUri = Uri.parse(photoPath);
        if (filesUri == null) {
            return null;
        }

        String srcFile = filesUri.getLastPathSegment();
        String photoName = srcFile;
        // The extension keeps the dot. For example, "beach.png" gives ".png", so a wallpaper
        // export is named "wallpaper.png" rather than reusing the source name.
        String extension = srcFile.substring(srcFile.lastIndexOf("."));
        if (forWallpaper) {
            photoName = "wallpaper";
            if (srcFile == null || "".equals(srcFile)) {
                extension = ".jpg";
            }
        }
        else if (srcFile == null || "".equals(srcFile)) {
            photoName = "image";
            extension = ".jpg";
        }

        File destFile = null;
		File directory;
		// Before Froyo there is no public-directory API, so the Pictures path is built by hand
		// under external storage root. Both branches end in the same app-specific subfolder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Wallpaper For Infinix HOT");
        }
		else {
            directory = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "Wallpaper For Infinix HOT");
        }
		
		// mkdirs creates the whole chain if Pictures itself is absent; its boolean result is not
		// checked.
		if (!directory.exists()) {
            directory.mkdirs();
        }
        String destFileUri = directory.getAbsolutePath();
        if (destFileUri != null) {
            // Picks a name that does not collide with earlier exports, so repeated exports never
            // overwrite each other.
            destFileUri = uniqueFileUri(destFileUri, photoName, extension);
        }
        Uri uri = null;
        if (destFileUri != null) {
            uri = Uri.parse(destFileUri);
	        if (uri != null) {
	            destFile = new File(uri.getPath());
	        }
        }

	    if (destFile != null) {
	    	try {
	    		// The asset is opened through openFd, so this relies on the photo being stored
	    		// uncompressed in the APK.
	    		copyAssetToFile(getResources().getAssets().openFd(photoPath), destFile);
	    		
				// Asks the media scanner to index the new file so it shows up in gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				
				return uri;
	    	}
	    	catch (IOException e) {
				e.printStackTrace();
				return null;
			}
	    }
	    
	    return uri;
	}

    private static String uniqueFileUri(String baseDir, String baseName, String extension) {
        String entryName = baseName + extension;
        File dest = new File(baseDir, entryName);

        int ctr = 0;
        while (dest.exists()) {
            ctr++;
            entryName = baseName + ctr + extension;
            dest = new File(baseDir, entryName);
        }

        return "file://" + baseDir + File.separator + entryName;
    }

    /**
     * Entry point for both the options-menu and context-menu wallpaper actions. With permission
     * already granted, it sets the current page's photo as wallpaper at once. Otherwise it
     * requests the permission, and the result arrives in onRequestPermissionsResult under code 2,
     * which continues the same action.
     */
    private void checkStoragePermissionAndSet() {
        storagePermissionRequestCode = 2;
        int permissionStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
        else {
            // When the system says a rationale should be shown, a dialog explains why storage
            // access is needed before the request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the request; any other button leaves
                        // the permission unrequested and does nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery158801_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        storagePermissionRequestCode);
                            }
                            break;
                            default: {
                            }
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message)
                       .setPositiveButton(android.R.string.ok, listener)
                       .setNegativeButton(android.R.string.cancel, listener)
                       .create()
                       .show();
            }
            else {
                // No rationale is needed here, so the system prompt is shown directly with the
                // same request code 2.
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
    }

	/**
	 * Pushes a caption state to the fragment at position. Positions outside 0..count-1 are
	 * ignored, so callers may pass position+1 on the last page without a check.
	 */
	private void refreshFragment(int position, boolean showCaptions, boolean allowAnimation) {
        if (position >= 0 && position < adapter.getCount()) {
            // instantiateItem returns the existing fragment for that position, or creates one, and
            // records it in fragmentRefs.
            PhotoViewerFragment item = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (item != null) {
                item.setCaptionsVisible(showCaptions, allowAnimation);
            }
        }
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Errors are printed and rethrown so the caller
     * skips the scanner broadcast. The input stream is closed before the output stream, which
     * flushes the buffered writes.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException {
        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            InputStream inputStream = asset.createInputStream();
            bis = new BufferedInputStream(inputStream);
            int readSize = -1;
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at end of stream; each pass writes only the readSize bytes actually
            // filled.
            while ((readSize = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, readSize);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Loads the content-area ad into contentAdLayout when the base class signals a delayed load,
     * using the same placement as onCreate.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer, AdPlacements.CONTENT);
    }


    /**
     * Builds a chooser for sending the photo as a JPEG stream. It returns null when sharing is off
     * or the index gives no path, so callers must check before starting it.
     */
    private Intent createShareIntent(int selectedPhoto) {
        Intent sendIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String filesUriString = getPhotoPath(selectedPhoto);
                if (filesUriString != "") {
                    // The stream points at the package's FileAssetProvider authority followed by
                    // the asset path. For example, index 0 named "a.jpg" gives
                    // .../FileAssetProvider/Gallery158801/gallery_823708_588515_158801/a.jpg.
                    Uri uri = Uri.parse("content://com.mivorio.dev588515.app823708.provider.FileAssetProvider/" + filesUriString);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else {
                    sendIntent = null;
                }
            }
        }

        if (sendIntent != null) {
            return Intent.createChooser(sendIntent, this.getString(R.string.share_using));
        }
        return null;
    }

	/**
	 * Maps a pager index to the photo's asset path. An index outside the file array, or an empty
	 * name, yields an empty string, which callers treat as no photo.
	 */
	private String getPhotoPath(int index) {
    	String fileUri = "";
    	
    	Resources resources = getResources();
    	String[] fileNames = resources.getStringArray(R.array.Gallery158801_photo_files);
    	if (index >= 0 && index < fileNames.length) {
    		String name = fileNames[index];
        	if (!"".equals(name)) {
        		fileUri = "Gallery158801/gallery_823708_588515_158801/" + name;
        	}
    	}
    	
    	return fileUri;
	}

    /**
     * Sets the photo at index as wallpaper. On newer platforms, or where WallpaperHelper reports a
     * set-as chooser, it exports the asset and offers it to other apps through ACTION_ATTACH_DATA.
     * Older platforms write the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int index) {
    	Uri wallpaperUri = null;

    	if (wallpaperEnabled) {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
	            if (wallpaperEnabled) {
	            	String path = getPhotoPath(index);
	            	if (path != "") {
	            		// Export always uses the "wallpaper" base name here, because
	            		// wallpaperEnabled is true inside this branch.
	            		wallpaperUri = exportPhotoToPictures(index, wallpaperEnabled);
	            		if (wallpaperUri == null) {
	            			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            			return;
	            		}
	            		
	            		File file = new File(wallpaperUri.getPath());
	            		String filePath = file.getAbsolutePath();
	            		
	            		Uri imgContentUri = null;
	            		
	            		ContentResolver cr = getContentResolver();
	            		// Looks for an existing MediaStore row whose DATA column equals the
	            		// exported file's absolute path. If one is found, its _ID gives the
	            		// content URI.
	            		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            		        new String[] { MediaStore.Images.Media._ID },
	            		        MediaStore.Images.Media.DATA + "=? ",
	            		        new String[] { filePath }, null);
	            		if (cursor != null && cursor.moveToFirst()) {
	            		    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	            		    imgContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            		    		Integer.toString(id));
	            		} 
	            		else if (file.exists()) {
	            		    // No row was found but the file exists, so a new Images row is
	            		    // inserted with just its path. The insert returns the row's content
	            		    // URI.
	            		    ContentValues values = new ContentValues();
	            		    values.put(MediaStore.Images.Media.DATA, filePath);
	            		    imgContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	            		}
	            		if (cursor != null) cursor.close();
	                    wallpaperUri = imgContentUri;	            		
	            		
		            	if (wallpaperUri != null) {
				            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				            intent.setDataAndType(wallpaperUri, "image/*"); 
				            intent.putExtra("mimeType", "image/*");
				            // Read and write grants let the receiving app open the content URI
				            // without holding storage permission itself.
				            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				            				Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				            
				            intent = Intent.createChooser(intent, 
				            		getString(R.string.set_as_chooser_title));					            
				            // NEW_TASK is added to the chooser intent after wrapping, so the flag
				            // applies to the chooser activity itself.
				            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				            getActivityTitleForAnalytics();
				            
				            try {
				            	startActivity(intent);
				            }
				            catch (ActivityNotFoundException anfe) {
				            	// No activity accepts the chooser intent. WallpaperHelper's
				            	// fallback is preferred when it has one; otherwise the asset is
				            	// applied directly and the receiver reports success.
				            	if (WallpaperHelper.hasFallback()) {
				            		WallpaperHelper.openFallback(this);
				            	}
				            	else {
				                    try {
				                    	if (path != "") {
									    	try {
									    		// Set before setStream so the WALLPAPER_CHANGED
									    		// broadcast that follows shows the success toast;
									    		// reset if the asset cannot be opened.
									    		wallpaperPending = true;
										    	InputStream stream = getResources().getAssets().open(path);	
										    	try {
										    		WallpaperManager.getInstance(this).setStream(stream);
										    	} finally {
										    		stream.close();
										    	}
										    	getActivityTitleForAnalytics();
									    	}
									    	catch (IOException ioe) {
									    		wallpaperPending = false;
									    		Toast.makeText(this, 
									    				R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									    	}
				                    	}
				                    }
				                    catch (NullPointerException e) {			
				                    }
				                }
				            }
		            	}
	            	}
	            }
	        }
	    	else {
                // Platforms without the set-as route apply the asset directly, with the same
                // pending-flag and toast handling as the fallback above.
                if (wallpaperEnabled) {
			    	String path = getPhotoPath(index);
			    	if (path != "") {
			    		try {
			    			wallpaperPending = true;
					    	InputStream stream = getResources().getAssets().open(path);	
					    	try {
					    		WallpaperManager.getInstance(this).setStream(stream);
					    	} finally {
					    		stream.close();
					    	}
					    	getActivityTitleForAnalytics();
				    	}
				    	catch (IOException e) {
				    		wallpaperPending = false;
				    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    	}
			    	}
                }
	    	}
    	}
    }
    
    /**
     * Handles the long-press menu by group id, matching the groups added in onCreateContextMenu: 1
     * for wallpaper and 3 for share. Group 2 is accepted but does nothing. Handled groups return
     * true, and anything else goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedPhoto = pager.getCurrentItem();
        if (selectedPhoto != -1) {
            switch (item.getGroupId()) {
            case Menu.FIRST + 1: { // view
            } break;
            
            case Menu.FIRST: { // set as
                if (wallpaperEnabled) {
                    checkStoragePermissionAndSet();
                }
            } break;
            
            case Menu.FIRST + 2: { // share
                if (shareEnabled) {
                    Intent intent = createShareIntent(selectedPhoto);
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
            } break;
            
            default:
                return super.onContextItemSelected(item);            
            }
            
            return true;
        }        
        
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the pager for this gallery and restores the caption state. It registers the wallpaper
     * receiver, jumps to the requested photo and loads the content ad. The pager and ad container
     * are found by id, so the content view must already be set at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery158801_activity_title);

        // Saved state wins over the default. A saved bundle without the key yields true, and a
        // fresh launch yields captionsAvailable.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // convert the page margin from dp to pixels
        int pageMarginDp = 16;
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts 16 dp to pixels for the current density. At density 2.0 this gives 32 px, and
        // the cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                pageMarginDp, 
                metrics);
        pager.setPageMargin(px);

        pager.setAdapter(adapter);
        // This activity receives the pager's callbacks, the onPageScrolled and onPageSelected
        // overrides below, which keep captions in sync while swiping.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int intentIndex = -1;
            if (extras != null) {
                intentIndex = extras.getInt("index_position", -1);
            }

            if (intentIndex != -1) {
                // The index is applied only after the adapter is attached, so it can be matched
                // against the adapter's page count.
                pager.setCurrentItem(intentIndex, false);
            }
        }

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer, AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate. Calling this without that registration
        // would throw.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Adds the wallpaper item under group 1 and the share item under group 3. These group ids are
     * what onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the shared viewer menu, removes the entries this gallery turns off, and adds a
     * share action. The share action is shown as a toolbar icon whenever sharing is enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.share:
            startActivity(createShareIntent(pager.getCurrentItem()));
            return true;

		case R.id.set_as_wallpaper:
            checkStoragePermissionAndSet();
			return true;

		 // Flips the shared flag. The visible page animates its change, while every other fragment
		 // still reachable through a weak reference updates without animation. Fragments already
		 // collected pick up the new state from captionsVisible when getItem recreates them.
		 case R.id.captions:
             captionsVisible = !captionsVisible;
             int fragmentToAnimate = pager.getCurrentItem();
             refreshFragment(fragmentToAnimate, captionsVisible, true);
             // fragmentRefs may lack an index or hold a cleared reference; both give a null
             // fragment, which is skipped.
             for (int i = 0; i < adapter.getCount(); i++) {
                 Fragment cached = null;
                 WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                 if (ref != null) {
                     cached = ref.get();
                 }
                 PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                 if (i != fragmentToAnimate && fragment != null) {
                     fragment.setCaptionsVisible(captionsVisible, false);
                 }
             }
             return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Request code 2 is the storage request from checkStoragePermissionAndSet. If granted, it
     * resumes the wallpaper action for whatever page is current now. A denial or an empty result
     * array, as when the request is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 2: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pager.getCurrentItem());
            }
        }
        break;

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restores the caption flag a second time before the base class restores views, matching what
     * onCreate already read.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stores the caption flag under "CaptionState", the key read back in onCreate and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
     * Supplies one PhotoViewerFragment per entry in the file-name array. It also keeps weak
     * references to the fragments it hands out, so caption changes can reach pages that are still
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. A destroyed page keeps its entry, but the reference is cleared,
         * so lookups must handle a null get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The reference is cleared rather than removed, so later get() calls on it return null.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * The page count is the length of the file-name array, reread from resources on every
         * call.
         */
        @Override
        public int getCount() {
            Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery158801_photo_files).length;
        }

        /**
         * Builds the fragment for a position from the three parallel arrays. The title and caption
         * arrays must hold at least as many entries as the file array, or indexing throws. The
         * current captionsVisible value is baked into each new fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery158801_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery158801_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery158801_photo_captions);
                if (fileNames != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery158801/gallery_823708_588515_158801/" + fileNames[position], 
                            photoTitles[position], 
                            photoCaptions[position],
                            captionsVisible,
                            imageCache);
                }
            }

            return fragment;
        }

        /**
         * Wraps the base lookup so every fragment the pager shows, new or reused, is recorded in
         * fragmentRefs. Any older reference for that position is cleared before being replaced.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    /**
     * Refreshes captions on both pages that can be on screen during a swipe, position and
     * position+1, without animation. Out-of-range neighbours are ignored by refreshFragment.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageState = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Asks the shared helper, passing the "material" style name, whether the parent screen can be
     * navigated to.
     */
    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery158801_activity_title);
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts. For example,
     * UnpinnedNoImage becomes PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();

        switch (resId) {
        case R.style.DetailOverrides_UnpinnedNoImage:
            resId = R.style.DetailOverrides_PinnedNoImage;
            break;

        case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
            break;
        }

        return (resId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override        
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while wallpaperPending
     * is set. Changes made by other apps, or through the chooser route, do not toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared after the toast so a later unrelated wallpaper change stays
            // silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
