/*
 * Runs ReadActivity, PlayerActivity and Settings through create, start and resume with the extras
 * each expects, and asserts that each is finishing by the end.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader, the player and the settings screen host fragments of plug-ins; without the plug-in
 * installed each one closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostActivitiesTest {

    /**
     * setClass fills in the component on the given intent, so callers pass only extras;
     * isFinishing is read right after setup, that is after onResume.
     */
    private static boolean closes(Class<? extends Activity> host, Intent intent) {
        return Robolectric.buildActivity(host, intent.setClass(RuntimeEnvironment.getApplication(), host)).setup().get().isFinishing();
    }

    @Test
    public void hostsCloseWhenTheirPluginIsMissing() {
        assertTrue(closes(ReadActivity.class, new Intent().putExtra("bookId", "1001")));
        assertTrue(closes(PlayerActivity.class, new Intent()));
        // Settings is tried with two values of the extra to show that neither value keeps it open.
        assertTrue(closes(Settings.class, new Intent().putExtra("extra", "Settings")));
        assertTrue(closes(Settings.class, new Intent().putExtra("extra", "Other")));
    }
}
