/*
 * Gives a view four ways to show a request's outcome: showError, showViews, showNone, and a
 * separate showLoadMoreError for a failed load of more.
 */
package com.selmero.reader.callback;

/**
 * The outcomes of one request, delivered to the view that asked for it.
 */
public interface OnFetchFinishEventListener<T> {
    void showError(int code, String msg);

    void showViews(T t, boolean cache);

    void showLoadMoreError();

    void showNone();
}
