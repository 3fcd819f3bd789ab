/*
 * Draws a square circular progress indicator with two looks. Normally it draws a background ring,
 * a progress arc from 12 o'clock clockwise, and optional centered text that shows either a rounded
 * percentage or custom content. When the end display is enabled and progress equals the maximum,
 * it instead draws a filled circle with a check mark. Setters clamp progress into [0, max], update
 * the matching paint and invalidate, and onMeasure forces the view square.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;

/**
 * 自定义圆形进度条控件
 * 支持自定义背景色、进度色、文字大小及颜色等属性
 */
public class CircularProgressView extends View {
    // 进度条属性
    private float progress = 0;          // 当前进度
    /**
     * The setter keeps it at zero or above.
     */
    private float maxProgress = 100;     // 最大进度值
    private int progressBackgroundColor; // 进度条背景色
    private int progressColor;           // 进度颜色
    private float textSize = 40;         // 文字大小
    private int textColor;               // 文字颜色
    private boolean isShowText = true;   // 是否显示文字
    private float strokeWidth = 10;      // 进度条宽度
    private boolean textShowProgress = true;//默认显示进度百分比

    private String textShowContent;      // 显示文字内容（当textShowProgress为false时）

    /**
     * When true and progress equals maxProgress exactly, the ring and text are replaced by the
     * filled circle with a check.
     */
    private boolean isShowProgressEnd = false;

    // 绘制相关组件
    private Paint backgroundPaint;       // 背景画笔
    private Paint progressPaint;         // 进度画笔
    private Paint textPaint;             // 文字画笔
    private RectF arcRectF;              // 弧形绘制区域
    private int progressEndCircleColor;              // 圆形颜色
    private int progressEndCheckColor;               // 勾颜色
    private Paint circlePaint, checkPaint;           // 圆形和勾画笔

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化控件，设置默认值
     */
    private void init(Context context, AttributeSet attrs) {
        // 设置默认颜色
        progressBackgroundColor = ContextCompat.getColor(context, R.color.bg_color);
        // Taken once here; later changes go through setProgressColor.
        progressColor = PluginRely.getHighlightColor();
        textColor = ContextCompat.getColor(context, R.color.text_one_level_color);

        // 初始化背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 初始化圆形和勾的画笔
        progressEndCircleColor = PluginRely.getHighlightColor();
        progressEndCheckColor = Color.WHITE;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(progressEndCircleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setColor(progressEndCheckColor);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(strokeWidth);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        // 初始化弧形区域
        arcRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Radius leaves half a stroke inside the view: 100×100 with stroke 10 gives 45, so the
        // stroke's outer edge reaches 50.
        float radius = (Math.min(width, height) - strokeWidth) / 2f;

        // Exact float equality works because setProgress clamps any value at or above max to max
        // itself; setProgress(150) with max 100 stores 100 and shows the check.
        if (isShowProgressEnd && progress == maxProgress) {
            // 绘制圆形
            canvas.drawCircle(centerX, centerY, radius, circlePaint);

            // 计算勾的路径
            float checkSize = radius * 0.6f; // 勾的大小是圆的60%
            // Check points scale with the radius: at radius 45, checkSize is 27, so the start
            // point is (cx-10.8, cy), the bottom point is (cx, cy+10.8) and the end point is
            // (cx+13.5, cy-9).
            float startX = centerX - checkSize / 2.5f;
            float startY = centerY;
            float midX = centerX;
            float midY = centerY + checkSize / 2.5f;
            float endX = centerX + checkSize / 2f;
            float endY = centerY - checkSize / 3f;

            // 绘制勾（两条线段）
            canvas.drawLine(startX, startY, midX, midY, checkPaint);
            canvas.drawLine(midX, midY, endX, endY, checkPaint);
        } else {
            // 设置弧形绘制区域（减去边框宽度的一半，避免一半在view外）
            arcRectF.left = centerX - radius;
            arcRectF.top = centerY - radius;
            arcRectF.right = centerX + radius;
            arcRectF.bottom = centerY + radius;

            // 绘制背景进度条
            canvas.drawArc(arcRectF, 0, 360, false, backgroundPaint);

            // 绘制当前进度
            float sweepAngle = (progress / maxProgress) * 360;
            canvas.drawArc(arcRectF, -90, sweepAngle, false, progressPaint);

            // 绘制文字，支持显示进度百分比或自定义内容
            if (isShowText) {
                String displayText = "";
                if (textShowProgress) {
                    // 显示进度百分比（保留整数）
                    displayText = String.format("%.0f%%", (progress / maxProgress) * 100);
                } else if (!TextUtils.isEmpty(textShowContent)) {
                    // 显示自定义文字内容
                    displayText = textShowContent;
                }

                // With percentage off and no custom content, no text is drawn.
                if (!TextUtils.isEmpty(displayText)) {
                    // 计算文字垂直居中位置
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Centers the font's top-to-bottom box on centerY: with top -40 and bottom 10
                    // the baseline is centerY + 15, so the box spans centerY - 25 to centerY + 25.
                    float baseline = centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                    canvas.drawText(displayText, centerX, baseline, textPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 确保控件是正方形
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Shrinks both sides to the smaller measured side, so the ring fits.
        setMeasuredDimension(size, size);
    }

    // 进度控制方法
    public void setMaxProgress(float maxProgress) {
        // Negative maxima become 0. The checks below compare against the argument, and the final
        // check keeps progress at zero or above. For example, an argument of -5 makes max 0, sets
        // progress to -5, and then clamps it to 0.
        this.maxProgress = Math.max(0, maxProgress);
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        if (this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped into [0, maxProgress]: -3 becomes 0, and 120 with max 100 becomes 100.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();

    }

    public void setProgressBackgroundColor(@ColorInt int color) {
        this.progressBackgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(@ColorInt int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressEndCheckColor(int progressEndCheckColor) {
        this.progressEndCheckColor = progressEndCheckColor;
        checkPaint.setColor(progressEndCheckColor);
        invalidate();
    }

    public void setProgressEndCircleColor(int progressEndCircleColor) {
        this.progressEndCircleColor = progressEndCircleColor;
        circlePaint.setColor(progressEndCircleColor);
        invalidate();
    }

    public void setShowProgressEnd(boolean showProgressEnd) {
        isShowProgressEnd = showProgressEnd;
        invalidate();
    }

    public void setShowText(boolean showText) {
        isShowText = showText;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The background and progress paints take the new width, and the radius is recomputed from
        // it on the next draw.
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * Paint text size is in pixels, not sp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * 设置是否显示进度百分比
     *
     * @param show true显示百分比，false显示自定义文字内容
     */
    public void setTextShowProgress(boolean show) {
        this.textShowProgress = show;
        invalidate();
    }

    /**
     * 设置自定义显示文字内容（当setTextShowProgress为false时生效）
     *
     * @param content 要显示的文字
     */
    public void setTextShowContent(String content) {
        this.textShowContent = content;
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
