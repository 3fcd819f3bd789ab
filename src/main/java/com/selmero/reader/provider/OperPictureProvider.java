/*
 * Extends the AndroidX FileProvider and logs delete, getType, insert, onCreate, openFile and
 * update with their URIs before returning exactly what FileProvider returns. query passes straight
 * through. attachInfo discards a SecurityException raised by FileProvider while it checks the
 * provider's manifest settings, so attaching does not fail on it.
 */
package com.selmero.reader.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import com.selmero.reader.util.Logger;

import java.io.FileNotFoundException;

public class OperPictureProvider extends FileProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.E("测试ppppp", "delete=" + uri);
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The resolved MIME type is logged together with the URI before it is returned.
        String obj = super.getType(uri);
        Logger.E("测试ppppp", "getType=" + uri + "," + obj);
        return obj;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.E("测试ppppp", "insert=" + uri);
        return super.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        Logger.E("测试ppppp", "onCreate=");
        return super.onCreate();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logger.E("测试ppppp", "openFile=" + uri);
        return super.openFile(uri, mode);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.E("测试ppppp", "update=" + uri);
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public void attachInfo(Context consumer, ProviderInfo info) {
        // FileProvider throws SecurityException when the provider is exported or does not grant
        // URI permissions; this catch stops that exception from propagating.
        try {
            super.attachInfo(consumer, info);
        } catch (SecurityException e) {
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
