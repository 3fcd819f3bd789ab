/*
 * Builds the device description sent in the x-jd-device header, joining OS release, manufacturer
 * and model.
 */
package app.dictionary;

import android.os.Build;

/**
 * Describes the device for the dictionary requests' x-jd-device header.
 */
public final class DeviceUtil {

    public static String deviceInfo() {
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MANUFACTURER + ";" + Build.MODEL;
    }
}
