/*
 * Checks that the manifest registers exactly one receiver for the boot-completed broadcast, a
 * BootReceive, and that it starts WelcomeActivity as a new task only when Device.PLATFORM names a
 * platform that starts on boot. The test overwrites the shared static Device.PLATFORM, so its
 * earlier value is kept in a field and written back after each test.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.selmero.reader.util.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiveTest {
    /**
     * Read when the test object is built, before the test changes it; JUnit makes a fresh instance
     * for each test, so this holds the value in force when that test began.
     */
    private final String platform = Device.PLATFORM;

    @After
    public void restorePlatform() {
        Device.PLATFORM = platform;
    }

    @Test
    public void bootCompletedStartsTheWelcomeScreenOnlyWhereThePlatformStartsOnBoot() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Robolectric resolves receivers from the merged manifest, so this fails if the boot
        // receiver is not declared there for this action.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(boot);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = receivers.get(0);
        assertTrue(receiver instanceof BootReceive);

        Device.PLATFORM = "80"; // big screen
        receiver.onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // A receiver has no task of its own, and starting an activity from the application context
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any other action is ignored even on the big-screen platform; getNextStartedActivity
        // already consumed the earlier start, so null here means nothing new was started.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());

        Device.PLATFORM = "10"; // phone
        receiver.onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
