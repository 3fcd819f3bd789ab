/*
 * Checks NetUtil's local address lookup against the host's own interfaces. It also checks
 * AddressUtil's private-range test and its DNS lookup. Finally it checks NetUtil's network type
 * for Wi-Fi, a mobile network, no network and a null context, with active networks set through the
 * ConnectivityManager shadow.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void findsThisMachinesAddressAndSortsPrivateOnes() throws Exception {
        // The expected value is the first non-loopback IPv4 address in the order interfaces and
        // addresses are listed, or null when the host has none.
        String expected = null;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ip : Collections.list(nif.getInetAddresses())) {
                if (expected == null && !ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                    expected = ip.getHostAddress();
                }
            }
        }
        // getLocalIpByMobile must pick the same address by the same rule.
        assertEquals(expected, NetUtil.getLocalIpByMobile());

        assertTrue(AddressUtil.isInnerIP("10.20.30.40"));
        // The two 172 cases sit just inside and just outside the top of that private block.
        assertTrue(AddressUtil.isInnerIP("172.31.255.255"));
        assertFalse(AddressUtil.isInnerIP("172.32.0.1"));
        assertTrue(AddressUtil.isInnerIP("192.168.0.7"));
        // A public address does not count as inner.
        assertFalse(AddressUtil.isInnerIP("203.0.113.5"));
        // This host sets no net.dns* properties.
        assertNull(AddressUtil.getRadomDNSServer());
    }

    @Test
    public void classifiesTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network maps to TYPE_WIFI.
        assertEquals(NetUtil.TYPE_WIFI, NetUtil.checkNetworkType(app));
        assertTrue(NetUtil.isWifiNetWork(app));

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // For a mobile network the type follows the extra info, and CMNET maps to TYPE_CM_NET_2G.
        shadowOf(mobile).setExtraInfo("CMNET");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(NetUtil.TYPE_CM_NET_2G, NetUtil.checkNetworkType(app));

        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network means disabled, and a null context gives TYPE_OTHER.
        assertEquals(NetUtil.TYPE_NET_WORK_DISABLED, NetUtil.checkNetworkType(app));
        assertEquals(NetUtil.TYPE_OTHER, NetUtil.checkNetworkType(null));
    }
}
