/*
 * Implements PreferenceStore on the default MMKV instance, with each get and put mapped straight
 * to MMKV decode and encode calls. init must run before any other call, since it is the only place
 * that creates the instance.
 */
package l3;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import preference.PreferenceStore;

/**
 * Fast storage implementation. 基于腾讯开源库实现的快速存储.
 */
public class MmkvStorage implements PreferenceStore {

    /**
     * Null until init assigns it.
     */
    public MMKV mmkv;

    @Override
    public void init(Application context) {
        MMKV.initialize(context);
        mmkv = MMKV.defaultMMKV();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.decodeBool(key, defValue);
    }

    @Override
    public String getString(String key) {
        // Takes no default value, so a missing key yields MMKV's own result, null.
        return mmkv.decodeString(key);
    }

    @Override
    public long getLong(String key) {
        // A missing key reads as 0.
        return mmkv.decodeLong(key, 0L);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mmkv.decodeInt(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    @Override
    public void remove(String key) {
        mmkv.remove(key);
    }
}
