/*
 * Image view that can clip its image to a shape with chosen rounded corners and can force its
 * height from its width by an aspect ratio. The clip path is built only in onSizeChanged, so
 * setFillet and setAngleSize take effect at the next size change. Only onDraw is clipped, so the
 * background drawn before it keeps square corners.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FilletImageView extends AppCompatImageView {
    private boolean[] fillet = null;//左上 右上 右下 左下
    private final Path path = new Path();
    /**
     * Side of each corner arc's square; the default 30 gives a 15-pixel radius.
     */
    private float size = 30;
    /**
     * Width-to-height ratio; 0 keeps the height spec the parent gave.
     */
    private float mAspectRatio;

    public FilletImageView( Context context) {
        super(context);
    }

    public FilletImageView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilletImageView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw( Canvas canvas) {
        if (fillet == null){
            super.onDraw(canvas);
        }else {
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With ratio 1.5 and a 600-pixel width spec, the height spec becomes exactly 400, whatever
        // the parent asked for.
        super.onMeasure(
                widthMeasureSpec,
                mAspectRatio != 0.0f ? MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRatio), MeasureSpec.EXACTLY
                ):heightMeasureSpec
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w !=oldw || h !=oldh){
            if (fillet != null && fillet.length >=4){
                path.reset();
                path.moveTo(0,0);
                if (fillet[0]){
                    // Arcs touch the view's outer edges, ignoring padding, and each sweeps 90
                    // degrees clockwise from its corner's start angle.
                    path.addArc(new RectF(0,0,size,size),180,90);
                }
                if (fillet[1]){
                    path.arcTo(new RectF(w - size,0,w,size),270,90);
                }else {
                    path.lineTo(w,0);
                }
                if (fillet[2]){
                    path.arcTo(new RectF(w- size,h- size,w,h),0,90);
                }else {
                    path.lineTo(w,h);
                }
                if (fillet[3]){
                    path.arcTo(new RectF(0,h- size,size,h),90,90);
                }else {
                    path.lineTo(0,h);
                }
                path.close();
            }
        }
    }

    public void setAngleSize(float angleSize){
        // Stores twice the given radius as the side of the arc square.
        this.size = angleSize *2f;
    }

    public void setFillet(boolean... fillet){
        this.fillet = fillet;
    }

    public void setAspectRatio(float mAspectRatio){
        this.mAspectRatio = mAspectRatio;
    }
}
