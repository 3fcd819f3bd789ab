package com.selmero.reader.global.net.callback;

import pa.Request;
import pa.Response;

/**
 * Hooks that see each request and response.
 */
public interface InterceptorListener {
    void onInterceptRequest(Request request);

    void onInterceptResponse(Response response);
}
