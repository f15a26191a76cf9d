/*
 * Serves bundled app assets as read-only content. The URI path, minus its leading slash, names the
 * asset, which is opened as an AssetFileDescriptor or measured to build a one-row metadata cursor.
 * onCreate stores the AssetManager that openAssetFile, openTypedAssetFile and query rely on, so it
 * must run before them. Every type is reported as image/jpeg, and insert, update and delete change
 * nothing.
 */
package com.mivorio.dev588515.app823708;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Formats the localized open-failure message with the URI, using the application context
     * rather than the provider's own.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        // Cached here for openAssetFile, openTypedAssetFile and query.
        assetManager = getContext().getAssets();
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {

        return null;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        // Any IOException from openFd is reported as FileNotFoundException, which is the only
        // checked exception this method declares.
        try {
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Ignores the requested MIME type and the options, and opens the asset the same way
     * openAssetFile does.
     */
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeType, final Bundle options)
            throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Answers with one row whatever the projection, selection or sort order. The asset is opened
     * only to read its length.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long fileSize = 0;
        String assetName = uri.getPath().substring(1);
        if (assetName != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(assetName);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        // The descriptor is closed at once because only its length is kept.
                        fd.close();
                    } catch (IOException e) {
                        // Ignore this exception
                    }
                }
            } catch (IOException e) {
                // An asset that cannot be opened counts as size zero.
                fileSize = 0;
            }
        }
        String[] columns;
        // A size of zero, whether from a failed open or an empty asset, drops the SIZE column, so
        // callers must not assume that column is present.
        if (fileSize == 0) {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
            };

        }
        MatrixCursor cursor = new MatrixCursor(columns);

        if (fileSize == 0) {
            // Both the display name and the DATA value are the last path segment, for example
            // x.jpg.
            cursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cursor;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG, matching the MIME type that query returns.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        // Operation not supported
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Operation not supported
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Operation not supported
        return 0;
    }

    /**
     * Set in onCreate and null until then.
     */
    private AssetManager assetManager;


}
