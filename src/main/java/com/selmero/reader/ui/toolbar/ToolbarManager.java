/*
 * Holds one fragment's toolbar and its IToolbar host between two calls that must come in order.
 * createFragmentToolbar records the host and searches the view tree. initToolbar then wires the
 * clicks, lets the host build the menu, and in immersive mode shifts the toolbar below the status
 * bar; it does nothing when no toolbar was found.
 */
package com.selmero.reader.ui.toolbar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the MetaToolbar in a fragment's view and joins it to the fragment: navigation clicks go to
 * onNavigationClick, menu item clicks to onToolMenuItemClick, and the fragment fills the menu in
 * assembleToolbar. In immersive mode the toolbar is padded down by the status bar height.
 */
public class ToolbarManager {

    private IToolbar mHost;
    private MetaToolbar mToolbar;

    /**
     * @return the toolbar found in {@code view}, or null when the fragment's layout has none
     */
    public MetaToolbar createFragmentToolbar(IToolbar host, View view) {
        mHost = host;
        mToolbar = find(view);
        return mToolbar;
    }

    /**
     * Depth-first search in child order; the first MetaToolbar found wins, even if the layout
     * holds more than one.
     */
    private static MetaToolbar find(View view) {
        if (view instanceof MetaToolbar) {
            return (MetaToolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MetaToolbar toolbar = find(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    public void initToolbar(boolean immersive) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setNavigationOnClickListener(v -> mHost.onNavigationClick(v));
        mToolbar.setOnMenuItemClickListener(item -> mHost.onToolMenuItemClick(item));
        mHost.assembleToolbar();
        if (immersive) {
            // Looks up the platform's status bar height dimension; an id of 0 means it was not
            // found, and the height then counts as 0.
            int id = mToolbar.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = id > 0 ? mToolbar.getResources().getDimensionPixelSize(id) : 0;
            mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + statusBarHeight,
                    mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed height grows: 147 px
            // plus a 63 px status bar gives 210, keeping the content area the same. Padding and
            // height are added to their current values, not set, so this runs once per toolbar.
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                mToolbar.setLayoutParams(params);
            }
        }
    }
}
