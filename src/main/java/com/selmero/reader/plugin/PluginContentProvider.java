/*
 * Serves drawable resources of an installed package as files. openFile strips the provider
 * authority from the incoming URI and looks up the last path segment as a drawable in the package
 * named by the URI host. It then copies that raw resource into a glide folder under the external
 * cache dir and opens the copy with the requested mode. The authority string is set in onCreate
 * and read by openFile. The other calls return empty results or defer to the superclass, most of
 * them after logging the URI.
 */
package com.selmero.reader.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PluginContentProvider extends ContentProvider {
    /**
     * Shared by all instances and replaced in onCreate, so the default ".plugin" applies only
     * before onCreate runs; openFile uses it to strip the authority prefix.
     */
    public static String authorities = ".plugin";

    /**
     * Translates a ContentProvider mode string into ParcelFileDescriptor open flags; any string
     * other than r, w, wt, wa, rw or rwt, null included, throws IllegalArgumentException.
     */
    private static int modeToMode(String mode) {
        int modeBits;
        if ("r".equals(mode)) {
            modeBits = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            // Plain w is treated like wt, so opening for write truncates existing content.
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        return modeBits;
    }

    /**
     * Compares canonical paths so that .. segments and symlinks are resolved before the prefix
     * test. The trailing separator keeps the base itself and its siblings out, e.g. /c/glide2/x
     * does not start with /c/glide/. A path that cannot be resolved counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public boolean onCreate() {
        if (PluginRely.isAppSdk()) {
            authorities = "com.selmero.reader.plugin";
        } else {
            authorities = getContext().getPackageName() + ".plugin";
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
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

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        Log.e("PluginContentProvider", "openAssetFile1=" + uri);
        return super.openAssetFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        Log.e("PluginContentProvider", "openFile:uri1=" + uri);
        uri = Uri.parse(uri.toString().replace(PluginContentProvider.authorities + "/", ""));
        Log.e("PluginContentProvider", "openFile:uri2=" + uri);
        String fileName = uri.getLastPathSegment();
        // getIdentifier returns 0 when the package has no drawable of that name, and that sends
        // the call on to the superclass.
        int id = getContext().getResources()
                .getIdentifier(fileName, "drawable", uri.getHost());
        if (id != 0) {
            File base = new File(PathHelper.getExternalCacheDir(), "glide");
            // The URI path is appended under the glide folder, so the check below rejects any path
            // that climbs out of it.
            File res = new File(PathHelper.getExternalCacheDir(), "glide" + "/" + uri.getPath());
            if (!isWithin(base, res)) {
                throw new FileNotFoundException("Invalid path: " + uri.getPath());
            }
            // The resource is written again on every call, replacing any earlier copy, before the
            // descriptor is opened.
            res.getParentFile().mkdirs();
            FileUtil.writeFile(getContext().getResources().openRawResource(id), res);
            return ParcelFileDescriptor.open(res, modeToMode(mode));
        }
        // The base ContentProvider implementation throws FileNotFoundException here.
        return super.openFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        Log.e("PluginContentProvider", "openTypedAssetFile1=" + uri);
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode,
                                             CancellationSignal signal) throws FileNotFoundException {
        Log.e("PluginContentProvider", "openAssetFile2=" + uri);
        return super.openAssetFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts, CancellationSignal signal) throws FileNotFoundException {
        Log.e("PluginContentProvider", "openTypedAssetFile2=" + uri);
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode,
                                         CancellationSignal signal) throws FileNotFoundException {
        Log.e("PluginContentProvider", "openFile2=" + uri);
        return super.openFile(uri, mode, signal);
    }

    @Override
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType,
                                                   Bundle opts, T args, PipeDataWriter<T> func)
            throws FileNotFoundException {
        return super.openPipeHelper(uri, mimeType, opts, args, func);
    }

}
