/*
 * Builds a collapsing-header page: a CoordinatorLayout whose AppBarLayout holds a head area, a
 * title bar, a fading second title bar and a tab strip bound to a ViewPager. onViewCreated finds
 * every view and sizes the collapsed state from getMinHeight. It then wires the tabs and pager,
 * unless a subclass supplies replacements through getTabOther and getViewPagerOther. Subclasses
 * customize the page through the color and head-slide hooks, and follow app bar scrolling through
 * OnOffsetChangedListener.
 */
package com.selmero.reader.mvp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selmero.reader.common.R;
import com.selmero.reader.ui.drawable.SizeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InterceptScrollViewPager;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class CeilingBaseFragment <P extends FragmentPresenter<?>> extends BaseFragment<P> {

    private FrameLayout rootView;
    private TabLayout tb;
    private InterceptScrollViewPager vp;
    private TitleBar titleBar;
    private FrameLayout titleBar2;
    private FrameLayout headRoot;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private CoordinatorLayout coordinator;
    private View collapsingBottomView;
    /**
     * Collapsed height in pixels, cached once and shared by the toolbar minimum, the second title
     * bar, the head padding and the offset callback.
     */
    private int minHeight;

    private void configTb(TabLayout tb) {
        // In TabLayout, 1 is GRAVITY_CENTER and MODE_FIXED, so tabs are centered and do not
        // scroll.
        tb.setTabGravity(1);
        tb.setTabMode(1);
        tb.setTabIndicatorFullWidth(false);
        tb.setTabRippleColorResource(R.color.transparent);

        int selectColor = getTabSelectedColor();
        int normalColor = getTabNormalColor();

        int indicatorRadius = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_radius);
        int indicatorWidth = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_width);
        int indicatorHeight = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_height);
        // A zero color keeps TabLayout from tinting the gradient drawable set below.
        tb.setSelectedTabIndicatorColor(0x00000000);

        // The indicator is drawn by a fixed-size gradient drawable instead of the plain color
        SizeDrawable drawable = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, indicatorRadius);
        drawable.setWidth(indicatorWidth);
        drawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
        tb.setSelectedTabIndicator(drawable);
        // 0 is INDICATOR_GRAVITY_BOTTOM.
        tb.setSelectedTabIndicatorGravity(0);
        tb.setTabTextColors(normalColor, selectColor);
    }

    /**
     * Read only in configTb, so overriding changes the text color but a later change has no
     * effect.
     */
    public int getTabSelectedColor() {
        int selectColor = getResources().getColor(R.color.text_selector_color);
        return selectColor;
    }

    public int getTabNormalColor() {
        int selectColor = getResources().getColor(R.color.text_selector_default_color);
        return selectColor;
    }

    private void initTitle(TitleBar titleBar) {
        titleBar.setImmersive(true);
        titleBar.setTitleCenter("测试");
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ceiling_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root_view);
        coordinator = view.findViewById(R.id.coordinator);
        appBarLayout = view.findViewById(R.id.appBar);
        toolbarLayout = view.findViewById(R.id.cToolbarLayout);
        headRoot = (FrameLayout) view.findViewById(R.id.headRoot);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar2 = view.findViewById(R.id.title_bar2);
        collapsingBottomView = view.findViewById(R.id.collapsing_bottom_view);
        tb = (TabLayout) findViewById(R.id.tb);
        vp = (InterceptScrollViewPager) findViewById(R.id.vp);

        // Computed once here, so overriding getMinHeight resizes every collapsed-state measurement
        // below.
        minHeight = getMinHeight();

        toolbarLayout.setMinimumHeight(minHeight);

        // The second title bar is given the collapsed height and starts fully transparent; editing
        // the params in place works because layout has not run yet.
        View contentView = titleBar2;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = minHeight;
        contentView.setAlpha(0);

        // Removing the app bar's outline drops its elevation shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
            coordinator.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // Registered only if a listener was set before this call; the lambda rereads the field on
        // each callback, so a later replacement is used, but one set only afterwards is never
        // registered.
        if (changedListener != null) {
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                changedListener.onOffsetChanged(verticalOffset, minHeight);
            });

        }
        initTitle(titleBar);
        // Each replacement is appended with the layout params of the view it replaces, and the
        // built-in tab strip then skips configTb and pager binding.
        if (getTabOther() != null && getViewPagerOther() != null) {
            ViewGroup.LayoutParams tlp = tb.getLayoutParams();
            appBarLayout.removeView(tb);
            appBarLayout.addView(getTabOther(), tlp);

            ViewGroup.LayoutParams vlp = vp.getLayoutParams();
            coordinator.removeView(vp);
            coordinator.addView(getViewPagerOther(), vlp);
        } else {
            configTb(tb);
            tb.setupWithViewPager(vp);
            vp.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            vp.setOffscreenPageLimit(3);
        }

        // Keeps the top minHeight pixels of the head clear, the same height the second title bar
        // covers.
        headRoot.setPadding(0, minHeight, 0, 0);

        // Collapse mode 2 is parallax; with multiplier 1 an app bar offset of -100 px shifts the
        // head down 100 px, so it stays put on screen while the bar collapses.
        if (getHeadSlideType() == HEAD_REGULAR) {
            CollapsingToolbarLayout.LayoutParams headParams = (CollapsingToolbarLayout.LayoutParams) headRoot.getLayoutParams();
            headParams.setCollapseMode(2);
            headParams.setParallaxMultiplier(1f);
        }

    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public FrameLayout getTitleBar2() {
        return titleBar2;
    }

    public FrameLayout getHeadRoot() {
        return headRoot;
    }

    public ViewPager getViewPager() {
        return vp;
    }

    public int getMinHeight() {
        // Example: a 72 px status bar plus a 144 px title bar gives 216 px.
        int hHeight = Util.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        return hHeight;

    }

    public FrameLayout getToolbarLayout() {
        return toolbarLayout;
    }

    public LinearLayout getAppBarLayout() {
        return appBarLayout;
    }

    public View getCollapsingBottomView() {
        return collapsingBottomView;
    }

    public TabLayout getTabLayout() {
        return tb;
    }

    public int getHeadSlideType() {
        return HEAD_FOLLOW;
    }


    /**
     * The swap happens only when both hooks return non-null; each is called twice in
     * onViewCreated, so it should return the same view both times.
     */
    public View getTabOther() {
        return null;
    }

    public View getViewPagerOther() {
        return null;
    }

    public void setAppBarBackgroundColo(int color) {
        appBarLayout.setBackgroundColor(color);
    }

    public void setAppBarBackground(Drawable background) {
        appBarLayout.setBackground(background);
    }

    public static final int HEAD_FOLLOW = 0;
    public static final int HEAD_REGULAR = 1;
    private OnOffsetChangedListener changedListener;

    public void setOnOffsetChangedListener(OnOffsetChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and negative while it collapses;
     * minHeight lets the receiver relate it to the collapsed height.
     */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int verticalOffset, int minHeight);
    }

}
