/*
 * A generic item-click callback, typed by the item's data so that no cast is needed.
 */
package com.selmero.reader.callback;

import android.view.View;

/**
 * A click on one item: the clicked view, its position and its data.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
