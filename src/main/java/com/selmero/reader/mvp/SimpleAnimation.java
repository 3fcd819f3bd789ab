/*
 * Drives a ValueAnimator from 0 to 1 and passes each value to applyTransformation, which
 * subclasses override. start always cancels the previous run first; hasStarted stays true after
 * the first start, and hasEnded turns true when the run ends or is cancelled.
 */
package com.selmero.reader.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * An animation that is not bound to a view: after start, applyTransformation gets the
 * interpolated time (0 to 1) on every frame until the duration has passed or cancel is called.
 */
public class SimpleAnimation {
    private long mDuration;
    private TimeInterpolator mInterpolator;
    private ValueAnimator mAnimator;
    private boolean mStarted;
    private boolean mEnded;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void initialize() {
        mStarted = true;
        mEnded = false;
    }

    /**
     * Does nothing here; a subclass draws or moves its content for the given progress.
     */
    public void applyTransformation(float interpolatedTime) {
    }

    public void start() {
        // Cancelling before initialize matters: cancel ends the old animator and sets mEnded, and
        // initialize then clears it for the new run.
        cancel();
        initialize();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(animation -> applyTransformation((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mEnded = true;
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            // The field is cleared before cancelling, so code run from the cancel callbacks sees
            // no running animator.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        // Cancelling before any start leaves mEnded false.
        if (mStarted) {
            mEnded = true;
        }
    }

    public boolean hasStarted() {
        return mStarted;
    }

    public boolean hasEnded() {
        return mEnded;
    }
}
