/*
 * Stores preferences as typed Properties files under a directory that outlives the app. getStore
 * returns a FileStore that loads its file once, when built. Readers use the in-memory map. A
 * FileEditor gathers changes and clear flags, and commit hands them to save. save builds the next
 * map, writes it through a temporary file and a rename, and only then replaces the in-memory map.
 */
package app.prefsync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A directory of preference files outside the app (on external storage), so the preferences
 * outlive a reinstall. Each store is one file, "name.prefs", of typed entries.
 */
public class PrefDirectory
{
    public final String path;

    public PrefDirectory(String path)
    {
        this.path = path;
    }

    /**
     * Opens the store as it is on disk now; mode is kept for the SharedPreferences-like call and
     * not used (the file takes the directory's permissions).
     */
    public PrefStore getStore(String name, int mode)
    {
        // Each call builds a new store that reads the disk, so two stores for one name do not
        // share edits until reopened.
        return new FileStore(new File(path, name + ".prefs"));
    }

    static final class FileStore implements PrefStore
    {
        final File file;
        final Map<String, Object> values = new HashMap<>();
        /**
         * True after a clean read, a missing file or a successful save.
         */
        boolean loaded;

        FileStore(File file)
        {
            this.file = file;
            load();
        }

        // Values are written as a type letter, ':' and the text: S, I, L, F or B.
        void load()
        {
            // A missing file counts as an empty, loaded store.
            if (!file.exists()) { loaded = true; return; }
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file))
            {
                props.load(in);
                for (String key : props.stringPropertyNames())
                {
                    String v = props.getProperty(key);
                    // Values without a type letter and colon are skipped: "I:42" loads as Integer
                    // 42, while "42" is ignored.
                    if (v.length() < 2 || v.charAt(1) != ':') continue;
                    String text = v.substring(2);
                    switch (v.charAt(0))
                    {
                        case 'S': values.put(key, text); break;
                        // A bad number throws, which ends the load with loaded false and only the
                        // entries read so far.
                        case 'I': values.put(key, Integer.valueOf(text)); break;
                        case 'L': values.put(key, Long.valueOf(text)); break;
                        case 'F': values.put(key, Float.valueOf(text)); break;
                        case 'B': values.put(key, Boolean.valueOf(text)); break;
                        default: break;
                    }
                }
                loaded = true;
            }
            catch (Exception ex) { ex.printStackTrace(); loaded = false; }
        }

        synchronized boolean save(Map<String, Object> changes, boolean clear)
        {
            // Working on a copy leaves values untouched when the write fails; with clear, only the
            // editor's changes survive.
            Map<String, Object> next = new HashMap<>(clear ? new HashMap<String, Object>() : values);
            for (Map.Entry<String, Object> e : changes.entrySet())
            {
                if (e.getValue() == null) next.remove(e.getKey());
                else next.put(e.getKey(), e.getValue());
            }
            Properties props = new Properties();
            for (Map.Entry<String, Object> e : next.entrySet())
            {
                Object v = e.getValue();
                // Types other than these four are written as S through toString, so a Double 1.5
                // reads back as the String "1.5".
                char type = v instanceof Integer ? 'I' : v instanceof Long ? 'L' : v instanceof Float ? 'F'
                        : v instanceof Boolean ? 'B' : 'S';
                props.setProperty(e.getKey(), type + ":" + v);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            // Writing to .tmp and renaming swaps in the whole file at once, so a failed write
            // leaves the old file in place.
            File tmp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp))
            {
                props.store(out, null);
            }
            catch (Exception ex) { ex.printStackTrace(); return false; }
            if (!tmp.renameTo(file)) { tmp.delete(); return false; }
            // The in-memory map changes only after the rename has succeeded.
            values.clear();
            values.putAll(next);
            loaded = true;
            return true;
        }

        @Override
        public boolean isLoaded() { return loaded; }

        @Override
        public Editor edit() { return new FileEditor(this); }

        /**
         * Returns a copy, so callers cannot change the store.
         */
        @Override
        public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }

        @Override
        public synchronized String getString(String key, String defValue)
        {
            Object v = values.get(key);
            // A stored value of another type gives the default.
            return v instanceof String ? (String) v : defValue;
        }

        @Override
        public synchronized long getLong(String key, long defValue)
        {
            Object v = values.get(key);
            // An int saved with putInt reads as the default here, because an Integer is not a
            // Long.
            return v instanceof Long ? (Long) v : defValue;
        }
    }

    // Collects changes and writes them in commit; a null value removes the key.
    static final class FileEditor implements PrefStore.Editor
    {
        final FileStore store;
        /**
         * A null value marks a key for removal in save.
         */
        final Map<String, Object> changes = new HashMap<>();
        boolean clear;

        FileEditor(FileStore store) { this.store = store; }

        @Override
        public synchronized PrefStore.Editor putString(String key, String data) { changes.put(key, data); return this; }

        @Override
        public synchronized PrefStore.Editor putInt(String key, int data) { changes.put(key, data); return this; }

        @Override
        public synchronized PrefStore.Editor putLong(String key, long data) { changes.put(key, data); return this; }

        @Override
        public synchronized PrefStore.Editor putFloat(String key, float data) { changes.put(key, data); return this; }

        @Override
        public synchronized PrefStore.Editor putBoolean(String key, boolean data) { changes.put(key, data); return this; }

        @Override
        public synchronized PrefStore.Editor remove(String key) { changes.put(key, null); return this; }

        /**
         * The clear is applied before the puts, so clear().putString("a", "x") leaves only "a".
         */
        @Override
        public synchronized PrefStore.Editor clear() { clear = true; return this; }

        @Override
        public synchronized boolean commit()
        {
            boolean ok = store.save(changes, clear);
            // Pending changes are dropped even when save failed, so a failed commit must be redone
            // from scratch.
            changes.clear();
            clear = false;
            return ok;
        }
    }
}
