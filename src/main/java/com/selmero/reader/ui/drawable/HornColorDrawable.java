/*
 * Paints a bubble-like shape, a rounded rectangle with a triangular horn on its top edge, filled
 * with one color and outlined in another. The outline path is rebuilt from the current bounds,
 * dir, offset and hornHeight by resetBounds, which both setBounds overloads and setOffset call.
 * Draw only replays that cached path, so colors and stroke width can change without a rebuild.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class HornColorDrawable extends ColorDrawable {
    public static final int TOP_CENTER = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_CENTER = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;

    private final Path path, path1;
    private final Paint paint;


    /**
     * Horn height in pixels: the horn is twice this wide, and the rectangle starts this far below
     * the top.
     */
    private int hornHeight = 10;
    private float rxy = 10;
    private int offset;
    private int strokeWidth = 1;
    private int strokeColor;
    private int bgColor;
    private int dir;
    public HornColorDrawable(int bgColor,int strokeColor, int dir, int offset) {
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.dir = dir;
        this.offset = offset;
        path = new Path();
        path1 = new Path();
        paint = new Paint();

    }
    public HornColorDrawable(int bgColor,int strokeColor, int dir,int hornHeight, int rxy , int offset) {
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.dir = dir;
        this.hornHeight = hornHeight;
        this.rxy = rxy;
        this.offset = offset;
        path = new Path();
        path1 = new Path();
        paint = new Paint();

    }


    /**
     * Rebuilds the path at once so that a later draw shows the horn at the new offset.
     */
    public HornColorDrawable setOffset(int offset) {
        this.offset = offset;
        resetBounds();
        return this;
    }

    public HornColorDrawable setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }
    public HornColorDrawable setStrokeColor(int strokeColor, int strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        return this;
    }

    // Builds the outline: a triangular horn above a rounded rectangle, merged by XOR
    private void resetBounds() {
        Rect bounds = getBounds();
        // Only TOP_LEFT and TOP_RIGHT build a shape. Since dir has no setter, path stays empty for
        // any other value and draw paints nothing.
        switch (dir) {
            case TOP_LEFT:
                path.reset();
                // With offset 20 and hornHeight 10 the horn runs through (20,10), (30,0) and
                // (40,10), so offset marks its left base corner.
                path.moveTo(offset, hornHeight);
                path.lineTo(offset + hornHeight, 0);
                path.lineTo(offset + hornHeight * 2, hornHeight);
                path1.reset();
                path1.addRoundRect(new RectF(bounds.left+1, bounds.top + hornHeight, bounds.right, bounds.bottom-1),rxy,rxy, Path.Direction.CW);
                path.op(path1, Path.Op.XOR);
                path.close();
                break;
            case TOP_RIGHT:
                path.reset();
                // With width 200, offset 20 and hornHeight 10, endX is 170 and the horn runs
                // through (160,10), (170,0) and (180,10) on to (200,10), so offset is the gap from
                // the right edge to the base's right corner.
                int endX = bounds.width() - offset - hornHeight;
                path.moveTo(endX - hornHeight, hornHeight);
                path.lineTo(endX, 0);
                path.lineTo(bounds.width() - offset, hornHeight);
                path.lineTo(bounds.width() , hornHeight);
                path1.reset();
                path1.addRoundRect(new RectF(bounds.left+1, bounds.top + hornHeight, bounds.right, bounds.bottom-1),rxy,rxy, Path.Direction.CW);

                path.op(path1, Path.Op.XOR);
                path.close();
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);

        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);

    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        resetBounds();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        resetBounds();
    }
}
