/*
 * Routes a tapped link. Web addresses open in the in-app browser route, and any other value goes
 * to tab navigation as a path.
 */
package app.lifecycle;

import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.router.Router;

/**
 * 图片、链接的跳转：http(s) 链接在应用内网页打开，其余按插件路径(如 meta_bookstore/xxx)打开。
 */
public class HrefHandler {

    public static void handle(String href) {
        // Null or empty links do nothing.
        if (TextUtils.isEmpty(href)) {
            return;
        }
        // This prefix matches both http and https addresses.
        if (href.startsWith("http")) {
            Router.startActivityOrFragment(APP.getCurrentActivity(), href, new Bundle());
        } else {
            APP.statisticsManager.navigateToTab(new Bundle(), href);
        }
    }
}
