/*
 * A pager built on ExtViewPager that repeats XViewPager's ancestor locking in dispatchTouchEvent
 * and adds two modes. When PluginRely.isIReader() is true, a MOVE past touchSlop fixes mState,
 * onInterceptTouchEvent takes the gesture from the children, and on UP onTouchEvent jumps one page
 * back or forward without dragging. With setSingle(true), scrollTo clamps the offset to one page
 * on either side of the current item, using the child width recorded in onMeasure.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmero.reader.global.rely.PluginRely;

/**
 * Variant that turns a drag into an instant one-page step in reader mode, and can keep scrolling
 * within one page of the current item.
 */
public class XViewPager2 extends ExtViewPager {

    private float startX, startY;
    private int touchSlop;
    private boolean whRatio;
    private boolean slideSwitch = true;
    private boolean slideUpDown = false;
    private boolean swipeRefreshEnabledLock = false;
    /**
     * 0 means no direction yet, 1 means step back and 2 means step forward; set once per gesture
     * by childScroll and read by pageTouchEvent and onInterceptTouchEvent.
     */
    private int mState;
    /**
     * Measured width of the first child, taken after each measure pass; it stays 0 until a child
     * has been measured.
     */
    private int childWidth;
    private boolean isSingle = false;
    private float wh = 2.5f;

    public XViewPager2(Context context) {
        super(context);
        init(context, null);
    }

    public XViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public int heightMeasureSpec(int widthMeasureSpec) {
        return -1;
    }

    /**
     * Acts only while mState is 0, so the first move beyond touchSlop fixes the direction for the
     * whole gesture: a negative value gives 1 and a positive one gives 2.
     */
    private void childScroll(float x, float y) {
        if (mState == 0) {
            if (Math.abs(y) > touchSlop) {
                mState = y < 0 ? 1 : 2;
            } else if (Math.abs(x) > touchSlop) {
                mState = x < 0 ? 1 : 2;
            }
        }
    }

    /**
     * Only UP acts; DOWN and MOVE pass through without effect. setCurrentItem with smoothScroll
     * false jumps straight to the neighbouring item, and a state-0 callback follows each jump.
     */
    private void pageTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mState == 1) {
                setCurrentItem(getCurrentItem() - 1, false);
                dispatchOnScrollStateChanged(0);
            }
            if (mState == 2) {
                setCurrentItem(getCurrentItem() + 1, false);
                dispatchOnScrollStateChanged(0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (slideSwitch) {
                ViewParent viewParent = getParent();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        while (viewParent != null) {
                            viewParent.requestDisallowInterceptTouchEvent(true);
                            viewParent = viewParent.getParent();
                        }
                        startX = ev.getX();
                        startY = ev.getY();
                        // mState is cleared here rather than on UP because onTouchEvent still
                        // reads it after this method hands UP to super.
                        mState = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        while (viewParent != null) {
                            if (viewParent instanceof SwipeRefreshLayout && !swipeRefreshEnabledLock) {
                                ((SwipeRefreshLayout) viewParent).setEnabled(true);
                            }
                            viewParent.requestDisallowInterceptTouchEvent(false);
                            if (viewParent instanceof RecyclerView) {
                                ((RecyclerView) viewParent).suppressLayout(false);
                            }
                            if (viewParent instanceof InterceptScrollViewPager) {
                                ((InterceptScrollViewPager) viewParent).setCanScroll(true);
                            }
                            viewParent = viewParent.getParent();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getX() - startX;
                        float dy = ev.getY() - startY;
                        // Both arguments are the negated horizontal delta, so only horizontal
                        // travel counts. Example: with touchSlop 16, a finger 20 px to the right
                        // gives -20 and mState 1, so UP steps back a page. This runs before the
                        // edge checks, so the state is set even on drags past the first or last
                        // page.
                        childScroll(-dx, -dx);
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (getCurrentItem() == 0 && dx > 0) {
                                //向右滑动，并且当前页面为 第一页时,交给父控件处理
                                while (viewParent != null) {
                                    viewParent.requestDisallowInterceptTouchEvent(false);
                                    viewParent = viewParent.getParent();
                                }
                                break;
                            } else if (getCurrentItem() == (getAdapter().getCount() - 1) && dx < 0) {
                                //向左滑动，并且当前页面为 最后页时,交给父控件处理
                                while (viewParent != null) {
                                    viewParent.requestDisallowInterceptTouchEvent(false);
                                    viewParent = viewParent.getParent();
                                }
                                break;
                            }

                            while (viewParent != null) {
                                if (viewParent instanceof SwipeRefreshLayout && !swipeRefreshEnabledLock) {
                                    ((SwipeRefreshLayout) viewParent).setEnabled(false);
                                }
                                if (viewParent instanceof RecyclerView) {
                                    ((RecyclerView) viewParent).suppressLayout(true);
                                }
                                if (viewParent instanceof InterceptScrollViewPager) {
                                    ((InterceptScrollViewPager) viewParent).setCanScroll(false);
                                }
                                viewParent.requestDisallowInterceptTouchEvent(true);
                                viewParent = viewParent.getParent();
                            }
                        } else {
                            // Vertical drags lift the DOWN lock while slideUpDown is false,
                            // letting an enclosing vertical scroller take the gesture.
                            getParent().requestDisallowInterceptTouchEvent(slideUpDown);
                        }
                        break;
                }
            }
            // Exceptions from any branch, such as getCount with no adapter set, are caught, and
            // the event is reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Moves to the starting page.
     */
    public void initItem(int i) {
        setCurrentItem(i);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a direction is decided in reader mode, the pager takes the rest of the gesture from
        // its children, ahead of the slideSwitch check.
        if (PluginRely.isIReader() && mState != 0)
            return true;
        if (!slideSwitch) return false;
        if (!super.onInterceptTouchEvent(ev)) return false;
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio) {
            // Example: a 1000 px width with wh 2.5 makes the pager exactly 400 px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((MeasureSpec.getSize(widthMeasureSpec)) / wh), MeasureSpec.EXACTLY);
        } else {
            int heightSpec = heightMeasureSpec(widthMeasureSpec);
            if (heightSpec != -1) {
                heightMeasureSpec = heightSpec;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, so the first child already has its new size for scrollTo.
        if (getChildAt(0) != null) {
            childWidth = getChildAt(0).getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event, DOWN included, keeps the gesture arriving here, and
        // ViewPager's own drag never runs.
        if (PluginRely.isIReader()) {
            pageTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!isSingle) {
            super.scrollTo(x, y);
            return;
        }
        // single mode: keep scrolling within one page of the current item
        int maxX = (getCurrentItem() * childWidth + childWidth);
        int minX = (getCurrentItem() * childWidth - childWidth);
        if (x > maxX) x = maxX;
        if (x < minX) x = minX;
        super.scrollTo(x, y);
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public boolean isSlideSwitch() {
        return slideSwitch;
    }

    public void setSlideSwitch(boolean slideSwitch) {
        this.slideSwitch = slideSwitch;
        // Clearing mState stops onInterceptTouchEvent from still taking gestures in reader mode
        // once sliding is off, since childScroll no longer runs.
        if (!slideSwitch) mState = 0;
    }

    public void setSwipeRefreshEnabledLock(boolean b) {
        swipeRefreshEnabledLock = b;
    }

    public void setWHRatio(boolean onOff) {
        whRatio = onOff;
    }

    /**
     * Read only in onMeasure, and only while setWHRatio(true) is in effect.
     */
    public void setW_H(float wh) {
        this.wh = wh;
    }
}
