/*
 * A callback through which a caller fills in its own views of the card.
 */
package com.selmero.reader.callback;

import android.view.View;

/**
 * Binds the caller's part of the share card; gets the whole card.
 */
public interface OnShareBindViewCallback {
    void bindView(View root);
}
