/*
 * Holds a platform SslErrorHandler so WebPageClient can pass it to handleSslError and unwrap it
 * again through getHandler.
 */
package app.webview;

import android.webkit.SslErrorHandler;

public class SslErrorHandlerWrapper {

    public final SslErrorHandler handler;

    public SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    public SslErrorHandler getHandler() {
        return handler;
    }
}
