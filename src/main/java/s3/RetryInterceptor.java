/*
 * OkHttp interceptor that retries the rest of the chain after an IOException, up to
 * requestState.retryCount attempts with a 300 ms pause between them. Requests without a
 * RequestState tag pass through once. A cancelled call rethrows at once. After the last failed
 * attempt, details from HttpUtil.putStackTrace are stored in the state's url and referer fields
 * before the exception is rethrown. On success, when PluginRely.isIReader() is true and the
 * network-level response was a redirect to an http Location, it logs both URLs and opens that
 * location through PluginRely.jump.
 */
package s3;

import android.content.Intent;
import android.util.Log;

import com.selmero.reader.global.rely.PluginRely;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.zendezo.RequestState;
import u3.HttpUtil;

public class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestState requestState = (RequestState) request.tag();
        if (requestState == null) {
            return chain.proceed(request);
        }
        requestState.fileName = request.url().host();
        requestState.mimeType = request.url().encodedPath();
        requestState.userAgent = request.url().scheme();
        boolean retry = true;
        // For example, with retryCount 3 attempts 0, 1 and 2 run; the first two failures sleep and
        // retry, and the third rethrows.
        int retryCount = Math.max(requestState.retryCount, 1);
        IOException iOException = null;
        Response proceed = null;
        int attempt = 0;
        // A retryCount of zero or less still makes a single attempt.
        while (retry && attempt < retryCount) {
            try {
                proceed = chain.proceed(request);
                retry = false;
            } catch (IOException e) {
                boolean canceled = false;
                try {
                    // Any error while checking for cancellation is ignored, and the call is then
                    // treated as not cancelled.
                    canceled = chain.call().isCanceled();
                } catch (Throwable th) {
                }

                if (canceled) {
                    throw e;
                }
                if (attempt == 0) {
                    // Flag bit 16 is set only on the first failure, marking that at least one
                    // retry was needed.
                    requestState.flags |= 16;
                }
                attempt = attempt + 1;
                if (attempt < retryCount) {
                    try {
                        // If the sleep is interrupted, the exception is printed and the loop still
                        // goes on to the next attempt.
                        Thread.sleep(300L);
                        HttpUtil.log(requestState.id, false, "Retry: " + attempt);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    HttpUtil.putStackTrace(e, jsonObject);
                    requestState.url = jsonObject.optString("error_detail");
                    requestState.referer = jsonObject.optString("error_name");
                    throw e;
                }
            } catch (NoSuchElementException e) {
                // A NoSuchElementException is rethrown as an IOException with the same message and
                // is not retried.
                iOException = new IOException(e.getMessage());
                throw iOException;
            }
        }
        // Once the loop ends without throwing, proceed holds a response. The redirect check looks
        // at the network response rather than the final one.
        if (PluginRely.isIReader() && proceed != null && proceed.networkResponse() != null && proceed.networkResponse().isRedirect()) {
            Log.e("请求通过", "原始 URL: " + request.url());
            String location = proceed.networkResponse().header("Location");
            Log.e("请求通过", "重定向目标: " + location);
            // The prefix check accepts both http and https locations and skips relative ones.
            if (location != null && location.startsWith("http")) {
                Intent intent = new Intent();
                // The extras mark the target as a new, single-top activity and pass the redirect
                // location as both the page tag and the href.
                intent.putExtra("newActivity", true);
                intent.putExtra("singleTopActivity", true);
                intent.putExtra("pageTag", location);
                intent.putExtra("href", location);
                PluginRely.jump(6, intent);
            }
        }
        return proceed;
    }
}
