/*
 * Opens zip archives with java.util.zip.ZipFile. It either extracts a filtered set of entries into
 * a folder through FileUtil.writeFile, or reads one entry's text through FileUtil.read. The
 * archive is always closed in finally, after every entry stream has been consumed.
 */
package com.selmero.reader.util;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries out of zip packages (books, plug-ins).
 */
public class Zip {

    /**
     * Extracts the entries whose names the regular expression {@code reg} is found in (all when
     * null) into {@code folderPath}, keeping their paths; those {@code exclude} is also found in are
     * skipped when it is given. Entry names that would leave the folder are skipped. Returns false
     * on a read error.
     */
    public static boolean unzipFileByRegForPlug(String zipPath, String folderPath, String reg, String exclude) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(folderPath)) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            // A malformed expression throws PatternSyntaxException here, which the catch turns
            // into false.
            Pattern include = reg == null ? null : Pattern.compile(reg);
            Pattern skip = exclude == null ? null : Pattern.compile(exclude);
            zipFile = new ZipFile(zipPath);
            // Made canonical so it compares like the canonical entry targets below.
            File folder = new File(folderPath).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // find, not matches: "\.png$" picks up "img/a.png" because the expression may
                // match any part of the name.
                if (entry.isDirectory() || (include != null && !include.matcher(name).find())
                        || (skip != null && skip.matcher(name).find())) {
                    continue;
                }
                File target = new File(folder, name).getCanonicalFile();
                // An entry named "../x" resolves outside the folder and is skipped; the trailing
                // separator stops a sibling folder such as "plug2" from passing as inside "plug".
                if (!target.getPath().startsWith(folder.getPath() + File.separator)) {
                    continue;
                }
                // A failed write of one entry is not reported; the method still returns true once
                // every entry has been visited, even when none matched.
                FileUtil.writeFile(zipFile.getInputStream(entry), target);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtil.close(zipFile);
        }
    }

    /**
     * The text (UTF-8) of the entry named {@code entryName}, or null when it is missing.
     */
    public static String unzipFileStringByRegForPlug(String zipPath, String entryName) {
        if (TextUtils.isEmpty(zipPath) || !new File(zipPath).isFile()) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            // The name must be the entry's full path inside the archive; a null name throws and
            // ends in the catch with null.
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            InputStream is = zipFile.getInputStream(entry);
            // read closes the entry stream before finally closes the archive.
            return FileUtil.read(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.close(zipFile);
        }
    }
}
