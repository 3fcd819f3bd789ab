/*
 * Receives an integer event code together with its untyped data for HTTPS events.
 */
package com.selmero.reader.global.net.callback;

public interface OnHttpsEventListener {
    void onHttpEvent(int event, Object data);
}
