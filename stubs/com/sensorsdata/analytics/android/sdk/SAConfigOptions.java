// Stand-in for the Sensors Analytics Android SDK (com.sensorsdata.analytics.android.sdk), whose
// server is not served here: the options the app sets, kept for SensorsDataAPI.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    long maxCacheSize = 32 * 1024 * 1024;
    int flushBulkSize = 100;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enableLog) {
        logEnabled = enableLog;
        return this;
    }

    public SAConfigOptions setMaxCacheSize(long maxCacheSize) {
        // The value is stored as given, while the SDK raises a cache size under 16 MB to 16 MB.
        this.maxCacheSize = maxCacheSize;
        return this;
    }

    public SAConfigOptions setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
        return this;
    }
}
