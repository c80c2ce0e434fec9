/*
 * Lets another app read a file in this app's cache directory through a content URI, read-only and
 * typed as an Android package. Only openFile and getType do work; query and insert return null,
 * and delete and update return 0.
 */
package com.belsara.appupdate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载到缓存目录的安装包交给系统安装器读取
 */
public class ApkProvider extends ContentProvider {

    /**
     * JavaActivity.install builds its URIs with this authority.
     */
    public static final String AUTHORITY = "dcz.wyyx.com.room.apk";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last path segment is the file name, so .../update.apk opens cacheDir/update.apk. The
        // mode asked for is ignored. A missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
