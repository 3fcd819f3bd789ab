/*
 * Writes a small file into the external cache and shares it through androidx FileProvider under
 * the authority formed by the package name plus .header.provider. It checks the uri's authority,
 * its MIME type and that reading it returns the written bytes, and that a file outside the
 * configured share paths is refused.
 */
package com.selmero.reader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class OperPictureProviderTest {

    @Test
    public void sharesAnAppFileUnderItsAuthorityAndRefusesOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As ApkUtil and ExtImgUtil reach it: <package>.header.provider
        String authority = app.getPackageName() + ".header.provider";
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk-bytes".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, authority, apk);
        assertEquals(authority, uri.getAuthority());
        // FileProvider derives the type from the .apk extension of the file name.
        assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(uri));
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[64];
            // One read is enough for nine bytes into a 64-byte buffer; the count it returns bounds
            // the string.
            assertEquals("apk-bytes", new String(buffer, 0, in.read(buffer), "UTF-8"));
        }
        // A folder outside res/xml/provider_paths.xml has no share path.
        File outside = new File("/proc/version");
        // getUriForFile throws IllegalArgumentException when no configured root contains the file.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(app, authority, outside));
    }
}
