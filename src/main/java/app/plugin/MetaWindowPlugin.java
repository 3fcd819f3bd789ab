/*
 * A PluginLoader that runs the inherited install step and, only when it reports success, also
 * registers its pluginInfo with PluginRegistry2.
 */
package app.plugin;

import plugin.PluginLoader;

public class MetaWindowPlugin extends PluginLoader {
    public MetaWindowPlugin(String key) {
        super(key);
    }

    @Override
    public boolean installInitPlugin() {
        boolean ret = super.installInitPlugin();

        if (ret) {
            PluginRegistry2.register(pluginInfo);
        }

        return ret;
    }

}
