/*
 * A SwipeRefreshLayout that decides whether a refresh pull may start by checking a registered list
 * of children rather than one target. Children are registered by id or by instance through
 * setSwipeableChildren. init moves the spinner to start 50dp above the top and rest 20dp below it.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private List<View> mSwipeableChildren = new ArrayList<>();

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }
    @Override
    public boolean canChildScrollUp() {
        // Returning false lets the refresh start, and this happens as soon as any registered,
        // shown child is already at its top. With no such child, including an empty list, the
        // method returns true and the pull is blocked.
        if (mSwipeableChildren != null && mSwipeableChildren.size() > 0) {
            // Iterate through the scrollable children and check if any of them can not scroll up
            for (View view : mSwipeableChildren) {
                if (view != null && view.isShown() && !canViewScrollUp(view)) {
                    // If the child can't scroll up, allow swipe to refresh
                    return false;
                }
            }
        }

        return true;
    }
    public void setSwipeableChildren(final int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // findViewById returns null for an id not found. Such entries stay in the list but are
            // skipped above, and ids are not checked for duplicates.
            mSwipeableChildren.add(findViewById(ids[i]));
        }
    }

    public void setSwipeableChildren(View view) {
        if (view != null && mSwipeableChildren.contains(view) == false) {
            mSwipeableChildren.add(view);
        }
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static boolean canViewScrollUp(View view) {
        return ViewCompat.canScrollVertically(view, -1);
    }

    private void init() {
        setProgressViewOffset(false,  -Util.dipToPixel(getContext(), 50),Util.dipToPixel(getContext(), 20));
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Halves the vertical distances before the superclass sees them. The shift rounds toward
        // negative infinity, so -5 >> 1 is -3.
        super.onNestedScroll(target, dxConsumed, dyConsumed >> 1, dxUnconsumed, dyUnconsumed >> 1);
    }
}
