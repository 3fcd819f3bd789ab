/*
 * Supplies device identifiers: the telephony subscriber ID or device ID when the platform returns
 * one, and otherwise a random Base64 token. Both lookups use the same fallback through
 * StringHash.isEmpty and randomToken.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

public class DeviceIds {

    /**
     * Packs four big-endian ints into 16 bytes: seconds since the epoch, the low 32 bits of
     * nanoTime and two Random values. The result is a 24-character Base64 string with no line
     * breaks.
     */
    public static final String randomToken() {
        int i = (int) (System.currentTimeMillis() / 1000);
        int c = (int) System.nanoTime();
        int r1 = new Random().nextInt();
        int r2 = new Random().nextInt();
        byte[] iBytes = IntBytes.toBytes(i);
        byte[] cBytes = IntBytes.toBytes(c);
        byte[] r1Bytes = IntBytes.toBytes(r1);
        byte[] r2Bytes = IntBytes.toBytes(r2);
        byte[] vs = new byte[16];
        System.arraycopy(iBytes, 0, vs, 0, 4);
        System.arraycopy(cBytes, 0, vs, 4, 4);
        System.arraycopy(r1Bytes, 0, vs, 8, 4);
        System.arraycopy(r2Bytes, 0, vs, 12, 4);
        return Base64.encodeToString(vs, Base64.NO_WRAP);
    }

    public static String getSubscriberIdOrRandom(Context c) {
        String sid = null;
        if (c != null) {
            try {
                // Any exception from the lookup is ignored and leads to the random fallback. One
                // example is a SecurityException when the phone permission is missing.
                TelephonyManager tmanager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                if (tmanager != null) {
                    sid = tmanager.getSubscriberId();
                }
            } catch (Exception ignored) {
            }
        }
        // Covers both a null and an empty ID. The random token is not stored, so each call that
        // finds no ID returns a different value.
        if (StringHash.isEmpty(sid)) {
            sid = randomToken();
        }
        return sid;
    }

    public static String getDeviceIdOrRandom(Context c) {
        String sid = null;
        if (c != null) {
            try {
                TelephonyManager tmanager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                if (tmanager != null) {
                    sid = tmanager.getDeviceId();
                }
            } catch (Exception ignored) {
            }
        }
        if (StringHash.isEmpty(sid)) {
            sid = randomToken();
        }
        return sid;
    }
}
