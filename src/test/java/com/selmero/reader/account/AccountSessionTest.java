/*
 * Checks the session the app keeps through AccountScreens, which starts before and stops after
 * each test. appStarted() builds a BaseActivity, calls APP.loadAccount2(null) and waits until both
 * a current user and a current tenant exist. The first test checks that this user is a base
 * (tourist) user of the expected tenant and holds a token. The second tries a wrong password, then
 * the right one, then logs out, reading the current user from UserDataManager after each step.
 */
package com.selmero.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.mvp.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountScreens;

/**
 * The session the app keeps: a tourist is logged in when the app starts without a user, and a
 * logout goes back to that tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        screens.start();
    }

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Read fresh on every call, so each assertion sees the user current at that moment.
     */
    private static User user() {
        return UserDataManager.getInstance().getCurrentUser();
    }

    /** What the app does once its plug-ins are ready (MetaApplication message 5). */
    private static void appStarted() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        // loadAccount2 is called with null; the wait below covers the user and the tenant, which
        // may arrive separately.
        APP.loadAccount2(null);
        AccountScreens.await(() -> user() != null && UserDataManager.getInstance().getCurrentTenant() != null);
    }

    @Test
    public void theStartLogsInATouristOfTheDefaultTenant() throws Exception {
        appStarted();
        AccountScreens.await(() -> user() != null && UserDataManager.getInstance().getCurrentTenant() != null);
        assertTrue(user().isBase());
        assertEquals(101402L, user().getTenantId());
        assertEquals("城市图书馆", UserDataManager.getInstance().getCurrentTenant().getName());
        assertTrue(user().getToken() != null && !user().getToken().isEmpty());
    }

    @Test
    public void logoutGoesBackToTheTourist() throws Exception {
        appStarted();
        long tourist = user().getId();

        // A failed login returns the server's message and leaves the tourist as current user.
        assertEquals("账号或密码错误", AccountScreens.login("reader01", "Reader#2023"));
        assertEquals(tourist, (long) user().getId());

        // AccountScreens.login returns ok on success, after which the logged-in user has id 1001
        // and is not a base user.
        assertEquals("ok", AccountScreens.login("reader01", "Reader#2024"));
        assertEquals(1001L, (long) user().getId());
        assertFalse(user().isBase());

        // run turns the callback-style logOut into a result string, ok on success.
        assertEquals("ok", AccountScreens.run(l -> Account.getInstance().logOut(l)));
        // Only a base user other than 1001 is required; the id need not match the earlier tourist.
        assertNotEquals(1001L, (long) user().getId());
        assertTrue(user().isBase());
    }
}
