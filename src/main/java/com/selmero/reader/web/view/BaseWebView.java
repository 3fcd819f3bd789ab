/*
 * Extends WebView with a settings wrapper built on first use and a call that withdraws the page's
 * download bridge by its fixed interface name.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.webview.SettingsWrapper;

/**
 * The app's WebView base: the web clients and the JS bridge work on it, and its settings are
 * reached through the SettingsWrapper (which also locks file access down).
 */
public class BaseWebView extends WebView {

    /** The name a page's download bridge is exposed under. */
    public static final String DOWNLOAD_JS = "DownloadJS";

    private SettingsWrapper mSettings;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps getSettings() on the first call and returns that same wrapper afterwards, so every
     * caller works on one object.
     */
    public SettingsWrapper getBaseWebSettings() {
        if (mSettings == null) {
            mSettings = new SettingsWrapper(getSettings());
        }
        return mSettings;
    }

    /**
     * Takes the download bridge away from the page, so a loaded page cannot start downloads
     * through it.
     */
    public void unregisterDownloadJS() {
        // Removal matches by name, so only an interface added under DOWNLOAD_JS is taken away.
        removeJavascriptInterface(DOWNLOAD_JS);
    }
}
