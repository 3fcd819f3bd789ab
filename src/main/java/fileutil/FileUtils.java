/*
 * Static helpers for Android file work: guessing a MIME type from a file name, testing strings for
 * blankness, deleting or checking regular files, creating the directory a path needs, and closing
 * streams while swallowing errors. The methods share no state and can be called in any order.
 */
package fileutil;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FileUtils {
    public static String getMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;

        try {
            // The name is URL-encoded before the lookup, so spaces become "+" and other special
            // characters become percent escapes; the encoding exception cannot occur for UTF-8 but
            // must still be caught.
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The map returns null for unknown extensions, so callers get a non-null type with the
        // generic binary type as the fallback.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        return contentType;
    }

    public static boolean isBlankString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmptyOrNullString(String text) {
        // Besides null and whitespace-only text, the literal word "null" in any letter case, e.g.
        // "NULL", also counts as empty.
        return isBlankString(text) ? true : text.equalsIgnoreCase("null");
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            // Directories and missing paths return false without any delete attempt.
            if (file.isFile() && file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        }
    }

    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            // A directory returns false even though it exists.
            return file.isDirectory() ? false : file.exists();
        }
    }

    // Creates the directory itself for paths ending in "/", otherwise the parent directory
    public static File ensureDirectory(String path) {
        File file = new File(path);
        if (!path.endsWith("/")) {
            // new File("a.txt") has no parent, so the absolute path is used to reach the working
            // directory instead.
            file = file.getParentFile() != null ? file.getParentFile() : file.getAbsoluteFile().getParentFile();
        }

        if (!file.exists()) {
            // The mkdirs result is not checked, so the returned File may still be missing if
            // creation failed.
            file.mkdirs();
        }

        return file;
    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are only printed, so callers never see them.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
