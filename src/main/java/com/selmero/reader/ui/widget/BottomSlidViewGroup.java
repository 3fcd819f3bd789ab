/*
 * Lets the user drag a bottom-anchored content panel downward, then either springs it back or
 * slides it off and dismisses the dialog. Content sits in contentFrame, and the group itself
 * scrolls: a negative scrollY shifts the panel down, and the drag paths keep scrollY from going
 * above zero. A drag that starts over a non-scrolling view is taken in onInterceptTouchEvent and
 * driven by onTouchEvent. A drag inside a scrolling child arrives as nested pre-scrolls once that
 * child is at its top, and onStopNestedScroll settles it. Both paths finish through startAni and,
 * for a slide-out, disRun.
 */
package com.selmero.reader.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BottomSlidViewGroup extends FrameLayout implements NestedScrollingParent3 {

    /**
     * Filled with match-parent bounds and bottom gravity. Callers put the panel content here, and
     * its measured height is the distance used to slide the panel fully out.
     */
    public FrameLayout contentFrame;
    /**
     * Dismissed by disRun after a slide-out; it stays null when the plain-context constructor is
     * used, so the panel then just ends up off-screen.
     */
    private DialogInterface dialog;

    public BottomSlidViewGroup(@NonNull Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(contentFrame, params);
        // Vertical travel in pixels a finger must exceed before a gesture counts as a drag.
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        helper = new NestedScrollingChildHelper(BottomSlidViewGroup.this);
    }

    public BottomSlidViewGroup(Context context, DialogInterface dialogInterface) {
        super(context);
        this.dialog = dialogInterface;
        contentFrame = new FrameLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(contentFrame, params);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        helper = new NestedScrollingChildHelper(BottomSlidViewGroup.this);
    }

    public BottomSlidViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSlidViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Needs contentFrame, which only the first two constructors create.
     */
    public void setDialogBackground(Drawable drawable) {
        contentFrame.setBackground(drawable);
    }

    private int slop;
    /**
     * Finger Y at the previous event, in this group's coordinates; updated on every move, so each
     * move applies only the change since the last one.
     */
    private float startY;
    private boolean isMove;
    /**
     * Direction of the latest move step only, not of the whole drag; it decides between
     * spring-back and slide-out on release.
     */
    private boolean isUp;
    /**
     * The view found under the finger at ACTION_DOWN, or null when the touch hit no visible child.
     */
    private View tag;

    /**
     * Depth-first search in child index order for the first visible child containing the raw touch
     * point. It stops at a scrolling child, descends into other ViewGroups, and otherwise returns
     * the leaf. For example, a touch on a RecyclerView inside a plain LinearLayout returns the
     * RecyclerView. Returns null when no child contains the point.
     */
    private View findView(ViewGroup viewGroup, MotionEvent event) {
        View tag = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !isPointInsideView(child, event.getRawX(), event.getRawY())) {
                continue;
            }
            Log.e("onInterceptTouchEvent", "child=" + child.getClass().getName());
            if (!isInterceptView(child)) {
                tag = child;
                break;
            } else if (child instanceof ViewGroup) {
                tag = findView((ViewGroup) child, event);
                break;
            } else {
                tag = child;
                break;
            }
        }
        return tag;
    }

    /**
     * True when this group may take over the drag. It is false for RecyclerView, ListView,
     * NestedScrollView, EmptyViewGroup and an enabled SwipeRefreshLayout. A null tag matches none
     * of these checks and so counts as interceptable.
     */
    private boolean isInterceptView(View tag) {
        if (tag instanceof SwipeRefreshLayout) {
            return !tag.isEnabled();
        }
        return !(tag instanceof RecyclerView) && !(tag instanceof EmptyViewGroup) && !(tag instanceof ListView) && !(tag instanceof NestedScrollView);
    }

    /**
     * Reused buffer for getLocationOnScreen, so hit tests do not allocate.
     */
    private final int[] location = new int[2];

    private boolean isPointInsideView(View view, float x, float y) {
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // Screen-space bounds compared with raw coordinates; the strict comparisons leave points
        // on an edge outside.
        return x > left && x < right && y > top && y < bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so pointer-down and pointer-up events of a second finger match
        // no case and pass through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tag = findView(BottomSlidViewGroup.this, ev);
                startY = ev.getY();
                isMove = false;
                // Copy of the down event, kept so it can be replayed into onTouchEvent once the
                // drag is taken.
                down = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(ev.getY() - startY) > slop;
                }
                if (isMove) {
                    if (isInterceptView(tag)) {
                        // Replaying the down resets startY to the down position and clears isMove,
                        // so the following move scrolls by the full distance since the touch
                        // began, not just the last step.
                        onTouchEvent(down);
                        onTouchEvent(ev);
                    }
                    // Returning true sends the rest of the gesture straight to onTouchEvent;
                    // scrolling children keep the gesture and reach this group through nested
                    // scrolling instead.
                    return isInterceptView(tag);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private MotionEvent down;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(event.getY() - startY) > slop;
                }
                if (isMove) {
                    // d is positive when the finger moves up. A downward move of 30 px gives d =
                    // -30, so scrollY becomes -30 and the panel moves down 30 px.
                    int d = (int) (startY - event.getY());
                    isUp = d > 0;
                    scrollBy(0, d);
                    // An upward drag past the resting position is cut back to 0, so the panel
                    // never rises above where it started.
                    if (getScrollY() > 0) {
                        scrollTo(0, 0);
                    }

                }
                startY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    if (isUp) {
                        // Spring back: animating from 0 to -scrollY adds that amount in total, for
                        // example 120 px from scrollY -120, which lands exactly at 0.
                        startAni(0, -getScrollY(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                    } else {
                        // Slide out: with height 800 and scrollY -120 the target is -680, so
                        // scrollY ends at -800 and the panel sits wholly below its resting place;
                        // the dialog is dismissed 100 ms after the animation ends.
                        startAni(0, -(contentFrame.getMeasuredHeight() + getScrollY()), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                contentFrame.postDelayed(disRun, 100);
                            }
                        });
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                isMove = false;
                isUp = false;
                break;
        }
        // Every event is consumed, including a down on empty space, so this group keeps receiving
        // the rest of that gesture.
        return true;
    }


    private final Runnable disRun = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    private NestedScrollingChildHelper helper;

    /**
     * Animates an int from start to dis over 100 ms and applies each step as the change since the
     * previous frame, so the total scroll added is dis minus start. The counter s starts at 0,
     * matching the 0 that every caller passes as start.
     */
    private void startAni(int startY, int dis, AnimatorListenerAdapter listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, dis);
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int s;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                Log.e("BottomSlideViewGroup", "onStopNestedScroll==动态完成=" + (y - s));
                scrollBy(0, y - s);
                Log.e("BottomSlideViewGroup", "onStopNestedScroll==动态完成2=" + getScrollY());
                s = y;
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.start();
    }

    /**
     * Velocity from the latest nested pre-fling; a positive value, a fling with the finger moving
     * up, makes onStopNestedScroll spring back.
     */
    private float velocityY;

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        Log.e("onNestedPreScroll", "onStartNestedScroll==" + target.getClass().getName() + "---" + target.canScrollVertically(-1) + "," + runEnd);
        if (runEnd) {
            return false;
        }
        boolean code = ViewCompat.SCROLL_AXIS_VERTICAL == axes && !target.canScrollVertically(-1);
        if (!code) {
            runEnd = true;
            return false;
        }
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        Log.e("onNestedPreScroll", "onStopNestedScroll==" + child.getClass().getName());
        // Pulled down: spring back after an upward fling, otherwise slide out and dismiss
        if (getScrollY() < 0) {
            if (velocityY > 0) {
                // Cleared so the next settle does not reuse this fling.
                velocityY = 0;
                startAni(0, -getScrollY(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            } else {
                startAni(0, -(contentFrame.getMeasuredHeight() + getScrollY()), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentFrame.postDelayed(disRun, 100);
                    }
                });
            }
        }
        // Re-arms nested scroll acceptance for the next start.
        runEnd = false;
    }


    /**
     * Unconsumed child scroll is ignored; pulling happens in onNestedPreScroll before the child
     * scrolls.
     */
    @Override
    public void onNestedScroll(View child, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        Log.e("onNestedPreScroll", "onNestedPreScroll==" + target.getClass().getName() + ",canScroll=" + target.canScrollVertically(-1) + ",dy=" + dy + ",getScrollY=" + getScrollY());
        // At rest, when the child can still scroll up or the finger moves up (dy >= 0), the group
        // stays at 0 and consumes nothing, so the child scrolls. Otherwise the group takes dy: at
        // rest a downward dy starts the pull, and while pulled it also takes upward movement.
        if (getScrollY() >= 0 && (target.canScrollVertically(-1) || dy >= 0)) {
            scrollTo(0, 0);
        } else {
            // Do not scroll back past the resting position
            if (getScrollY() >= 0 || Math.abs(getScrollY()) >= dy) {
            } else {
                // Example: with scrollY -20 and dy 50, dy becomes 20, so scrollY reaches exactly 0
                // and the child receives the remaining 30.
                dy = Math.abs(getScrollY());
            }
            scrollBy(0, dy);
            consumed[0] = 0;
            consumed[1] = dy;
        }

    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        Log.e("onNestedPreScroll", "onNestedPreFling==" + target.getClass().getName() + ",=" + velocityY);
        // Stored for onStopNestedScroll. The fling is consumed whenever the panel is displaced, so
        // the child does not fling while the panel is pulled down.
        this.velocityY = velocityY;
        return getScrollY() != 0;
    }

    /**
     * Latch that refuses nested scroll starts after one has been refused in the current gesture.
     */
    public boolean runEnd = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared before children see the down event, so each new gesture may start a nested
            // scroll again.
            runEnd = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
