/*
 * Starts WelcomeActivity for a user who has already agreed and is logged in, with AccountScreens
 * serving the account and update requests, and waits for the update dialog. One test collects
 * every text in the dialog and looks for the plug-in update entries. The other raises the app's
 * versionCode on the server side, presses the dialog's submit button, and waits for the installer
 * intent and the downloaded file. Setup starts the server before storing consent and logging in;
 * teardown destroys the activity, clears the updater singleton and then stops the server.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.data.SmallDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account.AccountScreens;
import app.plugin.PluginUpdater;
import stubserver.Store;

/**
 * A returning reader's start: consent given and a user stored, so the update check is sent and the
 * server stand-in answers it. It lists plug-ins that the app lacks, which the app offers in its
 * update dialog; a newer app version is offered first. Taking an update downloads the file the
 * stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * One server per test instance, started in setup and stopped in teardown.
     */
    private final AccountScreens screens = new AccountScreens();
    /**
     * Assigned in updateDialog and destroyed after each test.
     */
    private ActivityController<WelcomeActivity> welcome;

    @Before
    public void returningReader() throws Exception {
        screens.start();
        SmallDataManager.getInstance().setBoolean("u_a", true);
        // Logging in stores the user, so the start sequence sends the update check; assertNotNull
        // fails setup if login returns null.
        assertNotNull(AccountScreens.login("reader01", "Reader#2024"));
    }

    @After
    public void stopServer() {
        welcome.destroy();
        // The updater outlives the test; a pending exit would end the next start.
        PluginUpdater.sInstance = null;
        screens.stop();
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView in child order,
     * buttons included, since they extend TextView.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Starts the app and waits for the update dialog it shows. */
    private Dialog updateDialog() throws InterruptedException {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // await polls the condition, because the dialog appears only after the update check's
        // answer arrives.
        AccountScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theStandInAnswersTheUpdateCheckAndItsPluginsAreOffered() throws Exception {
        Dialog dialog = updateDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("插件更新"));
        assertTrue(shown.toString(), shown.contains("听书插件"));
    }

    @Test
    public void aNewerAppIsDownloadedAndHandedToTheSystemInstaller() throws Exception {
        // Setting versionCode in the app entry the server returns makes the dialog offer the app
        // update ahead of the plug-ins.
        screens.app().put("versionCode", 10002000);
        updateDialog().findViewById(R.id.type1_submit).performClick();
        Intent[] install = new Intent[1];
        // Each poll takes the next started activity and keeps the first one whose MIME type is the
        // package-archive type; the one-element array lets the lambda store it, since captured
        // locals must be effectively final.
        AccountScreens.await(() -> {
            Intent started = shadowOf(MetaApplication.getInstance()).getNextStartedActivity();
            if (started != null && "application/vnd.android.package-archive".equals(started.getType())) install[0] = started;
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // Only lengths are compared: the downloaded file must be as long as the one the server
        // holds.
        assertEquals(new File(Store.FILES, "app/reader-1.1.9.apk").length(), new File(PathHelper.getApkDownloadPath() + "1.1.9.apk").length());
        // Back from the installer, the app closes so that the new version can start.
        assertEquals(1, PluginUpdater.getInstance().mPendingAction);
    }
}
