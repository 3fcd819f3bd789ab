/*
 * Holds the shared HTTP header values that HttpRequest attaches when it asks for common headers. A
 * lazily created singleton guards one static map with an instance lock. Every accessor first fills
 * the device and app entries through application() if the map does not exist yet. init and
 * switchTenant add tenant, token and app id, clear blanks tenant and token, and
 * getCommentHeaderParms hands out a copy.
 */
package com.selmero.reader.global.net;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Device;

import java.util.HashMap;
import java.util.Map;

public class NetConfig {
    /**
     * Zero-length array used only as a monitor; because only one instance is created, it
     * serialises all access to headParams.
     */
    private final Object[] lock = new Object[0];
    private volatile static Map<String, String> headParams;
    /**
     * volatile lets the double-checked null test in instance() see a fully constructed object.
     */
    private volatile static NetConfig config;

    private NetConfig() {
    }

    public static NetConfig instance() {
        if (config == null) {
            synchronized (NetConfig.class) {
                if (config == null) {
                    config = new NetConfig();
                }
            }
        }
        return config;
    }

    /**
     * Creates the map only when it is absent and never empties it, so running application() again
     * overwrites the device entries but keeps TenantId, Token and AppId.
     */
    private static void resetParms() {
        if (headParams == null) {
            headParams = new HashMap<>();
        }
    }

    public void application() {
        synchronized (lock) {
            resetParms();
            headParams.put("Platform", Device.PLATFORM);
            headParams.put("imei", Device.getIMEI());
            headParams.put("MetaPkg", APP.getPackageName());
            headParams.put("AppVersion", "1.1.9");
            headParams.put("Version", "2.1");
            // The Serial header is added only when PluginRely.isIReader() returns true.
            if (PluginRely.isIReader()) {
                headParams.put("Serial", APP.getDeviceIdSafe());
            }
        }
    }

    /**
     * Blanks TenantId and Token to empty strings but leaves AppId in place.
     */
    public void clear() {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            headParams.put("TenantId", "");
            headParams.put("Token", "");
        }
    }

    /**
     * user must be non-null; its tenant id is stored as decimal text, so 42 becomes "42".
     */
    public void init(User user) {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            headParams.put("TenantId", String.valueOf(user.getTenantId()));
            headParams.put("Token", user.getToken());
            headParams.put("AppId", user.getAppId());
        }
    }

    public String getVersion() {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            return headParams.get("Version");
        }
    }

    public String getToken() {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            return headParams.get("Token");
        }
    }

    public String getTenantId() {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            return headParams.get("TenantId");
        }
    }

    public Map<String, String> getCommentHeaderParms() {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            // Returns a copy, so callers can change the returned map without altering the shared
            // headers.
            return new HashMap<>(headParams);
        }
    }

    public void switchTenant(long tenantId) {
        synchronized (lock) {
            if (headParams == null) {
                application();
            }
            headParams.put("TenantId", String.valueOf(tenantId));
        }
    }
}
