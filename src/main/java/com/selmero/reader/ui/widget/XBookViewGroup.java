/*
 * Wraps one cover ImageView, reached through getCoverView, in a FrameLayout that paints a white
 * rectangle with a soft gray shadow behind it. initView sets fixed shadow defaults and padding,
 * switches to a software layer and adds the cover. onMeasure sizes the cover from the available
 * width and a fixed 0.71 ratio, then sizes the container around it. dispatchDraw paints the
 * shadowed rectangle before the child, so the cover appears on top.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 标题: XBookViewGroup
 * 功能: 带阴影背景的书籍封面容器
 *
 */
public class XBookViewGroup extends FrameLayout {

    private RectF rectF;
    private int shadowRound;
    private int shadowLeftHeight;
    private int shadowRightHeight;
    private int shadowTopHeight;
    private int shadowBottomHeight;
    private int shadowRadius;
    private int shadowColor;
    private int shadowOffsetX;
    private int shadowOffsetY;

    private ImageView cover;

    private float w_h = 0.71f;

    private static final int DEFAULT_VALUE_SHADOW_ROUND = 0;
    private static final int DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 5;
    private static final int DEFAULT_VALUE_SHADOW_RADIUS = 10;
    private static final int DEFAULT_VALUE_SHADOW_OFFSET_X = 0;
    private static final int DEFAULT_VALUE_SHADOW_OFFSET_Y = 0;

    public XBookViewGroup(Context context) {
        this(context, null);
    }

    public XBookViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBookViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 2.75 is
        // 13.75, plus 0.5 is 14.25, which gives 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView(Context context, AttributeSet attrs){

        shadowRound = DEFAULT_VALUE_SHADOW_ROUND;
        shadowLeftHeight = DEFAULT_VALUE_SHADOW_LEFT_HEIGHT;
        shadowRightHeight = DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT;
        shadowTopHeight = DEFAULT_VALUE_SHADOW_TOP_HEIGHT;
        shadowBottomHeight = DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT;
        shadowRadius = DEFAULT_VALUE_SHADOW_RADIUS;
        shadowOffsetX = DEFAULT_VALUE_SHADOW_OFFSET_X;
        shadowOffsetY = DEFAULT_VALUE_SHADOW_OFFSET_Y;
        shadowColor = Color.GRAY;

        // The cover is inset 2px on the left, top and right and 5px at the bottom, leaving room
        // for the blur around it.
        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        // Shadow layers on drawn shapes are rendered only in software, so this view draws into a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        rectF = new RectF();

        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(cover);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);

        // The rectangle spans the padded area, which is where FrameLayout places the cover.
        float left = shadowLeftHeight;
        float top = shadowTopHeight;
        float right = getWidth() - shadowRightHeight;
        float bottom = getHeight() - shadowBottomHeight;
        // With a blur radius of 10 and both offsets 0, the gray shadow spreads evenly on all sides
        // of the rectangle.
        shadowPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, this.shadowColor);
        rectF.set(left, top, right, bottom);
        // A corner radius of 0 gives square corners.
        canvas.drawRoundRect(rectF, shadowRound, shadowRound, shadowPaint);
        canvas.save();
        // Children are drawn after the background so the cover sits above it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = width - shadowLeftHeight - shadowRightHeight;
        // Example: a 300px spec leaves 296px after side padding; 296 / 0.71 truncates to 416.
        int height = (int) (width / w_h);

        int widthSpec,heightSpec;
        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        cover.measure(widthSpec, heightSpec);
        // heightMeasureSpec is ignored. The measured height is the cover height plus top and
        // bottom padding, e.g. 416 + 2 + 5 = 423.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + shadowTopHeight + shadowBottomHeight);
    }

    /**
     * Returns the single child, so callers can set the cover image directly on it.
     */
    public ImageView getCoverView() {
        return cover;
    }
}
