/*
 * Tracks two sets of plug-in versions. The bundled set is scanned once from the apks in assets,
 * reading the version from each apk's plugin.meta, and cached for the process. The installed set
 * lives in a private preferences file as name-to-text entries. saveVersion and removeVersion edit
 * that file. getInstalledVersions parses it back into numbers, which PluginRegistry2 uses to
 * choose what to load.
 */
package app.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import plugin.PluginPathHelper;

/**
 * Versions of the plug-ins: those bundled in assets (read from each apk's plugin.meta) and those
 * installed (kept in the preferences file "plugin_versions").
 */
public class VersionStore {
    private static final String PREFS = "plugin_versions";
    /**
     * Filled lazily on first call and never rebuilt, so assets are scanned once per process.
     */
    private static Map<String, Double> assetVersions;

    private static SharedPreferences prefs() {
        return MetaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Plug-in name to version of every assets/meta*.apk or hotfix*.apk with a readable plugin.meta. */
    public static synchronized Map<String, Double> getAssetVersions() {
        // The method is synchronized, so concurrent first calls scan only once.
        if (assetVersions == null) {
            assetVersions = new HashMap<>();
            try {
                String[] names = MetaApplication.getInstance().getAssets().list("");
                if (names != null) {
                    for (String file : names) {
                        if (!file.endsWith(".apk")) continue;
                        // Drops ".apk": "meta_a.apk" gives the name "meta_a".
                        String name = file.substring(0, file.length() - 4);
                        // Apks that are neither meta nor hot-fix plug-ins are skipped.
                        if (!PluginPathHelper.isMetaPlugin(name) && !PluginPathHelper.isHotfixPlugin(name)) continue;
                        String meta = readAssetMeta(file);
                        // Apks without a readable plugin.meta are left out of the map.
                        if (meta != null) {
                            assetVersions.put(name, new PluginInfo(meta).getVersionNumber());
                        }
                    }
                }
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        return assetVersions;
    }

    private static String readAssetMeta(String file) {
        try (InputStream in = MetaApplication.getInstance().getAssets().open(file);
             ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            // Entries are walked in order until plugin.meta; reads then return only that entry's
            // bytes until -1.
            while ((entry = zip.getNextEntry()) != null) {
                if ("assets/plugin.meta".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                }
            }
        } catch (IOException e) {
            Logger.e(e);
        }
        return null;
    }

    /** Plug-in name to installed version. */
    public static Map<String, Double> getInstalledVersions() {
        Map<String, Double> versions = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            try {
                // Versions are stored as text, so "3.0" reads back as 3.0; values that are not
                // numbers are skipped silently.
                versions.put(e.getKey(), Double.valueOf(String.valueOf(e.getValue())));
            } catch (NumberFormatException ignored) {
            }
        }
        return versions;
    }

    public static void saveVersion(String pluginName, PluginInfo info) {
        if (info != null) {
            saveVersion(pluginName, info.getVersionNumber());
        }
    }

    public static void saveVersion(String pluginName, double version) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs().edit().putString(pluginName, String.valueOf(version)).apply();
    }

    public static void removeVersion(String pluginName) {
        prefs().edit().remove(pluginName).apply();
    }
}
