/*
 * Image view with a one-pixel padding and a background built by ViewUtil.frameDrawable2 from the
 * segment line colour and white, measured as a square.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.util.ViewUtil;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setPadding(1, 1, 1, 1);
        setBackground(ViewUtil.frameDrawable2(1f,10f, ContextCompat.getColor(context, R.color.segment_line_color), Color.WHITE));
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height follows the same constraint
        // as the width; an exact 200 px width gives a 200 by 200 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
