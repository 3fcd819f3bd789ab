/*
 * Simulates scanning a tenant QR code. PluginRely.openScan starts the scanner from a Robolectric
 * activity, and the test delivers a result carrying "resultStr" back to that activity.
 * TenantScanHandler answers with a CenterCommentDialog; confirming it binds the tenant and
 * switches to it, and the test observes the result through a toast and the current tenant ID. The
 * cases covered are the tenant already in use, a plain switch, a refusal for an invitation code,
 * and a tenant limited by IP that is first refused and then accepted.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.account.AccountScreens;

/** Binding a tenant from a scanned tenant QR code, the scan result reaching the activity. */
@RunWith(RobolectricTestRunner.class)
public class TenantScanHandlerTest {
    private final AccountScreens screens = new AccountScreens();
    /**
     * Built after login, so scan results reach an activity whose user is already signed in.
     */
    private BaseActivity<?> activity;

    @Before
    public void start() throws Exception {
        screens.start();
        assertEquals("ok", AccountScreens.login("reader01", "Reader#2024"));
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The handler's static instance is cleared so that the next test starts with a new one.
        TenantScanHandler.instance = null;
        screens.stop();
    }

    /** Opens the scanner as the app does and hands the activity the text it read. */
    private void scan(String text) {
        PluginRely.openScan();
        // The intent the scanner was started with is taken from the activity and answered with
        // RESULT_OK, as if the scanner had finished reading the text.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("resultStr", text));
    }

    private static String qr(long tenantId) {
        return "http://h5.books.example/pages/tenant?tenantId=" + tenantId;
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // The latest dialog must be of the right type and still showing, so a dialog already
        // dismissed does not satisfy a later wait.
        AccountScreens.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aTenantQrCodeSwitchesToThatTenantAfterBinding() throws Exception {
        screens.addTenant(101403, "第二图书馆", 0);
        // Scanning the code of the tenant already in use only brings up the notice, with no
        // question and no switch.
        scan(qr(UserDataManager.getInstance().getCurrentTenantId()));
        Dialog already = awaitDialog(CenterCommentDialog.class);
        assertEquals("当前就在此机构", text(already, R.id.content_text));
        already.dismiss();

        scan(qr(101403));
        Dialog ask = awaitDialog(CenterCommentDialog.class);
        assertEquals("是否切换到《第二图书馆》机构", text(ask, R.id.content_text));
        // type1_submit confirms the switch.
        ask.findViewById(R.id.type1_submit).performClick();
        AccountScreens.awaitToast("切换完成");
        AccountScreens.await(() -> UserDataManager.getInstance().getCurrentTenantId() == 101403L);
    }

    @Test
    public void anIpLimitedTenantIsBoundThroughTheBindHelperAndARefusalIsShown() throws Exception {
        // Needs an invitation code, which a scan does not carry: the server refuses.
        screens.addTenant(101405, "邀请制图书馆", 0).put("bindCode", "8848");
        scan(qr(101405));
        awaitDialog(CenterCommentDialog.class).findViewById(R.id.type1_submit).performClick();
        AccountScreens.awaitToast("机构邀请码错误");
        // After the refusal the reader stays on the tenant they had when the test began.
        assertEquals(101402L, UserDataManager.getInstance().getCurrentTenantId());

        // Only from the addresses on its list; the app's requests come from 127.0.0.1.
        JSONObject limited = screens.addTenant(101404, "限定IP图书馆", 3);
        // The allowed list holds only an address that the app's requests do not come from.
        limited.put("ips", List.of("127.0.0.2"));
        scan(qr(101404));
        awaitDialog(CenterCommentDialog.class).findViewById(R.id.type1_submit).performClick();
        // The refusal toast repeats the server's reason, with the address list shown as JSON.
        AccountScreens.awaitToast("不符合机构的绑定条件：限定 IP: [\"127.0.0.2\"]");
        assertEquals(101402L, UserDataManager.getInstance().getCurrentTenantId());

        // Changing the same JSONObject updates the tenant's rule, so the next scan is checked
        // against the new list.
        limited.put("ips", List.of("127.0.0.1"));
        scan(qr(101404));
        awaitDialog(CenterCommentDialog.class).findViewById(R.id.type1_submit).performClick();
        AccountScreens.awaitToast("切换完成");
        // The helper being set shows that this bind went through the bind helper.
        assertTrue(TenantScanHandler.getInstance().tenantHelper != null);
        AccountScreens.await(() -> UserDataManager.getInstance().getCurrentTenantId() == 101404L);
    }
}
