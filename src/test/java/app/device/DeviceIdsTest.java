/*
 * Checks that DeviceIds tokens are 16 random-looking bytes in Base64 that start with the current
 * Unix seconds. It also checks that the ID getters fall back to such tokens when no telephony IDs
 * are available.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void randomTokenStartsWithTheSecondsAndDiffers() {
        int before = (int) (System.currentTimeMillis() / 1000);
        String token = DeviceIds.randomToken();
        int after = (int) (System.currentTimeMillis() / 1000);
        byte[] bytes = Base64.decode(token, Base64.NO_WRAP);
        assertEquals(16, bytes.length);
        // Sixteen bytes make six Base64 groups of four characters, the last group padded, so 24
        // characters.
        assertEquals(24, token.length());
        // The first four bytes are read big-endian as an int. The bounds are taken before and
        // after the call, so the test still passes if a second ticks over during it.
        int seconds = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        assertEquals(true, seconds >= before && seconds <= after);
        assertNotEquals(token, DeviceIds.randomToken());
    }

    @Test
    public void withoutTelephonyIdsTheIdsAreRandomTokens() {
        Application app = RuntimeEnvironment.getApplication();
        // Even a null argument gives a 24-character token rather than an exception.
        assertEquals(24, DeviceIds.getDeviceIdOrRandom(null).length());
        String sid = DeviceIds.getSubscriberIdOrRandom(app);
        assertEquals(16, Base64.decode(sid, Base64.NO_WRAP).length);
    }
}
