/*
 * Lazy process-wide singleton that forwards typed key/value reads and writes to a PreferenceStore
 * backed by MmkvStorage. init must run before any get, put or remove, because dataStore stays null
 * until then.
 */
package com.selmero.reader.data;

import android.app.Application;

import preference.PreferenceStore;

import l3.MmkvStorage;

public class SmallDataManager {
    /**
     * Assigned only in init; every accessor dereferences it directly.
     */
    private PreferenceStore dataStore;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SmallDataManager instance;

    public static SmallDataManager getInstance() {
        if (instance == null) {
            synchronized (SmallDataManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new SmallDataManager();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public void init(Application application) {
        // Each call creates and initialises a new store, replacing the previous one.
        dataStore = new MmkvStorage();
        dataStore.init(application);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return dataStore.getBoolean(key,defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return dataStore.getInt(key,defaultValue);
    }

    private SmallDataManager() {
    }

    /**
     * Unlike getBoolean and getInt, there is no default argument, so the result for a missing key
     * is whatever the store returns.
     */
    public long getLong(String key) {
        return dataStore.getLong(key);
    }

    public String getString(String key) {
        return dataStore.getString(key);
    }

    public void putInt(String key, int value) {
        dataStore.putInt(key,value);
    }

    public void putLong(String key, long value) {
        dataStore.putLong(key,value);
    }

    public void putMaxLong(String key, long value) {
        // Keeps the larger of the stored and the new value. For example, with 500 stored,
        // putMaxLong(key, 300) leaves 500, and putMaxLong(key, 800) stores 800.
        dataStore.putLong(key,Math.max(dataStore.getLong(key),value));
    }


    public void putString(String key, String value) {
       dataStore.putString(key,value);
    }

    public void remove(String key) {
        dataStore.remove(key);
    }

    public void setBoolean(String key, boolean value) {
        dataStore.putBoolean(key,value);
    }
}
