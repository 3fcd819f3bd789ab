/*
 * A single-method parser from a raw JSON body to the typed result.
 */
package com.selmero.reader.callback;

/**
 * A caller's own parser for a response body; it takes priority over the fetcher's parse.
 */
public interface OnFetchParseCallback<T> {
    T parse(String json);
}
