/*
 * Installs, caches and removes one plugin on top of VersionChecker. installPlugin takes the
 * plugin's downloaded apk, renames it to getPluginPath, parses and vets it, prepares native
 * libraries and only then commits the new path info and version; installInitPlugin does the same
 * from the apk bundled in assets. While an install runs, the pathInfo field holds a fresh
 * timestamp string, and every failure path reloads it from the pathinfo file so the last committed
 * install stays current. A successful install stores the parsed plugin through setPlugin, and
 * getPlugin serves that cached object until uninstall clears it.
 */
package plugin;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.Zip;

import app.plugin.ObjectCache;
import app.plugin.PluginInfo;
import app.plugin.VersionChecker;
import app.plugin.VersionStore;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginLoader extends VersionChecker {
    /**
     * Written only through the synchronized setPlugin; while non-null, getPlugin returns it
     * without asking VersionChecker again.
     */
    public volatile PluginInfo cachedPlugin;   //缓存当前插件
    /**
     * Set at the start of installPlugin and cleared before each of its returns; initInstalling is
     * handled the same way inside installInitPlugin's lock.
     */
    public boolean installing = false;
    public boolean initInstalling = false;
    public boolean updating = false;

    public PluginLoader(String pluginName) {
        super(pluginName);
    }

    /**
     * Serves the cached plugin first and falls back to the parent's lookup, which happens only
     * before an install or after uninstall.
     */
    @Override
    public synchronized PluginInfo getPlugin() {
        if (cachedPlugin != null) {
            return cachedPlugin;
        }
        return super.getPlugin();
    }

    @Override
    public boolean uninstall() {
        boolean success = true;
        try {
            VersionStore.removeVersion(pluginName);
            File pluginDir = new File(PluginPathHelper.getPluginDir(pluginName));
            PluginPathHelper.deleteDirRecursively(pluginDir);
            setPlugin(null);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            ObjectCache.remove(pluginName);
        }
        return success;
    }

    /**
     * Expects the downloaded apk at getPluginApkPath; returns true only after rename, parse,
     * package check, native libs and path info all succeed.
     */
    public synchronized boolean installPlugin() {
        installing = true;
        PluginPathHelper.createDir(PluginPathHelper.getPluginDir(pluginName));
        // The current millisecond count as a string becomes the new install id; it is written to
        // disk only at the very end by savePathInfo.
        pathInfo = String.valueOf(System.currentTimeMillis());
        // With no downloaded apk, a meta-prefixed plugin simply fails, while any other name is
        // installed from the copy bundled in assets.
        if (!FileUtil.isExist(PluginPathHelper.getPluginApkPath(pluginName))) {
            if (PluginPathHelper.isMetaPlugin(pluginName)) {
                //内置插件的apk不存在时，返回false
                installing = false;
                pathInfo = getPathInfo();
                return false;
            } else {
                //如果不是内置插件，调用从asset中安装插件流程
                boolean result = installInitPlugin();
                installing = false;
                return result;
            }
        }
        // A failed rename leaves the previous install untouched, so only the in-memory pathInfo
        // needs restoring.
        if (!renameTempFile()) {
            installing = false;
            pathInfo = getPathInfo();
            return false;
        }
        // Calls the parent directly because getPlugin would return the still-cached old plugin
        // instead of parsing the newly renamed file.
        PluginInfo cPlugin = super.getPlugin();
        if (cPlugin == null) {
            //安装失败,当前插件为空
            FileUtil.deleteFileSafe(new File(getPluginPath(pluginName)));
            pathInfo = getPathInfo();
            installing = false;
            return false;
        } else if (cPlugin.name.startsWith("meta")) {
            //禁止加载他人插件
            if (!cPlugin.getPackageNames().isEmpty() && !cPlugin.getPackageNames().contains(MetaApplication.getInstance().getPackageName()) || !verifyPlugin(cPlugin)) {
                FileUtil.deleteFileSafe(new File(getPluginPath(pluginName)));
                installing = false;
                // Reports the rejection to the crash reporter as a caught exception without
                // throwing.
                CrashReport.postCatchedException(new Throwable("Plugin configuration error, the plugin does not belong to this project!!!"));
                pathInfo = getPathInfo();
                return false;
            }
        }
        // Libraries are prepared for this device's CPU type under the new install id before it is
        // committed.
        if (!prepareNativeLibs(pathInfo, PluginPathHelper.getCpuType())) {
            installing = false;
            pathInfo = getPathInfo();
            return false;
        }
        // Writing the pathinfo file is the commit point; if it fails, lookups keep resolving to
        // the previous install.
        if (!savePathInfo(pathInfo)) {
            installing = false;
            pathInfo = getPathInfo();
            return false;
        }
        // Version and cache are updated only after path info is on disk, so all three describe the
        // same install.
        VersionStore.saveVersion(pluginName, cPlugin);
        installing = false;
        setPlugin(cPlugin);
        return true;
    }

    //安装assets/插件
    public boolean installInitPlugin() {
        PluginInfo plugin;
        // No asset version entry means no bundled apk exists for this plugin.
        if (VersionStore.getAssetVersions().get(pluginName) == null) {
            //assets不存在
            return false;
        }
        synchronized (this) {
            // If checkInstalled below accepts the asset version (a Double unboxed for the call),
            // returns true without copying anything.
            initInstalling = true;
            //判断当前版本版本是否已安装
            if (checkInstalled((Double) VersionStore.getAssetVersions().get(pluginName), false)) {
                //已安装最新可用版本
                initInstalling = false;
                Logger.E("插件测试", "installInitPlugins1==" + pluginName);
                return true;
            }
            PluginPathHelper.createDir(PluginPathHelper.getPluginDir(pluginName));
            pathInfo = String.valueOf(System.currentTimeMillis());
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = MetaApplication.getInstance().getAssets().open(pluginName + ".apk");
                // Parent directories must exist before the output stream can create the file.
                FileUtil.createDirWithFile(getPluginPath(pluginName));
                // Opened without append, so any earlier file at this path is truncated.
                fos = new FileOutputStream(getPluginPath(pluginName), false);
                // Copies in 2 KB chunks until read returns 0 or -1; both streams are closed in
                // finally on every path.
                byte[] buffer = new byte[2048];
                int temp;
                while ((temp = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, temp);
                }
            } catch (Exception e) {
                // Any failure opening or copying the asset restores pathInfo and reports failure.
                e.printStackTrace();
                pathInfo = getPathInfo();
                initInstalling = false;
                Logger.E("插件测试", "installInitPlugins2==" + pluginName);
                return false;
            } finally {
                Util.close(is);
                Util.close(fos);
            }
            // These two named plugins skip native library preparation; every other plugin must
            // prepare its libraries before the copied apk is parsed.
            if ("meta_bookDetail".equals(pluginName) || "meta_router".equals(pluginName) || prepareNativeLibs(pathInfo, PluginPathHelper.getCpuType())) {
                plugin = super.getPlugin();
                if (plugin == null) {
                    //assets的插件出错
                    FileUtil.deleteFileSafe(new File(getPluginPath(pluginName)));
                    initInstalling = false;
                    pathInfo = getPathInfo();
                    Logger.E("插件测试", "installInitPlugins4==" + pluginName);
                    return false;
                }
            } else {
                //插件安装失败
                initInstalling = false;
                pathInfo = getPathInfo();
                Logger.E("插件测试", "installInitPlugins3==" + pluginName);
                return false;
            }
            if (!savePathInfo(pathInfo)) {
                initInstalling = false;
                pathInfo = getPathInfo();
                Logger.E("插件测试", "installInitPlugins5==" + pluginName);
                return false;
            }
            initInstalling = false;
        }
        // Runs after the lock is released; setPlugin takes the lock again.
        VersionStore.saveVersion(pluginName, plugin);
        setPlugin(plugin);
        return true;
    }

    /**
     * Synchronized so it cannot interleave with an install or with getPlugin reading the cache.
     */
    public synchronized void setPlugin(PluginInfo plugin) {
        this.cachedPlugin = plugin;
    }

    @Override
    public boolean checkInstalled(double remote, boolean user) {
        return VersionStore.getInstalledVersions().get(pluginName) != null && super.checkInstalled(remote, user);
    }

    @Override
    public String readPluginMeta(String pluginName) {
        return Zip.unzipFileStringByRegForPlug(getPluginPath(pluginName), "assets/plugin.meta");
    }

    public boolean renameTempFile() {
        // Succeeds only if the downloaded apk could be moved to getPluginPath.
        return FileUtil.rename(PluginPathHelper.getPluginApkPath(pluginName), getPluginPath(pluginName));
    }

    public synchronized String getPathInfo() {
        // Always reads from disk, ignoring the field, so it yields the last committed value or
        // null if no pathinfo file exists.
        return PluginPathHelper.readPathInfo(pluginName);
    }

    public final synchronized boolean savePathInfo(String content) {
        // Refuses an empty name or content so an empty install id is never persisted.
        if (StringUtil.isEmpty(pluginName) || StringUtil.isEmpty(content)) {
            return false;
        }
        return PluginPathHelper.writePathInfo(pluginName, content);
    }
}
