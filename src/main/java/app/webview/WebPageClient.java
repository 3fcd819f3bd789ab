/*
 * Routes WebViewClient callbacks for request interception, URL overriding, page start and finish,
 * resource loads, errors and SSL errors into overridable methods that receive the WebView as a
 * BaseWebView. The platform overrides are final, so subclasses customise behaviour only through
 * those methods. SSL errors are rewrapped in app types before they reach handleSslError. The
 * default page-start and SSL handlers fall back to WebViewClient's own behaviour.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmero.reader.web.view.BaseWebView;

public class WebPageClient extends WebViewClient {

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return interceptRequest((BaseWebView) webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView not to load the URL itself; false lets the WebView load
        // it.
        return shouldOverrideUrl((BaseWebView) webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        handlePageStart((BaseWebView) webView, url, bitmap);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        handlePageFinished((BaseWebView) webView, url);
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        handleLoadResource((BaseWebView) webView, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int code, String desc, String url) {
        handleError((BaseWebView) webView, code, desc, url);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        SslErrorHandlerWrapper h = new SslErrorHandlerWrapper(handler);
        // The super constructor copies only the primary error and the certificate, so these
        // overrides send every query back to the platform error; handlers then see its URL and any
        // extra error codes as well.
        SslErrorWrapper e = new SslErrorWrapper(error.getPrimaryError(), error.getCertificate()) {

            @Override
            public boolean addError(int errorCode) {
                return error.addError(errorCode);
            }

            @Override
            public SslCertificate getCertificate() {
                return error.getCertificate();
            }

            @Override
            public int getPrimaryError() {
                return error.getPrimaryError();
            }

            @Override
            public String getUrl() {
                return error.getUrl();
            }

            @Override
            public boolean hasError(int errorCode) {
                return error.hasError(errorCode);
            }

        };
        handleSslError((BaseWebView) webView, h, e);
    }

    // Subclasses are expected to override this.
    public void handleError(BaseWebView webView, int code, String desc, String url) {
        throw null;
    }

    /**
     * Null lets the WebView fetch the URL normally; a WebResponse supplies the content instead.
     */
    public WebResponse interceptRequest(BaseWebView webView, String url) {
        return null;
    }

    // Subclasses are expected to override this.
    public boolean shouldOverrideUrl(BaseWebView webView, String url) {
        throw null;
    }

    public void handlePageStart(BaseWebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    public void handlePageFinished(BaseWebView webView, String url) {
    }

    public void handleLoadResource(BaseWebView webView, String url) {
    }

    public void handleSslError(BaseWebView webView, SslErrorHandlerWrapper handler, SslErrorWrapper error) {
        // The wrapped error is handed to the platform default, which cancels the load unless a
        // subclass overrides this.
        super.onReceivedSslError(webView, handler.getHandler(), error);
    }

}
