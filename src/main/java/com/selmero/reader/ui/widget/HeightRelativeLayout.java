/*
 * RelativeLayout whose height can be fixed from its width by a width-to-height ratio and which
 * reports each change of its height to a listener.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeightRelativeLayout extends RelativeLayout {
    private float whRo;
    private OnHeightListener mListener;

    public HeightRelativeLayout( Context context) {
        super(context);
    }

    public HeightRelativeLayout( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightRelativeLayout( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With whRo 1.5 and a 900-pixel width spec, the height spec becomes exactly 600; 0 keeps
        // the height spec the parent gave.
        super.onMeasure(
                widthMeasureSpec,
                whRo != 0.0f ? MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) / whRo), MeasureSpec.EXACTLY
                        ):heightMeasureSpec
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes notify the listener, including the first layout from a height of 0.
        if (h != oldh && mListener != null){
            mListener.height(h);
        }
    }

    public void setWhRo(float whRo){
        this.whRo = whRo;
    }

    public void setOnHeightListener(OnHeightListener heightListener){
        mListener = heightListener;
    }

    public interface OnHeightListener{
        void height(int newH);
    }
}
