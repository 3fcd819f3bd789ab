/*
 * Returns the device id held by DeviceIdStore; when that value is null or empty, the value from
 * JD.newDistinctId() is saved through DeviceIdStore and returned, so later calls read the same id.
 */
package app.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.drarovex.auth.JD;

public final class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        if (DeviceIdStore.getDeviceId(context) == null || TextUtils.isEmpty(DeviceIdStore.getDeviceId(context))) {
            String genDistinctId = JD.newDistinctId();
            DeviceIdStore.setDeviceId(context, genDistinctId);
            return genDistinctId;
        }
        return DeviceIdStore.getDeviceId(context);
    }
}
