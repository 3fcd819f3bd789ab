/*
 * LinearLayoutManager whose vertical scrolling can be turned off at run time through a flag, while
 * horizontal scrolling is left entirely to the superclass.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RealLinearLayoutManager extends LinearLayoutManager {
    public RealLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RealLinearLayoutManager(Context context) {
        super(context);
    }

    public RealLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Starts true, so scrolling follows the superclass until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
