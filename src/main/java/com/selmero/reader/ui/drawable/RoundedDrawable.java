/*
 * Paints a bitmap through a clamped BitmapShader, so drawRoundRect fills the current bounds with
 * the image scaled to them and clipped to rounded corners. setBitmap builds the shader once per
 * bitmap. draw recomputes the shader's matrix from the bounds on every call, so a change of bounds
 * needs no extra step.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over its bounds with rounded corners. Without a bitmap it draws
 * nothing.
 */
public class RoundedDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Non-null exactly when the paint holds a shader, so draw can use getShader() once this field
     * has been checked.
     */
    private Bitmap mBitmap;
    private float mCornerRadius;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    public Bitmap getSourceBitmap() {
        return mBitmap;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, and empty bounds would give a zero scale.
        if (mBitmap == null || mBitmap.isRecycled() || getBounds().isEmpty()) {
            return;
        }
        mRect.set(getBounds());
        // Maps bitmap pixels onto the bounds without keeping the aspect ratio: a 100x50 bitmap in
        // bounds (10,20)-(210,120) is scaled by 2 and 2, then moved to (10,20).
        mMatrix.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
        mMatrix.postTranslate(mRect.left, mRect.top);
        mPaint.getShader().setLocalMatrix(mMatrix);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }
}
