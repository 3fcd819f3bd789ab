/*
 * Adds only one step to ProgressWebView: nested scrolling is switched on as soon as the view is
 * built.
 */
package com.selmero.reader.web.view;

import android.content.Context;

/**
 * The page view's web view: a ProgressWebView that passes the drags it leaves unused on to a
 * nested-scrolling parent, so a collapsing header above it can follow the page.
 */
public class NestedScrollWebView extends ProgressWebView {

    public NestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }
}
