/*
 * Stores one string per key in a shared disk LRU cache kept in a ".proto" folder under the
 * external cache directory. Each saved value is prefixed with its own hash so that a later load
 * can detect a mismatched entry and drop it. The constructor hashes the caller's key and opens the
 * static cache the first time it is needed. Every read, write and delete then goes through that
 * one shared instance. Each method returns false, null or 0 when the cache could not be opened.
 */
package net.zendezo;

import android.content.Context;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.net.callback.ICacheFile;

import java.io.File;

import com.bumptech.glide.disklrucache.DiskLruCache;

public class DiskCacheFile implements ICacheFile {

    /**
     * Shared by all instances and opened at most once. It stays null if opening failed, which
     * every method checks first.
     */
    public static DiskLruCache diskCache;

    /**
     * Separates the stored hash from the payload, so an entry looks like "<hash>##_#_##<payload>".
     */
    public final String separator = "##_#_##";
    public long storedHash = 0;
    public String cacheKey = null;
    public final int appVersion = 6000;
    // 最多缓存30M
    public final long maxSize = 30 * 1024 * 1024;

    public final void initCache(){
        try {
            synchronized (DiskCacheFile.class) {
                // Checked inside the class lock so that two threads constructing instances at once
                // cannot both open the cache.
                if (null == diskCache) {
                    File f = resolveFile(APP.getContext(), ".proto");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // The cache is opened with version 6000, one value per entry and a 30 MB size
                    // cap.
                    diskCache = DiskLruCache.open(f, appVersion, 1, maxSize);
                }
            }
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }

    public DiskCacheFile(String cacheKey) {
        // The entry key is the decimal hash of the caller's key, so "abc" is stored under "96354".
        this.cacheKey = String.valueOf(cacheKey.hashCode());
        initCache();
    }

    public File resolveFile(Context context, String s) {
        File file = new File(PathHelper.getExternalCacheDir());
        File file1 = new File(file, s);
        return file1;
    }

    @Override
    public boolean exists() {
        if (null == diskCache) {
            return false;
        }
        try {
            DiskLruCache.Value c = diskCache.get(cacheKey);
            return c != null;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public String load() {
        if (!exists()) {
            return null;
        }
        // Stays empty when the entry exists but its text does not split into at least two parts.
        String ret = "";
        try {
            DiskLruCache.Value c = diskCache.get(cacheKey);
            if (null != c) {
                String data = c.getString(0);
                String[] sArray = data.split(separator);
                if (null != sArray && sArray.length >= 2) {
                    // For "hi" the entry is "3329##_#_##hi", which splits to ["3329", "hi"]. The
                    // hashes match, so "hi" is returned. A stored hash of 0 skips the check.
                    storedHash = Integer.parseInt(sArray[0]);
                    ret = sArray[1];
                    if(storedHash != 0 && storedHash != ret.hashCode()){
                        diskCache.remove(cacheKey);
                        return null;
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any read or parse failure removes the entry, so the next exists() call reports
            // false.
            delete();
        }
        return ret;
    }

    @Override
    public boolean save(String data) {
        if ((null == diskCache) || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            if (null != editor) {
                // Prefixes the payload hash that load() verifies later.
                data = String.valueOf(data.hashCode()) + separator + data;
                editor.set(0, data);
                editor.commit();
                // Flushes the cache journal so the committed entry is recorded before returning.
                diskCache.flush();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return true;
    }

    @Override
    public void close() {

    }

    @Override
    public long getLastModifyTime() {
        // The entry's file time is the time it was last saved.
        try {
            DiskLruCache.Value c = diskCache != null ? diskCache.get(cacheKey) : null;
            // Uses the entry file's modification time. Returns 0 when there is no cache, no entry,
            // or an error occurs.
            return c != null ? c.getFile(0).lastModified() : 0;
        } catch (Throwable ex) {
            return 0;
        }
    }

    @Override
    public boolean delete() {
        if (null == diskCache) {
            return false;
        }
        try {
            // Returns whether an entry was actually removed.
            return diskCache.remove(cacheKey);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
