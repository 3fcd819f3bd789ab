/*
 * Static path and file helpers for plugins. A name beginning with meta or hotfix is placed under
 * the inside plugin path and uses .apk files, while any other name goes under the plugin base
 * directory and uses .jar. The current install id is kept as the text of a pathinfo file in the
 * plugin's directory; readPathInfo and writePathInfo handle it, and getPluginFilePath and
 * getNativeLibDir splice it into paths. Native library folders follow a CPU type code that
 * getCpuType works out once and caches. loadPluginResources maps a resource id's top byte to a
 * plugin name and builds a Resources object over that plugin's file.
 */
package plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.plugin.PluginKeyUtil;

public class PluginPathHelper {
    public static Map<String, Boolean> checkedPlugins = new HashMap<>();
    /**
     * -1 means not yet computed; once set, getCpuType returns it without consulting Build again.
     */
    public static int cpuTypeCache = -1;

    public static String computePluginKey(String pluginName, String pathInfo) {
        return PluginKeyUtil.buildKey(pluginName, pathInfo);
    }

    /**
     * @param pluginName 如果以meta打头,表示内置插件
     */
    public static String getPluginFilePath(String pluginName) {
        // For example, meta_reader with pathinfo text 123 gives <inside plugin
        // path>meta_reader/123.apk; with no pathinfo file, readPathInfo returns null and Java
        // concatenation yields null.apk.
        if (isMetaPlugin(pluginName) || isHotfixPlugin(pluginName))
            return getPluginDir(pluginName) + readPathInfo(pluginName) + ".apk";
        else
            return getPluginDir(pluginName) + readPathInfo(pluginName) + ".jar";
    }

    /**
     * @param pluginName 如果以meta打头,表示内置插件
     */
    public static String getPluginFileName(String pluginName, String fileName) {
        // Same directory and extension rules as getPluginFilePath, but with a caller-supplied base
        // name instead of the stored install id.
        if (isMetaPlugin(pluginName) || isHotfixPlugin(pluginName))
            return getPluginDir(pluginName) + fileName + ".apk";
        else
            return getPluginDir(pluginName) + fileName + ".jar";
    }

    /**
     * 获取cpu类型,结果会被缓存;未知类型按1处理
     */
    public static int getCpuType() {
        int cpuType = -1;
        if (cpuTypeCache != -1) {
            return cpuTypeCache;
        }
        // Below Lollipop, SUPPORTED_ABIS is not available and CPU_ABI is used instead.
        String newAbi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        Log.i("cpuType", "1cpuType=" + newAbi);
        // SUPPORTED_ABIS[0] is the device's most preferred ABI; for example arm64-v8a maps to 2,
        // and an unlisted string leaves cpuType at -1.
        switch (newAbi) {
            case "armeabi-v7a":
                cpuType = 1;
                break;
            case "arm64-v8a":
                cpuType = 2;
                break;
            case "x86":
                cpuType = 3;
                break;
            case "x86_64":
                cpuType = 4;
                break;
            case "mips":
                cpuType = 5;
                break;
        }
        // default shares the case-1 branch, so an unrecognised ABI such as armeabi is cached as 1.
        switch (cpuType) {
            case 1:
            default:
                cpuTypeCache = 1;
                break;
            case 2:
                cpuTypeCache = 2;
                break;
            case 3:
                cpuTypeCache = 3;
                break;
            case 4:
                cpuTypeCache = 4;
                break;
            case 5:
                cpuTypeCache = 5;
                break;
        }
        return cpuTypeCache;
    }

    public static void createDir(String dirPath) {
        FileUtil.createDir(dirPath);
    }

    public static void deleteFileSafely(File input) {
        // Renaming to a new name with the current millis appended frees the original path before
        // the delete runs.
        File tmpFile = new File(input.getAbsolutePath() + System.currentTimeMillis());
        input.renameTo(tmpFile);
        tmpFile.delete();
    }

    public static void deleteDirRecursively(File dir) {
        // A plain file or missing path is left alone.
        if (!dir.isDirectory()) {
            return;
        }
        // Children go first because File.delete removes only empty directories.
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                deleteDirRecursively(child);
            } else {
                deleteFileSafely(child);
            }
        }
        deleteFileSafely(dir);
    }

    @SuppressLint("SdCardPath")
    public static String getHotfixCrashFilePath(Context context) {
        // Any throwable here, for example from a null external cache dir, falls through to a fixed
        // path built from the package name.
        try {
            return context.getExternalCacheDir().getAbsolutePath() + File.separator + "hotfix_crash_time";
        } catch (Throwable e) {
            // ingore
        }
        return "/sdcard/Android/data/" + context.getPackageName() + "/cache/hotfix_crash_time";
    }

    public static String getDexCacheDir(String pluginName) {
        String dexPath = "";
        // An empty name yields the dex cache parent itself; otherwise a per-plugin subfolder
        // ending in a slash; either one is created if missing.
        if (TextUtils.isEmpty(pluginName)) {
            dexPath = PathHelper.getDexCacheParentDirectPath();
        } else {
            dexPath = PathHelper.getDexCacheParentDirectPath() + pluginName + "/";
        }

        if (!FileUtil.isDirExist(dexPath)) {
            FileUtil.createDirWithFile(dexPath);
        }
        return dexPath;
    }

    public static String getLibDirForCpu(int cpuType) {
        Log.i("cpuType", "2cpuType=" + cpuType);
        // Codes 1 to 5 match getCpuType's mapping; any other value falls back to lib/armeabi/.
        switch (cpuType) {
            case 1:
                return "lib/armeabi-v7a";
            case 2:
                return "lib/arm64-v8a";
            case 3:
                return "lib/x86/";
            case 4:
                return "lib/x86_64/";
            case 5:
                return "lib/mips/";
        }
        return "lib/armeabi/";
    }

    public static String getNativeLibDir(String pluginName) {
        // Always built under the inside plugin path, whatever the name's prefix, from name,
        // install id and CPU folder, for example <inside>meta_reader/123/lib/arm64-v8a.
        return PathHelper.getInsidePluginPath() + pluginName + "/" + readPathInfo(pluginName) + "/" + getLibDirForCpu(getCpuType());
    }

    public static String getPluginApkPath(String pluginName) {
        // Only meta and hotfix plugins have a download apk named after the plugin itself; other
        // names get an empty string.
        if (isMetaPlugin(pluginName) || isHotfixPlugin(pluginName))
            return getPluginDir(pluginName) + pluginName + ".apk";
        return "";
    }

    public static String getPluginDir(String pluginName) {
        if (isMetaPlugin(pluginName) || isHotfixPlugin(pluginName))
            return PathHelper.getInsidePluginPath() + pluginName + "/";
        else {
            return PathHelper.getPluginBaseDir() + pluginName + "/";
        }
    }

    public static String getPluginNameForId(int resId) {
        String pluginName = null;
        // Uses the top byte of the resource id, so 0x7d010203 >> 24 is 0x7d and gives meta_reader;
        // a byte matching no case returns null.
        switch (resId >> 24) {
            case 0x7d:
                pluginName = "meta_reader";
                break;
            case 0x7e:
                pluginName = "meta_classify";
                break;
            case 0x7c:
                pluginName = "meta_router";
                break;
            case 0x7a:
                pluginName = "meta_bookstore";
                break;
            case 0x7b:
                pluginName = "meta_bookshelf";
                break;
            case 0x79:
                pluginName = "meta_group";
                break;
            case 0x74:
                pluginName = "meta_voice";
                break;
            case 0x78:
                pluginName = "meta_mine";
                break;
            case 0x77:
                pluginName = "meta_bookDetail";
                break;

            case 0x73:
                pluginName = "meta_media";
                break;
            case 0x75:
                pluginName = "meta_recycler";
                break;
            case 0x76:
                pluginName = "meta_window";
                break;

            case 0x71:
                pluginName = "meta_fastSee";
                break;
            case 0x72:
                pluginName = "meta_note";
                break;
        }
        return pluginName;
    }

    public static boolean isHotfixPlugin(String pluginName) {
        // Null or empty names are never hotfix plugins; the same holds for isMetaPlugin below.
        return !TextUtils.isEmpty(pluginName) && pluginName.startsWith("hotfix");
    }

    public static boolean isMetaPlugin(String pluginName) {
        return !TextUtils.isEmpty(pluginName) && pluginName.startsWith("meta");
    }

    public static Resources loadPluginResources(int resId) {
        try {
            String pluginName = getPluginNameForId(resId);
            if (!TextUtils.isEmpty(pluginName)) {
                // addAssetPath is looked up by reflection and pointed at the plugin file, and the
                // host app's display metrics and configuration are reused; failures are logged and
                // null is returned.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, PluginPathHelper.getPluginFilePath(pluginName));
                Resources superRes = MetaApplication.getInstance().getResources();
                return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            }
        } catch (Exception e) {
            Logger.E("log", e.getMessage());
        }
        return null;
    }

    public static String readPathInfo(String pluginName) {
        ByteArrayOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            String pathInfoPath = getPluginDir(pluginName) + "pathinfo";
            // A missing pathinfo file returns null; callers treat that as no committed install.
            if (!FileUtil.isExist(pathInfoPath)) {
                return null;
            }
            bis = new BufferedInputStream(new FileInputStream(pathInfoPath));
            String content = null;
            bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[4096];
            // Reads until end of stream, so the whole file becomes the result, decoded as UTF-8
            // below.
            while ((len = bis.read(buffer, 0, 4096)) > -1) {
                bos.write(buffer, 0, len);
            }
            content = new String(bos.toByteArray(), "UTF-8");
            bos.close();
            return content;
        } catch (Exception e) {
        } finally {
            FileUtil.close(bis);
            FileUtil.close(bos);
        }
        return null;
    }

    public static boolean writePathInfo(String pluginName, String content) {
        // Overwrites any earlier content since the stream is opened without append; returns true
        // once the write returns, even if close then fails.
        String pathInfoPath = getPluginDir(pluginName) + "pathinfo";
        File file = new File(pathInfoPath);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                // createNewFile needs the plugin directory to exist, which is why the installers
                // create it first.
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
