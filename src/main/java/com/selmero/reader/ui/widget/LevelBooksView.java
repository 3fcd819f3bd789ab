/*
 * Lays out its children as an overlapping stack. The last child is the largest and sits at the
 * left edge, and each earlier child is smaller and shifted right, so a strip of it shows past the
 * one in front. Every added child is wrapped in a FrameLayout together with a cover view in
 * alphaColor. On attach, those covers get rising alpha from front to back, which fades the farther
 * items. Measuring needs an explicit positive layout height: the front child's width is that
 * height times w_h, each child behind is scaled down by syncScale, and onLayout positions them
 * from those measured sizes.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmero.reader.common.R;

public class LevelBooksView extends ViewGroup
{

    /**
     * Each child behind is measured at the previous child's size divided by this, so 142 px wide
     * becomes 122 px.
     */
    public float syncScale = 1.16f;
    /**
     * Divides the margin after each child; at 1 the step stays constant.
     */
    public float syncScaleMargin = 1f;
    /**
     * Width-to-height ratio of the front child.
     */
    public float w_h = 0.71f;
    public int alphaColor = Color.parseColor("#E9ECF2");
    private boolean isCenter = true;

    public LevelBooksView(Context context)
    {
        super(context);
        margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
    }

    public LevelBooksView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
    }

    public LevelBooksView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Horizontal step in pixels by which each child behind extends past the right edge of the one
     * in front. It is read from R.dimen.dp_6 in the one- and two-argument constructors.
     */
    public int margin;

    @Override
    public void addView(View child)
    {
        super.addView(child);

    }

    /**
     * Trace for three children: the front child's cover gets alpha 0, the middle one 0.6, and the
     * back one 0.6 + 0.4/2 = 0.8. The cast and the last-child lookup depend on addView having
     * wrapped each child with its cover as the frame's last child. This runs only on attach, so
     * covers added later keep the default alpha of 1.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // 渐变
        int childCount = getChildCount();
        if(childCount == 0)
        {
            return;
        }
        float min = 0.6f;
        float max = 1;
        float v = 0;
        for(int i = childCount - 1; i >= 0; i--)
        {
            if(v >= max)
            {
                v = 0;
            }

            ViewGroup group = (ViewGroup) getChildAt(i);
            group.getChildAt(group.getChildCount() - 1).setAlpha(v);
            if(v == 0){
                v = min;
            }
            else{
                v += 0.4f / (float) (childCount - 1);
            }
        }

    }

    /**
     * Example with a front width of 142, a margin of 6 and a 122-wide child behind. The front
     * child spans 0–142 and the next spans 26–148, so 6 px of it show at the right. isCenter picks
     * vertical centring or bottom alignment.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();
        if(childCount == 0)
        {
            return;
        }
        int height = b - t;
        int right = 0;
        View child;
        child = getChildAt(childCount - 1);
        child.layout(0, 0, child.getMeasuredWidth(), (int) (child.getMeasuredHeight()));
        right = child.getMeasuredWidth();
        int margin = this.margin;
        if(childCount >= 2)
        {
            for(int i = childCount - 2; i >= 0; i--)
            {
                child = getChildAt(i);
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = (int) (child.getMeasuredHeight());
                right = right + margin;
                int top;
                if(isCenter){
                    top = (height - measuredHeight) / 2;
                }
                else{
                    top = (height - measuredHeight);
                }
                child.layout(right - measuredWidth, top, right, top + measuredHeight);
                margin = (int) (margin / syncScaleMargin);
            }
        }
    }


    /**
     * Example: a layout height of 200 gives a front width of (int)(200 × 0.71) = 142, and three
     * children with margin 6 report a width of 142 + 6 + 6 = 154. A layout-params height of zero
     * or less, such as wrap_content or match_parent, falls back to the default measurement. The
     * front child gets the incoming height spec; the others get exact sizes.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int childCount = getChildCount();
        if(childCount == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Log.e("LevelBooksView2", hashCode() + "=0m=" + mode(MeasureSpec.getMode(widthMeasureSpec)) + ",w=" + MeasureSpec.getSize(widthMeasureSpec));
        Log.e("LevelBooksView2", hashCode() + "=0m=" + mode(MeasureSpec.getMode(heightMeasureSpec)) + ",h=" + MeasureSpec.getSize(heightMeasureSpec));

        View child;
        int width = 0;
        int height = getLayoutParams().height;

        if(height <= 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        width = (int) (height * w_h);

        child = getChildAt(childCount - 1);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        Log.e("LevelBooksView2", hashCode() + "=1w=" + width + ",h=" + height);
        int margin = this.margin;
        if(childCount >= 2)
        {
            for(int i = childCount - 2; i >= 0; i--)
            {
                int childWidth = (int) (child.getMeasuredWidth() / syncScale);
                int childHeight = (int) (child.getMeasuredHeight() / syncScale);
                child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                width = width + margin;
                Log.e("LevelBooksView2", hashCode() + "=1.2w=" + width + ",h=" + height);
                margin = (int) (margin / syncScaleMargin);
            }
        }
        Log.e("LevelBooksView2", hashCode() + "=2w=" + width + ",h=" + height);
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);


    }


    @Override
    public void addView(View child, LayoutParams params)
    {
        super.addView(child, params);
    }


    /**
     * Every addView overload of ViewGroup ends here, so each child gets wrapped. The cover shares
     * the child's layout params, so it spans the same area and is drawn over the child.
     */
    @Override
    public void addView(View child, int index, LayoutParams params)
    {
        // Wrap the child with a colored cover view whose alpha forms the gradient
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(child,params);
        View view = new View(getContext());
        view.setBackgroundColor(alphaColor);
        frameLayout.addView(view,params);
        super.addView(frameLayout, index, params);
    }
    @Override
    public void addView(View child, int width, int height)
    {
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index)
    {
        super.addView(child, index);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }


    /**
     * Turns a measure-spec mode into its constant's name for log output, or an empty string for
     * any other value.
     */
    public String mode(int mode)
    {
        if(mode == MeasureSpec.EXACTLY)
        {
            return "MeasureSpec.EXACTLY";
        } else if(mode == MeasureSpec.AT_MOST)
        {
            return "MeasureSpec.AT_MOST";
        } else if(mode == MeasureSpec.UNSPECIFIED)
        {
            return "MeasureSpec.UNSPECIFIED";
        }
        return "";
    }

    public void setCenter(boolean isCenter){
        this.isCenter = isCenter;
    }
}
