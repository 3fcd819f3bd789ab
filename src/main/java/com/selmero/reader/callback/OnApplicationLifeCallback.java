/*
 * A pair of callbacks for the application's moves between foreground and background.
 */
package com.selmero.reader.callback;

/**
 * The application came to the foreground (first started activity) or went to the background.
 */
public interface OnApplicationLifeCallback {
    void onApplicationForeground();

    void onApplicationBackground();
}
