/*
 * Grid layout manager whose vertical scrolling can be switched off with setCanScroll. The
 * Context-only constructor passes GridLayoutManager.VERTICAL, which equals 1, as the span count,
 * giving a single vertical column.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManager extends GridLayoutManager {

    private boolean canScroll = true;

    public LinearLayoutManager(Context context) {
        super(context, GridLayoutManager.VERTICAL);
    }

    public LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LinearLayoutManager(Context context, int spanCount, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false while the flag is off, even if the content could scroll.
     */
    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }
}
