/*
 * Pairs one fragment with a state bundle saved from it, and keeps a process-wide cache of objects
 * by string key.
 */
package com.selmero.reader.mvp;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a page's fragment and the state saved when the fragment is dropped, so the page can be
 * rebuilt with it. Also caches classes loaded by name for fragments.
 */
public class FragmentWrapper {
    /**
     * Shared by all instances and touched only through the synchronized static methods; a put
     * replaces an earlier value for the same key, and an unknown key gives null.
     */
    private static final Map<String, Object> sClassCache = new HashMap<>();

    private BaseFragment<?> mFragment;
    private Bundle mSaveState;

    public FragmentWrapper(BaseFragment<?> fragment) {
        mFragment = fragment;
    }

    public BaseFragment<?> getFragment() {
        return mFragment;
    }

    public void setfragment(BaseFragment<?> fragment) {
        mFragment = fragment;
    }

    public Bundle getSaveState() {
        return mSaveState;
    }

    /** Saves the fragment's state for the next time the page is built. */
    public void setInitialSavedState(BaseFragment<?> fragment) {
        // A fresh bundle each call, so older saved state is replaced, not merged.
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        mSaveState = state;
    }

    public static synchronized Object getCacheClass(String key) {
        return sClassCache.get(key);
    }

    public static synchronized void putCacheClass(String key, Object cls) {
        sClassCache.put(key, cls);
    }
}
