/*
 * Builds Android colors, shape drawables, tinted icons and state selectors in code, and measures
 * views and list heights. Colors are packed as ARGB ints by alphaColor, and the theme variants
 * take their colors from PluginRely. Shapes are GradientDrawable or SizeDrawable objects
 * configured in place. Selector builders make two shapes with the shape helpers and hand them to a
 * StateListDrawable. Resource lookups and dp conversions go through the application context from
 * APP.getContext(). The measuring helpers run View.measure with UNSPECIFIED specs and read back
 * measured heights.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.SizeDrawable;

import java.util.Objects;

/**
 * All members are static and no fields are kept, so every call builds fresh objects and calls
 * share nothing but the resources they read.
 */
public class ViewUtil {


    public static void findByViewId(View view, String resourceName) {
        Objects.requireNonNull(resourceName);
    }
    /**
     * Only position 0 maps to a view, inflated with no parent so no layout params are attached
     * yet; any other position yields null, which callers must handle.
     */
    public static View fragment_view(Context context, int position) {
        switch (position) {
            case 0:
                return View.inflate(context, R.layout.fragment_reading_club_details_layout1,null);
            default:
                return null;
        }
    }

    /**
     * Scales a 0..1 fraction to a 0..255 alpha byte, e.g. 0.5 gives Math.round(127.5) = 128, then
     * defers to alphaColor for packing.
     */
    public static int percentageAlphaColor(int color,float alpha){
        return alphaColor(color, Math.round(alpha*255f));
    }

    public static int alphaThemeColor(int alpha){
        return alphaThemeColor(PluginRely.getHighlightColor(),alpha);
    }

    /**
     * Keeps the RGB bytes of color and replaces its alpha; negative alpha becomes 0. For example,
     * color 0xFF336699 with alpha 128 yields 0x80336699.
     */
    public static int alphaColor(int color,int alpha){
        alpha=alpha<0?0:alpha;
        short red = (short) (color >> 16 & 255);
        short green = (short) (color >> 8 & 255);
        short blue = (short) (color & 255);
        return (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    /**
     * Packs color the same way as alphaColor, except alpha is shifted in exactly as given.
     */
    public static int alphaThemeColor(int color,int alpha){
        short red = (short) (color >> 16 & 255);
        short green = (short) (color >> 8 & 255);
        short blue = (short) (color & 255);
        return (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    /**
     * Here color is a color resource id, resolved through ContextCompat.getColor before the alpha
     * is applied.
     */
    public static int alphaResColor(int color,int alpha){
        int color1 = ContextCompat.getColor(APP.getContext(), color);
        return alphaColor(color1, alpha);
    }

    public static Drawable radiusThemeDrawable(float leftTop,float rightTop,float leftBottom,float rightBottom){
        return radiusThemeDrawable(leftTop, rightTop, leftBottom, rightBottom, PluginRely.getHighlightColor());

    }

    /**
     * Passes stroke width 0, so the -1 stroke color is never applied, because the full overload
     * strokes only for widths above zero.
     */
    public static Drawable radiusThemeDrawable(float leftTop,float rightTop,float leftBottom,float rightBottom,int color){
        return radiusThemeDrawable(leftTop, rightTop, leftBottom, rightBottom, color,0,-1);
    }

    public static Drawable radiusThemeDrawable(float leftTop,float rightTop,float leftBottom,float rightBottom,int color,int strokeWidth,int strokeColor){
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so rightBottom goes before leftBottom despite the parameter order.
        drawable.setCornerRadii(new float[]{
                leftTop,
                leftTop,
                rightTop,
                rightTop,
                rightBottom,
                rightBottom,
                leftBottom,
                leftBottom
        });
        drawable.setColor(color);

        if (strokeWidth>0){
            drawable.setStroke(strokeWidth,strokeColor);
        }

        return drawable;
    }

    /**
     * Uses a two-stop gradient running from the highlight color to the highlight gradient color
     * along orientation.
     */
    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int cornerRadius){
        int[] colors = new int[]{
                PluginRely.getHighlightColor(),
                PluginRely.getHighlightGradientColor()
        };

        return gradientThemeDrawable(orientation, cornerRadius, colors);

    }

    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int cornerRadius,int[] colors){
        SizeDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(orientation);
        drawable.setColors(colors);
        return drawable;
    }

    /**
     * A StateListDrawable shows the first entry whose state set matches. Checked, selected and
     * pressed all show checkeddDrawable. The empty set matches every state, so it must be added
     * last as the fallback.
     */
    public static Drawable frameSelectedDrawable(Drawable checkeddDrawable,Drawable unCheckedDrawable){
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkeddDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }

    /**
     * ColorStateList likewise takes the first matching spec, so checked, selected or pressed map
     * to checkedColor and the trailing empty spec supplies unCheckedColor.
     */
    public static ColorStateList frameSelectedColor(int checkedColor,int unCheckedColor){
        int[][] colors = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] frameColors = new int[]{
                checkedColor,
                checkedColor,
                checkedColor,
                unCheckedColor
        };
        return new ColorStateList(colors,frameColors);
    }

    public static Drawable resToThemeDrawable(int resourceId){
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = normalImageDrawable(resourceId).mutate();
        drawable.setTint(PluginRely.getHighlightColor());
        return drawable;
    }

    public static Drawable resToColorDrawable(int resourceId,int color){
        Drawable drawable = normalImageDrawable(resourceId).mutate();
        drawable.setTint(color);
        return drawable;
    }

    /**
     * Wraps the drawable so DrawableCompat tinting works, then mutates it. SRC_ATOP paints the
     * tint only where the icon has pixels, so the icon's shape stays and its colors are replaced.
     */
    public static Drawable frameImageColor(int checkedResId,int checkedColor){

        Drawable smileIcon = ContextCompat.getDrawable(APP.getContext(), checkedResId);
        smileIcon = DrawableCompat.wrap(smileIcon).mutate();
        DrawableCompat.setTint(smileIcon, checkedColor);
        DrawableCompat.setTintMode(smileIcon,PorterDuff.Mode.SRC_ATOP);
        return smileIcon;
    }

    /**
     * Because frameImageColor mutates each copy, the same resource can carry two independent tints
     * here.
     */
    public static Drawable frameSelectedImageDrawable(int checkedResId,int checkedColor,int unCheckedColor){

        Drawable smileIcon_Checked = frameImageColor(checkedResId,checkedColor);
        Drawable smileIcon_unChecked = frameImageColor(checkedResId,unCheckedColor);
        return frameSelectedDrawable(smileIcon_Checked,smileIcon_unChecked);
    }

    public static Drawable frameSelectedImageDrawable_equalsColor(int checkedResId, int unCheckedResId, int checkedColor){

        Drawable smileIcon_Checked = frameImageColor(checkedResId,checkedColor);
        Drawable smileIcon_unChecked = frameImageColor(unCheckedResId,checkedColor);
        return frameSelectedDrawable(smileIcon_Checked,smileIcon_unChecked);
    }

    /**
     * The unchecked state uses the resource untinted, exactly as loaded.
     */
    public static Drawable frameSelectedImageDrawable_res(int checkedResId, int checkedColor,int unCheckedResId){

        Drawable smileIcon_Checked = frameImageColor(checkedResId,checkedColor);
        Drawable smileIcon_unChecked = normalImageDrawable(unCheckedResId);
        return frameSelectedDrawable(smileIcon_Checked,smileIcon_unChecked);
    }

    public static Drawable normalDrawable(int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * cornerDp is converted to pixels by Util.dipToPixel3 with the app context, while
     * normalDrawable2 uses its value as pixels directly.
     */
    public static Drawable normalDrawable(float cornerDp,int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(),cornerDp));
        return drawable;
    }

    public static Drawable normalDrawable2(float cornerDp,int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerDp);
        return drawable;
    }

    public static Drawable normalImageDrawable(int imageRes){
        return ContextCompat.getDrawable(APP.getContext(), imageRes);
    }

    /**
     * setSize fixes the intrinsic width and height, which matters where the drawable is shown
     * without bounds from a view, such as compound drawables.
     */
    public static Drawable ovalDrawable(int color,int pixelSize){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(pixelSize,pixelSize);
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static Drawable ovalDrawable(int color){
        GradientDrawable drawable = new GradientDrawable();
        // Without an explicit size, the oval gets a square intrinsic size of Util.dipToPixel2(20)
        // on each side.
        drawable.setSize(Util.dipToPixel2(20),Util.dipToPixel2(20));
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * The stroke is set unconditionally here, unlike radiusThemeDrawable, which skips widths of
     * zero or less.
     */
    public static Drawable ovalDrawable(int sizePixels,int color,int strokeWidth,int strokeColor){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth,strokeColor);
        drawable.setSize(sizePixels,sizePixels);
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static Drawable ovalGradientThemeDrawable(GradientDrawable.Orientation orientation){
        int[] colors = new int[]{
                PluginRely.getHighlightColor(),
                PluginRely.getHighlightGradientColor()
        };

        return ovalGradientThemeDrawable(orientation, colors);
    }

    public static Drawable ovalGradientThemeDrawable(GradientDrawable.Orientation orientation,int[] colors){
        SizeDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(orientation);
        drawable.setColors(colors);
        return drawable;
    }

    /**
     * Both ovals come from ovalDrawable(int), so both share the fixed 20-dp size. The state order
     * follows frameSelectedDrawable.
     */
    public static Drawable ovalSelectedDrawable(int checkeddColor,int unCheckedColor){
        Drawable checkeddDrawable = ovalDrawable(checkeddColor);
        Drawable unCheckedDrawable = ovalDrawable(unCheckedColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkeddDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }

    public static Drawable radiusThemeDrawable(float leftTop,float rightTop,float leftBottom,float rightBottom, GradientDrawable.Orientation orientation,int[] colors,float[] positions,int strokeWidth,int strokeColor){

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{
                leftTop,
                leftTop,
                rightTop,
                rightTop,
                rightBottom,
                rightBottom,
                leftBottom,
                leftBottom
        });
        if(strokeWidth>0) {
            drawable.setStroke(strokeWidth,strokeColor);
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(orientation);
        // GradientDrawable.setColors with offsets exists only from API 29. Below that, or when
        // positions is null, the colors are spread evenly and positions is ignored.
        if (positions!=null && Build.VERSION.SDK_INT>=29) {
            drawable.setColors(colors,positions);
        } else {
            drawable.setColors(colors);
        }
        return drawable;
    }

    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int cornerRadius,int[] colors,float[] positions){
        SizeDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(orientation);
        // Same API 29 gate as radiusThemeDrawable. On older devices any positions passed in have
        // no effect.
        if (positions!=null && Build.VERSION.SDK_INT>=29) {
            drawable.setColors(colors,positions);
        } else {
            drawable.setColors(colors);
        }
        return drawable;
    }




    /**
     * Despite its name, pixelSize is treated as dp: the stroke width goes through Util.dipToPixel
     * and the corner through Util.dipToPixel3. No fill color is set.
     */
    public static Drawable frameDrawable(float pixelSize,float cornerPixelSize,int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dipToPixel(APP.getContext(), pixelSize),color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(), cornerPixelSize));
        return drawable;
    }


    /**
     * Both stroke width and corner radius are taken as pixels, with no conversion.
     */
    public static Drawable frameDrawable3(int pixelSize,float cornerPixelSize,int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(pixelSize,color);
        drawable.setCornerRadius(cornerPixelSize);
        return drawable;
    }


    public static Drawable frameDrawable(float pixelSize,float cornerPixelSize,int color,int backgroundColor){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dipToPixel(APP.getContext(), pixelSize),color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(), cornerPixelSize));
        // fill with the stroke's RGB, taking backgroundColor as the alpha byte
        drawable.setColor(0xffffff & color | backgroundColor << 24);
        return drawable;
    }

    /**
     * Unlike the four-argument frameDrawable, the fill here is backgroundColor exactly as given,
     * independent of the stroke color.
     */
    public static Drawable frameDrawable2(float pixelSize,float cornerPixelSize,int color,int backgroundColor){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dipToPixel(APP.getContext(), pixelSize),color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(), cornerPixelSize));
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * The checked state is an outline with no fill. The unchecked state is a filled rounded
     * rectangle whose corner is also converted from dp, so both states share the same corner
     * radius.
     */
    public static Drawable frameSelectedDrawable(float pixelSize,float cornerPixelSize,int color,int backgroundColor){
        Drawable checkeddDrawable = frameDrawable(pixelSize, cornerPixelSize, color);
        Drawable unCheckedDrawable = normalDrawable(cornerPixelSize,backgroundColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkeddDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }
    /**
     * alpha becomes the fourth argument of frameDrawable, so the checked fill is the stroke
     * color's RGB at that alpha byte.
     */
    public static Drawable frameSelectedDrawable(float pixelSize,float cornerPixelSize,int color,int alpha,int backgroundColor){
        Drawable checkeddDrawable = frameDrawable(pixelSize, cornerPixelSize, color, alpha);
        Drawable unCheckedDrawable = normalDrawable(cornerPixelSize,backgroundColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkeddDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }
    /**
     * Both states are outline-plus-fill shapes of the same stroke width and corner, differing only
     * in their colors.
     */
    public static Drawable frameSelectedDrawable(float pixelSize,float cornerPixelSize,int checkedColor,int checkedBackgroundColor,int unCheckedColor,int unCheckedBackgroundColor){
        Drawable checkeddDrawable = frameDrawable2(pixelSize, cornerPixelSize, checkedColor, checkedBackgroundColor);
        Drawable unCheckedDrawable = frameDrawable2(pixelSize, cornerPixelSize, unCheckedColor,unCheckedBackgroundColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkeddDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkeddDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }


    /**
     * Every value is in pixels. The stroke is always applied, so a strokeWidth of 0 draws no
     * visible border.
     */
    public static Drawable rectangleDrawable(int color,int width,int height,int cornerPixelSize,int strokeWidth,int strokeColor){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth,strokeColor);
        drawable.setSize(width,height);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerPixelSize);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * The checked and unchecked tracks share size, corner and stroke width, so toggling changes
     * only colors and never the layout.
     */
    public static Drawable switchTrackDrawable(int width,int height,int checkedColor,int unCheckedColor,int cornerPixelSize,int strokeWidth,int checkedStrokeColor,int unCheckedStrokeColor){
        Drawable checkedDrawable = rectangleDrawable(checkedColor, width, height, cornerPixelSize, strokeWidth, checkedStrokeColor);
        Drawable unCheckedDrawable = rectangleDrawable(unCheckedColor,  width, height, cornerPixelSize, strokeWidth, unCheckedStrokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }

    /**
     * Builds the thumb as two same-size stroked ovals from the four-argument ovalDrawable,
     * switching on the same state order as the other selectors.
     */
    public static Drawable switchThumbDrawable(int pixelSite,int checkedColor,int unCheckedColor,int strokeWidth,int checkedStrokeColor,int unCheckedStrokeColor){
        Drawable checkedDrawable = ovalDrawable(pixelSite,checkedColor,strokeWidth,checkedStrokeColor);
        Drawable unCheckedDrawable = ovalDrawable(pixelSite,unCheckedColor,strokeWidth,unCheckedStrokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        drawable.addState(new int[]{},unCheckedDrawable);
        return drawable;
    }

    /**
     * A zero size with UNSPECIFIED lets the view report its preferred size, which is readable from
     * getMeasuredWidth and getMeasuredHeight afterwards. A null view is ignored.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        measureView(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public static void measureView(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (view == null) {
            return;
        }
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Requires the view's layout params to be non-null and a MarginLayoutParams, or the cast
     * throws a ClassCastException. It sets the computed height and also clears all four margins.
     */
    public static void setAbsListViewHeight(AbsListView view,int columnWidth,int itemCount){
        int height = getAbsListViewHeight(view, columnWidth, itemCount);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0,0);
        view.setLayoutParams(params);
    }

    public static int getAbsListViewHeight(AbsListView view,int columnWidth,int itemCount) {
        // an empty ListView or GridView returns itemCount unchanged
        int height=itemCount;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(widthMeasureSpec,heightMeasureSpec);
        ListAdapter listAdapter = view.getAdapter();
        // With no adapter, the height is 0 rather than the itemCount default.
        if (listAdapter == null) return 0;

        int count=listAdapter.getCount();
        if (view instanceof ListView){
            int totalHeight=0;
            // Each row comes from a fresh getView call with a null convertView and is measured
            // unconstrained. Rows are summed, then one divider is added per gap: three 40 px rows
            // with a 2 px divider give 120 + 2 × 2 = 124.
            for (int i = 0; i < count; i++) {
                View childView = listAdapter.getView(i, null, view);
                childView.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight+=childView.getMeasuredHeight();
            }
            if (count!=0){
                height=totalHeight+((ListView)view).getDividerHeight() * (count - 1);
            }
        } else if (view instanceof GridView){
            int columns=0;

            // columnWidth is used as the number of items per row and must be nonzero, or the
            // modulus throws an ArithmeticException. A partial last row counts as a full row.
            int mod = count%columnWidth;
            if (mod>0){
                columns++;
            }

            if (listAdapter.getCount()!=0) {
                View listItem = listAdapter.getView(0, null, view);
                listItem.measure(widthMeasureSpec, heightMeasureSpec);

                // Every row is taken to be as tall as item 0, and itemCount is added once per gap
                // between rows. For example, 7 items with columnWidth 3 gives 1 + 2 = 3 rows; with
                // 100 px items and itemCount 10, the height is 300 + 20 = 320.
                columns+=count/columnWidth;
                height= columns*listItem.getMeasuredHeight()+itemCount*(columns-1);
            }
        } else {
            // Any AbsListView other than ListView or GridView is given height 0.
            height=0;
        }
        return height;
    }

    /**
     * Scales a pixel text size by the smaller of the width and height ratios against a 480 × 800
     * baseline. For example, 720 × 1280 gives min(1.5, 1.6) = 1.5, so 20 px becomes 30.
     */
    public static int resizeTextSize(int screenWidth,int screenHeight,int textHeightPixelSize){
        float scaleX=screenWidth/480f;
        float scaleY=screenHeight/800f;
        float scale=1;
        try {
            scale=Math.min(scaleX, scaleY);
        }catch (Exception ignored){}
        textHeightPixelSize=(int)Math.round((textHeightPixelSize*scale));
        return  textHeightPixelSize;
    }
}
