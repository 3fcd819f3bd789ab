/*
 * Turns the WebChromeClient callbacks for progress, title and file chooser into overridable
 * methods that receive the WebView as a BaseWebView. The platform overrides are final, so
 * subclasses change behaviour only through handleProgressChanged, handleReceivedTitle and
 * showFileChooser.
 */
package app.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selmero.reader.web.view.BaseWebView;

public class ChromeClient extends WebChromeClient {

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        // The cast assumes this client is only attached to BaseWebView instances; any other
        // WebView fails with ClassCastException here and in the other overrides.
        handleProgressChanged((BaseWebView) webView, progress);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> val, FileChooserParams params) {
        // The method reference adapts the platform ValueCallback into a JsValueCallback that
        // passes every received value straight to the original callback.
        return showFileChooser((BaseWebView) webView, val::onReceiveValue, params);
    }

    // Subclasses are expected to override this.
    public void handleProgressChanged(BaseWebView webView, int progress) {
        throw null;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        handleReceivedTitle((BaseWebView) webView, title);
    }

    public void handleReceivedTitle(BaseWebView webView, String title) {

    }

    // Subclasses are expected to override this.
    public boolean showFileChooser(BaseWebView webView, JsValueCallback<Uri[]> callback, FileChooserParams params) {
        throw null;
    }
}
