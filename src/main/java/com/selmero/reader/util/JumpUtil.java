/*
 * Dispatches an incoming Intent's data URI to the scheme handler, and also holds splash action
 * type codes and a helper that reads a numeric book id out of a URL query. onJump is the main
 * path: it takes the Intent's data, stops on a null or empty URI, and forwards only when the
 * scheme is non-empty and SchemeUtil accepts it. Exceptions along that path are printed and
 * swallowed, so a bad Intent never reaches the caller.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

public class JumpUtil {

    /**
     * Action type codes for splash and push targets: 1 and 2 are link kinds, and 100 to 105 name
     * in-app screens.
     */
    public static final int SPLASH_ACTION_TYPE_OUT_LINK = 1;
    public static final int SPLASH_ACTION_TYPE_IN_LINK = 2;
    public static final int SPLASH_ACTION_TYPE_SHOW_PLUG = 100;
    public static final int SPLASH_ACTION_TYPE_SHOW_LBS = 101;
    public static final int SPLASH_ACTION_TYPE_SHOW_CLOUD = 102;
    public static final int SPLASH_ACTION_TYPE_SHOW_QR = 103;
    public static final int SPLASH_ACTION_TYPE_BOOK_LIST = 104;
    public static final int SPLASH_ACTION_TYPE_SHOW_EXP = 105;

    /**
     * Returns the digits between "&bid=" and the next '&', or 0 when there are none. Example:
     * "x?a=1&bid=123&c=2" becomes "123&c=2" after the skip, '&' sits at index 3, so the result is
     * 123. The value must be followed by another '&': when bid is the last parameter or is empty
     * ("&bid=&"), index is -1 or 0 and the result stays 0.
     */
    private final static int getBookIdFromUrl(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return 0;
        }

        try {
            int bookID = 0;

            // 取 "&bid=" 之后、下一个 '&' 之前的数字
            int index = mUrl.indexOf("&bid=");
            if (index != -1) {
                // Skip the five characters of "&bid=".
                index += 5;
                mUrl = mUrl.substring(index);
                index = mUrl.indexOf('&');
                if (index > 0) {
                    mUrl = mUrl.substring(0, index);
                    bookID = Integer.parseInt(mUrl);
                }
            }

            return bookID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public final static boolean isFromPushOrUri(Intent intent) {
        if (intent != null && intent.getDataString() != null) {
            intent.getData();
            intent.getDataString();
        }
        return false;
    }

    /**
     * aty is not used on this path. A null intent throws NullPointerException at getData, and the
     * catch below prints it.
     */
    public static final void onJump(Activity aty, Intent intent) {
        try {
            Uri uri = intent.getData();
            intent.getExtras();

            if (uri == null) {
                return;
            }
            if (StringUtil.isEmptyNull(uri.toString())) {
                return;
            }
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // URIs whose scheme SchemeUtil does not match are dropped with no feedback.
                if (SchemeUtil.isMatchScheme(scheme)) {
                    SchemeUtil.onJumpScheme(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final static void onJumpLBS(Activity aty, String pluginData, int type) {
    }

    private final static void onJumpCloud(Activity aty) {
    }

    private final static void onJumpPlugin(Activity aty) {
    }

    public static final void onJumpExperience(Activity act) {
    }

    private final static void onJumpExp(Activity aty) {
    }

    private final static void onJumpCheckUpdateBook() {
    }

    private final static void onJumpCheckUpdateSoft(Activity aty) {
    }

    private final static void onParserPush(Activity aty, Bundle extras) {

        final String action = extras.getString("action");
        final String data = extras.getString("data");

        final int typeID = Integer.valueOf(action).intValue();
    }

    /**
     * Delegates with null extras, as the Fragment overload below does.
     */
    public final static void onJumpScan(Activity aty) {
        onJumpScan(aty, null);
    }

    public final static void onJumpScan(Activity aty, Bundle mExtras) {

    }

    public static void onJumpScan(Fragment fragment, Bundle mExtras) {

    }

    public static void onJumpScan(Fragment fragment) {
        onJumpScan(fragment, null);
    }

    private final static void onParserPushEnableShelf(Activity aty, String action) {
    }

    private final static void onParseWelcomeSplash(Activity aty, Bundle extras) {

        String action = extras.getString("action");

        String data = extras.getString("data");
    }

    private final static void onJumpOpenBook(Activity aty, String pluginData) {
    }

    /**
     * Passes data to the browser helper as is, with no check.
     */
    private final static void onJumpOutSide(Activity aty, String data) {

        ApkUtil.openBrower(aty, data);
    }

    public static boolean jumpClipboard(Context context) {
        return false;
    }

    private final static void onJumpBookList(Activity aty) {
    }

    private final static void onJumpBookStore(Activity aty, String data) {
    }

    private final static void onJumpAppPage(Activity aty, String data) {
    }

    private final static void onJumpLBS2(Activity aty) {
    }

    /**
     * Closes the given activity, so aty must not be null.
     */
    private final static void onJumpError(Activity aty) {

        aty.finish();
    }

    public static void tryOfficePlugin() {
    }

    public static void tryPDFPlugin() {
    }
}
