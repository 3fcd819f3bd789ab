/*
 * Exercises the login page against the backend started by AccountScreens. The password test goes
 * from a missing password to a wrong one to the correct one. The SMS test rejects a malformed
 * number, passes the captcha, reads the issued code from AccountScreens, and tries a wrong code
 * before the right one. Success is judged by the current user in UserDataManager.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.account.AccountScreens;

/** The login page (page://main/LoginFragment) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginFragmentTest {
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        screens.start();
    }

    @After
    public void stop() {
        screens.stop();
    }

    private static User user() {
        return UserDataManager.getInstance().getCurrentUser();
    }

    @Test
    public void passwordLoginChecksTheFieldsAndTheServerAnswer() throws Exception {
        // An empty Bundle opens the page in its default mode, the password form.
        LoginFragment page = AccountScreens.open("LoginFragment", new Bundle());
        // the show-password toggle beside the field is one glyph and leaves the field its room
        assertTrue(page.passwordEdit.getWidth() > 4 * page.sendCodeView.getWidth());
        page.nameEdit.setText("reader01");
        // Only the account name is filled in, so the missing password is reported before anything
        // reaches the server.
        page.loginButton.performClick();
        AccountScreens.awaitToast("请输入密码");

        // The agreement is ticked before the first attempt that goes to the server.
        page.agreeLayout.performClick();
        page.passwordEdit.setText("wrong-password");
        page.loginButton.performClick();
        AccountScreens.awaitToast("账号或密码错误");

        page.passwordEdit.setText("Reader#2024");
        page.loginButton.performClick();
        AccountScreens.await(() -> user() != null && user().getId() == 1001L);
        // A full login yields a user whose isBase is false.
        assertFalse(user().isBase());
    }

    @Test
    public void smsLoginSendsTheCodeAfterTheCaptcha() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        LoginFragment page = AccountScreens.open("LoginFragment", bundle);
        // The "type" argument of 1 chooses the SMS mode.
        assertEquals(1, page.loginMode);
        page.agreeLayout.performClick();
        // Ten digits is one short of a mobile number, so the app refuses to send a code.
        page.nameEdit.setText("1380000000");
        page.sendCodeView.performClick();
        AccountScreens.awaitToast("请输入正确手机号");

        page.nameEdit.setText("13800000001");
        page.sendCodeView.performClick();
        // The code is issued only after the captcha puzzle is solved, so the wait below follows
        // it.
        screens.solvePuzzle();
        AccountScreens.await(() -> screens.code("sms:13800000001:USER_LOGIN") != null);
        String code = screens.code("sms:13800000001:USER_LOGIN");

        // Chooses a wrong code that cannot equal the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        page.passwordEdit.setText(code.equals("000000") ? "111111" : "000000");
        page.loginButton.performClick();
        AccountScreens.awaitToast("验证码错误或已过期");

        page.passwordEdit.setText(code);
        page.loginButton.performClick();
        AccountScreens.await(() -> user() != null && user().getId() == 1001L);
    }
}
