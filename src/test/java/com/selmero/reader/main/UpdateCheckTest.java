package com.selmero.reader.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.data.SmallDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountScreens;

/**
 * A returning reader's start: consent given and a user stored, so the update check is sent and the
 * server stand-in answers it. It lists plug-ins that the app lacks, which the app offers in its
 * update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final AccountScreens screens = new AccountScreens();

    @After
    public void stopServer() {
        screens.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theStandInAnswersTheUpdateCheckAndItsPluginsAreOffered() throws Exception {
        screens.start();
        SmallDataManager.getInstance().setBoolean("u_a", true);
        assertNotNull(AccountScreens.login("reader01", "Reader#2024"));

        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        AccountScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("插件更新"));
        welcome.destroy();
    }
}
