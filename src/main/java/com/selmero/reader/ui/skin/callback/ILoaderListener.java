/*
 * Callbacks marking a load's start, success and failure.
 */
package com.selmero.reader.ui.skin.callback;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
