/*
 * Fills the canvas with a background color and draws one line over it, whose endpoints sit in
 * public fields that draw reads as they stand. Both setBounds overloads pass the new bounds to
 * closeLine, which rewrites those endpoints only when dir is 3.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class BgLineDrawable extends ColorDrawable {


    private final Paint paint;


    public float sx, sy;
    public float ex, ey;

    public int bgColor, lineColor;
    public int dir;
    public BgLineDrawable( int dir,int bgColor, int lineColor) {

        this.bgColor = bgColor;
        this.lineColor = lineColor;
        this.dir = dir;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
    }

    private void closeLine(Rect bounds) {

        // For bounds (0,0,200,40) this yields a line from (0,39) to (200,39), the last pixel row.
        if (dir == 3) {
            sx = 0;
            sy =  bounds.bottom -  1;
            ex = bounds.right;
            ey = bounds.bottom - 1;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(bgColor);
        canvas.drawLine(sx, sy, ex, ey, paint);

    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        closeLine(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        closeLine(new Rect(left, top, right, bottom));
    }
}
