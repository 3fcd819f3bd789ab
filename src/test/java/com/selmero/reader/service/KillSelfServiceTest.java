/*
 * Checks the delayed relaunch done by KillSelfService under Robolectric. The service is started
 * with a package name and a delay, and the main looper's clock is then advanced in steps. The
 * launched activity and the service's self-stop are read back through its shadow. A second case
 * starts the service with an empty intent and expects nothing to be launched.
 */
package com.selmero.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KillSelfServiceTest {

    @Test
    public void relaunchesThePackageAfterTheDelayAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        // The delay extra is a long in milliseconds, and the two idle steps below fall on either
        // side of this 500.
        Intent start = new Intent(app, KillSelfService.class)
                .putExtra("PackageName", app.getPackageName())
                .putExtra("Delayed", 500L);
        ServiceController<KillSelfService> controller = Robolectric.buildService(KillSelfService.class, start);
        KillSelfService service = controller.create().startCommand(0, 1).get();

        // 400 ms is short of the 500 ms delay, so no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(service).getNextStartedActivity());

        // Another 200 ms brings the clock to 600 ms, past the delay, so the launch has now run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent launched = shadowOf(service).getNextStartedActivity();
        assertEquals("com.selmero.reader.main.WelcomeActivity", launched.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a service
        // context.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutAPackageNameNothingIsLaunched() {
        KillSelfService service = Robolectric.buildService(KillSelfService.class, new Intent())
                .create().startCommand(0, 1).get();
        // Even after three seconds of idle time, no activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
