/*
 * Scroller whose startScroll calls always last mDuration milliseconds, 1000 unless setMetaDuration
 * changes it, whatever duration the caller passes.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class MetaViewPagerScroller extends Scroller
{


    private int mDuration = 1000;

    public MetaViewPagerScroller(Context context)
    {
        super(context);
    }

    public MetaViewPagerScroller(Context context, Interpolator interpolator)
    {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }



    @Override
    public void startScroll(int startX, int startY, int dx, int dy)
    {
        // Use the fixed duration
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Affects only scrolls started after this call; a scroll already running keeps its duration.
     */
    public void setMetaDuration(int time)
    {
        mDuration = time;
    }

    public int getMetaDuration()
    {
        return mDuration;
    }
}
