/*
 * Paints a theme layer behind its children: an optional vertical gradient band from a PageStyle,
 * plus a drawable that is either a default themed gradient or a downloaded background image.
 * updateStyle picks the layer on every size change, using the view's tag as the key into the
 * page-style map from UserDataManager. dispatchDraw paints this layer before super.dispatchDraw,
 * so children sit on top. The first background is kept in bottomBackground and restored on each
 * update, because a full-height band clears it.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.Map;

public class ThemeLinearLayout extends LinearLayout {
    private Paint stylePaint;
    private Rect styleRect;
    private int[] settingsColors;

    private Drawable defaultThemeDrawable;// 默认
    private int defaultThemeHeight; // 默认

    private Drawable bottomBackground;// 底部背景

    private PageStyle pageStyle = null;
    private boolean isDrawCloudTheme = false;//标示是否绘制了云主题
    private int screenHeight;


    public ThemeLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 绘制主题
     */
    private void drawTheme(Canvas canvas) {
        if (isDrawCloudTheme) {//绘制了云主题才绘制对应背景
            canvas.drawRect(styleRect, stylePaint);
        }
        //默认主题
        if (defaultThemeDrawable != null) {
            // Drawn after the band, so a downloaded image covers the gradient where they overlap.
            defaultThemeDrawable.draw(canvas);
        }
    }

    private void init(Context context) {
        int statusBarHeight = Util.getStatusBarHeight();
        screenHeight = Device.DisplayRealHeight();
        // Default band height is the status bar height plus the dp_88 dimension; setThemeHeight
        // and setThemeHeight_all replace it.
        defaultThemeHeight = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.dp_88);
        // Captures any background the super constructor applied from attributes, so updateStyle
        // can restore it later.
        bottomBackground = getBackground();
    }

    /**
     * Returns false without starting a download when the style has no image source, letting
     * callers fall back to the default gradient. True only means the download was requested; the
     * image arrives later in onResponse.
     */
    private boolean updateSrcImg(PageStyle pageStyle) {
        String bgSrc = pageStyle.getBgSrc();
        if (TextUtils.isEmpty(bgSrc))
            return false;
        GlideLoader.downloadImage(bgSrc, new GlideLoadListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response, String requestId, boolean fromLocal) {
                if (response == null)
                    return;
                int imgWidth = response.getWidth();
                int realWidth = getWidth();
                // Scales the image to the view's width so that bounds of view width by bitmap
                // height keep its proportions. The original is recycled only when scaling produced
                // a new bitmap.
                if (imgWidth != realWidth) {
                    Bitmap scaledBitmap = BitmapUtil.getScaledBitmapForWidth(response, realWidth);
                    if (scaledBitmap != null) {
                        response.recycle();
                        response = scaledBitmap;
                    }
                }
                // Replaces whatever default drawable was set; the bounds span the view's width and
                // the image's own height.
                defaultThemeDrawable = new BitmapDrawable(response);
                defaultThemeDrawable.setBounds(0, 0, getWidth(), response.getHeight());
                invalidate();
            }

            @Override
            public void onError(Exception e, String requestId) {
            }

            @Override
            public boolean thread() {
                return false;
            }
        });
        return true;
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The theme layer goes down after the background, which View.draw paints earlier, and
        // before the children.
        drawTheme(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputing here gives the layer real sizes, since getWidth() and getHeight() are 0
        // before the first layout.
        updateStyle();
    }

    public void setColors(int[] colors) {
        this.settingsColors = colors;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Only the first background seen is saved, so the setBackground calls in updateStyle never
        // overwrite it once it is set.
        if (bottomBackground == null) {
            bottomBackground = background;
        }
    }

    /***
     * 设置默认主题高度。
     */
    public void setThemeHeight(int themeHeight) {
        this.defaultThemeHeight = themeHeight;
    }

    /***
     * 设置默认主题高度（屏幕高度百分比）
     */
    public void setThemeHeight_all(float percentage) {
        // For example, a real display height of 2000 pixels and 0.3 give 600. Like setThemeHeight,
        // it takes effect at the next updateStyle.
        this.defaultThemeHeight = (int) (Device.DisplayRealHeight() * percentage);
    }

    /**
     * Builds a top-to-bottom gradient from the setColors array, or from
     * ViewUtil.alphaThemeColor(38) to alphaThemeColor(0) when none was set. A zero width leaves
     * the bounds empty, so nothing shows until a later call with a real size.
     */
    public Drawable updateDefaultStyle(final int width, final int height) {
        int[] colors;
        if (this.settingsColors == null) {
            colors = new int[2];
            colors[0] = ViewUtil.alphaThemeColor(38);
            colors[1] = ViewUtil.alphaThemeColor(0);
        } else {
            colors = this.settingsColors;
        }
        Drawable drawable = ViewUtil.gradientThemeDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, 0, colors);
        if (width != 0) {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }

    /**
     * 更新
     */

    public void updateStyle() {
        // Theme handling runs only when PluginRely reports the app SDK or a phone; otherwise the
        // current layer stays as it is.
        if (!PluginRely.isAppSdk() && !PluginRely.isPhone()) {
            return;
        }

        // Clears every earlier result first, so a missing or changed style leaves no stale band,
        // image or background behind.
        isDrawCloudTheme = false;
        pageStyle = null;
        stylePaint = null;
        defaultThemeDrawable = null;
        setBackground(bottomBackground);

        Map<String, PageStyle> pageStyles = UserDataManager.getInstance().getPageStyle();
        // The view's tag is the lookup key, so a view with no matching entry gets the default
        // gradient.
        if (pageStyles != null && pageStyles.get(getTag()) != null) {
            pageStyle = pageStyles.get(getTag());
            if (stylePaint == null) {
                stylePaint = new Paint();
                stylePaint.setStyle(Paint.Style.FILL);
                stylePaint.setAntiAlias(true);
                styleRect = new Rect();
            }
        }
        if (pageStyle == null) {
            defaultThemeDrawable = updateDefaultStyle(getWidth(), defaultThemeHeight);
            invalidate();
            return;
        }

        // Null colours mean the style offers only an image: the code tries to download it and
        // falls back to the default gradient when there is no source.
        int[] ints = ThemeRelativeLayout.getCloutThemeColor(pageStyle);
        if (ints == null) {
            if (!updateSrcImg(pageStyle)) {
                defaultThemeDrawable = updateDefaultStyle(getWidth(), defaultThemeHeight);
                invalidate();
            }
            return;
        }
        isDrawCloudTheme = true;
        float[] positions = pageStyle.getBgColorScope();

        float bgScope = pageStyle.getBgScope();
        // A scope of 1 means the band covers the whole view, so the saved background is removed to
        // let the gradient show; the next updateStyle restores it.
        if (bgScope == 1) {
            setBackground(null);//底部主题是整个页面时需要把自身背景置空
        }
        int screenWidth = getWidth();
        // Band height is a fraction of this view's height: height 1000 with scope 0.4 gives a band
        // from 0 to 400, and the gradient uses the style's colour stops over the same span.
        int heightScope = (int) (getHeight() * bgScope);
        styleRect.set(0, 0, screenWidth, heightScope);
        stylePaint.setShader(new LinearGradient(0, 0, 0, heightScope, ints, positions, Shader.TileMode.CLAMP));
        invalidate();
        // The image is still requested after the band is set up, and when it arrives it is drawn
        // over the band.
        updateSrcImg(pageStyle);
    }
}
