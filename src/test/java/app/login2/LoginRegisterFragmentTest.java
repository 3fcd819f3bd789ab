/*
 * Robolectric tests of the registration page. The phone test starts from the login page's register
 * link and gets an SMS code once the captcha is solved. Its submits then fail in turn on a missing
 * code, a refused code and a weak password before the right input creates and signs in a non-base
 * user. It ends by logging in with the new credentials. The second test opens the page in email
 * mode and checks that the first field takes an address.
 */
package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.mvp.BaseActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountScreens;
import app.login.LoginFragment;

/** Registering with a phone number, its SMS code (after the captcha) and a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterFragmentTest {
    /**
     * Used both as the number typed into the page and in the stub's code key
     * "sms:<phone>:USER_REGISTER".
     */
    private static final String PHONE = "13900000002";
    private final AccountScreens screens = new AccountScreens();

    @Before
    public void start() throws Exception {
        // No logIn follows, since the phone test's own flow creates and signs in the account.
        screens.start();
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void phoneRegistrationFromTheLoginPage() throws Exception {
        LoginFragment login = AccountScreens.open("LoginFragment", new Bundle());
        login.registerText.performClick();
        // follow returns the page the click put on top; mode 1 is the phone registration expected
        // here, with its code field already laid out.
        LoginRegisterFragment page = (LoginRegisterFragment) AccountScreens.follow(login.getActivity());
        assertEquals(1, page.pageMode);
        assertTrue(page.editText2.getWidth() > 0);
        // Clicked once before any field is filled and not touched again for the later submits.
        page.loginCbContent.performClick();

        page.editText1.setText(PHONE);
        // Requesting a code brings up the captcha; once the puzzle is solved, the stub is polled
        // until it holds the code for this number.
        page.inputNumber2.performClick();
        screens.solvePuzzle();
        AccountScreens.await(() -> screens.code("sms:" + PHONE + ":USER_REGISTER") != null);

        page.editText3.setText("Reader#2025");
        page.loginButton.performClick();
        // The code field is still empty, so this submit is refused on the code alone.
        AccountScreens.awaitToast("请输入验证码");

        // A code the server refuses leaves the page open, with the server's message.
        String code = screens.code("sms:" + PHONE + ":USER_REGISTER");
        // A refused code of the same length is made by changing only the first digit: "123456"
        // becomes "223456" and "456789" becomes "156789", so it never equals the real one.
        page.editText2.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        page.editText3.setText("Reader#2025");
        page.loginButton.performClick();
        AccountScreens.awaitToast("验证码错误或已过期");
        // One second of main-looper time passes, so any delayed page change has run before the
        // page is checked to still be on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(page, ((BaseActivity<?>) page.getActivity()).getCustomFragmentManager().getTopFragment());

        page.editText2.setText(code);
        // The code is now right, so only the password, which has no capital letter and no symbol,
        // makes this submit fail.
        page.editText3.setText("reader2025");
        page.loginButton.performClick();
        AccountScreens.awaitToast("密码最少8位,最大20位,三种字符");

        page.editText3.setText("Reader#2025");
        page.loginButton.performClick();
        // Registration ends when the current user carries this phone number.
        AccountScreens.await(() -> UserDataManager.getInstance().getCurrentUser() != null
                && PHONE.equals(UserDataManager.getInstance().getCurrentUser().getPhone()));
        User user = UserDataManager.getInstance().getCurrentUser();
        assertFalse(user.isBase());

        // The new account logs in with its phone number and password.
        assertEquals("ok", AccountScreens.login(PHONE, "Reader#2025"));
    }

    @Test
    public void theEmailPageTakesAnAddress() throws Exception {
        // These arguments are expected to give page mode 12, the email form, with a hint asking
        // for an email address.
        LoginRegisterFragment page = AccountScreens.open("RegisterFragment", LoginRegisterFragment.createArgumentsWithRoot(3, 9, false, null));
        assertEquals(12, page.pageMode);
        assertEquals("请输入邮箱", page.editText1.getHint().toString());
        // letters and @ can be typed: not the phone keypad
        assertNotEquals(InputType.TYPE_CLASS_PHONE, page.editText1.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
