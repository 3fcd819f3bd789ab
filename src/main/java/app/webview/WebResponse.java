/*
 * WebResourceResponse subtype built from a MIME type, an encoding and a data stream, which
 * interceptRequest can return.
 */
package app.webview;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class WebResponse extends WebResourceResponse {

    public WebResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
