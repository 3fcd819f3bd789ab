/*
 * Keeps one shared list of IWatched listeners behind a singleton. Register and unregister change
 * the list under the instance lock, and notifyWatcher copies it under that lock, then calls each
 * listener outside the lock in registration order.
 */
package com.selmero.reader.global.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event bus: registered watchers (open dialogs and the like) get every event passed
 * to notifyWatcher, with its payload.
 */
public class Watcher {

    private static final Watcher sInstance = new Watcher();
    private final List<IWatched> mWatchers = new ArrayList<>();

    public static Watcher getInstance() {
        return sInstance;
    }

    public synchronized void registerDataSetObserver(IWatched watched) {
        // Null and duplicate registrations are ignored, so a listener is called once per event
        // however often it registers.
        if (watched != null && !mWatchers.contains(watched)) {
            mWatchers.add(watched);
        }
    }

    public synchronized void unregisterObserver(IWatched watched) {
        mWatchers.remove(watched);
    }

    public void notifyWatcher(int event, Object object) {
        List<IWatched> watchers;
        synchronized (this) {
            watchers = new ArrayList<>(mWatchers);
        }
        // A copy, so a watcher may unregister while being told.
        for (IWatched watched : watchers) {
            watched.notifyWatcher(event, object);
        }
    }
}
