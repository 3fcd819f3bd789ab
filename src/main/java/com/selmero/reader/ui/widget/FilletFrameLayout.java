/*
 * Clips a frame layout's children to a shape with chosen rounded corners; its own background is
 * drawn outside dispatchDraw and stays unclipped. setFillet stores one flag per corner and
 * rebuilds the path for the current size, and onSizeChanged rebuilds it on later size changes.
 * Call setAngleSize first, since size is read only while the path is built.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilletFrameLayout extends FrameLayout {
    private boolean[] fillet = null;//左上 右上 右下 左下
    private final Path path = new Path();
    /**
     * Side of the square each corner arc is drawn in, which is twice the corner radius.
     */
    private float size = 0;

    public FilletFrameLayout( Context context) {
        super(context);
    }

    public FilletFrameLayout( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilletFrameLayout( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (fillet == null){
            super.dispatchDraw(canvas);
        }else {
            canvas.save();
            // The path is built in onSizeChanged, which setFillet also runs for the current size.
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w !=oldw || h !=oldh){
            // With fewer than four flags the path is never built.
            if (fillet != null && fillet.length >=4){
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();
                path.reset();
                path.moveTo(0,0);
                if (fillet[0]){
                    // Arc squares are inset by the padding, while square corners use the view's
                    // outer edges; each arc sweeps 90 degrees clockwise from its corner's start
                    // angle.
                    path.addArc(new RectF(left,top,left+ size,top+ size),180,90);
                }
                if (fillet[1]){
                    path.arcTo(new RectF(w - size-right,top,w-right,top+ size),270,90);
                }else {
                    path.lineTo(w,0);
                }
                if (fillet[2]){
                    path.arcTo(new RectF(w- size-right,h- size-bottom,w-right,h-bottom),0,90);
                }else {
                    path.lineTo(w,h);
                }
                if (fillet[3]){
                    path.arcTo(new RectF(left,h- size-bottom,left+ size,h-bottom),90,90);
                }else {
                    path.lineTo(0,h);
                }
                path.close();
            }
        }
    }

    public void setAngleSize(float angleSize){
        // An angleSize of 12 gives a 24-pixel square, hence a 12-pixel radius.
        this.size = angleSize *2f;
    }

    public void setFillet(boolean... fillet){
        this.fillet = fillet;
        // An old size of 0 makes the change check pass for any non-zero size, so the path is
        // rebuilt at once; before the first layout width and height are 0 and nothing is built
        // yet.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
