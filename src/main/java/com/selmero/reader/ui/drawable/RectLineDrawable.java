/*
 * Draws a one-pixel outline of a rounded rectangle with corner radius 2 that follows the
 * drawable's bounds.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class RectLineDrawable extends ColorDrawable {


    private final Paint paint;
    private final RectF rect;

    public RectLineDrawable(int lineColor) {

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(1);


        rect = new RectF();
        // Bounds are still empty here, and setBounds later fills in the real rectangle.
        rect.set(getBounds());
    }



    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        // Right and bottom are pulled in by one so the stroke stays inside the bounds, so
        // (0,0,100,50) becomes (0,0,99,49).
        rect.set(bounds.left, bounds.top, bounds.right-1, bounds.bottom-1);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        rect.set(left, top, right-1, bottom-1);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, 2, 2,paint);

    }
}
