/*
 * Builds plug-in install keys and the app-private directories for dex optimisation and built-in
 * plug-ins.
 */
package app.plugin;

import com.selmero.reader.app.MetaApplication;

import java.io.File;

/**
 * Keys and app-internal directories of installed plug-ins.
 */
public class PluginKeyUtil {

    /** The key of one install of a plug-in: its name and the install's path info. */
    public static String buildKey(String pluginName, String pathInfo) {
        // For example, "reader" and "v2" give "reader_v2".
        return pluginName + "_" + pathInfo;
    }

    /** Directory (ending in a separator) where plug-in dex files are optimised. */
    public static String getDexCacheParentDir() {
        // Context.getDir creates the folder when it is absent, so callers can write into it at
        // once.
        return MetaApplication.getInstance().getDir("dex", 0).getAbsolutePath() + File.separator;
    }

    /** Directory (ending in a separator) that holds the built-in plug-ins. */
    public static String getInsidePluginPath() {
        return MetaApplication.getInstance().getDir("plugins", 0).getAbsolutePath() + File.separator;
    }
}
