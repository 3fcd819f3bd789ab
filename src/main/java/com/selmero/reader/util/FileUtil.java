/*
 * Wraps java.io.File operations on string paths behind plain results, so empty paths, nulls and
 * I/O errors come back as false, null, 0 or "" rather than exceptions. writeFile and
 * createEmptyFile first make parent folders through createDirWithFile. read(String) narrows
 * through read(File) to read(InputStream), which always closes the stream it is given, and copy
 * and writeFile close theirs the same way.
 */
package com.selmero.reader.util;

import android.text.TextUtils;

import fileutil.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. None of them throws: failures are printed and reported by the return value.
 */
public class FileUtil {

    public static void close(Closeable closeable) {
        FileUtils.closeQuietly(closeable);
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * Creates the directory and its parents.
     */
    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists, which would otherwise report an existing folder as a failure.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the parent directories of the file at {@code path}.
     */
    public static boolean createDirWithFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // A bare name such as "a.txt" has no parent, so there is nothing to create and the call
        // succeeds.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Makes the file empty, creating it and its parent directories when missing.
     */
    public static boolean createEmptyFile(String path) {
        if (!createDirWithFile(path)) {
            return false;
        }
        File file = new File(path);
        try {
            // createNewFile returns false for an existing file, so the old one is removed first;
            // the delete result is not checked, and a file that will not go away makes
            // createNewFile return false.
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Deletes the file by renaming it first, so a writer that still has the old name open
     * cannot recreate it under that name.
     */
    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The temporary name is the absolute path with the current millisecond count appended, so
        // it stays in the same folder; when the rename fails, the file is deleted under its own
        // name instead.
        File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
        return file.renameTo(tmp) ? tmp.delete() : file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Entries are removed first because File.delete refuses a non-empty directory; listFiles
        // is null for a plain file, which is then simply deleted below.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Results for single entries are ignored; any leftover makes the final
                    // dir.delete return false, so the result tells whether the whole tree went
                    // away.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean rename(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File target = new File(to);
        // An existing target is deleted first because renameTo onto an existing file can fail
        // depending on the platform; it stays deleted even when the rename below then fails.
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    /**
     * Sets the permission bits, e.g. "644", of the file (owner, group, others).
     */
    public static void chmod(String mode, String path) {
        try {
            // Runs the system chmod binary and blocks until it exits; the exit code is not read,
            // so a failed change goes unnoticed. With "644" the owner may read and write, group
            // and others only read.
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extension after the last dot of the last path segment, without the dot; "" when none.
     */
    public static String getExt(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "dir.v2/readme" gives ""; "a."
        // also gives "" because nothing follows the dot.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }

    public static boolean isApk(String path) {
        return "apk".equalsIgnoreCase(getExt(path));
    }

    /**
     * The file's length, or the total of the files under a directory.
     */
    public static long getSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getSize(new File(path));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // Covers plain files and missing paths alike; File.length is 0 for a path that does
            // not exist.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it; null on failure.
     */
    public static String read(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed here even when reading fails, so callers hand the stream over and must not
            // use it afterwards.
            close(is);
        }
    }

    public static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The FileInputStream constructor throws when the file vanished or cannot be opened
            // after the isFile check.
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String read(String path) {
        return TextUtils.isEmpty(path) ? null : read(new File(path));
    }

    public static String readPathContent(String path) {
        return read(path);
    }

    /**
     * Writes the text as UTF-8, replacing the file and creating its directories.
     */
    public static boolean writePathContent(String path, String content) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        return writeFile(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), new File(path));
    }

    /**
     * Copies the stream into the file at {@code path} and closes it.
     */
    public static boolean copy(InputStream is, String path) {
        return !TextUtils.isEmpty(path) && writeFile(is, new File(path));
    }

    /**
     * Copies the stream into the file, replacing it, and closes the stream.
     */
    public static boolean writeFile(InputStream is, File file) {
        if (is == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // The result is ignored: when the folders cannot be made, the FileOutputStream
            // constructor throws and the method returns false.
            createDirWithFile(file.getAbsolutePath());
            // append=false truncates an existing file; a failure later in the loop leaves behind
            // the part already written.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
            close(is);
        }
    }
}
