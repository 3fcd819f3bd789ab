/*
 * Narrows when the parent swipe-refresh layout may take over a touch. The parent's own intercept
 * decision is still computed on every event, but it is honoured only once the slope |dy| / |dx|
 * between two early move samples exceeds tan_threshold, meaning the drag is steeper than 45
 * degrees. The sampling state is reset on UP or CANCEL both here and in onTouchEvent, because
 * after an intercept the rest of the gesture reaches only onTouchEvent.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    public static final int FULL_ANGEL = 360;
    private static final float tan_default = -1.0f;
    private static final int time_default = 2;

    private static final String TAG = "NestScrollSwipeRefreshLayout";
    // the gesture is intercepted only when its dy/dx exceeds this value
    private float tan_threshold = 1f;
    private float[][] touchPoints = {{-1.0f, -1.0f}, {-1.0f, -1.0f}};
    private int collectTime = time_default;
    private float tan_condition = tan_default;

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        int historySize = ev.getHistorySize();
        boolean flag = super.onInterceptTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // collectTime starts at 2. The first MOVE stores the oldest batched sample as
                // point 0, and the second stores the current position as point 1 and computes the
                // slope. Until then tan_condition is -1, so nothing is intercepted.
                if (collectTime != 0) {
                    if (-- collectTime == 1) {
                        if (historySize == 0) {
                            touchPoints[0][0] = ev.getX();
                            touchPoints[0][1] = ev.getY();
                        } else {
                            touchPoints[0][0] = ev.getHistoricalX(0,0);
                            touchPoints[0][1] = ev.getHistoricalY(0,0);
                        }

                    } else  if (collectTime == 0) {
                        touchPoints[1][0] = ev.getX();
                        touchPoints[1][1] = ev.getY();
                        // Points (100,100) and (104,112) give 12 / 4 = 3, which passes. Equal x
                        // values give Infinity, which passes, and identical points give NaN, which
                        // fails every comparison.
                        tan_condition  = Math.abs(touchPoints[0][1] - touchPoints[1][1])/Math.abs(touchPoints[0][0] - touchPoints[1][0]);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tan_condition = tan_default;
                collectTime = time_default;
                break;
            case MotionEvent.ACTION_UP:
                tan_condition = tan_default;
                collectTime = time_default;
                break;
        }

        if (flag) {
            return tan_condition > tan_threshold;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tan_condition = tan_default;
                collectTime = time_default;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
