/*
 * A callback that returns the container view, asked for when pages are added.
 */
package com.selmero.reader.callback;

import android.view.ViewGroup;

/**
 * Gives the root view that pages are added to.
 */
public interface OnGetRootViewCallback {
    ViewGroup getRootView();
}
