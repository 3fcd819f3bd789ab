/*
 * Callback for MetaWebView events, identified by an int code with untyped params.
 */
package app.web.jsbridge;

import com.selmero.reader.web.view.MetaWebView;

public interface WebViewEventListener {
    void onWebViewEvent(MetaWebView webView, int event, Object params);
}
