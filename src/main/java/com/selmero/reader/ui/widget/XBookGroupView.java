/*
 * Lays out four cover images in a 2x2 grid inside a rounded frame, with an optional drop shadow
 * behind them. Construction fixes the margins, padding and paints, then adds the four ImageViews
 * built by createBookView. onMeasure derives the whole height from the width and the shared cover
 * ratio XBookView.w_h, and stores each cell's size. It also fills frameRectF and shadowRectF.
 * onLayout places the children from those stored cell sizes, so it depends on a measure pass
 * running first. dispatchDraw paints the shadow and frame before the children, so the covers sit
 * on top.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.drawable.RectLineDrawable;

/**
 * 标题: XBookGroupView
 * 功能: 书本图组-以2x2宫格展示四本书的封面
 *
 */
public class XBookGroupView extends ViewGroup {

    // 阴影
    private Paint shadowPaint;
    private RectF shadowRectF;
    private int shadowTopHeight = 2;
    private int shadowLeftHeight = 2;
    private int shadowRightHeight = 2;
    private int shadowBottomHeight = 15;
    private int shadowMargin = 80;
    /**
     * These are computed once from shadowMargin when the instance is created: 80 gives a corner of
     * 40, and the blur radius and downward offset both equal 80.
     */
    private int shadowRound = shadowMargin / 2;
    private int shadowRadius = shadowMargin;
    private int shadowOffsetY = shadowMargin;


    /**
     * Controls both the bottom padding (15 when true, 2 when false) and whether the shadow is
     * drawn. No code here changes it after construction.
     */
    private boolean isShowBottom = false;

    /**
     * Its style depends on the host check in initView: a 1px stroke in one case, a white fill in
     * the other.
     */
    private Paint framePaint;
    private RectF frameRectF;

    // 外间距
    private int horizontalMargin;
    private int verticalMargin;
    // 子view之间间距
    private int childGap;

    // 子view数据-每个子view的宽-高
    private int childWidth;
    /**
     * Written by onMeasure and read by onLayout; both are 0 until the first measure.
     */
    private int childHeight;
    // 子view数据-子view的封面
    private ImageView bookCover1;
    private ImageView bookCover2;
    private ImageView bookCover3;
    private ImageView bookCover4;

    public XBookGroupView(Context context) {
        this(context, null);
    }

    public XBookGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBookGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The dimension resources are resolved to whole pixels; childGap is also subtracted once
        // in each axis when cell sizes are computed.
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.dp_7_5);
        childGap = getResources().getDimensionPixelSize(R.dimen.dp_5);

        // 不显示底部阴影时，底部留白与顶部相同
        if (!isShowBottom) {
            shadowBottomHeight = shadowTopHeight;
        }
        // This padding runs 2px on the left, top and right, plus shadowBottomHeight at the bottom.
        // onLayout and onMeasure repeat the same values by hand rather than reading getPadding*.
        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        // Shadow layers on drawn shapes are only rendered by the software pipeline, so the whole
        // view is drawn into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowRectF = new RectF();
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, Color.BLACK);

        frameRectF = new RectF();
        framePaint = new Paint();
        if (PluginRely.isIReader()) {
            // DEFAULT_VALUE_FRAME_COLOR is a static field that is only assigned in XBookView.init.
            // It holds the resource colour only once some XBookView has been constructed; before
            // that it is 0.
            framePaint.setColor(XBookView.DEFAULT_VALUE_FRAME_COLOR);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(1);
        } else {
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.FILL);
        }
        framePaint.setAntiAlias(true);

        // The addView order fixes the getChildAt indices that onLayout switches on: 0 top-left, 1
        // top-right, 2 bottom-left, 3 bottom-right.
        bookCover1 = createBookView(context);
        bookCover2 = createBookView(context);
        bookCover3 = createBookView(context);
        bookCover4 = createBookView(context);

        addView(bookCover1);
        addView(bookCover2);
        addView(bookCover3);
        addView(bookCover4);
    }

    /**
     * FIT_XY stretches any bitmap to fill the cell exactly. The 1px padding insets the image so a
     * one-pixel band of the coloured background drawable shows at each edge.
     */
    public ImageView createBookView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RectLineDrawable rectLineDrawable =
                new RectLineDrawable(ContextCompat.getColor(context, com.selmero.reader.common.R.color.bg_cheek_color));
        imageView.setBackground(rectLineDrawable);
        imageView.setPadding(1, 1, 1, 1);
        return imageView;
    }

    /**
     * The shadow and frame are drawn before super.dispatchDraw, so they lie beneath the four
     * children. The frame's 15px corner radius is fixed here and does not follow shadowRound.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // 绘制阴影效果
        if (isShowBottom) {
            canvas.drawRoundRect(shadowRectF, shadowRound, shadowRound, shadowPaint);
            canvas.save();
        }
        canvas.drawRoundRect(frameRectF, 15, 15, framePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the bounds are unchanged, the children keep the positions from the previous pass.
        if (!changed) {
            return;
        }
        // Four is the number of children added in initView, so every index has a view.
        int count = 4;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Example: with padding 2, horizontalMargin 10, childWidth 133 and childGap 10, the
            // right column starts at 2+10+133+10 = 155 and ends at 288. The bottom row is offset
            // the same way by childHeight plus the gap.
            int left=0,top=0,right=0,bottom=0;
            switch (i) {
                case 0:
                    // 第一个view
                    left = shadowLeftHeight + horizontalMargin;
                    top = shadowTopHeight + verticalMargin;
                    right = left + childWidth;
                    bottom = top + childHeight;
                    break;
                case 1:
                    // 第二个view
                    left = shadowLeftHeight + horizontalMargin + childWidth + childGap;
                    top = shadowTopHeight + verticalMargin;
                    right = left + childWidth;
                    bottom = top + childHeight;
                    break;
                case 2:
                    // 第三个view
                    left = shadowLeftHeight + horizontalMargin;
                    top = shadowTopHeight + verticalMargin + childHeight + childGap;
                    right = left + childWidth;
                    bottom = top + childHeight;
                    break;
                case 3:
                    // 第四个view
                    left = shadowLeftHeight + horizontalMargin + childWidth + childGap;
                    top = shadowTopHeight + verticalMargin + childHeight + childGap;
                    right = left + childWidth;
                    bottom = top + childHeight;
                    break;
            }
            view.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量childGroup的宽度和高度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 300px spec minus 2+2 padding and two 10px margins leaves 276px for the two
        // columns and the gap.
        width = width - shadowLeftHeight - shadowRightHeight - horizontalMargin * 2;
        // The height comes from the width and the cover ratio; heightMeasureSpec is never read.
        // 276 / 0.71 = 388.7, truncated to 388.
        int height = (int) (width / XBookView.w_h);

        int count = getChildCount();
        // Integer halves drop any odd pixel: (276-10)/2 = 133 and (388-10)/2 = 189.
        childWidth = (width - childGap) / 2;
        childHeight = (height - childGap) / 2;

        // 测量child
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.measure(widthSpec, heightSpec);
        }
        width = MeasureSpec.getSize(widthMeasureSpec);
        // The outer height uses the full spec width: 300 / 0.71 truncates to 422, plus 2 of bottom
        // padding gives 424.
        height = (int) (MeasureSpec.getSize(widthMeasureSpec) / XBookView.w_h) + shadowBottomHeight;
        // 存储尺寸
        setMeasuredDimension(width, height);

        // 初始化边框和阴影区域
        float left = shadowLeftHeight;
        float top = shadowTopHeight;
        float right = width - shadowRightHeight;
        float bottom = height - shadowBottomHeight;
        // The frame covers everything inside the padding, which contains the grid and its margins.
        frameRectF.set(left, top, right, bottom);
        left = shadowMargin;
        top = shadowMargin;
        right = width - shadowMargin;
        bottom = height - shadowMargin;
        // The shadow rectangle is inset 80px on every side. With the 80px downward offset, the
        // unblurred shadow's bottom lands on the view's bottom edge.
        shadowRectF.set(left, top, right, bottom);
    }
}
