/*
 * Decides whether a plugin's declared version range admits a fixed version string set inside
 * isInRange. isSupported passes the info from getPluginInfo to isInRange, which splits minVersion
 * and maxVersion on dots, treats an all-zero bound as absent via isZeroVersion, and compares the
 * parts one by one as integers.
 */
package app.plugin;

import android.text.TextUtils;

public class VersionChecker extends BasePlugin {

    public boolean checked = false;

    public VersionChecker(String pluginPackageName) {
        super(pluginPackageName);

    }

    /**
     * Returns true for null, for an empty array, or when every part is empty or parses to 0: for
     * example ["0","0"] gives true and ["0","3"] gives false. A non-numeric part throws
     * NumberFormatException, which isInRange turns into false.
     */
    public final boolean isZeroVersion(String[] ver) {
        boolean isZeroVersion = true;
        if (ver != null && ver.length != 0) {
            String[] parts = ver;
            int partCount = ver.length;
            for (int index = 0; index < partCount; ++index) {
                String v = parts[index];
                if (!TextUtils.isEmpty(v) && Integer.parseInt(v) != 0) {
                    isZeroVersion = false;
                    break;
                }
            }
        }
        return isZeroVersion;
    }

    public boolean isInRange(PluginInfo info) {
        if (info == null) {
            return false;
        } else {
            try {
                String[] minVerArr = info.minVersion.split("\\.");
                String[] maxVerArr = info.maxVersion.split("\\.");
                String[] verArr = "1.1.9".split("\\.");
                int i;
                if (!this.isZeroVersion(minVerArr)) {
                    int cnt = Math.min(minVerArr.length, verArr.length);
                    // the length comparison only decides when all shared parts are equal
                    boolean samePrefix = true;
                    for (i = 0; i < cnt; ++i) {
                        if (Integer.parseInt(minVerArr[i]) > Integer.parseInt(verArr[i])) {
                            return false;
                        }
                        if (Integer.parseInt(minVerArr[i]) < Integer.parseInt(verArr[i])) {
                            samePrefix = false;
                            break;
                        }
                    }
                    if (samePrefix && minVerArr.length > verArr.length) {
                        return false;
                    }
                }
                // Here the lower bound has passed or is absent; for the upper bound, a larger part
                // passes at once and a smaller one fails.
                boolean upperBound = true;
                if (!this.isZeroVersion(maxVerArr)) {
                    int cnt = Math.min(maxVerArr.length, verArr.length);
                    boolean samePrefix = true;
                    for (i = 0; i < cnt; ++i) {
                        if (Integer.parseInt(maxVerArr[i]) < Integer.parseInt(verArr[i])) {
                            return false;
                        }
                        if (Integer.parseInt(maxVerArr[i]) > Integer.parseInt(verArr[i])) {
                            samePrefix = false;
                            break;
                        }
                    }
                    if (samePrefix && maxVerArr.length < verArr.length) {
                        upperBound = false;
                    }
                }
                return upperBound;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Gives false whenever getPluginInfo returns null.
     */
    public boolean isSupported() {
        return this.isInRange(this.getPluginInfo());
    }
}
