/*
 * Opens resources through the app's plugin content provider: a drawable addressed by package, type
 * and name is copied to glide/drawable under the external cache and served from that file. Paths
 * whose '..' segments would leave that folder, and names that are no drawable, must both fail with
 * FileNotFoundException. PathHelper.BOOK_BASE_CACHE_PATH is pointed at the app's external cache
 * before any request is made.
 */
package com.selmero.reader.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.selmero.reader.R;
import com.selmero.reader.app.PathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginContentProviderTest {

    /**
     * Reads the stream to its end into a byte array in 4 KB chunks and then closes it; read
     * returns -1 only at the end of the stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesADrawableAsACachedFileAndRefusesPathsOutsideItsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PathHelper.BOOK_BASE_CACHE_PATH = app.getExternalCacheDir().getAbsolutePath();
        ContentResolver resolver = app.getContentResolver();
        // The uri GlideLoader builds for a resource: content://<authority>/<package>/<type>/<name>
        int resId = R.drawable.logo;
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".plugin/" + app.getResources().getResourcePackageName(resId)
                + "/" + app.getResources().getResourceTypeName(resId) + "/" + app.getResources().getResourceEntryName(resId));

        byte[] served;
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r")) {
            // The descriptor is duplicated so the stream closes its own copy while
            // try-with-resources closes the original.
            served = read(new ParcelFileDescriptor.AutoCloseInputStream(pfd.dup()));
        }
        // Created on first use, the provider takes the package's authority.
        assertEquals(app.getPackageName() + ".plugin", PluginContentProvider.authorities);
        // The served bytes must equal the raw resource bytes, so nothing is decoded or rescaled on
        // the way.
        assertArrayEquals(read(app.getResources().openRawResource(resId)), served);
        File cached = new File(PathHelper.getExternalCacheDir(), "glide/drawable/logo");
        // The cached copy has the same length as what was served.
        assertEquals(served.length, cached.length());

        File outside = new File(PathHelper.getExternalCacheDir(), "logo");
        // The two '..' segments would climb from drawable past the package folder, which would put
        // logo directly under the external cache.
        Uri escaping = Uri.parse("content://" + app.getPackageName() + ".plugin/" + app.getPackageName() + "/drawable/../../logo");
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(escaping, "r"));
        // Checks not only the refusal but also that no file was written at the escaped location.
        assertFalse(outside.exists());
        // a name that is no drawable is not served either
        Uri unknown = Uri.parse("content://" + app.getPackageName() + ".plugin/" + app.getPackageName() + "/drawable/no_such_picture");
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(unknown, "r"));
    }
}
