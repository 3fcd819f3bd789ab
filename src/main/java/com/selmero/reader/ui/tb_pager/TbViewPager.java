/*
 * Compound view that inflates a TabLayout bound to an InterceptScrollViewPager, plus a back icon
 * and a right menu container, and exposes them through getters. Tab text colors and the
 * selected-tab indicator come from the PageStyle stored in UserDataManager under this view's tag,
 * with resource colors and a default gradient as fallback. configTb applies the style once during
 * construction. updateTabSelectedIndicator reads the style again later and recolors the indicator
 * drawable already installed.
 */
package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.ui.drawable.SizeDrawable;
import com.selmero.reader.ui.widget.InterceptScrollViewPager;
import com.selmero.reader.util.ViewUtil;

import java.util.Map;

public class TbViewPager extends RelativeLayout {
    private TabLayout tb;
    private InterceptScrollViewPager vp;
    private View icBack;
    private FrameLayout menuRoot;

    public TbViewPager(Context context) {
        // With this constructor no XML tag exists, so getTag() in configTb returns null and the
        // style lookup uses a null key.
        super(context);
        initView(context);
    }

    public TbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TbViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.tb_vp_layout, this);
        tb = findViewById(R.id.tb);
        vp = findViewById(R.id.vp);
        icBack = findViewById(R.id.icon_back);
        menuRoot = findViewById(R.id.right_menu);
        Log.e("测试view显示", "menu=" + menuRoot.getClass().getSimpleName() + ",vis=" + menuRoot.getVisibility() + ",l=" + menuRoot.getLayoutParams().width);
        configTb(tb);
        // setupWithViewPager also listens for adapter changes, so the tabs are rebuilt when
        // setAdapter is called later.
        tb.setupWithViewPager(vp);
        vp.setOverScrollMode(OVER_SCROLL_NEVER);
        vp.setOffscreenPageLimit(3);
    }

    private void configTb(TabLayout tb) {
        // In TabLayout's constants, 1 is GRAVITY_CENTER for gravity and MODE_FIXED for mode, so
        // tabs are centered and do not scroll.
        tb.setTabGravity(1);
        tb.setTabMode(1);
        tb.setTabIndicatorFullWidth(false);
        tb.setTabRippleColorResource(R.color.transparent);
        int selectColor = ContextCompat.getColor(getContext(), R.color.text_selector_color);
        int unselectColor = ContextCompat.getColor(getContext(), R.color.text_selector_default_color);
        int r = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_radius);
        int w = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_width);
        int h = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_height);
        tb.setSelectedTabIndicatorColor(0);
        Drawable indicator = null;
        Map<String, PageStyle> pageStyle = UserDataManager.getInstance().getPageStyle();
        // Both colors must be non-empty for the style to apply here; otherwise the resource colors
        // and the default gradient stay. Color.parseColor throws IllegalArgumentException for an
        // unrecognized string.
        if (pageStyle != null && pageStyle.get(getTag()) != null) {
            PageStyle style = pageStyle.get(getTag());
            String selectedColorText = style.getOneTextColor();
            String unselectedColorText = style.getTwoTextColor();
            Log.e("测试样式取值","TBViewPager="+selectedColorText+",two="+unselectedColorText);
            if (!TextUtils.isEmpty(selectedColorText) && !TextUtils.isEmpty(unselectedColorText)) {
                selectColor = Color.parseColor(selectedColorText);
                unselectColor = Color.parseColor(unselectedColorText);
                // The indicator runs left to right from the selected color to a variant that
                // ViewUtil.alphaThemeColor derives from it with 38.
                indicator = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, r, new int[]{selectColor, ViewUtil.alphaThemeColor(selectColor, 38)});
            }
        }
        // ViewUtil.gradientThemeDrawable must return a SizeDrawable in both branches, or these
        // casts throw ClassCastException.
        if (indicator == null) {
            indicator = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, r);
        }
        ((SizeDrawable) indicator).setWidth(w);
        indicator.setBounds(0, 0, w, h);
        tb.setSelectedTabIndicator(indicator);
        // 0 is INDICATOR_GRAVITY_BOTTOM, which places the indicator at the bottom of the tab.
        tb.setSelectedTabIndicatorGravity(0);
        // The unselected color comes first, then the selected one.
        tb.setTabTextColors(unselectColor, selectColor);
    }

    public void setVpBackgroundColor(int color) {
        vp.setBackgroundColor(color);
    }

    public void setTbBackgroundColor(int color) {
        tb.setBackgroundColor(color);
    }

    public void VpHeight(int h) {
        ((InterceptScrollViewPager) vp).setConfigHeight(h);
    }

    public ViewPager getViewPager() {
        return vp;
    }

    public TabLayout getTabLayout() {
        return tb;
    }

    public View getIcBack() {
        return icBack;
    }

    public FrameLayout getMenuRoot() {
        return menuRoot;
    }

    public void setAdapter(PagerAdapter adapter) {
        vp.setAdapter(adapter);
    }

    /**
     * Unlike configTb, each color is parsed on its own, and 0 marks a missing one. If only a
     * selected color of #FF0000 is given, the indicator turns red but unselectColor stays 0, so
     * both text colors fall back to the resource values below. A parsed, fully transparent color
     * is also treated as missing.
     */
    public void updateTabSelectedIndicator() {
        Map<String, PageStyle> pageStyle = UserDataManager.getInstance().getPageStyle();
        int selectColor = 0;
        int unselectColor = 0;
        int[] colors = null;

        if (pageStyle != null && pageStyle.get(getTag()) != null) {
            PageStyle style = pageStyle.get(getTag());
            String selectedColorText = style.getOneTextColor();
            String unselectedColorText = style.getTwoTextColor();
            if (!TextUtils.isEmpty(selectedColorText)) {
                selectColor = Color.parseColor(selectedColorText);
                colors = new int[]{selectColor, ViewUtil.alphaThemeColor(selectColor, 38)};
            }
            if (!TextUtils.isEmpty(unselectedColorText)) {
                unselectColor = Color.parseColor(unselectedColorText);
            }
        }
        // Without a selected color, the indicator uses the PluginRely highlight and
        // highlight-gradient colors.
        if (colors == null) {
            colors = new int[]{PluginRely.getHighlightColor(), PluginRely.getHighlightGradientColor()};
        }
        // This expects the indicator installed by configTb to be a SizeDrawable, and changes its
        // colors in place.
        SizeDrawable drawable = (SizeDrawable) tb.getTabSelectedIndicator();
        drawable.setColors(colors);
        if (selectColor == 0 || unselectColor == 0) {
            selectColor = ContextCompat.getColor(getContext(), R.color.text_selector_color);
            unselectColor = ContextCompat.getColor(getContext(), R.color.text_selector_default_color);
        }
        tb.setTabTextColors(unselectColor, selectColor);

    }

}
