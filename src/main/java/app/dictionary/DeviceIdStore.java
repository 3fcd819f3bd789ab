/*
 * Keeps the device id under key deviceId_v3 in the private preferences file joyway, reading and
 * writing through one static SharedPreferences handle.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdStore {
    /**
     * Filled on the first call of either method and reused after that.
     */
    public static SharedPreferences preferences;

    public static void setDeviceId(Context context, String str) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("joyway", 0);
        }
        preferences.edit().putString("deviceId_v3", str).apply();
    }

    public static String getDeviceId(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("joyway", 0);
        }
        // Gives an empty string, not null, when no id has been saved.
        return preferences.getString("deviceId_v3", "");
    }
}
