/*
 * Uses a single eagerly created instance to turn a night-mode switch into an
 * EVENT_ON_CONFIGURE_CHANGE for Watcher.
 */
package com.selmero.reader.global.observer;

import android.content.res.Configuration;

import com.selmero.reader.app.APP;

/**
 * Tells the registered watchers that night mode was switched, as a configuration change whose
 * uiMode carries the new night state.
 */
public class GlobalObserver {

    private static final GlobalObserver sInstance = new GlobalObserver();

    public static GlobalObserver getInstance() {
        return sInstance;
    }

    public void notifyNightChange(boolean night) {
        // Copies the app's current configuration so that changing uiMode leaves the live one
        // alone.
        Configuration config = new Configuration(APP.getContext().getResources().getConfiguration());
        // Clears only the night bits and sets YES or NO, keeping the UI type bits; for example,
        // NORMAL|NIGHT_NO with night true becomes NORMAL|NIGHT_YES.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        Watcher.getInstance().notifyWatcher(IWatched.EVENT_ON_CONFIGURE_CHANGE, config);
    }
}
