/*
 * Supplies fixed answers to the bridge's state queries and actions. Every String getter returns
 * null, the int getters return 0, isLogin and isChildDevice return false, and isVisitorLogin
 * returns true. The action methods recognize, logout, oneKeyCall and startLoginScan have empty
 * bodies, and handleFragmentCommand always returns false. JsBridge forwards to these directly, so
 * the page sees a visitor who is not logged in. OcrCallback declares no methods and only types the
 * recognize callback.
 */
package app.web.jsbridge;

import com.selmero.reader.mvp.BaseFragment;

public class WebStateHelper {

    public static String getUserName() {
        return null;
    }

    public static boolean isChildDevice() {
        return false;
    }

    public static boolean isVisitorLogin() {
        return true;
    }

    public static String getAccessToken() {
        return null;
    }

    public static String getOpenapiAccessToken() {
        return null;
    }

    public static String getUserCard() {
        return null;
    }

    public static String getUserBorId() {
        return null;
    }

    public static String getSeatPosition() {
        return null;
    }

    public static String getTheme() {
        return null;
    }

    public static String getUserGender() {
        return null;
    }

    public static String getUserAvatar() {
        return null;
    }

    public static int getUserAge() {
        return 0;
    }

    public static String getBorStatus() {
        return null;
    }

    public static int getSeatNumber() {
        return 0;
    }

    public static void recognize(String imageUrl, OcrCallback callback) {
    }

    public static boolean isLogin() {
        return false;
    }

    public static void logout() {
    }

    public static void oneKeyCall() {
    }

    public static void startLoginScan() {
    }

    public static boolean handleFragmentCommand(BaseFragment<?> fragment, String command) {
        return false;
    }

    public interface OcrCallback {
    }
}
