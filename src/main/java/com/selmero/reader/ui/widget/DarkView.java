/*
 * A full-size overlay that tints what lies under it according to the global APP.darkMode, read on
 * every draw. updateDark redraws with the current mode and fades the view's alpha in or out over
 * 200 ms.
 */
package com.selmero.reader.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selmero.reader.app.APP;

public class DarkView extends View {
    private int eyeColor;
    private int nightColor;
    private Paint dPaint;

    public DarkView(Context context) {
        super(context);
        init();
    }

    public DarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Alpha round(255*0.2) = 51, red 255, green round(255*0.67) = 171, blue 0.
        eyeColor = Color.argb(Math.round(255 * 0.2f), 255, Math.round(255 * 0.67f), 0);
        // Black with alpha 0x99, which is 153 of 255.
        nightColor = Color.parseColor("#99000000");
        dPaint = new Paint();
        dPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 1：夜间模式，2：护眼模式，其余为透明
        int mode = APP.darkMode;
        if (mode == 1) {
            dPaint.setColor(nightColor);
        } else if (mode == 2) {
            dPaint.setColor(eyeColor);
        } else {
            dPaint.setColor(Color.TRANSPARENT);
        }
        // Covers the whole view. In transparent mode nothing visible is drawn.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dPaint);
    }

    /**
     * fade the overlay in or out
     */
    public void updateDark(boolean isAdd) {
        invalidate();
        float[] values;
        // isAdd fades from 0 to 1, otherwise from 1 to 0. The "alpha" property drives
        // View.setAlpha, so fading out leaves the view invisible, but its visibility setting is
        // unchanged.
        if (isAdd) {
            values = new float[]{0f, 1f};
        } else {
            values = new float[]{1f, 0f};
        }
        clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", values);
        animator.setDuration(200);
        animator.start();
    }
}
