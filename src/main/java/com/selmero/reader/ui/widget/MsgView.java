/*
 * Draws a small count badge. setMun turns a number into the text shown, capped at "99+", and hides
 * the view for zero or less. onMeasure always sizes the view to fit "99+" plus pad on each side,
 * so the size does not depend on the count. Both onMeasure and setMun call measured, which stores
 * the rectangle, corner radius, text start and baseline. onDraw then paints the rounded background
 * and the white text with the one shared Paint.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selmero.reader.resources.R;

public class MsgView extends View {

    /**
     * 小红点
     */
    private final int pad = 8 ;
    private Paint paint;
    private RectF rect;
    private float cx;
    private int bgColor, num = 0;
    private float baseline;
    private float startX;
    private String numStr;

    public MsgView(Context context) {
        super(context);
        init(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_8));
        rect = new RectF();
        bgColor = getResources().getColor(R.color.msg_point_out);
    }

    /**
     * Recomputes the drawing geometry for the current numStr. A zero argument falls back to the
     * laid-out size, which is still zero before the first layout, so onMeasure runs this again
     * with the real size. It does nothing while numStr is null and leaves the previous rectangle
     * in place.
     */
    private void measured(int measureWidth, int measureHeight) {
        if (numStr == null) {
            return;
        }
        int width = measureWidth == 0 ? getWidth() : measureWidth;
        float height = measureHeight == 0 ? getHeight() : measureHeight;
        float cy = height/2.0f;
        float dwidth = paint.measureText(numStr);
        float dheight = getTextHeight(paint);
        baseline = getBaseline(paint,cy);

        startX = (width - dwidth) / 2;
        // Widening to at least the text height keeps short text round. A single digit gives a
        // rectangle dheight + 2·pad on both sides, and the half-height radius below turns it into
        // a circle. startX was taken before widening, so the text stays centred on its real width.
        if (dwidth < dheight) {
            dwidth = dheight;
        }

        float left = (width - dwidth) / 2 - pad;
        float top = (height - dheight) / 2 - pad;
        float right = (width + dwidth) / 2 + pad;
        float bottom = (height + dheight) / 2 + pad;
        rect.set(left, top, right, bottom);
        cx = (rect.bottom - rect.top)/2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (num == 0) {
            return;
        }
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, cx, cx, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(numStr, startX, baseline, paint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dwidth = paint.measureText("99+");
        float dheight = getTextHeight(paint);
        int width = (int) dwidth + pad * 2;
        int height  = (int) dheight + pad  * 2;
        setMeasuredDimension(width, height);
        measured(width,height);
    }

    public void setMun(int num) {
        this.num = num;
        if (num <= 0) {
            numStr = null;
            setVisibility(GONE);
        } else {
            if (num > 99) {
                numStr = "99+";
            } else {
                numStr = String.valueOf(num);
            }
            setVisibility(VISIBLE);
            measured(0,0);
            invalidate();
        }
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Counts ascent, descent and leading, so this is slightly taller than the
        // ascent-to-descent box that getBaseline centres.
        float fontHeight = (float) (Math.abs(fm.ascent) + fm.descent + Math.abs(fm.leading) );
        return fontHeight;
    }

    public static float getBaseline(Paint paint, float cy) {
        float baseline;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Puts the middle of the ascent-to-descent box at cy. With ascent -20, descent 5 and cy
        // 15, the baseline is 12.5 - 5 + 15 = 22.5, so the text spans 2.5 to 27.5.
        baseline = (fontHeight) / 2 - (fontMetrics.descent) + cy;

        return baseline;
    }
}
