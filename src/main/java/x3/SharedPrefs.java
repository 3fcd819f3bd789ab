/*
 * Process-wide wrapper over one SharedPreferences file, reached through getInstance.
 * ensureInitialized creates the preferences and a single shared editor lazily, and every accessor
 * calls it first. The accessors are synchronized on the instance, so the shared editor is used by
 * one thread at a time. Each put commits at once, writing synchronously before returning.
 */
package x3;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.selmero.reader.app.APP;

public class SharedPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static SharedPrefs instance;

    public SharedPrefs() {
        ensureInitialized();
    }

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                // Checked again inside the lock, so two threads that both passed the first check
                // create only one instance.
                if (null == instance) {
                    instance = new SharedPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * 确保初始化完成
     */
    @SuppressLint("CommitPrefEdits")
    public final void ensureInitialized() {
        if (prefs == null) {
            prefs = APP.getContext().getSharedPreferences("com.meta.read.SharedPreferences.temp", APP.getDefaultState());
            // One editor is reused for every put; it stays usable after commit, so it is never
            // recreated.
            editor = prefs.edit();
        }
    }

    /**
     * 获取String类型
     */
    public synchronized String getString(String key, String defValue) {
        ensureInitialized();
        return prefs.getString(key, defValue);
    }

    /**
     * 储存boolean类型
     */
    public synchronized void putBoolean(String key, boolean value) {
        ensureInitialized();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, so the value is persisted when putBoolean
        // returns.
        editor.commit();
    }

    /**
     * 获取int类型
     */
    public synchronized int getInt(String key, int defValue) {
        ensureInitialized();
        return prefs.getInt(key, defValue);
    }

    /**
     * 添加int类型
     */
    public synchronized void putInt(String key, int value) {
        ensureInitialized();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 存储long
     */
    public synchronized void putLong(String key, long value) {
        ensureInitialized();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取boolean的值
     */
    public synchronized boolean getBoolean(String key, boolean defValue) {
        ensureInitialized();
        prefs.getBoolean(key, defValue);
        return prefs.getBoolean(key, defValue);
    }
}
