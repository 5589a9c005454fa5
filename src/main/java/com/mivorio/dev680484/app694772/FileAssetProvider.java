/*
 * A read-only ContentProvider that serves files from the app's assets. The asset name is the URI
 * path without its leading slash. query returns one row with the display name, the size when
 * known, the MIME type and _data. openAssetFile and openTypedAssetFile return the asset's
 * descriptor from AssetManager.openFd. Every URI reports image/jpeg, and insert, delete and update
 * change nothing.
 */
package com.mivorio.dev680484.app694772;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate, which the framework calls before any query or open.
     */
    private AssetManager assetManager;

    private static final String MIME_TYPE = "image/jpeg";

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

     /**
      * Builds the error text from the unable_to_open_file string, formatted with the URI.
      */
     private static String getOpenErrorMessage(Uri uri)
    {
        MivorioApplication app = MivorioApplication.getInstance();
        return app.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // For example, "/img/a.jpg" gives the asset name "img/a.jpg", while the last segment
        // "a.jpg" becomes the display name and _data.
        String fileName = uri.getPath().substring(1);
        long fileSize = 0;
        try
        {
            if (fileName != null)
            {
                // The descriptor is opened only to read its length and is then closed. An
                // IOException, as openFd throws for assets it cannot map, leaves the size at 0.
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null)
                {
                    fileSize = afd.getLength();
                    afd.close();
                }
            }
        }
        catch (IOException e)
        {

        }

        String[] columns;
        // A size of 0, whether unknown or failed, drops the SIZE column instead of reporting 0
        // bytes.
        if (fileSize == 0)
        {
            columns = new String[] {
                    android.provider.OpenableColumns.DISPLAY_NAME,
                    android.provider.MediaStore.MediaColumns.MIME_TYPE,
                    "_data"
            };
        }
        else
        {
            columns = new String[]
            {
                    android.provider.OpenableColumns.DISPLAY_NAME,
                    android.provider.OpenableColumns.SIZE,
                    android.provider.MediaStore.MediaColumns.MIME_TYPE,
                    "_data"
            };
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (fileSize == 0)
        {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    MIME_TYPE,
                    uri.getLastPathSegment() // _data
            });
        }
        else
        {
            // The row values must follow the order of the column array chosen above.
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    MIME_TYPE,
                    uri.getLastPathSegment() // _data
            });
        }

        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
        throws FileNotFoundException
    {
        String assetName = uri.getPath().substring(1);
        if (assetName == null)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try
        {
            // The caller owns the returned descriptor. The mode, the MIME filter and opts are not
            // consulted.
            return assetManager.openFd(assetName);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
        throws FileNotFoundException
    {
        String assetName = uri.getPath().substring(1);
        if (assetName == null)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try
        {
            return assetManager.openFd(assetName);
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

}
