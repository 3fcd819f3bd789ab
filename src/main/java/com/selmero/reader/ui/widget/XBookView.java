/*
 * Shows a single book cover as an ImageView whose bitmap is clipped to a rounded rectangle, with a
 * thin frame stroked around it and an optional drop shadow and audio badge. The constructor flags
 * decide whether the shadow exists and whether onMeasure derives height from width; init then sets
 * the paints, padding and corner radius. onSizeChanged rebuilds the frame rectangle, clip path,
 * shadow rectangle and badge rectangle from the new size, and onDraw uses them, so drawing relies
 * on a size pass having happened. The class also publishes the shared cover ratio w_h and the
 * frame colour that XBookGroupView reads.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;

/**
 * 标题: XBookView
 * 功能: 带圆角边框的书籍封面，可显示阴影和音频图标
 *
 */
public class XBookView extends ImageView {
    private Paint shadowPaint;
    private RectF shadowRectF;
    private int shadowTopHeight = 2;
    private int shadowLeftHeight = 2;
    private int shadowRightHeight = 2;
    private int shadowBottomHeight = 15;
    private int shadowMargin = 80;
    private int shadowRound = shadowMargin / 2;
    private int shadowRadius = shadowMargin;
    private int shadowOffsetY = shadowMargin;


    /**
     * Only the constructors set this, and they do so before calling init, which reads it to decide
     * whether to build the shadow paint at all.
     */
    private boolean isShowShadow = false;
    private boolean isShowFrame = true;
    /**
     * When false, onMeasure falls back to ImageView's own measuring instead of the width-based
     * height.
     */
    private boolean isMeasure = true;

    private Paint framePaint;
    private RectF frameRectF;
    private int frameColor;
    private int cornerRadiusX;
    private int cornerRadiusY;

    /**
     * The clip outline for the bitmap. It stays empty until onSizeChanged fills it.
     */
    private Path path;

    public static final int DEFAULT_VALUE_SHADOW_ROUND = 15;
    public static final int DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 15;

    /**
     * Static and shared by every instance. Each init overwrites it with the colour resolved from
     * that context.
     */
    public static int DEFAULT_VALUE_FRAME_COLOR;

    // 书架封面的宽高比
    public static float w_h = 0.71f;
    private float bWh = w_h;

    /**
     * Widths at or below this dimension get their corner radius reduced in onSizeChanged.
     */
    private int rMinWidth;

    /**
     * Selects where resetAudioRect places the badge: 0 centred, 1 bottom-left; any other value
     * gives an empty rectangle.
     */
    public int gravity = 0;

    // 音频图标
    private boolean showAudio;
    private Bitmap audioBitmap;
    private RectF audioRectF;
    private int audioSize;

    public XBookView(Context context) {
        super(context);
        init(context, null);
    }

    public XBookView(Context context, boolean isShowShadow) {
        super(context);
        this.isShowShadow = isShowShadow;
        init(context, null);
    }

    public XBookView(Context context, boolean isShowShadow, boolean isMeasure) {
        super(context);
        this.isShowShadow = isShowShadow;
        this.isMeasure = isMeasure;
        init(context, null);
    }

    public XBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setScaleType(ScaleType.FIT_XY);
        DEFAULT_VALUE_FRAME_COLOR = ContextCompat.getColor(context, R.color.bg_cheek_color);
        if (isShowShadow) {
            shadowPaint = new Paint();
            shadowPaint.setColor(Color.WHITE);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(true);
            shadowRectF = new RectF();
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, Color.BLACK);
        } else {
            // Without a shadow, the bottom padding drops from 15 to 2 so it matches the top.
            shadowBottomHeight = shadowTopHeight;
        }

        path = new Path();
        frameColor = DEFAULT_VALUE_FRAME_COLOR;
        framePaint = new Paint();
        framePaint.setColor(frameColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(1);
        frameRectF = new RectF();

        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        if (PluginRely.isBigScreen()) {
            cornerRadiusX = cornerRadiusY = 15;
        } else {
            cornerRadiusX = cornerRadiusY = 7;
        }
        rMinWidth = getResources().getDimensionPixelSize(R.dimen.book_cove_width_three);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the bitmap is clipped; restore lifts the clip so the frame and badge are drawn over
        // the full canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        drawBg(canvas);
        drawAudio(canvas);
    }

    private void drawAudio(Canvas canvas) {
        if (showAudio) {
            // Drawn last, so the badge sits on top. The whole bitmap is scaled into audioRectF.
            canvas.drawBitmap(audioBitmap, null, audioRectF, null);
        }
    }

    private void drawBg(Canvas canvas) {
        if (isShowShadow) {
            canvas.drawRoundRect(shadowRectF, shadowRound, shadowRound, shadowPaint);
            canvas.save();
        }
        if (isShowFrame) {
            canvas.drawRoundRect(frameRectF, cornerRadiusX, cornerRadiusY, framePaint);
        }
    }

    /**
     * 显示音频图标
     *
     * @param show 是否显示
     */
    public void showAudio(boolean show) {
        // Uses gravity 0, which centres the badge.
        showAudio(show, 0);
    }

    public void showAudio(boolean show, int gravity) {
        // Gravity is stored before resetAudioRect runs, but the rectangle is computed here only
        // when it is first created. After that, a new gravity shows up at the next onSizeChanged.
        this.gravity = gravity;
        if (show) {
            // The icon is decoded lazily, and decoded again if the bitmap was recycled.
            if (audioBitmap == null || audioBitmap.isRecycled()) {
                audioBitmap = BitmapFactory.decodeResource(getResources(), com.selmero.reader.resources.R.mipmap.icon_audio);
            }
            if (audioRectF == null) {
                audioRectF = new RectF();
                audioSize = getResources().getDimensionPixelSize(R.dimen.book_cove_audio_size);
                // If this runs before layout, getWidth and getHeight are 0 and the rectangle lands
                // near the origin. onSizeChanged recomputes it once a size is known.
                resetAudioRect();
            }
        }
        this.showAudio = show;
        // Hiding keeps the bitmap and rectangle, so showing again needs no decode.
        invalidate();
    }

    /**
     * 设置圆角半径
     *
     * @param radius 半径
     */
    public XBookView setRxy(int radius) {
        // The frame stroke uses the new radius on the next draw, but the clip path keeps the old
        // radius until the next onSizeChanged. No invalidate is issued here.
        this.cornerRadiusX = radius;
        this.cornerRadiusY = radius;
        return this;
    }

    public void setShowFrame(boolean isShowFrame) {
        this.isShowFrame = isShowFrame;
    }

    /**
     * 图片的宽高比
     *
     * @param radius x/y
     */
    public XBookView setW_h(float radius) {
        // Read only by onMeasure, and no relayout is requested, so the new ratio applies at the
        // next measure pass.
        this.bWh = radius;
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasure) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 213 / 0.71 = 300, plus bottom padding gives 302 without a shadow or
            // 315 with one.
            int height = (int) (width / bWh);
            setMeasuredDimension(width, height + shadowBottomHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= rMinWidth) {
            // Integer scaling by two thirds turns 7 into 4 and 15 into 10. It applies on every
            // qualifying size change, so a second small resize turns 4 into 2.
            cornerRadiusX = cornerRadiusY = (int) (cornerRadiusX * (2f / 3));
        }
        float left = shadowLeftHeight;
        float top = shadowTopHeight;
        float right = getWidth() - shadowRightHeight;
        float bottom = getHeight() - shadowBottomHeight;
        // The frame follows the padding, which is also the image's content area, so the clip path
        // outlines exactly where the bitmap is drawn.
        frameRectF.set(left, top, right, bottom);
        path.reset();
        path.addRoundRect(frameRectF, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        // 计算阴影区域
        if (isShowShadow) {
            left = shadowMargin;
            top = shadowMargin;
            right = getWidth() - shadowMargin;
            bottom = getHeight() - shadowMargin;
            shadowRectF.set(left, top, right, bottom);
        }
        if (audioRectF != null) {
            // Keeps an existing badge positioned after the view is resized.
            resetAudioRect();
        }
    }

    private void resetAudioRect() {
        float left, top, right, bottom;

        switch (gravity) {
            case 0:
                // Centres the badge inside the area above the bottom padding. Example: width 200,
                // height 302, badge 40 gives h 300, left 80, top 130.
                float h = getHeight() - shadowBottomHeight;
                float cw = getWidth() / 2f;
                left = cw - audioSize / 2f;
                top = h / 2f - audioSize / 2f;
                bottom = top + audioSize;
                right = left + audioSize;
                break;

            case 1:
                // The dp_2 inset is used twice: as the gap from the left edge and as the gap above
                // the frame's bottom edge.
                left = getResources().getDimensionPixelSize(R.dimen.dp_2);
                bottom = getHeight() - shadowBottomHeight - left;
                right = left + audioSize;
                top = bottom - audioSize;
                break;

            default:
                // An empty rectangle, so the bitmap is drawn with no visible area.
                left = 0;
                right = 0;
                bottom = 0;
                top = 0;
                break;
        }
        audioRectF.set(left, top, right, bottom);
    }
}
