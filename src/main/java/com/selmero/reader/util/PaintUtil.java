/*
 * Drawing helpers: Paint factories that copy one shared template Paint and add flags, a builder
 * for rounded-rectangle GradientDrawable backgrounds, and a drawable lookup through the
 * application context from PluginRely.
 */
package com.selmero.reader.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.selmero.reader.global.rely.PluginRely;

public class PaintUtil {
    /**
     * Only used as the copy source in getPaint(int), so callers can change the paint they get
     * without affecting the others.
     */
    private static final Paint sPaint = new Paint();

    public static Paint getPaint() {
        // Flag 0 still yields dithering, since getPaint(int) always adds DITHER_FLAG.
        return PaintUtil.getPaint(0);
    }

    /**
     * 设置形状背景
     *
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框色
     * @param radius      圆角半径
     * @param color       填充色
     * @return 圆角矩形背景
     */
    public static Drawable getShapeRoundBg(final int strokeWidth, final int strokeColor, final float radius, final int color) {
        //圆角矩形
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 获取画笔
     *
     * @param flag 附加的画笔标志
     * @return 新画笔
     */
    public static Paint getPaint(int flag) {
        Paint paint = new Paint(sPaint);
        // setFlags replaces the flags copied from the template; for example ANTI_ALIAS_FLAG gives
        // antialiasing plus dithering.
        paint.setFlags(flag | Paint.DITHER_FLAG);
        return paint;
    }

    public static Drawable getDrawable(int resId) {
        // Uses the application context's resources, so no Activity is needed.
        return PluginRely.getAppContext().getResources().getDrawable(resId);
    }
}
