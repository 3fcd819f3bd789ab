/*
 * Keeps an app's private SharedPreferences and a PrefStore in a directory on external storage in
 * step. The constructor picks the newer side by a stored timestamp ("t", or "t2" when second
 * timestamps are on), copies it wholesale over the other, and stamps "t2" when the sides differed
 * or had none. Writes go through putString and remove into two buffered editors that initEditors
 * creates lazily. They reach storage only when commitAndRefresh runs, which also reopens both
 * stores. Reads prefer the local value and fall back to the external one.
 */
package app.prefsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import app.device.StringHash;

import java.io.File;
import java.util.Map;

public class SyncedPreferences
{
	public SharedPreferences localPrefs = null;
	public String prefName;
	/**
	 * Set only in the constructor from the storage state; canWrite decides whether initEditors
	 * creates an external editor.
	 */
	public boolean canRead = false, canWrite = false;
	public PrefStore externalStore = null;
	/**
	 * Both editors are created lazily and kept after a commit, so edits made after one
	 * commitAndRefresh pile up in the same editors until the next.
	 */
	public SharedPreferences.Editor localEditor = null;
	public PrefStore.Editor externalEditor = null;
    public boolean mirrorEnabled;
    public String dirName;
    public PrefDirectory storeDir = null;
	public boolean useSecondTimestamp;
    public Context context;

	public SyncedPreferences(Context ctx, String dirname, String name, boolean mirror, boolean use2_times)
	{
        mirrorEnabled = mirror;
		useSecondTimestamp = use2_times;
		prefName = name;
        dirName = dirname;
        context = ctx;
        // Stays 0 without a context, so the local side then counts as having no timestamp.
        long local_t = 0;

        if(ctx != null)
        {
	        localPrefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	        local_t = localPrefs.getLong("t", 0);
        }
		//validate external storage available
        String state = null;
        // A failure here leaves state null, which the next check treats as no external storage at
        // all.
        try { state = Environment.getExternalStorageState(); }
        catch(Exception ex){ex.printStackTrace(); }
		if(StringHash.isEmpty(state)) { canRead = canWrite = false; }
		else if(state.equals(Environment.MEDIA_MOUNTED)) {canWrite = true; canRead = true; }
		else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) { canRead = true; canWrite = false; }
		else{ canRead = canWrite = false; }

        //copy to prefs more current (by timestamp) of local and external files
        long external_t = 0;
        // Any exception while opening or copying is swallowed, so the object can end with storeDir
        // or externalStore set but the two sides not copied.
        try
        {
	        if(canRead || canWrite)
	        {
                if(ctx != null && !StringHash.isEmpty(dirname))
                {
                    storeDir = openStore(dirname);
                    if(storeDir != null)
                    {
                        externalStore = storeDir.getStore(prefName, 0);
                        if(externalStore != null)
                        {
	                        external_t = externalStore.getLong("t", 0);

	                        // Example with t values: local 500 and external 300 copy local over
	                        // external, 300 and 500 copy external over local, and a tie still
	                        // copies local over external. After each copy the written store is
	                        // fetched again so later reads see the new contents.
	                        if(!use2_times)
	                        {
		                        if (local_t > external_t)
		                        {
			                        copyToExternal(localPrefs, externalStore);
			                        externalStore = storeDir.getStore(prefName, 0);
		                        } else if (local_t < external_t)
		                        {
			                        copyToPrefs(externalStore, localPrefs);

			                        //open newer local created by copy to local
			                        localPrefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		                        } else if (local_t == external_t)
		                        {
									//equal timestamps: copy local over external
			                        copyToExternal(localPrefs, externalStore);
			                        externalStore = storeDir.getStore(prefName, 0);
		                        }
	                        }
	                        else
	                        {
		                        //2-part timestamping (t and t2): compare the t2 values
		                        local_t = localPrefs.getLong("t2", 0);
		                        external_t = externalStore.getLong("t2", 0);

		                        if((local_t < external_t) && local_t > 0)
		                        {
									//copy local over external
			                        copyToExternal(localPrefs, externalStore);

			                        externalStore = storeDir.getStore(prefName, 0);
		                        }
								else if(local_t > external_t && external_t > 0)
								{
									//copy external over local
									copyToPrefs(externalStore, localPrefs);

									//open newer local created by copy to local
									localPrefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);

								} //if local t2 is 0, external has data
		                        else if(local_t == 0 && external_t > 0)
		                        {
		                        	copyToPrefs(externalStore, localPrefs);

		                        	//open newer local created by copy to local
									localPrefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
								} //if external t2 is 0, local has data
		                        else if(external_t == 0 && local_t >  0)
		                        {
									//copy local over external
									copyToExternal(localPrefs, externalStore);
									externalStore = storeDir.getStore(prefName, 0);
		                        }
		                        else if(local_t == external_t)
		                        	{
										//equal timestamps: copy local over external
										copyToExternal(localPrefs, externalStore);
										externalStore = storeDir.getStore(prefName, 0);
									}
	                        }
                        }
                    }
	            }
	        }
        }
        catch(Exception ex){}

		//if not in sync or neither side has a timestamp yet
	    if((local_t != external_t)
	        ||
		        (local_t == 0 && external_t == 0))
	    {
		    //set last-modified timestamp
		    long n = System.currentTimeMillis();

			// The compared values are those read before any copy, so sides that were just made
			// equal still count as differing. Example in single-timestamp mode: t values 500 and
			// 300 cause a copy, then both sides get t2 set to the current time. With second
			// timestamps on, t2 is written only when both t2 values were 0, which seeds a first
			// sync.
			if(!useSecondTimestamp ||
				(useSecondTimestamp && (local_t == 0 && external_t == 0)))//or if t2 not set
			{
				if(localPrefs != null)
				{
					SharedPreferences.Editor editor = localPrefs.edit();
					editor.putLong("t2", n);
					editor.commit();
				}
				try
				{
					// externalStore is null when storage was unavailable or opening failed; the
					// local stamp above is still written.
					if(externalStore != null)
					{
						PrefStore.Editor es_editor = externalStore.edit();
						es_editor.putLong("t2", n);
						es_editor.commit();
					}
				}
                catch(Exception ex){}
			}
        }
    }

	/**
	 * Replaces the whole contents of prefs with src_prefs in one commit: clear runs on the same
	 * editor, so keys absent from the source are dropped. Only String, Integer, Long, Float and
	 * Boolean values are carried over; entries of any other type are lost from the destination.
	 */
	public final void copyToPrefs(PrefStore src_prefs, SharedPreferences prefs)
	{
		if(src_prefs != null && prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.clear();
				Map<String, ?> map = src_prefs.getAll();
				for(Map.Entry<String, ?> entry : map.entrySet())
				{
					Object value = entry.getValue();
					String key = entry.getKey();

					if (value instanceof String)
					{
						editor.putString(key, (String) value);
					} else if (value instanceof Integer)
					{
						editor.putInt(key, (Integer) value);
					} else if (value instanceof Long)
					{
						editor.putLong(key, (Long) value);
					} else if (value instanceof Float)
					{
						editor.putFloat(key, (Float) value);
					} else if (value instanceof Boolean)
					{
						editor.putBoolean(key, (Boolean) value);
					}
				}
				editor.commit();
			}
		}
	}

	/**
	 * Reports whether the external store is loaded. When it is not, commitAndRefresh flushes
	 * pending edits and reopens the stores, but the returned value is still the earlier false.
	 * With no external store it returns false and does nothing else.
	 */
	public final boolean checkExternal()
	{
		boolean result = false;
		if(externalStore != null)
		{
			result = externalStore.isLoaded();
			if(!result) { commitAndRefresh(); }
		}
		return result;
	}

	/**
	 * Same as copyToPrefs in the other direction: the destination PrefStore is cleared, refilled
	 * with the five supported value types, then committed once.
	 */
	public final void copyToExternal(SharedPreferences prefs, PrefStore dst_prefs)
	{
		if(prefs != null && dst_prefs != null)
		{
			PrefStore.Editor editor = dst_prefs.edit();
			if(editor != null)
			{
                editor.clear();
				Map<String, ?> map = prefs.getAll();
				for(Map.Entry<String, ?> entry : map.entrySet())
				{
					Object value = entry.getValue();
					String key = entry.getKey();

                    if (value instanceof String)
                    {
	                    editor.putString(key, (String) value);
                    } else if (value instanceof Integer)
                    {
	                    editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long)
                    {
	                    editor.putLong(key, (Long) value);
                    } else if (value instanceof Float)
                    {
	                    editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean)
                    {
	                    editor.putBoolean(key, (Boolean) value);
                    }
				}
				editor.commit();
			}
		}
	}

	/**
	 * Flushes the buffered local and external edits and reopens both stores. Returns false if
	 * either commit reports failure, and true otherwise, including when there was nothing to
	 * commit.
	 */
	public boolean commitAndRefresh()
	{
        boolean result = true;
		long n = System.currentTimeMillis();

        if(localEditor != null)
        {
            // The commit time goes into t only in single-timestamp mode; this method leaves t2
            // untouched.
            if(!useSecondTimestamp)
            {
                if(localPrefs != null) localEditor.putLong("t", n);
            }

            if(!localEditor.commit()) result = false;
        }

        // Fetching again by name after the commit picks up the stored values; the null checks keep
        // an object built without a context from gaining local prefs here.
        if(localPrefs != null && context != null) localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String state = null;
        try { state = Environment.getExternalStorageState(); }
        catch(Exception ex){ex.printStackTrace(); }
        if(!StringHash.isEmpty(state))
        {
            if (state.equals(Environment.MEDIA_MOUNTED)) //canWrite
            {
                // Applies the first time storage is writable while no store is open. openStore
                // also sets storeDir, which the reload below depends on. Single-timestamp mode
                // pushes local over external, second-timestamp mode pulls external over local, and
                // a fresh editor is made for later writes.
                if(externalStore == null)
                {
                    PrefDirectory directory = openStore(dirName);
                    if(directory != null)
                    {
                        externalStore = directory.getStore(prefName, 0);
                        if(!this.useSecondTimestamp) copyToExternal(localPrefs, externalStore);
                        else copyToPrefs(externalStore, localPrefs);
                        externalEditor = externalStore.edit();
                    }
                }
                else if(externalEditor != null)
                {
                    if(!externalEditor.commit())
                    {
                        result = false;
                    }
                }
            }

            // Runs after the commit above so the reopened store reflects it; on read-only media
            // only an already open store is reloaded.
            if (state.equals(Environment.MEDIA_MOUNTED) ||
                    (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalStore != null)) //canRead
            {
                try {
                    if(storeDir != null) externalStore = storeDir.getStore(prefName, 0);
                }
                catch(Exception ex){}
            }
        }

        return result;
    }

	/**
	 * Creates the editors on first write, the external one only if the constructor saw writable
	 * storage. The checkExternal call can trigger commitAndRefresh, which commits edits already
	 * buffered.
	 */
	public final void initEditors()
	{
        if(localEditor == null && localPrefs != null) localEditor = localPrefs.edit();
        if(canWrite && externalEditor == null && externalStore != null) externalEditor = externalStore.edit();
		checkExternal();
    }

	/**
	 * Returns the local value, or the external one when the local value is missing or empty, or an
	 * empty string when neither has it. An empty local value therefore lets the external value
	 * show through.
	 */
	public String getString(String key)
    {
        String result = "";
		checkExternal();
        if(localPrefs != null) result = localPrefs.getString(key, "");

        if(StringHash.isEmpty(result))
        {
            if(externalStore != null) result = externalStore.getString(key, "");
        }
        return result;
    }

    /**
     * The key t is refused because it holds the sync timestamp, and an empty key is ignored.
     * Values are only buffered in the editors until commitAndRefresh runs.
     */
    public void putString(String key, String data)
    {
        if(!StringHash.isEmpty(key))
        {
            if(!key.equals("t"))
            {
                initEditors();

	            if(localEditor != null) localEditor.putString(key, data);
                if(externalEditor != null) externalEditor.putString(key, data);
            }
        }
    }

    /**
     * Same guards as putString; the removal is buffered on both sides until commitAndRefresh.
     */
    public void remove(String key)
    {
        if(!StringHash.isEmpty(key))
        {
            if(!key.equals("t"))
            {
	            initEditors();
	            if(localEditor != null) localEditor.remove(key);
	            if(externalEditor != null) externalEditor.remove(key);
            }
        }
    }

	/**
	 * Builds the path as external storage root, separator, then dirname, and creates missing
	 * directories. Returns null only when the storage root is null.
	 */
	public final File getExternalDir(String dirname)
	{
		File dir = null;
		File sdcard_dir = Environment.getExternalStorageDirectory();

		if(sdcard_dir != null)
		{
			String path = String.format("%s%s%s", sdcard_dir.getAbsolutePath(), File.separator, dirname);
			dir = new File(path);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * Besides returning the directory wrapper, it replaces storeDir, which commitAndRefresh later
	 * uses to reopen the store.
	 */
	public final PrefDirectory openStore(String dirname)
    {
    	PrefDirectory pd = null;
        File dir = getExternalDir(dirname);
        if(dir != null)
        {
            pd = new PrefDirectory(dir.getAbsolutePath());
            storeDir = pd;
        }
        return pd;
    }

}
