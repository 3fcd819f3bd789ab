/*
 * Sizes a pager, extending XViewPager, to its first child's measured height instead of the
 * parent's height spec, assuming all pages share that height.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightViewPager extends XViewPager {

    private int childViewHeightMeasureSpec = 0;

    public WrapHeightViewPager(Context context) {
        super(context);
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getChildCount() > 0){
            // Children not measured yet are measured with height spec 0, which is UNSPECIFIED, so
            // they report their natural height.
            if(getChildAt(0).getMeasuredHeight() == 0){
                //说明此时还木有获取到Child的宽高，需要重新去测量Child的宽高
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(widthMeasureSpec,0);
                }
            }
            //最后一页的高度是一样的，取第一个就行
            int height = getChildAt(0).getMeasuredHeight();
            // The width is the incoming spec's size; with no children, the measurement from super
            // stands.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
