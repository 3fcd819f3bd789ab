/*
 * Draws a ring progress indicator: a full background circle in a stroke color and, over it, an arc
 * in the highlight color that starts at 12 o'clock and grows clockwise. setMax and setProgress
 * recompute the sweep from progress / max and redraw.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;

public class CircularProgress extends View {
    private int width, height;
    private Paint mBackPaint, mFrontPaint;
    private float angle = 0.0f;
    private RectF mRect;
    private int strokeWidth;
    private float progress, max;

    public CircularProgress(Context context) {
        super(context);
        init(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sweep is progress / max × 360, so 30 of 120 gives 90°. While max is 0 it returns early and
     * keeps the previous angle without redrawing.
     */
    private void angle() {
        if (max == 0) {
            return;
        }
        angle = (progress / max) * 360f;
        invalidate();
    }

    private void init(Context context) {
        // Stroke width in pixels from a dimension resource; it is shared by both rings and used to
        // inset the arc rect.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        mBackPaint = new Paint();
        mBackPaint.setColor(getResources().getColor(R.color.segment_line_color));
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStrokeWidth(strokeWidth);

        mFrontPaint = new Paint();
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setColor(PluginRely.getHighlightColor());
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(strokeWidth);
        mRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until onMeasure has recorded a non-zero size.
        if (width != 0 && height != 0) {
            // The circle is centered at width/2 on both axes, so it sits exactly under the arc
            // only when the view is square.
            canvas.drawCircle(width / 2f, width / 2f, mRect.width() / 2f, mBackPaint);
            // -90° starts the arc at the top; a positive sweep runs clockwise.
            canvas.drawArc(mRect, -90f, angle, false, mFrontPaint);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The rect is inset by a full stroke width on each side; width 48 with stroke 4 gives a
        // 4..44 box and a ring radius of 20.
        mRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }

    public void setMax(int max) {
        // Stored as float, so progress / max divides in floating point.
        this.max = max;
        angle();
    }

    public void setProgress(int time) {
        this.progress = time;
        angle();
    }
}
