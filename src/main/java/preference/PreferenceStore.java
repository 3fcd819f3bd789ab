/*
 * Key-value settings contract for strings, booleans, ints and longs. The boolean and int getters
 * take a default value, init receives the Application, and remove deletes a key.
 */
package preference;

import android.app.Application;

public interface PreferenceStore {
    String getString(String key);
    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);
    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);
    void putInt(String key, int value);

    long getLong(String key);
    void putLong(String key, long value);

    void init(Application application);
    void remove(String key);
}
