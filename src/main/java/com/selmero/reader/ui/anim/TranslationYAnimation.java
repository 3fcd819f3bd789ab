package com.selmero.reader.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unlike TranslateAnimation, this sets the view's translationY property directly instead of the
 * Transformation matrix. The final offset therefore stays on the view.
 */
public class TranslationYAnimation extends Animation {

    private float mFromYValue;
    private float mToYValue;

    private int mFromYType;
    private int mToYType;

    private float mFromYDelta;
    private float mToYDelta;

    private View mView;

    /**
     * Moves the view's translationY between two absolute values.
     *
     * @param view
     *            The view whose translationY is changed
     * @param fromYDelta
     *            Change in Y coordinate to apply at the start of the animation
     * @param toYDelta
     *            Change in Y coordinate to apply at the end of the animation
     */
    public TranslationYAnimation(View view, float fromYDelta, float toYDelta) {
        mView = view;

        mFromYValue = fromYDelta;
        mToYValue = toYDelta;
        // ABSOLUTE means both values are pixel offsets, used as given.
        mFromYType = ABSOLUTE;
        mToYType = ABSOLUTE;
    }

    public TranslationYAnimation(View view, int fromYType, float fromYValue,
            int toYType, float toYValue) {
        mView = view;

        mFromYValue = fromYValue;
        mToYValue = toYValue;

        mFromYType = fromYType;
        mToYType = toYType;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The deltas are set only in initialize(). Before that, both are 0 and dy stays 0.
        float dy = mFromYDelta;
        if (mFromYDelta != mToYDelta) {
            // Linear blend of the interpolated time. From 0 to 100 at t = 0.25 gives 25.
            dy = dy + ((mToYDelta - dy) * interpolatedTime);
        }
        if (mView != null) {
            mView.setTranslationY(dy);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // RELATIVE_TO_SELF scales by the view's height and RELATIVE_TO_PARENT by the parent's
        // height. For example, 0.5 at height 200 resolves to 100 px.
        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
    }

}
