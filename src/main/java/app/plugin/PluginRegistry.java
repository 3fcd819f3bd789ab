/*
 * Lazily creates and caches one PluginBase per key in a static map. getPlugin returns the cached
 * instance, or builds one whose type is picked by key and stores it for later calls.
 */
package app.plugin;

import androidx.collection.ArrayMap;

import plugin.PluginBase;
import plugin.PluginLoader;

public class PluginRegistry {
    public volatile static ArrayMap<String, PluginBase> plugins = new ArrayMap<String, PluginBase>();

    public static PluginBase getPlugin(String key) {
        PluginBase plugin = null;
        try {

            plugin = plugins.get(key);
            if (plugin != null) {
                return plugin;
            } else {
                // Two keys get dedicated subclasses; every other key falls back to a plain
                // PluginLoader.
                if ("plugin_tts".equals(key)) {
                    plugin = new VersionChecker(key);
                } else if ("meta_window".equals(key)) {
                    plugin = new MetaWindowPlugin(key);
                } else {
                    plugin = new PluginLoader(key);
                }
                plugins.put(key, plugin);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return plugin;
    }
}
