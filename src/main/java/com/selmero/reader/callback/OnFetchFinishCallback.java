/*
 * Reports a request's failure code and message, or its parsed data with a flag for whether it came
 * from the cache.
 */
package com.selmero.reader.callback;

/**
 * Raw result of a request: the parsed data (and whether it came from the cache) or the failure.
 */
public interface OnFetchFinishCallback<T> {
    void onFetchFail(int code, String msg);

    void onFetchSuccess(T data, boolean cache);
}
