/*
 * A single-method converter from a JSON string to the typed result.
 */
package com.selmero.reader.callback;

/**
 * Turns a response body into the request's result type.
 */
public interface OnJsonParseCallback<T> {
    T jsonParse(String json);
}
