/*
 * Receives HttpRequest's EVENT codes from a handler, along with each event's data object.
 */
package com.selmero.reader.global.net.callback;

import com.selmero.reader.global.net.AbsHttpHandler;

public interface OnHttpCallback {
    void onHttpCallback(final AbsHttpHandler httpHandler, int event, Object data);
}
