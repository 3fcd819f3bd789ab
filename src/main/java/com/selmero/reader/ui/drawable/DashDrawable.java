/*
 * Draws one dashed stroke whose orientation and thickness follow the drawable's bounds, and each
 * setBounds overload calls reset so both are refreshed before the next draw.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class DashDrawable extends ColorDrawable {



    private final Paint mPaint = new Paint();

    public boolean isHorizontal;
    public DashDrawable(int color,int dashOn, int dashOff) {
        super(color);

        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[] {dashOn, dashOff},0));
    }

    private void reset() {
        // Bounds of 300x4 give a horizontal stroke 4 pixels thick, while a square or taller box
        // counts as vertical.
        isHorizontal =getBounds().width()>getBounds().height();
        mPaint.setStrokeWidth(Math.min(getBounds().width(),getBounds().height()));
    }

    @Override
    public void draw(Canvas canvas) {
        if(getBounds()==null)return;

        // The line starts at the canvas origin rather than at the bounds' left and top, and spans
        // the bounds' width or height.
        if(isHorizontal){
            canvas.drawLine(0,0,getBounds().width(),0,mPaint);
        }else
            canvas.drawLine(0,0,0,getBounds().height(),mPaint);

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        reset();
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        reset();
    }
}
