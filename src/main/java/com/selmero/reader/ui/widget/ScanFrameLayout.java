/*
 * Frame layout that paints four white corner brackets over its children, around a rectangle given
 * through setRect. Each corner is a filled quarter-circle wedge plus two bars. The bars are
 * mLineDepth thick and reach mLineRate of the rectangle's width or height from the corner. Nothing
 * is drawn until a rectangle is set.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmero.reader.common.R;

public class ScanFrameLayout extends FrameLayout {

    public ScanFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public ScanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ScanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called from every constructor because neither the paint nor the bar thickness is set where
     * it is declared, and drawRect uses both.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        mLineDepth = getResources().getDimensionPixelSize(R.dimen.dp_3);
    }

    private Paint paint;
    /**
     * Reused for every corner arc, so drawing does not allocate a new rectangle each frame.
     */
    private final RectF arcRectF = new RectF();
    /**
     * With 0.1 and a frame 400 px wide, each horizontal bar ends 40 px from its corner edge.
     */
    public float mLineRate = 0.1f;
    public int mLineColor;
    public float mLineDepth;
    private Rect frame;

    private void drawRect(Canvas canvas) {
        if (this.frame == null) return;
        // The wedge sits in a square whose side is twice the thickness, so its radius equals the
        // bar thickness and it rounds the outer corner where the two bars meet.
        float d = mLineDepth * 2;
        arcRectF.set(frame.left, frame.top, frame.left + d, frame.top + d);
        canvas.drawArc(arcRectF, 180, 90, true, paint);
        canvas.drawRect(frame.left + mLineDepth, frame.top, frame.left + frame.width() * mLineRate, frame.top + mLineDepth, paint);
        canvas.drawRect(frame.left, frame.top + mLineDepth, frame.left + mLineDepth, frame.top + frame.height() * mLineRate, paint);

        arcRectF.set(frame.right - d, frame.top, frame.right, frame.top + d);
        canvas.drawArc(arcRectF, 270, 90, true, paint);
        canvas.drawRect(frame.right - frame.width() * mLineRate, frame.top, frame.right - mLineDepth, frame.top + mLineDepth, paint);
        canvas.drawRect(frame.right - mLineDepth, frame.top + mLineDepth, frame.right, frame.top + frame.height() * mLineRate, paint);

        // This arc is the bottom-right wedge while the two bars below form the bottom-left corner;
        // the next group does the reverse, so all four corners still end up drawn.
        arcRectF.set(frame.right - d, frame.bottom - d, frame.right, frame.bottom);
        canvas.drawArc(arcRectF, 0, 90, true, paint);
        canvas.drawRect(frame.left + mLineDepth, frame.bottom - mLineDepth, frame.left + frame.width() * mLineRate, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - frame.height() * mLineRate, frame.left + mLineDepth, frame.bottom - mLineDepth, paint);

        arcRectF.set(frame.left, frame.bottom - d, frame.left + d, frame.bottom);
        canvas.drawArc(arcRectF, 90, 90, true, paint);
        canvas.drawRect(frame.right - frame.width() * mLineRate, frame.bottom - mLineDepth, frame.right - mLineDepth, frame.bottom, paint);
        canvas.drawRect(frame.right - mLineDepth, frame.bottom - frame.height() * mLineRate, frame.right, frame.bottom - mLineDepth, paint);

    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // Children are drawn first so the brackets appear on top of them.
        super.dispatchDraw(canvas);
        drawRect(canvas);
    }

    /**
     * The rectangle is held by reference and read in this view's own coordinates; passing null
     * removes the brackets on the next draw.
     */
    public void setRect(Rect rect) {
        frame = rect;
        invalidate();
    }
}
