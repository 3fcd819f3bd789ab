/*
 * Drives the real start sequence under Robolectric, beginning with WelcomeActivity's consent
 * dialog. Agreeing must store the u_a flag and lead on to MainActivity once MetaApplication
 * reports plug-ins and account ready; refusing must kill the process and start nothing. A third
 * test checks the plug-in registry and the url router with no plug-ins present. The selmero.server
 * system property is set once before the class runs and put back after it.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import android.os.Bundle;

import com.selmero.reader.R;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.router.Router;

import app.plugin.PluginRegistry2;
import c5.PluginEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * The start chain from the launcher: MetaApplication, the consent dialog of WelcomeActivity, the
 * update check, plug-in and account readiness, then MainActivity with its tab frame. No server
 * answers (the server setting points at a closed local port), so the update check and the login
 * fail, and the chain still goes on as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Holds the property's earlier value, or null if it was unset, so that it can be put back.
     */
    private static String serverSetting;

    @BeforeClass
    public static void noServer() {
        // System.setProperty returns the previous value, so one call both sets the property and
        // saves the old value.
        serverSetting = System.setProperty("selmero.server", "http://127.0.0.1:9");
    }

    @AfterClass
    public static void restoreServerSetting() {
        // clearProperty is needed for the null case because System.setProperty refuses a null
        // value.
        if (serverSetting == null) {
            System.clearProperty("selmero.server");
        } else {
            System.setProperty("selmero.server", serverSetting);
        }
    }

    /** Runs the main looper until the activity starts another one (background work included). */
    private static Intent runUntilNextActivity(WelcomeActivity activity) throws InterruptedException {
        // Polls for up to 60 seconds in 20 ms steps. peekNextStartedActivity leaves the intent
        // queued, so it can still be read later. On timeout the method returns null, which the
        // caller's assertNotNull reports.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void agreeingGoesOnToMainActivityWithItsTabs() throws Exception {
        assertTrue(MetaApplication.getInstance() != null);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The flag starts unset; only the positive button sets it, as the assertion after the
        // click shows.
        assertFalse(SmallDataManager.getInstance().getBoolean("u_a"));

        dialog.findViewById(R.id.btnPositive).performClick();
        Intent next = runUntilNextActivity(welcome.get());

        assertTrue(SmallDataManager.getInstance().getBoolean("u_a"));
        assertTrue(MetaApplication.getInstance().pluginReady);
        assertTrue(MetaApplication.getInstance().accountReady);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        // MainActivity is built from the very intent WelcomeActivity started, so whatever extras
        // it carries reach it.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.rootLayout instanceof MainTabFrameLayout);
        // After setup and one idle of the main looper, the home fragment must be on top of the
        // custom fragment stack.
        assertSame(main.homeFragment, main.getCustomFragmentManager().getTopFragment());
        ViewGroup tabBar = main.findViewById(R.id.main_tab_layout);
        assertTrue(tabBar.getChildCount() > 0);
        // The home page registers app-wide (update listeners): closing it lets them go.
        mainController.pause().stop().destroy();
        welcome.destroy();
    }

    /**
     * No plug-in ships: the registry holds none, a plugin:// url still resolves (through the url
     * router) to the entry that reports the missing plug-in, and the per-book read check refuses.
     */
    @Test
    public void withoutPluginsUrlsResolveToTheMissingPluginAndBooksStayLocked() {
        assertTrue(PluginRegistry2.getPlugins().isEmpty());
        // The url is built from the read plug-in's id plus a fragment name; the entry returned
        // carries that id under pluginId even though no plug-in is registered.
        PluginEntry entry = Router.getPluginEnter(Router.makePluginUrl(Router.EXP_READ) + "/ReaderFragment", new Bundle());
        assertNotNull(entry);
        assertEquals(Router.EXP_READ, entry.extras.getString("pluginId"));
        // With no read plug-in present, the book id is refused.
        assertFalse(APP.checkRead("1001"));
    }

    @Test
    public void disagreeingExitsTheApp() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Kept so the finally block can restore it whatever the click does.
        SecurityManager previous = System.getSecurityManager();
        // exitApp ends with System.exit, which would end the test run: it is stopped here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exception unwinds out of performClick, so the click path stops at
                // System.exit and the catch below records the exit.
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            dialog.findViewById(R.id.btnNegative).performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(exited);
        assertTrue(welcome.get().isFinishing());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SmallDataManager.getInstance().getBoolean("u_a"));
        // No activity is queued, so refusing never goes on to MainActivity.
        assertEquals(null, shadowOf(welcome.get()).peekNextStartedActivity());
    }
}
