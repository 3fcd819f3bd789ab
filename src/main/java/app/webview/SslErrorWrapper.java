/*
 * SslError subclass built from an error code and a certificate, which WebPageClient extends to
 * delegate to the platform error.
 */
package app.webview;

import android.net.http.SslCertificate;
import android.net.http.SslError;

public class SslErrorWrapper extends SslError {

    public SslErrorWrapper(int error, SslCertificate certificate) {
        super(error, certificate);
    }

}
