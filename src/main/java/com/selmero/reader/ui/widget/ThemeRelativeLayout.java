/*
 * Paints a themed header behind this layout's children and re-chooses it on every size change
 * through updateStyle. The style is the PageStyle found in the UserDataManager map under this
 * view's tag. If it has colors, they become a vertical gradient over the top bgScope share of the
 * height. If it has an image URL, the image is downloaded and fitted to the width. With no match,
 * or a match with neither, a default top-to-bottom gradient of defaultThemeHeight is used. The
 * first background ever set is kept so each restyle can put it back.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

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

public class ThemeRelativeLayout extends RelativeLayout {

    /**
     * The style matched for this view's tag on the last updateStyle, or null when nothing matched.
     */
    private PageStyle pageStyle = null;
    private int statusBarHeight;

    /**
     * Carries the LinearGradient shader; updateStyle nulls it and rebuilds it together with
     * styleRect whenever a PageStyle matches.
     */
    private Paint stylePaint;
    private Rect styleRect;
    /**
     * Downloaded image or default gradient, painted after the cloud gradient; the static accessors
     * can also read or replace it.
     */
    private Drawable defaultThemeDrawable;
    /**
     * Background restored by updateStyle before each new style is applied, so a style that removed
     * it does not leave it removed.
     */
    private Drawable bottomBackground;
    /**
     * Default gradient height in pixels: status bar height plus dp_88, unless setThemeHeight or
     * setThemeHeight_all replaces it.
     */
    private int defaultThemeHeight;
    /**
     * True only when the matched PageStyle supplied colors, which makes drawTheme fill styleRect.
     */
    private boolean isDrawCloudTheme = false;

    /**
     * Optional stops for the default gradient; null selects the two-stop theme-color fade in
     * updateDefaultStyle.
     */
    private int[] settingsColors=null;

    public ThemeRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Gradient first, drawable second, so a loaded image covers the gradient where they overlap.
     */
    private void drawTheme(Canvas canvas){
        if(isDrawCloudTheme){
            canvas.drawRect(styleRect, stylePaint);
        }
        if(defaultThemeDrawable!=null){
            defaultThemeDrawable.draw(canvas);
        }
    }

    /**
     * Parses each bgColors string in order with Color.parseColor, which throws
     * IllegalArgumentException on a malformed string; returns null for a null or empty array,
     * which sends updateStyle to the image or default path.
     */
    public static int[] getCloutThemeColor(PageStyle pageStyle) {
        int[] colors = null;
        String bgColors[] = pageStyle.getBgColors();
        if(bgColors!=null && bgColors.length>0){
             colors = new int[bgColors.length];
            for(int i=0;i<bgColors.length;i++){
                colors[i] = Color.parseColor(bgColors[i]);
            }
        }
        return colors;
    }

    private void init(Context context){
        statusBarHeight = Util.getStatusBarHeight() ;
        // The local shadows the field; the field becomes the status bar height plus this dp_88
        // pixel size.
        int defaultThemeHeight = getResources().getDimensionPixelSize(R.dimen.dp_88);
        this.defaultThemeHeight = statusBarHeight+defaultThemeHeight;
        // Records a background already present after construction, if none was recorded yet.
        if(bottomBackground==null){
            bottomBackground = getBackground();
        }
    }

    /**
     * Returns false without loading when the style has no image URL. Otherwise it starts a Glide
     * download and returns true at once, before any image arrives. On arrival a bitmap of another
     * width is scaled to the view's width, and the original is recycled only if scaling produced a
     * new bitmap. Bounds are full width by the bitmap's height. Errors are ignored, so the
     * drawable set earlier stays.
     */
    private boolean updateSrcImg(PageStyle pageStyle){
        String bgSrc = pageStyle.getBgSrc();
        if(TextUtils.isEmpty(bgSrc)){
            return false;
        }
        GlideLoader.downloadImage(bgSrc, new GlideLoadListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isCache) {
               if(bitmap==null){
                  return;
               }
               if(bitmap.getWidth()!=getWidth()){
                    Bitmap scaledBitmap = BitmapUtil.getScaledBitmapForWidth(bitmap,getWidth());
                    if(scaledBitmap!=null){
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    }
               }
               ThemeRelativeLayout.this.defaultThemeDrawable = new BitmapDrawable(bitmap);
               ThemeRelativeLayout.this.defaultThemeDrawable.setBounds(0,0,getWidth(),bitmap.getHeight());
               invalidate();
            }

            @Override
            public boolean thread() {
                return false;
            }

            @Override
            public void onError(Exception e, String value) {
            }
        });
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        drawTheme(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Restyling here lets gradient and drawable bounds follow the new width and height.
        updateStyle();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if(bottomBackground==null){
            bottomBackground = background;
        }
    }

    public void setColors(int[] settingsColors) {
        this.settingsColors = settingsColors;
    }

    /**
     * With no settingsColors, the theme color at alpha 38 fades to alpha 0 from top to bottom.
     * Bounds are set only for a nonzero width, so a call made before layout returns a drawable
     * without bounds.
     */
    public Drawable updateDefaultStyle(int width,int height){
        int colors[] = settingsColors;
        if(colors==null){
            colors = new int[2];
            colors[0] = ViewUtil.alphaThemeColor(38);
            colors[1] = ViewUtil.alphaThemeColor(0);
        }
        Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TOP_BOTTOM,0,colors);
        if(width!=0){
            drawable.setBounds(0,0,width,height);
        }
        return drawable;
    }

    /**
     * Does nothing unless the app is the SDK build or a phone. It first clears all style state and
     * restores bottomBackground, so a style from an earlier match cannot linger.
     */
    public void updateStyle(){
        if(!PluginRely.isAppSdk() && !PluginRely.isPhone()){
            return;
        }
        isDrawCloudTheme = false;
        pageStyle = null;
        stylePaint = null;
        defaultThemeDrawable=null;
        setBackground(bottomBackground);

        Map<String, PageStyle> pageStyles = UserDataManager.getInstance().getPageStyle();
        // The view's tag is the lookup key; an untagged or unmatched view falls through to the
        // default gradient.
        if(pageStyles!=null && pageStyles.get(getTag())!=null){
            pageStyle = pageStyles.get(getTag());
            if(stylePaint==null){
                stylePaint = new Paint();
                stylePaint.setStyle(Paint.Style.FILL);
                stylePaint.setAntiAlias(true);
                styleRect =  new Rect();
            }
        }
        if(pageStyle==null){
            defaultThemeDrawable = updateDefaultStyle(getWidth(),defaultThemeHeight);
            invalidate();
            return;
        }
        int colors[] = getCloutThemeColor(pageStyle);
        // No colors: try the image, and fall back to the default gradient only when there is no
        // URL.
        if(colors==null){
           if(!updateSrcImg(pageStyle)){
              defaultThemeDrawable = updateDefaultStyle(getWidth(),defaultThemeHeight);
              invalidate();
           }
           return;
        }
        isDrawCloudTheme = true;
        // Positions may be null, which LinearGradient reads as evenly spaced stops; otherwise its
        // length must match colors.
        float positions[] = pageStyle.getBgColorScope();
        float bgScope = pageStyle.getBgScope();
        // A scope of exactly 1 means the gradient covers the whole height, so the background
        // underneath is removed.
        if(bgScope==1){
            setBackground(null);
        }
        // Example: bgScope 0.5 and height 800 give drawHeight 400, so the gradient runs from y 0
        // to 400.
        int drawHeight = (int)(getHeight()*bgScope);
        styleRect.set(0,0,getWidth(),drawHeight);
        LinearGradient gradient = new LinearGradient(0, 0, 0,drawHeight , colors, positions, Shader.TileMode.CLAMP);
        stylePaint.setShader(gradient);
        invalidate();
        // The image is also requested and, once loaded, is drawn over the gradient.
        updateSrcImg(pageStyle);
    }

    /**
     * Neither accessor invalidates; the new drawable shows on the next draw.
     */
    public static void setDefaultThemeDrawable(ThemeRelativeLayout relativeLayout,Drawable drawable) {
        relativeLayout.defaultThemeDrawable = drawable;
    }

    public static Drawable getDefaultThemeDrawable(ThemeRelativeLayout relativeLayout) {
        return relativeLayout.defaultThemeDrawable;
    }

    public void setThemeHeight(int themeHeight) {
        this.defaultThemeHeight = themeHeight;
    }

    public void setThemeHeight_all(float f){
       // Example: f 0.25 on a 2000 px display gives 500 px; it takes effect on the next
       // updateStyle.
       this.defaultThemeHeight = (int)(Device.DisplayRealHeight()*f);
    }
}
