// Stand-in for the Sensors Analytics Android SDK (com.sensorsdata.analytics.android.sdk), whose
// server is not served here: tracked events are kept as JSON lines in a local log,
// <files>/sensors/events.log, up to the configured cache size. As with the SDK, calls made before
// startWithConfigOptions are dropped.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    private File logFile;
    private SAConfigOptions options;
    private final JSONObject superProperties = new JSONObject();
    private String loginId;
    private int flushNetworkPolicy;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        synchronized (instance) {
            File dir = new File(context.getFilesDir(), "sensors");
            dir.mkdirs();
            instance.logFile = new File(dir, "events.log");
            instance.options = options;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public synchronized void setFlushNetworkPolicy(int networkType) {
        // The policy is stored but never read, because nothing is uploaded, whereas the SDK uses
        // it to choose the networks it flushes on.
        flushNetworkPolicy = networkType;
    }

    public synchronized void login(String loginId) {
        if (logFile == null) return;
        this.loginId = loginId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (logFile == null || properties == null) return;
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException ignored) {
        }
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (logFile == null || eventName == null) return;
        try {
            JSONObject all = new JSONObject(superProperties.toString());
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            if (loginId != null) event.put("login_id", loginId);
            event.put("properties", all);
            byte[] line = (event.toString() + "\n").getBytes(StandardCharsets.UTF_8);
            // An event that would pass the cap is dropped, whereas the SDK deletes its oldest
            // cached events to make room.
            if (logFile.length() + line.length > options.maxCacheSize) return;
            try (OutputStream out = new FileOutputStream(logFile, true)) {
                out.write(line);
            }
            if (options.logEnabled) Log.i("SA.Track", event.toString());
        } catch (JSONException | IOException e) {
            Log.w("SA.Track", e);
        }
    }
}
