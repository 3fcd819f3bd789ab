/*
 * Declares an abstract key-value preference store whose nested Editor batches typed puts, removals
 * and clears that take effect on commit. It also has a change-listener callback, readers by key
 * with defaults, and a loaded flag.
 */
package app.prefsync;

import java.util.Map;

public interface PrefStore
{
    public interface Editor
    {
        Editor putString(String key, String data);
        Editor putInt(String key, int data);
        Editor putLong(String key, long data);
        Editor putFloat(String key, float data);
        Editor putBoolean(String key, boolean data);

        Editor remove(String key);
        Editor clear();

        boolean commit();
    }

    public interface Listener
    {
        void onChanged(PrefStore sender, String key);
    }

	boolean isLoaded();
    Editor edit();

    Map<String, ?> getAll();
    String getString(String key, String defValue);
    long getLong(String key, long defValue);
}
