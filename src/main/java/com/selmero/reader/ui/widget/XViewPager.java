/*
 * A ViewPager that decides, during each drag, whether it or its ancestors own the gesture. On
 * DOWN, dispatchTouchEvent forbids every ancestor from intercepting. On a horizontal MOVE it keeps
 * that lock and also pauses swipe-refresh, RecyclerView layout and InterceptScrollViewPager
 * scrolling, unless the drag runs past the first or last page; there it drops the lock and clears
 * isIntercept. onInterceptTouchEvent and onTouchEvent read isIntercept and the isOtherIntercept
 * flag set through intercept(). UP or CANCEL restores every ancestor, and onMeasure can derive the
 * height from the width by a fixed ratio.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.interfaces.IParentInterceptListener;

public class XViewPager extends ViewPager implements IParentInterceptListener {

    private float startX, startY;
    private int touchSlop;
    private MotionEvent event;
    private boolean whRatio;
    /**
     * When true, SwipeRefreshLayout ancestors are neither disabled during a drag nor re-enabled
     * afterwards.
     */
    private boolean slideSwitch = true;
    /**
     * Passed to the direct parent on vertical drags; while false the parent may intercept them.
     */
    private boolean slideUpDown = false;
    private boolean swipeRefreshEnabledLock = false;
    /**
     * Cleared when a drag runs past the first or last page so this pager stops intercepting; set
     * back on DOWN and on any MOVE that locks the ancestors.
     */
    private boolean isIntercept = true;
    /**
     * Set from outside through intercept(); while false, both onInterceptTouchEvent and
     * onTouchEvent return false.
     */
    private boolean isOtherIntercept = true;

    /**
     * Divisor for the height while whRatio is on: at the default 2.5, a width of 1000 px gives a
     * height of 400 px.
     */
    private float wh = 2.5f;

    public XViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Returns a label for DOWN, MOVE or UP, and an empty string for any other action value, CANCEL
     * included.
     */
    public static String event(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return "MotionEvent.ACTION_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "MotionEvent.ACTION_MOVE";
            case MotionEvent.ACTION_UP:
                return "MotionEvent.ACTION_UP";
        }

        return "";
    }

    private void init(Context context, AttributeSet attrs) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Hook for onMeasure: -1 means keep the incoming height spec; an override can return a spec
     * built from the width.
     */
    public int heightMeasureSpec(int widthMeasureSpec) {
        return -1;
    }

    @Override
    public void intercept(boolean intercept) {
        isOtherIntercept = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception raised while handling the event, including from super.dispatchTouchEvent
        // or from getCount with no adapter set, is caught, and the event is then reported as
        // unhandled by returning false.
        try {
            if (slideSwitch) {
                ViewParent viewParent = getParent();
                switch (ev.getAction()) {
                    // Locking every ancestor before the direction is known means none of them can
                    // take the gesture between DOWN and the first MOVE.
                    case MotionEvent.ACTION_DOWN:
                        while (viewParent != null) {
                            viewParent.requestDisallowInterceptTouchEvent(true);
                            viewParent = viewParent.getParent();
                        }
                        startX = ev.getX();
                        startY = ev.getY();
                        event = null;
                        isIntercept = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getX() - startX;
                        float dy = ev.getY() - startY;
                        // Horizontal wins only when strictly larger; an exact diagonal such as dx
                        // = dy = 10 takes the vertical branch.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            // Example: on page 0, a finger moving right by 30 px gives dx = 30 >
                            // 0, so the pager yields instead of scrolling before its first page.
                            if (getCurrentItem() == 0 && dx > 0) {
                                isIntercept = false;
                                //向右滑动，并且当前页面为 第一页时,交给父控件处理
                                while (viewParent != null) {
                                    viewParent.requestDisallowInterceptTouchEvent(false);
                                    viewParent = viewParent.getParent();
                                }
                                break;
                            } else if (getCurrentItem() == (getAdapter().getCount() - 1) && dx < 0) {
                                //向左滑动，并且当前页面为 最后页时,交给父控件处理
                                isIntercept = false;
                                while (viewParent != null) {
                                    viewParent.requestDisallowInterceptTouchEvent(false);
                                    viewParent = viewParent.getParent();
                                }
                                break;
                            }
                            // Reached only while the drag stays inside the page range; a later
                            // MOVE in the same gesture can lock the ancestors again after an edge
                            // release.
                            isIntercept = true;

                            // Pauses every scrollable ancestor for the rest of the drag so only
                            // this pager moves; the UP/CANCEL branch undoes each step.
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
                            // Vertical drags lift the DOWN lock while slideUpDown is false, so an
                            // enclosing vertical scroller can take over.
                            getParent().requestDisallowInterceptTouchEvent(slideUpDown);
                        }
                        break;
                    // CANCEL shares this branch, so the ancestors are restored even when the
                    // gesture ends without an UP.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Each ancestor, the direct parent included, is unlocked.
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
                        if (event != null) {
                            event.setAction(ev.getAction());
                            ev = event;
                        }
                        break;
                }

            }


            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isOtherIntercept) return false;
        if (!isIntercept) return false;
        // Super is consulted even for DOWN so ViewPager can record its drag start, but DOWN itself
        // is never intercepted; a later event is taken only when both flags, slideSwitch and
        // ViewPager all agree.
        boolean b = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) return false;
        if (!slideSwitch) return false;
        if (!b) return false;
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with wh 2.5 and a 1080 px width spec, the height becomes exactly 432 px,
        // whatever the parent asked for.
        if (whRatio) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((MeasureSpec.getSize(widthMeasureSpec)) / wh), MeasureSpec.EXACTLY);
        } else {
            // The hook is consulted only while ratio mode is off.
            int heightSpec = heightMeasureSpec(widthMeasureSpec);
            if (heightSpec != -1) {
                heightMeasureSpec = heightSpec;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on DOWN also means the rest of that gesture is not delivered to this
        // pager.
        if (!isOtherIntercept) return false;
        return super.onTouchEvent(ev);
    }

    public boolean isSlideSwitch() {
        return slideSwitch;
    }

    public void setSlideSwitch(boolean slideSwitch) {
        // Turning this off skips all ancestor handling in dispatchTouchEvent and stops the pager
        // from intercepting its children.
        this.slideSwitch = slideSwitch;
    }

    public void setSwipeRefreshEnabledLock(boolean b) {
        swipeRefreshEnabledLock = b;
    }

    public void setWHRatio(boolean onOff) {
        whRatio = onOff;
    }

    public void setW_H(float wh) {
        this.wh = wh;
    }
}
