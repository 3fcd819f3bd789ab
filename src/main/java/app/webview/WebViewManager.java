/*
 * Keeps one process-wide WebView in a static field and tracks whether its JavaScript timers are
 * paused. The flag lets a pause or resume reach the WebView only when the state changes. Both
 * calls do nothing until initWebView has created the WebView.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

import com.selmero.reader.app.MetaApplication;

@SuppressLint("StaticFieldLeak")
public class WebViewManager {

    public static WebView webView;

    public static boolean timersPaused;

    public static void resumeTimers() {
        if (webView != null && timersPaused) {
            webView.resumeTimers();
            timersPaused = false;
        }
    }

    public static void pauseTimers() {
        if (webView != null && !timersPaused) {
            webView.pauseTimers();
            timersPaused = true;
        }
    }

    public static void initWebView(Application application) {
        // Any failure while creating the WebView is swallowed, which leaves webView null so the
        // timer methods stay no-ops.
        try {
            if (webView == null) {
                webView = new WebView(application);
                webView.clearCache(true);
                webView.clearHistory();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void setupDataDirectory(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Has to run before any WebView is used in the process, because the suffix cannot be
            // set afterwards; it gives each process its own data directory, named after that
            // process.
            WebView.setDataDirectorySuffix(MetaApplication.getInstance().getProcessName(Process.myPid()));
        }
    }
}
