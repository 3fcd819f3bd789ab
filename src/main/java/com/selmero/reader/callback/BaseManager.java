/*
 * Keeps a set of unique, non-null listeners in a shared list that add, remove and subclasses all
 * lock before touching it.
 */
package com.selmero.reader.callback;

import java.util.ArrayList;
import java.util.List;

public class BaseManager<T>{

    public final List<T> mListeners = new ArrayList<>();

    /** 添加监听 **/
    public final void addListener(T listener) {
        synchronized (mListeners) {
            // Null and already-registered listeners are skipped, so each listener is stored at
            // most once.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /** 移除监听 **/
    public final void removeListener(T listener) {
        synchronized (mListeners) {
            if (listener!= null && mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }
}
