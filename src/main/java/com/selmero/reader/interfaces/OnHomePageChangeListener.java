/*
 * Two callbacks: show carries the visibility, and page carries the tab index with its alias.
 */
package com.selmero.reader.interfaces;

/**
 * The home tab frame was shown or hidden, or another tab was selected (index and its router alias).
 */
public interface OnHomePageChangeListener {
    void show(boolean show);

    void page(int index, String alias);
}
