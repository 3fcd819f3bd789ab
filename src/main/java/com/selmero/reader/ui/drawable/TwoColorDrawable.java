/*
 * Draws one fixed colour over another inside the bounds; both colours are set at construction, and
 * alpha and colour filter calls leave the drawing unchanged.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a base colour and then paints a second, usually translucent, colour over
 * it, so a see-through tint shows as a solid light shade of that tint.
 */
public class TwoColorDrawable extends Drawable {

    private final int mBottomColor;
    private final int mTopColor;

    public TwoColorDrawable(int bottomColor, int topColor) {
        mBottomColor = bottomColor;
        mTopColor = topColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // drawColor fills the whole clip, so the clip is narrowed to the bounds first; save and
        // restore keep that clip from affecting later drawing on the canvas.
        canvas.save();
        canvas.clipRect(getBounds());
        canvas.drawColor(mBottomColor);
        canvas.drawColor(mTopColor);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Opaque only when the base colour's alpha byte is full: 0xFF336699 >>> 24 is 0xFF, and
        // any lower alpha lets what is behind show through.
        return (mBottomColor >>> 24) == 0xFF ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
