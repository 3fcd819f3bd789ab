/*
 * Lets an image-load caller receive the resource or the error, together with its url. thread()
 * lets the caller choose which thread the callback runs on.
 */
package com.selmero.reader.callback;

/**
 * Result of an image load: the resource with its url and whether it came from a cache, or the error.
 */
public interface GlideLoadListener<T> {
    void onResponse(T response, String url, boolean fromCache);

    void onError(Exception e, String url);

    /**
     * @return true to be called on the thread the load finished on, false to be called on the
     * main thread
     */
    boolean thread();
}
