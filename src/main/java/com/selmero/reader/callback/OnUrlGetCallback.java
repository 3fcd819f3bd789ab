/*
 * A callback that lets a request's url be worked out when the request is sent, rather than fixed
 * in advance.
 */
package com.selmero.reader.callback;

/**
 * Supplies the url of a request when it is sent.
 */
public interface OnUrlGetCallback {
    String getUrl();
}
