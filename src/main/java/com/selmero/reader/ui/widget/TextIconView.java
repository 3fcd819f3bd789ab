/*
 * Draws an extra icon-font string over the normal text, right-aligned inside the right padding and
 * on the same baseline. The icon paint follows the text size and colour through the
 * setTextSize(float) and setTextColor(int) overrides. Its x position, iconX, is recomputed
 * whenever the view is measured or an icon is set.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.font.FontManager;

public class TextIconView extends AppCompatTextView {
    private Paint iconPaint;
    private String icon;
    /**
     * Left edge of the icon text; for width 200, right padding 10 and an icon 24 pixels wide it is
     * 200 - 10 - 24 = 166.
     */
    public int iconX;

    public TextIconView(Context context) {
        super(context);
        init(context);
    }

    public TextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        iconPaint = new Paint();
        Typeface typeface = FontManager.getIconTypeface(this.getResources());
        iconPaint.setTypeface(typeface);
        iconPaint.setTextSize(getTextSize());
        iconPaint.setColor(getCurrentTextColor());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no icon set, the view draws like a plain text view.
        if (icon == null) {
            return;
        }
        canvas.drawText(icon, iconX, getBaseline(), iconPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (icon != null) {
            // Measurement recomputes the position because setIcon may run before layout, when
            // getWidth() still returns 0.
            iconX = w - getPaddingRight() - (int) iconPaint.measureText(icon);
        }
    }


    public void setIcon(String icon) {
        this.icon = icon;
        if (icon != null) {
            iconX = this.getWidth() - getPaddingRight() - (int) iconPaint.measureText(this.icon);
        }
        invalidate();
    }

    public void setIcon(int code) {
        // Resolves a string resource id to the icon characters, then positions them the same way
        // as the String overload.
        String c = getResources().getString(code);
        this.icon = c;
        if (c != null) {
            iconX = this.getWidth() - getPaddingRight() - (int) iconPaint.measureText(this.icon);
        }
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        iconPaint.setColor(getCurrentTextColor());
    }


    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        iconPaint.setTextSize(getTextSize());
    }
}
