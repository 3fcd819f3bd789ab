// Stand-in for the closed native library libyr-main (the native methods of
// com.selmero.reader.app.APP), which cannot be had: APP calls these when the library does not load.
// The per-book read check always refuses and no book key is taken, so books whose key the native
// library would hold stay locked; the device id is the platform's ANDROID_ID.
package natives;

import android.content.Context;
import android.provider.Settings;

public final class YrMain {
    private YrMain() {
    }

    /** Per-book read check: always refused (non-zero). */
    public static int isRead1(String pkgName, String pwd) {
        return -1;
    }

    /** Key import and certificate calls: not available, reported as failures. */
    public static int oneThere(String pkgName, int userId, String action, String extraKey, String extraValue) {
        return -1;
    }

    public static int oneTwoThere100(String pkgName, String userId, String action, int version) {
        return -1;
    }

    public static String oneTwoThere(String pkgName, String userId, int version) {
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void reset() {
    }
}
