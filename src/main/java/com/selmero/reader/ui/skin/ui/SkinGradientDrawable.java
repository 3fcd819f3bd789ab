/*
 * Drawable that fills its bounds with a vertical three-color gradient. The gradient is fixed at
 * construction and sized from the display height rather than from the bounds.
 */
package com.selmero.reader.ui.skin.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.selmero.reader.util.Device;

public class SkinGradientDrawable extends Drawable {
    private int mStartColor;
    private int mCenterColor;
    private int mEndColor;
    private Paint mPaint;

    public SkinGradientDrawable(int start, int center, int end) {
        mStartColor = start;
        mCenterColor = center;
        mEndColor = end;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int[] colors = new int[]{mStartColor, mCenterColor, mEndColor};
        // The stops sit at 0, 0.42 and 0.78 of the gradient span, and with CLAMP everything past
        // 0.78 is the end color. For a display height of 2000, the span ends at y=700, the center
        // color sits at y=294 and the end color is reached at y=546.
        float[] position = new float[]{0.0f, 0.42f, 0.78f};
        int total = Device.DisplayHeight();
        mPaint.setShader(new LinearGradient(0, 0, 0, total * 0.35f, colors, position, Shader.TileMode.CLAMP));
    }

    @Override
    public void setAlpha(int alpha) {
        if (mPaint != null) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader uses canvas coordinates, so any part of the bounds below the gradient span is
        // drawn in the end color alone.
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
