/*
 * OkHttp interceptor that first lets the request run and then, only if a RequestState is attached
 * as the tag, copies the URL's host, encoded path and scheme into that state. It sets flag bit 8
 * when the state is enabled. For response codes 300 to 303 it records the status, logs the state
 * through HttpUtil and then resets it; other codes leave the filled state in place.
 */
package s3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.zendezo.RequestState;
import u3.HttpUtil;

public class NetStatusInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response proceed = chain.proceed(request);
        // The tag is cast to RequestState, so a request tagged with any other type fails here.
        RequestState requestState = (RequestState) request.tag();
        if (requestState == null) {
            return proceed;
        }
        requestState.fileName = request.url().host();
        requestState.mimeType = request.url().encodedPath();
        requestState.userAgent = request.url().scheme();
        if (requestState.enabled) {
            requestState.flags |= 8;
        }
        switch (proceed.code()) {
            case 300:
            case 301:
            case 302:
            case 303:
                requestState.status = proceed.code();
                HttpUtil.logNetStatus(requestState);
                // The reset comes after logging so the log sees the status and URL parts just
                // written.
                requestState.reset();
                break;
        }
        return proceed;
    }
}
