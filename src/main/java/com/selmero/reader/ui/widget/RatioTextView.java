/*
 * A text view whose height is set from its width. Whenever the width spec carries a size, the
 * height becomes exactly width / ration, for example (int)(303 / 3.027) = 100 px.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RatioTextView extends AppCompatTextView {


    public RatioTextView(Context context) {
        super(context);
    }
    private float ration = 3.027f;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width has no usable size, so measurement is left to the superclass.
        if (modeWidth != MeasureSpec.UNSPECIFIED){

            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int modeHeight = MeasureSpec.EXACTLY;
            int sizeHeight = (int)(sizeWidth/ration);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight,modeHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
        else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }

    }

    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect at the next measure pass, since nothing here requests one.
     */
    public void setRation(float ration) {
        this.ration = ration;
    }
}
