/*
 * Pager that shifts itself down with translationY in one of two modes, and whose paging, touch
 * handling and height can be overridden. In spread mode (mIsCanSpread true), the translation
 * follows a positive mOffset. Otherwise it follows mScroll, which setScrollTo clamps between 0 and
 * mScrollTag. Reaching mScrollTag through setScrollTo switches back to spread mode with mOffset
 * set to that limit. resetTranslationY and getOffset make the same three-way choice, so getOffset
 * reports the translation that was applied.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

public class InterceptScrollViewPager extends XViewPager
{

    /**
     * Scroll limit in pixels, 50 dp minus one: for example 149 px at a density of 3.
     */
    public int mScrollTag;

    private boolean mIsCanSpread = true;

    private float mOffset;

    private float mScroll;

    private int configHeight;
    private boolean isCanScroll = true;

    /**
     * Example with mScrollTag 149: 200 clamps to 149 and turns spread mode on with that offset,
     * and -5 becomes 0. A value of 80 keeps the current mode and moves the view only if spread
     * mode is off.
     */
    public void setScrollTo(float scroll)
    {
        mScroll = scroll;
        if(mScroll < 0)
        {
            mScroll = 0;
        }

        if(mScroll >= mScrollTag)
        {
            mScroll = mScrollTag;
            mOffset = mScrollTag;
            mIsCanSpread = true;
        }
        resetTranslationY();
    }
    public float getScrollOffset(){
        float offset = 0;
        if(!mIsCanSpread){
            offset = mScroll;
        }
        return  offset;
    }

    public InterceptScrollViewPager(Context context)
    {
        super(context);
        init(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mScrollTag = Util.dipToPixel(getResources(), 50) - 1;
    }

    /**
     * Always answers that no child view can scroll by dx at the touch point, whatever the
     * arguments.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        return false;
    }

    /**
     * These overrides only call super; declaring them public lets other classes call methods that
     * ViewGroup keeps protected.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout)
    {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params)
    {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public void detachViewFromParent(View child)
    {
        super.detachViewFromParent(child);
    }

    public void setOffset(float offset)
    {
        mOffset = offset;
        if(offset > 0 && mIsCanSpread)
        {
            setTranslationY(offset);
        }
    }

    public float getOffset()
    {
        if(mOffset > 0 && mIsCanSpread)
        {
            return mOffset;
        } else if(mScroll > 0 && !mIsCanSpread)
        {
            return mScroll;
        } else {
            return 0;
        }
    }

    /**
     * Turning spread mode on clears mScroll, so a later switch back starts from zero translation
     * until setScrollTo runs.
     */
    public void setIsCanSpread(boolean canSpread)
    {
        mIsCanSpread = canSpread;
        if(mIsCanSpread)
        {
            mScroll = 0;
        }
        resetTranslationY();
    }

    private void resetTranslationY()
    {
        if(mOffset > 0 && mIsCanSpread)
        {
            setTranslationY(mOffset);
        } else if(mScroll > 0 && !mIsCanSpread)
        {
            setTranslationY(mScroll);
        } else
        {
            setTranslationY(0);
        }
    }

    public boolean isCanSpread()
    {
        return mIsCanSpread;
    }

    /**
     * True only while following mScroll and still below the limit.
     */
    public boolean isScrollTop(){
        return !mIsCanSpread && mScroll < mScrollTag;
    }

    /**
     * While scrolling is disabled, touch events are neither intercepted nor consumed. Any
     * Throwable from the base pager is printed and treated as not handled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return isCanScroll ? super.onInterceptTouchEvent(ev):false;
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            return isCanScroll ? super.onTouchEvent(ev):false;
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A non-zero configHeight replaces the parent's height spec with an exact size;
     * setConfigHeight requests a layout so the change takes effect.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        if(configHeight == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(configHeight, MeasureSpec.EXACTLY));
        }

    }
    public void setConfigHeight(int configHeight){
        this.configHeight = configHeight;
        requestLayout();
    }
    public void setCanScroll(boolean canScroll){
        isCanScroll = canScroll;
    }

    /**
     * Animates the page change only when PluginRely.isIReader() returns false.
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
}
