/*
 * Image view whose requestLayout does nothing, so drawable or size changes made on it never start
 * a layout pass; it keeps whatever size earlier layouts gave it.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FixedImageView extends AppCompatImageView {
    public FixedImageView( Context context) {
        super(context);
    }

    public FixedImageView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedImageView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        //忽略重新布局请求
    }
}
