/*
 * ViewPager that swaps in a MetaViewPagerScroller so page changes animate with a decelerate
 * interpolator over 400 ms, and that reports to APP whether the user is dragging past the first or
 * last page. While interception is on, each down event clears both APP flags. Each move event sets
 * them from the finger direction and canScrollHorizontally. setCanScroll(false) stops the pager
 * from intercepting or handling any touch.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;

import java.lang.reflect.Field;

public class MetaViewPager extends ViewPager
{

    private MetaViewPagerScroller mMetaScroller;
    public float mLastMotionX;
    private boolean isIntercept;
    private boolean mCanScroll = true;

    public MetaViewPager(Context context)
    {
        super(context);
        initScroller(context);
    }

    public MetaViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScroller(context);
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection. If that fails, the exception is
     * printed and the default scroller stays; isIntercept is set to true either way.
     */
    private void initScroller(Context context)
    {
        try
        {

            Field interpolatorField = ViewPager.class.getDeclaredField("mScroller");
            interpolatorField.setAccessible(true);
            mMetaScroller = new MetaViewPagerScroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));

            interpolatorField.set(MetaViewPager.this, mMetaScroller);
            mMetaScroller.setMetaDuration(400);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        isIntercept = true;
    }

    /**
     * Here mLastMotionX is set only on down, so the move flags compare against the down position.
     * onTouchEvent updates it after every event, so there they compare against the previous event.
     * Example: on the last page, a move with x below mLastMotionX sets the first flag true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(!mCanScroll){
            return false;
        }
        if(!isIntercept){
            return super.onInterceptTouchEvent(ev);
        }
        float x = ev.getX();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                APP.setReserved1(false);
                APP.setReserved2(false);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean b = !canScrollHorizontally(1) && (x - mLastMotionX     // 向左到头
                ) < 0;
                boolean b1 = !canScrollHorizontally(-1) && (x - mLastMotionX    // 向右到头
                ) > 0;
                APP.setReserved1(b);
                APP.setReserved2(b1);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(!mCanScroll){
            return false;
        }
        if(!isIntercept){
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                APP.setReserved1(false);
                APP.setReserved2(false);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean b = !canScrollHorizontally(1) && (x - mLastMotionX     // 向左到头
                ) < 0;
                boolean b1 = !canScrollHorizontally(-1) && (x - mLastMotionX    // 向右到头
                ) > 0;
                APP.setReserved1(b);
                APP.setReserved2(b1);
        }
        mLastMotionX = x;
        return super.onTouchEvent(ev);
    }

    public void setScrollIndex(int index){
    }

    public void setCanScroll(boolean canScroll){
        this.mCanScroll = canScroll;
    }
    /**
     * Animates only when PluginRely.isIReader() returns false.
     */
    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item,!PluginRely.isIReader());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();
    }

    public void setIntercept(boolean b)
    {
        isIntercept = b;
    }
}
