/*
 * Receives upload events as an integer total plus an untyped object describing them.
 */
package com.selmero.reader.global.net.callback;

public interface OnUploadEventListener {
    void onUploadEvent(int total, Object what);
}
