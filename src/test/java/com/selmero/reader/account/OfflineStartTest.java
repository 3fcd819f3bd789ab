/*
 * Checks that logging out while the device has no active network still ends in a working
 * signed-out session tied to the bundled default tenant. The test clears the DaoManager and
 * UserDataManager singletons so both are rebuilt, makes the connectivity manager report no
 * network, calls Account.logOut and pumps the main looper until either callback records a code. It
 * then expects code 0, a base user, the tenant id from APP.getDefaultTenantId with its bundled
 * name, and the fixed theme colour.
 */
package com.selmero.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void withoutNetworkATouristGetsTheBundledTenant() throws Exception {
        // A fresh start: no database connection or user held in memory from an earlier run.
        Field dao = DaoManager.class.getDeclaredField("instance");
        // The field is private, so reflection is the only way to null it; the next getInstance
        // call then opens a new connection.
        dao.setAccessible(true);
        dao.set(null, null);
        UserDataManager.instance = null;
        ConnectivityManager cm = (ConnectivityManager) APP.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees when there is no connection at all, so logOut
        // must take its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        // MIN_VALUE marks that no callback has run yet. The one-element array lets the anonymous
        // listener write a result the test can read.
        final int[] result = {Integer.MIN_VALUE};
        Account.getInstance().logOut(new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showView(NetInfo<?> info, boolean cache) {
                result[0] = info.getCode();
            }

            @Override
            public void showError(int code, String msg) {
                result[0] = code;
            }
        });
        // The loop runs at most 600 rounds of 50 ms, about 30 seconds. Idling the main looper
        // delivers posted callbacks, and the sleep gives background threads time to post them.
        for (int i = 0; i < 600 && result[0] == Integer.MIN_VALUE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Code 0 is required whichever callback delivered it, so an error callback with any other
        // code fails here.
        assertEquals(0, result[0]);
        assertTrue(UserDataManager.getInstance().isBase());
        Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
        assertEquals(Long.parseLong(APP.getDefaultTenantId()), (long) tenant.getTenantId());
        assertEquals("本地书房", tenant.getName());
        assertEquals("#198CFF", UserDataManager.getInstance().getThemeColor());
    }
}
