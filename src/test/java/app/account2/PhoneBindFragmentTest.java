/*
 * Robolectric tests of PhoneBindFragment in three uses: resetting a forgotten password from the
 * login page, changing a password with the old one, and binding another phone. Each test gets a
 * fresh server through AccountScreens start and stop. The helpers fill fields, click buttons,
 * solve the captcha and read the SMS code the server stored, and the final logins check what the
 * server now accepts.
 */
package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.selmero.reader.ui.dialog.CenterTwoListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.AccountScreens;
import app.login.LoginFragment;

/** The phone check page (page "ps") and the password page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindFragmentTest {
    private static final String PHONE = "13800000001";
    /**
     * One helper per test instance; its server field is set up by start.
     */
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        screens.start();
    }

    @After
    public void stop() {
        screens.stop();
    }

    /** Asks for an SMS code of the page's kind and returns it. */
    private String sendCode(PhoneBindFragment page, String phone) throws Exception {
        page.phoneInput.setText(phone);
        page.getCodeButton.performClick();
        screens.solvePuzzle();
        // The key is built from the phone and the page's bizType, so a code sent for another
        // purpose is not picked up.
        String key = "sms:" + phone + ":" + page.bizType;
        AccountScreens.await(() -> screens.code(key) != null);
        return screens.code(key);
    }

    /** Enters the SMS code and returns the password page that the check opens. */
    private static ModifyPasswordFragment passwordPage(PhoneBindFragment page, String code) throws Exception {
        page.codeInput.setText(code);
        page.confirmButton.performClick();
        // Waits until the page opened after the code check is the password page.
        AccountScreens.await(() -> AccountScreens.follow(page.getActivity()) instanceof ModifyPasswordFragment);
        return (ModifyPasswordFragment) AccountScreens.follow(page.getActivity());
    }

    /** Signs reader01 in and opens the page of the given type. */
    private static PhoneBindFragment readerPage(int type) throws Exception {
        assertEquals("ok", AccountScreens.login("reader01", "Reader#2024"));
        Bundle bundle = new Bundle();
        // type picks the page's use: 4 gives UPDATE_PHONE, as one test asserts, and 1 is the
        // password change that asks for the old password.
        bundle.putInt("type", type);
        return AccountScreens.open("ps", bundle);
    }

    /** Fills the password page's two fields, submits it and waits for the toast it shows. */
    private static void submit(ModifyPasswordFragment page, String first, String second, String toast) throws InterruptedException {
        page.newPasswordInput.setText(first);
        page.confirmPasswordInput.setText(second);
        page.confirmButton.performClick();
        AccountScreens.awaitToast(toast);
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLoginPage() throws Exception {
        LoginFragment login = AccountScreens.open("LoginFragment", new Bundle());
        login.forgetPasswordText.performClick();
        PhoneBindFragment page = (PhoneBindFragment) AccountScreens.follow(login.getActivity());
        assertEquals("FORGET_PASSWORD", page.bizType);
        assertEquals("请输入手机号码", page.phoneInput.getHint().toString());
        assertEquals("请输入验证码", page.codeInput.getHint().toString());
        assertEquals("发送验证码", page.getCodeButton.getText().toString());
        String code = sendCode(page, PHONE);

        // Picks a code certain to differ from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        page.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        page.confirmButton.performClick();
        AccountScreens.awaitToast("验证码错误或已过期");

        ModifyPasswordFragment modify = passwordPage(page, code);
        // Mismatched fields are refused first, then a matching pair is accepted on the same page.
        submit(modify, "New#Pass2025", "New#Pass2026", "两次输入不相同");
        submit(modify, "New#Pass2025", "New#Pass2025", "设置成功");
        // The old password must now fail and the new one succeed.
        assertEquals("账号或密码错误", AccountScreens.login("reader01", "Reader#2024"));
        assertEquals("ok", AccountScreens.login("reader01", "New#Pass2025"));
    }

    @Test
    public void aWrongOldPasswordLeavesTheSmsCheckValid() throws Exception {
        PhoneBindFragment page = readerPage(1);
        ModifyPasswordFragment modify = passwordPage(page, sendCode(page, PHONE));
        // The first field takes the old password here: a wrong one leaves the SMS check for the next try.
        submit(modify, "Reader#2023", "New#Pass2025", "旧密码错误");
        submit(modify, "Reader#2024", "New#Pass2025", "设置成功");
        assertEquals("ok", AccountScreens.login("reader01", "New#Pass2025"));
    }

    @Test
    public void aLoggedInReaderBindsANewPhone() throws Exception {
        PhoneBindFragment page = readerPage(4);
        assertEquals("UPDATE_PHONE", page.bizType);

        // A number bound to an account already is refused, with a dialog offering another number.
        page.phoneInput.setText(PHONE);
        page.getCodeButton.performClick();
        screens.solvePuzzle();
        // The refusal comes as a CenterTwoListDialog instead of a sent code.
        AccountScreens.await(() -> ShadowDialog.getLatestDialog() instanceof CenterTwoListDialog);
        CenterTwoListDialog dialog = (CenterTwoListDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前手机号以绑定其他账号", ((TextView) dialog.findViewById(com.selmero.reader.R.id.private_title)).getText().toString());
        // Dismissing it leaves the page ready for a second number.
        dialog.dismiss();

        String code = sendCode(page, "13900000003");
        // Confirming with the code field still empty is refused with a toast.
        page.confirmButton.performClick();
        AccountScreens.awaitToast("请输入验证码");
        page.codeInput.setText(code);
        page.confirmButton.performClick();
        AccountScreens.awaitToast("完成操作");
        // The new number works as the login name, with the password unchanged.
        assertEquals("ok", AccountScreens.login("13900000003", "Reader#2024"));
    }
}
