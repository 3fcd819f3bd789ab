// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie), which is not served: the
// animation file named by setAnimation is not rendered (no Lottie engine here); while playing, the
// view draws a turning arc in its place, repeated as setRepeatCount says.
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LottieAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    /** Names the animation asset; a night asset ("...night...") draws a light arc. */
    public void setAnimation(String assetName) {
        // The asset is never loaded or parsed, and its name only picks the arc colour, whereas
        // Lottie renders the named animation file.
        paint.setColor(assetName != null && assetName.contains("night") ? Color.LTGRAY : Color.DKGRAY);
        invalidate();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void playAnimation() {
        animator.start();
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until playAnimation, unlike Lottie, which draws the current frame of a
        // loaded animation even when stopped.
        if (!animator.isStarted()) {
            return;
        }
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 270f, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
