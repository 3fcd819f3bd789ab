/*
 * Keeps its own copy of the page change listeners by overriding add, remove and clear, so
 * dispatchOnScrollStateChanged reaches the same listeners that ViewPager notifies through those
 * methods.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that lets subclasses report a scroll state change themselves (ViewPager keeps its
 * own dispatch private), e.g. after switching pages without a scroll.
 */
public class ExtViewPager extends ViewPager {

    /**
     * Registration order is kept, so listeners are called in the order they were added.
     */
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    public ExtViewPager(@NonNull Context context) {
        super(context);
    }

    public ExtViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        mListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        mListeners.clear();
    }

    /**
     * Tells the page change listeners that the scroll state is now {@code state}.
     */
    protected void dispatchOnScrollStateChanged(int state) {
        // Iterates over a copy so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
