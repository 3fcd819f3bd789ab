package app.web.jsbridge;

/**
 * Listener a page host registers on MetaWebView for its scrolling.
 */
public interface WebViewScrollListener {
}
