/*
 * Reads and checks one installed plug-in package as a zip file. The package path comes from
 * getPluginPath, which every reader here uses. getPlugin parses the package's plugin.meta and
 * caches the result in pluginInfo. verifyPlugin compares each listed file's MD5. prepareNativeLibs
 * copies the ABI's .so files into the install's lib folder. uninstall drops the saved version and
 * the plug-in directory.
 */
package app.plugin;

import android.text.TextUtils;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import plugin.PluginBase;
import plugin.PluginPathHelper;

/**
 * One plug-in package on disk: its file (named by the install's path info), its plugin.meta, the
 * check of its listed files and the extraction of its native libraries.
 */
public class BasePlugin extends PluginBase {

    /**
     * Set only by a successful getPlugin; a later failed read leaves the earlier value in place.
     */
    public PluginInfo pluginInfo;

    public BasePlugin(String pluginName) {
        super(pluginName);
    }

    /** The plug-in's meta read from its installed file, or null when there is none. */
    public PluginInfo getPlugin() {
        // Null when the package file or its assets/plugin.meta entry is absent or unreadable.
        String meta = readPluginMeta(pluginName);
        if (TextUtils.isEmpty(meta)) {
            return null;
        }
        PluginInfo info = new PluginInfo(meta);
        // A meta without a name counts as no plug-in.
        if (TextUtils.isEmpty(info.name)) {
            return null;
        }
        pluginInfo = info;
        return info;
    }

    public PluginInfo getPluginInfo() {
        return getPlugin();
    }

    /** Installed when the installed meta has at least the given version. */
    public boolean checkInstalled(double remote, boolean user) {
        PluginInfo info = getPlugin();
        return info != null && info.getVersionNumber() >= remote;
    }

    /** The file of the current install (pathInfo being set up, else the saved one). */
    public String getPluginPath(String name) {
        // getPluginPath(pluginName) is the one path used to read meta, verify and extract, so all
        // three see the same package.
        String info = TextUtils.isEmpty(pathInfo) ? getCachedPathInfo() : pathInfo;
        return PluginPathHelper.getPluginFileName(name, info);
    }

    public String readPluginMeta(String pluginName) {
        return readEntry(getPluginPath(pluginName), "assets/plugin.meta");
    }

    private static String readEntry(String zipPath, String entryName) {
        // A missing package is not an error and gives null without logging.
        if (!new File(zipPath).isFile()) return null;
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) return null;
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /** Every file the meta lists must be in the package with the listed MD5. */
    public boolean verifyPlugin(PluginInfo info) {
        if (info == null) return false;
        try (ZipFile zip = new ZipFile(getPluginPath(pluginName))) {
            for (PluginInfo.FileInfo file : info.fileList) {
                ZipEntry entry = zip.getEntry(file.fileName);
                if (entry == null) return false;
                // A fresh digest per file keeps one file's bytes out of the next file's hash.
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                try (InputStream in = zip.getInputStream(entry)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        md5.update(buffer, 0, n);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest()) {
                    // Each byte becomes two lowercase hex digits, negatives included: 0x0A gives
                    // "0a" and -1 gives "ff".
                    hex.append(String.format("%02x", b));
                }
                // The case-insensitive compare accepts upper-case MD5s in the meta. An empty file
                // list passes, and the first mismatch or missing entry fails.
                if (!hex.toString().equalsIgnoreCase(file.fileMD5)) return false;
            }
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /** Extracts the package's lib/&lt;abi&gt;/*.so of the cpu type into the install's lib directory. */
    public boolean prepareNativeLibs(String pathInfo, int cpuType) {
        String abiDir = PluginPathHelper.getLibDirForCpu(cpuType);
        // Ensures one trailing slash, so "lib/x" and "lib/x/" both match entries like
        // "lib/x/libfoo.so".
        String prefix = abiDir.endsWith("/") ? abiDir : abiDir + "/";
        File target = new File(PathHelper.getInsidePluginPath() + pluginName + "/" + pathInfo + "/" + prefix);
        try (ZipFile zip = new ZipFile(getPluginPath(pluginName))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Directories, entries outside the ABI folder and anything other than .so are
                // skipped.
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")) continue;
                // The prefix is dropped, so "lib/x/libfoo.so" lands as target/libfoo.so.
                File out = new File(target, name.substring(prefix.length()));
                // Skips entries whose resolved path falls outside target, such as names containing
                // "../".
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath())) continue;
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            // True even when no .so matched; any I/O or zip error gives false.
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    @Override
    public boolean uninstall() {
        // Removing the saved version first keeps PluginRegistry2.load from listing this plug-in
        // again; the result is always true.
        VersionStore.removeVersion(pluginName);
        PluginPathHelper.deleteDirRecursively(new File(PluginPathHelper.getPluginDir(pluginName)));
        return true;
    }
}
