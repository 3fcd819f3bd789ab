/*
 * Answers whether cached content is usable; HttpRequest says yes only when it parses.
 */
package com.selmero.reader.global.net.callback;

public interface OnHttpCacheCallback {
    boolean isCacheAvailable(String content);
}
