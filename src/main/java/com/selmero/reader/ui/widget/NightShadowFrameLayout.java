/*
 * Dims the page by drawing a translucent black layer over the children after they are drawn, at
 * alpha lux × 255 × 0.6, which gives 153 at full strength. Outside an animation the level comes
 * from APP.darkMode. While startNightAnim's 200 ms animator runs, it comes from mInterpolatedTime,
 * which goes 0 to 1 toward night or 1 to 0 toward day. setSwitch(false) turns the layer off.
 * onAnimating(true) keeps child invalidations from reaching the parent until it is called with
 * false.
 */
package com.selmero.reader.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.selmero.reader.app.APP;

/**
 * 切换亮暗的Layout
 */
public class NightShadowFrameLayout extends FrameLayout {
    private boolean mSwitch;
    private Paint paint;
    private float mInterpolatedTime;
    private boolean mIsNight = true;
    private int mCurrAnimIndex;

    private boolean mIsWithAnim = false;
    private boolean mIsAnimating = false;

    public void setSwitch(boolean animation) {
        mSwitch = animation;
    }

    public NightShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSwitch = true;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(Math.round(153), 0, 0, 0));
        mInterpolatedTime = 1;
        mIsNight = true;
        mIsWithAnim = false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSwitch &&
                (mIsWithAnim || APP.darkMode == 1)) {
            float lux = mIsWithAnim ? mInterpolatedTime
                    : APP.darkMode == 1 ? 1 : 0;
            // For example, lux 0.5 gives round(76.5) = 77.
            paint.setColor(Color.argb(Math.round(lux * 255.0F * 0.6F), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null stops the invalidate from travelling further up while the flag is set.
        // onAnimating(false) then posts a redraw of the first child and of this view to catch up.
        return mIsAnimating ? null : super.invalidateChildInParent(location, dirty);
    }

    public void onAnimating(boolean animating) {
        mIsAnimating = animating;
        if (!animating) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public void startNightAnim(boolean isNightMode) {
        // Each call takes a new index. The end listener clears mIsWithAnim only for the latest
        // call, so an earlier animator that ends cannot drop the layer back to darkMode during a
        // newer one.
        final int animIndex = ++mCurrAnimIndex;
        mIsWithAnim = true;
        mIsNight = isNightMode;
        clearAnimation();
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
        animation.setDuration(200);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animIndex == mCurrAnimIndex) {
                    mIsWithAnim = false;
                }
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mIsNight) {
                    mInterpolatedTime = (float) animation.getAnimatedValue();
                } else {
                    mInterpolatedTime = 1 - (float) animation.getAnimatedValue();
                }
                // postInvalidate accepts the redraw request from any thread.
                postInvalidate();
            }
        });
        animation.start();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
