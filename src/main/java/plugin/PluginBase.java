/*
 * Keeps a plugin's name and its path info, which is read from disk through PluginPathHelper only
 * while the cached value is empty; subclasses define uninstall.
 */
package plugin;

import android.text.TextUtils;

public abstract class PluginBase {
    public String pathInfo = "";//插件路径信息
    public String pluginName;    //插件名称

    public PluginBase(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getCachedPathInfo() {
        if (!TextUtils.isEmpty(pathInfo)) {
            return pathInfo;
        }
        pathInfo = PluginPathHelper.readPathInfo(pluginName);
        return pathInfo;
    }

    public abstract boolean uninstall();
}
