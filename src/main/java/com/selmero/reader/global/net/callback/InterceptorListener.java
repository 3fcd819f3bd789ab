/*
 * Listener handed OkHttp Request and Response objects by an intercepting caller.
 */
package com.selmero.reader.global.net.callback;

import okhttp3.Request;
import okhttp3.Response;

public interface InterceptorListener {
    void onInterceptRequest(Request request);

    void onInterceptResponse(Response response);
}
