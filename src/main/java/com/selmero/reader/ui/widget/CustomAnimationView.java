/*
 * Abstract view that draws an optional cover drawable and can fade it in. startCoverAnimation
 * replaces any running CoverAnimation. While it runs, applyTransformation stores the interpolated
 * time, and drawCover turns that time into the drawable's alpha. cancel and resetAnimation put the
 * time back to 0. drawCover paints only after setCoverDrawable has supplied a drawable.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.selmero.reader.mvp.SimpleAnimation;

public abstract class CustomAnimationView extends View {
    private Drawable mCoverAnimateDrawable;
    public CoverAnimation mCoverAnimation;
    /**
     * Last progress reported by CoverAnimation. drawCover scales it by 255, so 0.5 gives alpha 127
     * after the int cast.
     */
    public float mInterpolatedTime;

    public CustomAnimationView(Context context) {
        super(context);
        init();
    }

    public CustomAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public abstract boolean isBmpRecycled();

    public void drawCover(Canvas canvas) {
        if (mCoverAnimateDrawable != null) {
            // Any state other than a running animation draws at full opacity: no animation, not
            // yet started, or ended. A finished fade therefore leaves the cover opaque.
            if (mCoverAnimation == null || !mCoverAnimation.hasStarted() || mCoverAnimation.hasEnded()) {
                mCoverAnimateDrawable.setAlpha(255);
            } else {
                mCoverAnimateDrawable.setAlpha((int) (mInterpolatedTime * 255));
            }
            // Draws within the drawable's own bounds, which this class never sets.
            mCoverAnimateDrawable.draw(canvas);
        }
    }

    public void setCoverDrawable(Drawable drawable) {
        this.mCoverAnimateDrawable = drawable;
    }

    public void resetAnimation() {
        if (mCoverAnimation != null) {
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }
        mInterpolatedTime = 0;
    }

    public void startCoverAnimation() {
        // Cancelling first stops two animations from writing mInterpolatedTime at once, and the
        // fade restarts from 0.
        resetAnimation();
        mCoverAnimation = new CoverAnimation();
        mCoverAnimation.setDuration(500);
        mCoverAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mCoverAnimation.start();
        invalidate();
    }

    public class CoverAnimation extends SimpleAnimation {
        @Override
        public void initialize() {
            super.initialize();
        }

        @Override
        public void applyTransformation(float interpolatedTime) {
            super.applyTransformation(interpolatedTime);
            // Stored before the invalidation so that the redraw reads the new progress.
            mInterpolatedTime = interpolatedTime;
            if (mCoverAnimateDrawable != null) {
                invalidateDrawable(mCoverAnimateDrawable);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            mInterpolatedTime = 0;
        }
    }
}
