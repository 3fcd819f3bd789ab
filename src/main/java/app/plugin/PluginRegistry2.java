/*
 * Keeps the static registry of loaded plug-ins and builds the class loader for their code. init
 * must run before load, or the hot-fix crash marker is ignored. start installs the bundled
 * plug-ins. load then reads each installed plug-in's meta, registers it, and joins every package
 * and lib folder into one DexClassLoader on MetaApplication. onCrash leaves a marker file so the
 * next load skips hot-fix plug-ins once. The query methods read only the registered map.
 */
package app.plugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;
import plugin.PluginBase;
import plugin.PluginLoader;
import plugin.PluginPathHelper;

/**
 * The plug-ins of the app: start installs the bundled ones (assets/&lt;name&gt;.apk), load
 * registers every installed one and puts their code behind MetaApplication's class loader. With no
 * plug-in installed the registry stays empty.
 */
public class PluginRegistry2 {
    /**
     * Shared by every lookup; a concurrent map, so registration and reads may run on different
     * threads.
     */
    private static final ConcurrentHashMap<String, PluginInfo> plugins = new ConcurrentHashMap<>();
    /**
     * Null until init; load then skips the crash-marker check.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** Installs each bundled plug-in that is not installed in its bundled version yet. */
    public static void start() {
        // Only bundled plug-ins are visited, and only PluginLoader instances install anything.
        for (String name : VersionStore.getAssetVersions().keySet()) {
            PluginBase plugin = PluginRegistry.getPlugin(name);
            if (plugin instanceof PluginLoader) {
                ((PluginLoader) plugin).installInitPlugin();
            }
        }
    }

    /**
     * Registers the installed plug-ins and loads their code. After a crash (onCrash), hot-fix
     * plug-ins are left out once.
     */
    public static void load() {
        boolean crashed = false;
        if (application != null) {
            File crashFile = new File(PluginPathHelper.getHotfixCrashFilePath(application));
            crashed = crashFile.exists();
            // Deleting the marker right after reading it limits the hot-fix exclusion to this one
            // load.
            crashFile.delete();
        }
        StringBuilder dexPath = new StringBuilder();
        StringBuilder libPath = new StringBuilder();
        // The names come from the versions saved in preferences, so an uninstalled plug-in is not
        // visited.
        for (String name : VersionStore.getInstalledVersions().keySet()) {
            if (crashed && PluginPathHelper.isHotfixPlugin(name)) continue;
            PluginBase plugin = PluginRegistry.getPlugin(name);
            if (!(plugin instanceof BasePlugin)) continue;
            PluginInfo info = ((BasePlugin) plugin).getPlugin();
            // Plug-ins without a readable, named meta are neither registered nor put on the class
            // path.
            if (info == null) continue;
            register(info);
            String apk = PluginPathHelper.getPluginFilePath(name);
            if (new File(apk).isFile()) {
                // Dex and lib entries are joined with the path separator in the same order: two
                // packages give "a.apk:b.apk" and "libA:libB".
                if (dexPath.length() > 0) dexPath.append(File.pathSeparator);
                dexPath.append(apk);
                if (libPath.length() > 0) libPath.append(File.pathSeparator);
                libPath.append(PluginPathHelper.getNativeLibDir(name));
            }
        }
        // With no package file found, any earlier pluginClassLoader stays as it was.
        if (dexPath.length() > 0) {
            MetaApplication app = MetaApplication.getInstance();
            try {
                // Parent delegation means classes already on the base context's loader are found
                // there before any plug-in copy.
                app.pluginClassLoader = new DexClassLoader(dexPath.toString(), PluginPathHelper.getDexCacheDir(""),
                        libPath.toString(), app.getBaseContext().getClassLoader());
            } catch (Throwable e) {
                // A failed loader build is only logged; the plug-ins registered above stay
                // registered.
                Logger.e(e);
            }
        }
    }

    public static void register(PluginInfo info) {
        // Entries without a name are ignored, and a second entry with the same name replaces the
        // first.
        if (info != null && !TextUtils.isEmpty(info.name)) {
            plugins.put(info.name, info);
        }
    }

    /** The registered (installed and loaded) plug-ins by name. */
    public static ConcurrentHashMap<String, PluginInfo> getPlugins() {
        // The live map is returned, not a copy, so callers see later registrations.
        return plugins;
    }

    public static Map<String, PluginInfo> getPluginInfos() {
        return plugins;
    }

    /** The plug-ins the app bundles, by name, with their bundled version. */
    public static Map<String, Double> getPluginMap() {
        return VersionStore.getAssetVersions();
    }

    public static boolean hasPlugin(String name) {
        return name != null && plugins.containsKey(name);
    }

    public static double getVersion(String name) {
        PluginInfo info = name == null ? null : plugins.get(name);
        // An unregistered or null name reads as version 0.
        return info == null ? 0 : info.getVersionNumber();
    }

    public static boolean isInstalled(String name) {
        return hasPlugin(name);
    }

    /** A plug-in can be used when it is registered and supports this host version. */
    public static boolean isEnabled(String name) {
        if (!hasPlugin(name)) return false;
        PluginBase plugin = PluginRegistry.getPlugin(name);
        // Plug-ins that are not VersionCheckers count as enabled once registered.
        return !(plugin instanceof VersionChecker) || ((VersionChecker) plugin).isInRange(plugins.get(name));
    }

    /** Notes the crash, so the next start leaves the hot-fix plug-ins out. */
    public static void onCrash(Context context) {
        try {
            File file = new File(PluginPathHelper.getHotfixCrashFilePath(context));
            file.getParentFile().mkdirs();
            java.io.FileWriter writer = new java.io.FileWriter(file);
            // load checks only that the file exists; the timestamp inside is never read there.
            writer.write(String.valueOf(System.currentTimeMillis()));
            writer.close();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
