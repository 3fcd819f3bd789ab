/*
 * Builds and caches one shared OkHttpClient whose event listener turns each call's RequestState
 * tag into a timing record, and writes request, response, monitor and network-status lines through
 * an ILog. Each phase handler stores System.nanoTime() in a RequestState field at the phase start
 * and overwrites that same field with the elapsed milliseconds at the phase end, so a field holds
 * a raw timestamp until its end event fires. logNetStatus later reads those fields back, and
 * clampDuration zeroes any that never became durations. The SSL helpers assemble the socket
 * factory and trust manager that getClient installs unless useDefaultClient is set.
 */
package u3;

import android.text.TextUtils;

import com.selmero.reader.global.net.callback.ILog;
import com.selmero.reader.global.net.callback.InterceptorListener;
import com.selmero.reader.global.rely.PluginRely;

import fileutil.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import host.HostReplacer;
import s3.RetryInterceptor;
import s3.NetStatusInterceptor;
import net.zendezo.RequestState;
import okhttp3.internal.http.RequestLine;

public final class HttpUtil {

    /**
     * Sink for every log and report here; while it is null, log and reportMonitor write nothing.
     */
    public static ILog logger;

    public static final Charset utf8 = Charset.forName("UTF-8");
    /**
     * Volatile so a change takes effect for calls already in flight; only HEADERS is compared
     * against, so NONE and BASIC behave the same.
     */
    public static volatile LogLevel logLevel = LogLevel.HEADERS;
    /** 为 true 时直接构建客户端，不设置自定义 SSL 参数 */
    public static boolean useDefaultClient = false;
    /**
     * Filled once at class load from the platform default; createSslParams falls back to it when
     * no trust manager or certificate list is given.
     */
    public static X509TrustManager _x509TrustManager = platformTrustManager();
    /**
     * Looks up HttpsURLConnection's default verifier on every check rather than capturing it once,
     * so a later change to that default also applies to this client.
     */
    public static HostnameVerifier _hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * Built lazily by getClient and then reused, so settings such as useDefaultClient and the
     * logger-independent builder options are read only on the first build.
     */
    public static OkHttpClient client;

    /**
     * Controls how much logRequest and logResponse write; only HEADERS adds header lines.
     */
    public enum LogLevel {
        NONE,
        BASIC,
        /**
         *  Logs request and response lines and their respective headers.
         */
        HEADERS
    }

    /**
     * Logs the status line at every level, plus one line per header and an end marker at HEADERS.
     * The tag must be a RequestState; if the cast fails, the error line is logged under id 0. The
     * response is returned unchanged so the call can be chained.
     */
    public static Response logResponse(Response response) {
        long id = 0L;
        try {
            id = ((RequestState) response.request().tag()).id;
            boolean logHeaders = logLevel == LogLevel.HEADERS;
            log(id, false, "<-- " + response.code() + ' ' + response.message());

            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    log(id, false, headers.name(i) + ": " + headers.value(i));
                }
                log(id, false, "<-- END HTTP");
            }
        } catch (Exception e) {
            log(id, false, "<-- END HTTP logResponse error: " + e);
        }
        return response;
    }

    /**
     * Writes nothing unless logLevel is HEADERS; then it logs the request line and each header as
     * "name: value".
     */
    public static void logRequest(Request request) {
        long id = 0L;
        try {
            RequestState requestState = (RequestState) request.tag();
            id = requestState.id;
            boolean logHeaders = logLevel == LogLevel.HEADERS;
            if (logHeaders) {
                // OkHttp's request-line builder with the HTTP proxy type; for plain http URLs this
                // puts the full URL in the line, while https URLs show only the path.
                log(id, false, RequestLine.INSTANCE.get(request, java.net.Proxy.Type.HTTP));
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    log(id, false, headers.name(i) + ": " + headers.value(i));
                }
            }
        } catch (Exception e) {
            log(id, false, "--> END " + request.method() + " logRequest error: " + e);
        }
    }

    public static void onRequest(Request request) {
        logRequest(request);
    }

    public static Response onResponse(Response response) {
        return logResponse(response);
    }

    /**
     * The requestState argument is not read; each listener callback takes its own RequestState
     * from call.request().tag(). Every callback swallows all throwables, so a call without a
     * RequestState tag still runs but records no timings. Within one call, fields pair up as
     * follows: receivedLength is DNS time, endTime is connect time, contentLength is TLS time,
     * retryDelay is the time from connection to response headers, timeout is the time from request
     * headers sent to body end, and startTime is the whole call.
     */
    public static OkHttpClient getClient(final RequestState requestState) {
        if (client == null) {
            // Starts from newBaseClient so its 5 s connect and 60 s read/write timeouts carry
            // over; the pool keeps up to 25 idle connections for 5 minutes. Redirects are turned
            // off when PluginRely.isIReader() returns true.
            OkHttpClient.Builder builder = newBaseClient()
                    .newBuilder()
                    .connectionPool(new ConnectionPool(25, 5, TimeUnit.MINUTES))
                    .addInterceptor(new RetryInterceptor())
                    .followRedirects(!PluginRely.isIReader())
                    .addNetworkInterceptor(new NetStatusInterceptor())
                    .eventListener(new EventListener() {
                        @Override
                        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                            super.connectStart(call, inetSocketAddress, proxy);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Clearing enabled marks that this call opened a new socket, so
                                // connectionAcquired will not overwrite the IP and the retryDelay
                                // stamp taken at connectEnd.
                                requestState.enabled = false;
                                // endTime now holds a raw nanoTime; connectEnd converts it into
                                // the connect duration.
                                requestState.endTime = System.nanoTime();
                                requestState.state = inetSocketAddress.getAddress().getHostAddress();
                                log(requestState.id, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                            super.dnsEnd(call, domainName, inetAddressList);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                if (inetAddressList != null && inetAddressList.size() > 0) {
                                    // Keeps the first resolved address; logNetStatus falls back to
                                    // it when no connected IP was recorded in state.
                                    requestState.filePath = inetAddressList.get(0).getHostAddress();
                                }
                                // Converts the stamp from dnsStart into milliseconds, e.g. stamped
                                // at 1,000,000,000 ns and ended at 1,030,000,000 ns gives 30 ms.
                                // If dnsStart never ran, the field still holds whatever it had
                                // before, and the difference is unlikely to be a sensible
                                // duration.
                                requestState.receivedLength = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.receivedLength);
                                log(requestState.id, false, "DnsTime: " + requestState.receivedLength + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void secureConnectEnd(Call call, Handshake handshake) {
                            super.secureConnectEnd(call, handshake);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // contentLength holds the nanoTime set in secureConnectStart and becomes the
                                // TLS duration in milliseconds. For plain HTTP calls this callback
                                // never fires, so the field keeps a raw nanoTime, which
                                // clampDuration reports as 0.
                                requestState.contentLength = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.contentLength);
                                log(requestState.id, false, "TlsTime: " + requestState.contentLength + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                            super.connectEnd(call, inetSocketAddress, proxy, protocol);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Turns the connectStart stamp into connect time, including TLS,
                                // since secureConnectEnd fires before connectEnd.
                                requestState.endTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.endTime);
                                // Starts the request-time span that responseHeadersEnd closes.
                                requestState.retryDelay = System.nanoTime();
                                log(requestState.id, false, "ConnectTime: " + requestState.endTime + "ms");
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void dnsStart(Call call, String domainName) {
                            super.dnsStart(call, domainName);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // DNS is skipped for pooled connections, so on those calls this
                                // stamp is never taken.
                                requestState.receivedLength = System.nanoTime();
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void secureConnectStart(Call call) {
                            super.secureConnectStart(call);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                requestState.contentLength = System.nanoTime();
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void callStart(Call call) {
                            super.callStart(call);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Paired with callEnd, which rewrites startTime as the total call
                                // time in milliseconds.
                                requestState.startTime = System.nanoTime();
                                log(requestState.id, false, "--> START HTTP " + call.request().url().toString());
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void callEnd(Call call) {
                            super.callEnd(call);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                requestState.startTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.startTime);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void connectionAcquired(Call call, Connection connection) {
                            super.connectionAcquired(call, connection);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // enabled is still true only when connectStart did not run for
                                // this call, that is, when a pooled connection was reused. In that
                                // case the request-time span starts here and the IP comes from the
                                // connection's route.
                                if (requestState.enabled) {
                                    requestState.retryDelay = System.nanoTime();
                                    requestState.state = connection.route().socketAddress().getAddress().getHostAddress();
                                    log(requestState.id, false, "ConnectionAcquired-IP: " + connection.route().socketAddress().getAddress().getHostAddress());
                                }
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void responseBodyEnd(Call call, long byteCount) {
                            super.responseBodyEnd(call, byteCount);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Closes the span opened in requestHeadersEnd, so timeout covers
                                // the wait for the response plus the body download.
                                requestState.timeout = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.timeout);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void requestHeadersEnd(Call call, Request request) {
                            super.requestHeadersEnd(call, request);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Stamped after the headers are written; responseBodyEnd turns it
                                // into a duration.
                                requestState.timeout = System.nanoTime();
                                InterceptorListener interceptorListener = requestState.interceptorListener;
                                // The listener sees the request before it is logged; on the
                                // response side the order is reversed.
                                if (interceptorListener != null) {
                                    interceptorListener.onInterceptRequest(request);
                                }
                                HttpUtil.onRequest(request);
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void responseHeadersEnd(Call call, Response response) {
                            super.responseHeadersEnd(call, response);
                            try {
                                RequestState requestState = (RequestState) call.request().tag();
                                // Records the protocol name, with " + https" appended for https
                                // URLs, e.g. "h2 + https".
                                requestState.host = response.protocol().toString();
                                if (!TextUtils.isEmpty(response.request().url().toString()) && response.request().url().toString().startsWith("https")) {
                                    requestState.host += " + https";
                                }
                                log(requestState.id, false, "Protocol: " + requestState.host);
                                // Measured from connectEnd on a new connection or from
                                // connectionAcquired on a reused one, up to the arrival of the
                                // response headers.
                                requestState.retryDelay = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestState.retryDelay);
                                log(requestState.id, false, "RequestTime: " + requestState.retryDelay + "ms");

                                HttpUtil.onResponse(response);

                                InterceptorListener interceptorListener = requestState.interceptorListener;
                                if (interceptorListener != null) {
                                    interceptorListener.onInterceptResponse(response);
                                }
                            } catch (Throwable e) {
                            }
                        }

                        @Override
                        public void responseBodyStart(Call call) {
                            super.responseBodyStart(call);
                        }
                    });

            // Reached only on the first call; with useDefaultClient the client keeps OkHttp's own
            // TLS setup.
            if (useDefaultClient) {
                client = builder.build();
            } else {
                SslParams sslParams = null;
                try {
                    // All-null arguments make createSslParams use the platform trust manager with
                    // no client keys. If building the SSL setup throws, the client is built
                    // without it rather than left null.
                    sslParams = createSslParams(null, null, null, null);
                    client = builder.hostnameVerifier(_hostnameVerifier).sslSocketFactory(sslParams.socketFactory, sslParams.trustManager).build();
                } catch (Exception e) {
                    client = builder.build();
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * Prefixes the message with the request id, e.g. id 7 and "DnsTime: 30ms" become "7>DnsTime:
     * 30ms" under tag "http"; errors go to E and the rest to I.
     */
    public static void log(long id, boolean isError, String message) {
        if (logger != null) {
            String data = id + ">" + message;
            if (isError) {
                logger.E("http", data);
            } else {
                logger.I("http", data);
            }
        }
    }

    /**
     * Builds one JSON line per report under "http_monitor"; the meaning of each positional vals
     * entry depends on errorType. Type 2 returns without logging anything. Types with no case log
     * only "type".
     */
    public static void reportMonitor(int errorType, Object... vals) {
        if (logger == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // If vals is shorter than the case expects, the outer catch stops the build and the
            // line is logged without "type" and without any later keys.
            if (errorType != 999) {
                switch (errorType) {
                    case 1:
                        json.put("host", vals[0]);
                        json.put("ip", vals[1]);
                        json.put("fixed", vals[2]);
                        break;
                    case 2:
                        return;
                    case 3:
                        json.put("ip", vals[0]);
                        json.put("api", vals[1]);
                        json.put("host", vals[2]);
                        break;
                    case 4:
                        json.put("code", vals[0]);
                        json.put("api", vals[1]);
                        json.put("ip", vals[2]);
                        json.put("host", vals[3]);
                        break;
                    case 5:
                        json.put("host", vals[0]);
                        break;
                    case 6:
                        json.put("host", vals[0]);
                        break;
                }
            } else {
                json.put("ip", vals[0]);
                json.put("more", vals[1]);
                json.put("host", vals[2]);
                json.put("api", vals[3]);
                // vals[4] has its own try, so a 999 report with only four values still reaches the
                // "type" key.
                try {
                    if (vals[4] instanceof Throwable) {
                        putStackTrace((Throwable) vals[4], json);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            json.put("type", errorType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        logger.E("http_monitor", json.toString());
    }

    /**
     * Writes one tab-separated line under "http_net_status": IP, DNS, connect, TLS, then the time
     * from request sent to body end, followed by four further fields as stored. If logger is null,
     * the call fails inside the try and nothing is logged.
     */
    public static void logNetStatus(RequestState requestState) {
        try {
            StringBuffer appendSb = new StringBuffer();
            // Prefers the IP actually connected to over the first DNS answer; when both are empty,
            // the line starts directly with the DNS time.
            if (!TextUtils.isEmpty(requestState.state)) {
                appendSb.append(requestState.state + "\t");
            } else if (!TextUtils.isEmpty(requestState.filePath)) {
                appendSb.append(requestState.filePath + "\t");
            }
            // Each timing passes through clampDuration, so a field still holding a raw nanoTime,
            // such as contentLength on a plain-http call, is reported as 0.
            appendSb.append(clampDuration(requestState.receivedLength) + "\t")
                    .append(clampDuration(requestState.endTime) + "\t")
                    .append(clampDuration(requestState.contentLength) + "\t")
                    .append(clampDuration(requestState.timeout) + "\t")
                    .append(requestState.lastModified + "\t")
                    .append(requestState.status + "\t")
                    .append(requestState.flags + "\t")
                    .append(requestState.mimeType);
            JSONObject json = new JSONObject();
            json.put("data", appendSb.toString());
            json.put("scheme", requestState.userAgent);
            json.put("host", requestState.fileName);
            logger.I("http_net_status", json.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Writes the stack traces of the error and each cause in turn into one string, and also prints
     * them to standard error. A null error leaves json untouched.
     */
    public static void putStackTrace(Throwable error, JSONObject json) {
        if (error == null) {
            return;
        }
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            error.printStackTrace(printWriter);
            error.printStackTrace();
            Throwable cause = error.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause.printStackTrace();
                cause = cause.getCause();
            }
            printWriter.close();
            String detail = stringWriter.toString();
            String errorReason = "";
            // The certificate names are found in the full text before truncation and appended
            // after it, so they survive even when the trace runs past 2000 characters. If both are
            // found, both names are appended one after the other.
            if (detail.contains("CertificateNotYetValidException")) {
                errorReason = "" + "CertificateNotYetValidException";
            }
            if (detail.contains("CertificateExpiredException")) {
                errorReason = errorReason + "CertificateExpiredException";
            }
            if (detail.length() >= 2000) {
                detail = detail.substring(0, 2000);
            }
            if (!TextUtils.isEmpty(errorReason)) {
                detail = detail + errorReason;
            }
            json.put("error_detail", detail);
            json.put("error_name", error.getClass());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(printWriter);
        }
    }

    /**
     * Anything outside 0 to 60000 becomes 0; e.g. 45 stays 45, while -3 or a leftover nanoTime
     * such as 5,000,000,000,000 both give 0.
     */
    public static long clampDuration(long millis) {
        return (millis > 60000L || millis < 0) ? 0 : millis;
    }

    /**
     * Always true, so resolveUrl always takes the passthroughUrl branch.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Empty or null input gives null, and "javascript" URLs are returned before HostReplacer is
     * initialised. Every other URL triggers HostReplacer's init and then comes back unchanged from
     * passthroughUrl.
     */
    public static String resolveUrl(String url) {
        if (FileUtils.isEmptyOrNullString(url)) {
            return null;
        }
        if (url.startsWith("javascript")) {
            return url;
        }
        HostReplacer.getInstance().init();
        return isEnabled() ? passthroughUrl(url) : url;
    }

    public static String passthroughUrl(String url) {
        return url;
    }

    /**
     * True only for a non-empty host ending in the given suffix; a null or empty host gives false.
     */
    public static boolean isReaderHost(String host) {
        return (TextUtils.isEmpty(host) || !host.endsWith("service.example")) ? false : true;
    }

    /**
     * Only the first non-null logger sticks; passing null while none is set leaves the slot open
     * for a later call.
     */
    public static void setLogger(ILog newLogger) {
        if (logger == null) {
            logger = newLogger;
        }
    }

    /**
     * Starts from a fresh default client; getClient derives its builder from this, so these
     * timeouts apply to the shared client.
     */
    public static OkHttpClient newBaseClient() {
        return new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();
    }


    /**
     * Pairs a socket factory with the trust manager that built it, because OkHttp's
     * sslSocketFactory takes both.
     */
    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * A trust manager passed in is used as is. Otherwise the first X509 manager from the given
     * certificates is used, or _x509TrustManager when no certificates are given. Key managers
     * exist only when both a BKS stream and a password are supplied; otherwise null lets
     * SSLContext use its defaults. The last init argument, null, selects the default SecureRandom.
     */
    public static SslParams createSslParams(X509TrustManager trustManager, InputStream bksInputStream, String password, InputStream[] bksCerList)
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        SslParams sslParams = new SslParams();
        KeyManager[] keyManagers = createKeyManagers(bksInputStream, password);
        TrustManager[] trustManagers = createTrustManagers(bksCerList);
        if (trustManager == null) {
            if (trustManagers != null) {
                trustManager = findX509TrustManager(trustManagers);
            } else {
                trustManager = _x509TrustManager;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
        sslParams.socketFactory = sslContext.getSocketFactory();
        sslParams.trustManager = trustManager;
        return sslParams;
    }

    /**
     * Loads a BKS keystore and opens it with the same password used for the keys; a null stream or
     * password gives null rather than an error. The stream is not closed here.
     */
    public static KeyManager[] createKeyManagers(InputStream inputStream, String password)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if (inputStream == null || password == null) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(inputStream, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * A null or empty argument returns null, which is how getClient's null certificate list
     * reaches the fallback in createSslParams.
     */
    public static TrustManager[] createTrustManagers(InputStream... inputStreams)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (inputStreams == null || inputStreams.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty keystore, so only the given certificates are trusted,
        // not the system ones.
        keyStore.load(null);
        int index = 0;
        for (InputStream inputStream : inputStreams) {
            int nextIndex = index + 1;
            // Aliases follow input order, "0", "1" and so on; each stream is parsed as an X.509
            // certificate and then closed, with close errors ignored.
            keyStore.setCertificateEntry(Integer.toString(index), certificateFactory.generateCertificate(inputStream));
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            index = nextIndex;
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Returns the first X509 manager in array order, or null if there is none.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /** The platform's default trust manager, or null when it can't be loaded. */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (Exception e) {
            return null;
        }
    }
}
