/*
 * Lays out an app title bar as a custom ViewGroup with an optional navigation view on the left, a
 * title block with an optional subtitle, menu views stacked from the right, and caller-supplied
 * children placed by horizontal gravity. onMeasure measures the navigation view, then the menus,
 * then the title, then custom children, and adds the status bar height when immersive mode is on.
 * onLayout walks a left cursor and a right cursor in the same order and shifts every child down by
 * that status bar height. The title block is measured at the bar's full width and padded on both
 * sides by the wider of the two side areas, so its text sits at the bar's middle.
 * LayoutParams.mViewType separates views the bar adds itself (INNER) from children declared by
 * callers (CUSTOM, the default). dispatchDraw draws a bottom line under the children and a
 * status-bar cover over them.
 */
package com.selmero.reader.ui.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarHelper;

/**
 * 标题栏
 **/
@SuppressWarnings({"unused"})
public class TitleBar extends ViewGroup {
    // Menu views in the order they were added. onLayout stacks them from the right edge leftwards,
    // so the first entry sits rightmost. Entries are added only by addChildView(Menu) and removed
    // by removeMenu.
    private final ArrayList<View> mMenuViews = new ArrayList<>();
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    // These paddings are applied only when a navigation view is created, so changing them later
    // leaves an existing navigation view unchanged.
    private int mNavPaddingLeft, mNavPaddingTop, mNavPaddingRight, mNavPaddingBottom;//导航图标的四个边距
    // Applied to the title TextView only when the title views are first built.
    private int mTitlePadding;
    private View mNavButtonView;
    // Fill for the rectangle that dispatchDraw paints over the status bar strip.
    private Paint mStatusBarPaint;
    private Paint mLinePaint;
    // Only the vertical part is read. getChildVerticalGravity falls back to it for children
    // without vertical gravity, so by default they are centred vertically.
    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private String mNavIcon;
    // When true, onMeasure reports height 0 if shouldCollapse finds no laid-out child with a
    // positive measured size.
    private boolean mCollapsible;
    // New navigation icons use this colour when created, and so does a title view built later.
    // setTitleColor keeps it current.
    public int mTitleTextColor;
    public int mSubTitleTextColor;
    private boolean mImmersive;

    private boolean mIsEnableDrawCover = true;

    // Minimum widths reserved on each side. onMeasure uses them as floors for the navigation and
    // menu widths, and onLayout uses them to clamp the span left for custom children.
    private int mContentInsetLeft;
    private int mContentInsetRight;
    // Height cap that measureChildConstrained applies to any child whose height spec is not
    // EXACTLY.
    private int mMaxButtonHeight;
    // Zero unless setImmersive(true) was called. It is added to the measured height and to the top
    // of every child during layout.
    private int mStatusBarHeight;

    // Holds the isCenter flag of the most recent non-empty title.
    private boolean mTittleCenter;
    //default value
    public static final int DEFAULT_NAV_PADDING_LEFT = 16;
    public static final int DEFAULT_NAV_PADDING_RIGHT = 21;
    // These values are in dp; init scales them with Util.dipToPixel. DEFAULT_CONTENTINSET seeds
    // both the left and the right inset.
    public static final int DEFAULT_MAX_BUTTON_HEIGHT = 80;
    public static final int DEFAULT_CONTENTINSET = 13;
    public static final int DEFAULT_TITLE_COLOR = 0xff222222;
    // Title text size in sp, applied when the title view is built.
    public static final int DEFAULT_TEXT_SIZE = 17;

    // Vertical LinearLayout holding the title view and, once created, the subtitle view below it.
    // It is placed at x = 0 with the bar's full measured width.
    private LinearLayout mTitleRoot;
    // The last title passed to setTitleInner, kept even when empty or null.
    private CharSequence mTitleText;
    // Scratch list that onLayout refills for each gravity group and clears at the end, so no list
    // is allocated per layout pass.
    private final ArrayList<View> mTempViews = new ArrayList<>();

    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // Each constructor runs init, which does not read attrs.
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Value is in pixels. No layout is requested here, so the change applies at the next measure
    // and layout pass.
    public void setContentInsetLeft(int offset) {
        mContentInsetLeft = offset;
    }

    public void setContentInsetRight(int offset) {
        mContentInsetRight = offset;
    }

    // Sets colours, sizes and paints. The navigation view's vertical paddings and the title
    // padding start at zero.
    private void init(Context context, AttributeSet attrs) {
        mTitleTextColor = ContextCompat.getColor(context, R.color.title_bar_title_color);
        mSubTitleTextColor = ContextCompat.getColor(context, R.color.text_two_level_color);

        mMaxButtonHeight = Util.dipToPixel(context, DEFAULT_MAX_BUTTON_HEIGHT);
        mContentInsetLeft = Util.dipToPixel(context, DEFAULT_CONTENTINSET);
        mNavPaddingLeft = Util.dipToPixel(context, DEFAULT_NAV_PADDING_LEFT);
        mNavPaddingRight = Util.dipToPixel(context, DEFAULT_NAV_PADDING_RIGHT);
        mNavPaddingTop = 0;
        mNavPaddingBottom = 0;
        mTitlePadding = 0;
        mContentInsetRight = Util.dipToPixel(context, DEFAULT_CONTENTINSET);
        mStatusBarPaint = new Paint();
        mStatusBarPaint.setColor(StatusBarHelper.getDefaultColor());
        mLinePaint = new Paint();
        // The divider colour comes from the shared resources module, not from this module's R.
        mLinePaint.setColor(getResources().getColor(com.selmero.reader.resources.R.color.segment_line_color));
    }

    // The status bar height is read once, at call time. No layout is requested, so the new height
    // shows only after the next measure pass.
    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
        if (mImmersive) {
            mStatusBarHeight = Util.getStatusBarHeight();
        } else {
            mStatusBarHeight = 0;
        }
    }

    // Children inflated from XML get this class's params, with android:layout_gravity read in, and
    // mViewType stays CUSTOM.
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    // Defaults are WRAP_CONTENT in both directions with gravity START | CENTER_VERTICAL, via the
    // two-argument constructor.
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Margin sources keep their margins, and this class's params also keep their gravity.
        if (lp instanceof LayoutParams) {
            LayoutParams p = new LayoutParams((MarginLayoutParams) lp);
            p.gravity = ((LayoutParams) lp).gravity;
            return p;
        }
        if (lp instanceof MarginLayoutParams)
            return new LayoutParams((MarginLayoutParams) lp);
        // Plain params keep only width and height; margins stay 0 and gravity stays 0.
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Accepting only this class's params forces addChildView to convert any other params
        // through generateLayoutParams.
        return super.checkLayoutParams(lp) && lp instanceof LayoutParams;
    }

    // Goes straight to the String overload, so mNavIcon is not updated here, unlike with
    // setNavigationIcon(int).
    public void setNavigationIconDefault() {
        setNavigationIcon(getContext().getResources().getString(R.string.icon_arrow_left));
    }

    // Creates a TextView navigation view if none exists; an existing one, such as one made by
    // setNavigationIcon, is reused and must be castable to TextView. fontSize is in sp, because
    // the one-argument setTextSize uses scaled pixels.
    public void setNavigationText(Typeface textFont, String navString, int fontSize, int color) {
        if (mNavButtonView == null) {
            mNavButtonView = new TextView(getContext());
            LayoutParams lp = generateDefaultLayoutParams();
            mNavButtonView.setLayoutParams(lp);
            ((TextView) mNavButtonView).setGravity(Gravity.CENTER);

            mNavButtonView.setPadding(mNavPaddingLeft, mNavPaddingTop,
                    mNavPaddingRight, mNavPaddingBottom);
            // A newly created view has no parent, so this check always passes here.
            if (!isChild(mNavButtonView)) {
                addChildView(mNavButtonView);
            }
        } else {
            // When a nav view already exists it is re-attached if needed and only its text
            // properties are updated.
            if (!isChild(mNavButtonView)) {
                addChildView(mNavButtonView);
            }
        }
        // mNavButtonView is set by both branches above, so this block always runs.
        if (mNavButtonView != null) {
            ((TextView) mNavButtonView).setTypeface(textFont);
            ((TextView) mNavButtonView).setText(navString);
            ((TextView) mNavButtonView).setTextColor(color);
            ((TextView) mNavButtonView).setTextSize(fontSize);
        }
    }

    // Resolves the string resource, remembers it in mNavIcon, and then shows it.
    public void setNavigationIcon(int resId) {
        String icon = getResources().getString(resId);
        mNavIcon = icon;
        setNavigationIcon(icon);
    }

    // A non-null icon creates the navigation view only if none exists yet, so later calls only
    // change its text. A null icon detaches the view but keeps it, and setText(null) then clears
    // it.
    private void setNavigationIcon(String icon) {
        if (icon != null) {
            if (mNavButtonView == null) {
                mNavButtonView = new IconView(getContext());
                ((IconView) mNavButtonView).setTextSize(22.0F);
                ((IconView) mNavButtonView).setGravity(Gravity.CENTER);
                ((IconView) mNavButtonView).setTextColor(mTitleTextColor);
                LayoutParams lp = generateDefaultLayoutParams();
                // Only horizontal bits are set. getChildVerticalGravity finds no vertical gravity
                // and falls back to the CENTER_VERTICAL part of mGravity.
                lp.gravity = Gravity.START;
                mNavButtonView.setLayoutParams(lp);
                mNavButtonView.setPadding(mNavPaddingLeft, mNavPaddingTop,
                        mNavPaddingRight, mNavPaddingBottom);
                if (!isChild(mNavButtonView)) {
                    addChildView(mNavButtonView);
                }
            }
        } else {
            if (mNavButtonView != null && isChild(mNavButtonView)) {
                removeView(mNavButtonView);
            }
        }
        if (mNavButtonView != null) {
            ((TextView) mNavButtonView).setText(icon);
        }
    }

    // Does nothing until a navigation view exists. A null listener also clears the background
    // resource.
    public void setNavigationOnClickListener(OnClickListener listener) {
        if (mNavButtonView != null) {
            mNavButtonView.setOnClickListener(listener);
            if (listener == null) {
                mNavButtonView.setBackgroundResource(0);
            }
        }
    }

    // Shows a start-aligned title with no subtitle, so an existing subtitle view gets null text.
    public void setTitle(CharSequence title) {
        setTitleInner(title, null, false);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setFakeBoldText(boolean isfakeBold) {
        if (mTitleTextView != null) {
            TextPaint paint = mTitleTextView.getPaint();
            paint.setFakeBoldText(isfakeBold);
        }
    }
    public void setTitleCenter(CharSequence titleCenter) {
        setTitleCenter(titleCenter, true);
    }

    // Throws if titleCenter is null while isMoreWord is true, because length() is called on it.
    // Example: with isMoreWord true, a 10-character title becomes its first 8 characters plus
    // "...", which is 11 characters in total.
    public void setTitleCenter(CharSequence titleCenter, boolean isMoreWord) {
        if (isMoreWord && titleCenter.length() > 8) {
            titleCenter = titleCenter.subSequence(0, 8) + "...";
        }
        setTitleInner(titleCenter, null, true);
    }

    // Same truncation as above, with a subtitle passed through to setTitleInner.
    public void setTitleCenter(CharSequence titleCenter, boolean isMoreWord, CharSequence subTitle) {
        if (isMoreWord && titleCenter.length() > 8) {
            titleCenter = titleCenter.subSequence(0, 8) + "...";
        }
        setTitleInner(titleCenter, subTitle, true);
    }

    public void setTitleCenter(int titleId) {
        setTitleCenter(getContext().getText(titleId));
    }

    // May return null before any navigation view is set. getNavigation returns the same field.
    public View getNavigationView() {
        return mNavButtonView;
    }

    // Does nothing until a title has been set. A null listener also clears the title background.
    public void setTitleOnClickListener(OnClickListener listener) {
        if (mTitleTextView != null) {
            mTitleTextView.setOnClickListener(listener);
            if (listener == null) {
                mTitleTextView.setBackgroundResource(0);
            }
        }
    }

    /**
     * 设置标题可点击监听，但是不要波纹效果
     */
    public void setTitleOnClickListenerWithoutWaterWave(OnClickListener listener) {
        // Unlike setTitleOnClickListener, a null listener leaves the background untouched.
        if (mTitleTextView != null) {
            mTitleTextView.setOnClickListener(listener);
        }
    }

    // The views are built lazily on the first non-empty title. Text is then written to whichever
    // views exist, including null or empty text when the title is empty.
    private void setTitleInner(CharSequence title, CharSequence subTitle, boolean isCenter) {
        if (!TextUtils.isEmpty(title)) {
            // The title views are built once and reused; the subtitle view is created the first
            // time a subtitle is given, and the centre setting follows each call.
            if (mTitleRoot == null) {

                Context context = getContext();
                mTitleRoot = new LinearLayout(context);
                mTitleRoot.setOrientation(LinearLayout.VERTICAL);

                mTitleTextView = new TextView(context);
                mTitleTextView.setSingleLine();
                mTitleTextView.setGravity(Gravity.CENTER);
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                //adjust ellipsize to end
                mTitleTextView.setEllipsize(TruncateAt.END);
                // mTitlePadding and mTitleTypeface are read only here, so later changes to them
                // reach an existing title view only through setTitleTypeface.
                mTitleTextView.setPadding(mTitlePadding, 0, mTitlePadding, 0);
                mTitleTextView.setTextColor(mTitleTextColor);
                if(mTitleTypeface != null){
                    mTitleTextView.setTypeface(mTitleTypeface);
                }
                mTitleRoot.addView(mTitleTextView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The subtitle view is created once, and only for a non-empty subtitle. It then stays
            // in the root, and later calls without a subtitle set its text to null.
            if (mSubTitleTextView == null && !TextUtils.isEmpty(subTitle)) {
                mSubTitleTextView = new TextView(getContext());
                mSubTitleTextView.setSingleLine();
                mSubTitleTextView.setGravity(Gravity.CENTER);
                mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                //adjust ellipsize to end
                mSubTitleTextView.setEllipsize(TruncateAt.END);
                mSubTitleTextView.setTextColor(mSubTitleTextColor);
                mTitleRoot.addView(mSubTitleTextView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // isCenter aligns the text inside the root. Since onMeasure pads the root equally on
            // both sides, centred text lands at the middle of the bar.
            if (isCenter) {
                mTitleRoot.setGravity(Gravity.CENTER);
            } else {
                mTitleRoot.setGravity(Gravity.START | Gravity.CENTER);
            }
            if (!isChild(mTitleRoot)) {
                addChildView(mTitleRoot);
            }

            mTittleCenter = isCenter;
        } else {
            // An empty title detaches the title root but keeps the views, so a later non-empty
            // title re-attaches it.
            if (isChild(mTitleRoot)) {
                removeView(mTitleRoot);
            }
        }

        // Runs even for an empty title, so the visible text is cleared as well as the root being
        // detached.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }

        if (mSubTitleTextView != null) {
            mSubTitleTextView.setText(subTitle);
        }
        mTitleText = title;
    }

    public CharSequence getTitle() {
        return this.mTitleText;
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    /**
     * 是否显示menu图标，比如添加界面，是否显示加号。在menu的showmenu设置完成后可以调用该函数
     */
    public boolean isHasShownMenus() {
        // A menu counts only while attached, not GONE and VISIBLE. INVISIBLE menus still take up
        // layout space but are not counted.
        if (mMenuViews.isEmpty()) {
            return false;
        }

        boolean hasShowMenu = false;
        for (View v : mMenuViews) {
            if (shouldLayout(v) && v.getVisibility() == VISIBLE) {
                hasShowMenu = true;
                break;
            }
        }

        return hasShowMenu;

    }

    // setContextRef runs before attaching. addChildView(Menu) skips a null or already attached
    // menu view, so adding the same menu twice has no effect.
    public void addMenu(Menu menu) {
        if (menu != null) {
            menu.setContextRef(getContext());
            addChildView(menu);
        }
    }

    public void removeMenu(Menu menu) {
        // This drops the view from the menu list used for measuring and layout and detaches it.
        if (menu != null && mMenuViews.contains(menu.getMenuView())) {
            mMenuViews.remove(menu.getMenuView());
            removeView(menu.getMenuView());
        }
        // Layout is requested even when the menu was not found in the list.
        requestLayout();
    }

    // Returns the live list, so any change to it changes what gets measured and laid out.
    public ArrayList<View> getMenu() {
        return mMenuViews;
    }

    // Affects only navigation views created after this call.
    public void setNavHorizontalPadding(int left, int right) {
        mNavPaddingLeft = left;
        mNavPaddingRight = right;
    }

    public void setNavVerticalPadding(int top, int bottom) {
        mNavPaddingTop = top;
        mNavPaddingBottom = bottom;
    }

    public void enableDrawStatusCover(boolean isEnableDrawCover) {
        mIsEnableDrawCover = isEnableDrawCover;
        invalidate();
    }

    // Uses dip units, whereas the default size set at creation is in sp. Does nothing until a
    // title exists.
    public void setTitleSize(float size) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    // Only takes effect if called before the title views are first built.
    public void setTitlePadding(int padding) {
        mTitlePadding = padding;
    }

    // The left cursor advances past the navigation view and the right cursor moves left past each
    // menu. Both are clamped by the content insets, then the custom left-gravity, right-gravity
    // and centre groups are placed. The title block is placed on its own at x = 0.
    @SuppressLint("RtlHardcoded")
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        int left = paddingLeft;
        int right = width - paddingRight;

        //layout nav button
        if (shouldLayout(mNavButtonView)) {
            left = layoutChildLeft(mNavButtonView, left, right, false);
        }

        //layout title text
        if (shouldLayout(mTitleRoot)) {
            // Despite its name, titleLeft holds the vertical top returned by getChildTop. The root
            // spans from x = 0 to its measured width, which measureChildConstrained set to the
            // full width spec size.
            int titleLeft = getChildTop(mTitleRoot);
            int titleRight = mTitleRoot.getMeasuredWidth();
            int titleBottom = mTitleRoot.getMeasuredHeight();
            mTitleRoot.layout(0, titleLeft + mStatusBarHeight,
                    titleRight, titleLeft + titleBottom + mStatusBarHeight);
        }

        //layout menu list
        if (!mMenuViews.isEmpty()) {
            // Only the first attached menu, which is the rightmost, is passed to
            // Menu.resetMenuRightMargin before placement.
            boolean isFirstVisibleMenu = true;
            for (int i = 0; i < mMenuViews.size(); i++) {
                if (shouldLayout(mMenuViews.get(i))) {
                    if (isFirstVisibleMenu) {
                        Menu.resetMenuRightMargin(mMenuViews.get(i));
                        isFirstVisibleMenu = false;
                    }
                    right = layoutChildRight(mMenuViews.get(i), left, right, false);
                }
            }
        }

        // Example: if the navigation view ends at 60 and the left inset is 39, left stays 60. With
        // no navigation view, left starts at paddingLeft and is raised to the inset. The right
        // side subtracts padding as well as the inset.
        left = Math.max(left, mContentInsetLeft);
        right = Math.min(right, width - paddingRight - mContentInsetRight);
        // Layout left-gravity (expandable) views
        addCustomViewsWithGravity(mTempViews, Gravity.LEFT);
        final int lefts = mTempViews.size();
        for (int i = 0; i < lefts; i++) {
            left = layoutChildLeft(mTempViews.get(i), left, right, false);
        }

        // Layout right-gravity (expandable) views
        addCustomViewsWithGravity(mTempViews, Gravity.RIGHT);
        final int rights = mTempViews.size();
        for (int i = 0; i < rights; i++) {
            right = layoutChildRight(mTempViews.get(i), left, right, false);
        }

        // Layout CENTER gravity views
        addCustomViewsWithGravity(mTempViews, Gravity.CENTER_HORIZONTAL);
        // Example: width 1080 with no padding gives centerX 540. A 200-wide group then spans 440
        // to 640. With left 150 and right 900 the group starts at 440; with right 600 it starts at
        // 440 - 40 = 400, ending at right. If centerLeft is below left, the group starts at the
        // left cursor.
        int centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2;
        int centerWidth = getViewListMeasuredWidth(mTempViews);
        int centerLeft = centerX - centerWidth / 2;
        int centerRight = centerLeft + centerWidth;

        if (centerLeft >= left) {
            if (centerRight > right) {
                left = centerLeft - (centerRight - right);
            } else {
                left = centerLeft;
            }
        }

        final int centers = mTempViews.size();
        for (int i = 0; i < centers; i++) {
            left = layoutChildLeft(mTempViews.get(i), left, right, false);
        }
        // Clearing the scratch list drops its references to children until the next layout.
        mTempViews.clear();
    }

    // START & HORIZONTAL_GRAVITY_MASK equals LEFT and END & HORIZONTAL_GRAVITY_MASK equals RIGHT,
    // so relative gravities act as absolute ones whatever the layout direction. Any other value,
    // including 0, maps to LEFT.
    @SuppressLint("RtlHardcoded")
    private int getChildHorizontalGravity(int gravity) {
        final int hGrav = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (hGrav) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER_HORIZONTAL:
                return hGrav;
            default:
                return Gravity.LEFT;
        }
    }

    // Returns a top measured below the status bar strip, and callers add mStatusBarHeight. TOP
    // ignores topMargin. BOTTOM subtracts mStatusBarHeight because getHeight includes it.
    private int getChildTop(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int childHeight = child.getMeasuredHeight();
        final int childGravity = getChildVerticalGravity(lp.gravity);
        switch (childGravity) {
            case Gravity.TOP:
                return getPaddingTop();

            case Gravity.BOTTOM:
                return getHeight() - getPaddingBottom() - childHeight
                        - lp.bottomMargin - mStatusBarHeight;

            case Gravity.CENTER_VERTICAL:
            default:
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();
                final int height = getHeight() - mStatusBarHeight;
                // Example: height 200 with a 60 status bar gives 140. With no padding, a child of
                // 40 gives spaceAbove 50 and spaceBelow 50. With a bottomMargin of 70, spaceAbove
                // becomes max(0, 50 - 20) = 30.
                int spaceAbove = (height - paddingTop - paddingBottom
                        - childHeight) / 2;
                final int marginStart = lp.topMargin;
                if (spaceAbove < marginStart) {
                    spaceAbove = marginStart;
                } else {
                    final int spaceBelow = height - paddingBottom - childHeight
                            - spaceAbove - paddingTop;
                    final int marginEnd = lp.bottomMargin;
                    if (spaceBelow < marginEnd) {
                        spaceAbove = Math.max(0, spaceAbove
                                - (marginEnd - spaceBelow));
                    }
                }
                return paddingTop + spaceAbove;
        }
    }

    // Params with no vertical gravity, such as gravity 0, fall back to mGravity and are therefore
    // centred by default.
    private int getChildVerticalGravity(int gravity) {
        final int vGrav = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (vGrav) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.CENTER_VERTICAL:
                return vGrav;
            default:
                return mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
    }

    // Null-safe; a view belonging to another parent counts as not a child.
    private boolean isChild(View child) {
        return child != null && child.getParent() == this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 很重要！确定高度，需要加上状态栏的高度
         * */
        int maxHeight = mStatusBarHeight;
        // maxHeight starts at mStatusBarHeight, and the status bar height is added again when the
        // final dimension is set.
        int navWidth = 0;
        if (shouldLayout(mNavButtonView)) {
            measureChildConstrained(mNavButtonView, widthMeasureSpec, 0,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            navWidth = mNavButtonView.getMeasuredWidth() + getHorizonTalMargins(mNavButtonView);
            maxHeight = Math.max(maxHeight,
                    mNavButtonView.getMeasuredHeight() + getVerticalMargins(mNavButtonView));
        }
        // The used width starts at the larger of the left inset and the navigation width, so menus
        // are measured with that space already taken.
        int width = 0 + Math.max(mContentInsetLeft, navWidth);
        int left = Math.max(mContentInsetLeft, navWidth);
        //measure menu list
        int menusWidth = 0;
        if (!mMenuViews.isEmpty()) {
            for (View v : mMenuViews) {
                if (shouldLayout(v)) {
                    measureChildConstrained(v, widthMeasureSpec, width,
                            heightMeasureSpec, 0, mMaxButtonHeight);
                    menusWidth += v.getMeasuredWidth() + getHorizonTalMargins(v);
                    maxHeight = Math.max(maxHeight, v.getMeasuredHeight() + getVerticalMargins(v));
                }
            }
        }
        width = width + Math.max(mContentInsetRight, menusWidth);

        // Example: navigation 100, left inset 39 and menus 150 give 150, so the root is padded by
        // 150 on both sides and its text stays clear of both sides while centred.
        int titleNeedWidth = Math.max(left, Math.max(mContentInsetRight, menusWidth));

        if (shouldLayout(mTitleRoot)) {
            mTitleRoot.setPadding(titleNeedWidth, 0, titleNeedWidth, 0);
            measureChildConstrained(mTitleRoot, widthMeasureSpec, width,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            // The title's height does not raise maxHeight. The bar height comes from the
            // navigation view, menus, custom children, padding and the spec.
            maxHeight = Math.max(maxHeight, 0);
        }

        // Only CUSTOM children are measured here, because INNER ones were handled above. Each
        // custom width is added to the used width, so every later custom child is measured against
        // less space.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.mViewType != LayoutParams.CUSTOM) {
                continue;
            }
            if (!shouldLayout(child) || child == mTitleRoot) {
                continue;
            }
            measureChildConstrained(child, widthMeasureSpec, width,
                    heightMeasureSpec, 0, mMaxButtonHeight);
            width += child.getMeasuredWidth() + getHorizonTalMargins(child);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + getVerticalMargins(child));
        }

        width += (getPaddingLeft() + getPaddingRight());
        maxHeight += (getPaddingTop() + getPaddingBottom()) ;
        // resolveSize honours the spec. Example: an EXACTLY height of 150 with a 60 status bar
        // yields a measured height of 210, because the status bar height is added on top.
        final int widthSize = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        int heightSize = resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(widthSize,
                shouldCollapse() ? 0 : heightSize + mStatusBarHeight);
    }

    // Clears the list first, then collects attached, non-GONE CUSTOM children in child order whose
    // mapped horizontal gravity equals the given value.
    private void addCustomViewsWithGravity(List<View> views, int gravity) {
        final int childCount = getChildCount();

        views.clear();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            final LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (lp.mViewType != LayoutParams.CUSTOM) {
                continue;
            }
            if (!shouldLayout(v)) {
                continue;
            }
            final int vGrav = getChildHorizontalGravity(lp.gravity);
            if (vGrav == gravity) {
                views.add(v);
            }
        }
    }

    // Any height spec that is not EXACTLY becomes EXACTLY: min(available, max) for AT_MOST, or max
    // for UNSPECIFIED. So a WRAP_CONTENT child under an AT_MOST parent gets the full capped
    // height. heightUsed is 0 in every call shown.
    private void measureChildConstrained(View v, int parentWidthSpec, int widthUsed,
                                         int parentHeightSpec, int heightUsed, int max) {
        int childWidthSpec;
        int childHeightSpec;

        final MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();

        childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);

        childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, lp.height);

        final int heightMode = MeasureSpec.getMode(childHeightSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            final int h = heightMode == MeasureSpec.UNSPECIFIED ? max
                    : Math.min(MeasureSpec.getSize(childHeightSpec), max);
            childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }

        /**
         * 标题使用父布局的整个宽度，使其能在父布局上显示完全
         * */
        if (v == mTitleRoot) {
            // The title root ignores widthUsed and always gets the parent's full spec size.
            childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthSpec), MeasureSpec.EXACTLY);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    private int getHorizonTalMargins(View v) {
        final MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private int getVerticalMargins(View v) {
        final MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }

    // Every call passes isOutSide false, so only lp.leftMargin is added. A child that would reach
    // right is clipped to right - rightMargin, but the cursor still advances by the full width.
    // Example: left 100, width 80, right 150 lays out 100 to 150 and returns 180.
    private int layoutChildLeft(View child, int left, int right,
                                boolean isOutSide) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        left += isOutSide ? Math.max(mContentInsetLeft, lp.leftMargin) : lp.leftMargin;
        int top = getChildTop(child);
        final int childWidth = child.getMeasuredWidth();
        int right2 = left + childWidth;
        if (right2 >= right) {
            right2 = right - lp.rightMargin;
        }
        child.layout(left, top + mStatusBarHeight, right2, top + child.getMeasuredHeight() + mStatusBarHeight);

        left += (childWidth + lp.rightMargin);
        return left;
    }

    // Mirrors layoutChildLeft. If the child would start before left, its left edge moves to left +
    // leftMargin, and the returned cursor is right minus margin, width and leftMargin.
    @SuppressLint("RtlHardcoded")
    private int layoutChildRight(View child, int left, int right,
                                 boolean isOutSide) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        right -= isOutSide ? Math.max(mContentInsetRight, lp.rightMargin) : lp.rightMargin;
        int top = getChildTop(child);

        final int childWidth = child.getMeasuredWidth();
        int left2 = right - childWidth;
        if (left2 < left) {
            left2 = left + lp.leftMargin;
        }
        child.layout(left2, top + mStatusBarHeight, right, top + child.getMeasuredHeight() + mStatusBarHeight);
        right -= (childWidth + lp.leftMargin);

        return right;
    }

    // Sums widths plus margins, counting negative margins as 0, for centring the centre group.
    private int getViewListMeasuredWidth(List<View> views) {
        int width = 0;
        int count = views.size();
        for (int i = 0; i < count; i++) {
            View child = views.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int l = lp.leftMargin;
            int r = lp.rightMargin;
            l = Math.max(0, l);
            r = Math.max(0, r);
            width += l + child.getMeasuredWidth() + r;
        }
        return width;
    }

    // Views the bar creates itself are marked INNER, so the custom passes in onMeasure and
    // onLayout skip them.
    private void addChildView(View child) {
        addChildView(child, LayoutParams.INNER);
    }

    // If the child already holds this class's params, that same object has its mViewType
    // overwritten.
    private void addChildView(View child, int viewType) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        LayoutParams titlebarlp;
        if (lp == null) {
            titlebarlp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(lp)) {
            titlebarlp = generateLayoutParams(lp);
        } else {
            titlebarlp = (LayoutParams) lp;
        }

        titlebarlp.mViewType = viewType;
        addView(child, titlebarlp);
    }

    private void addChildView(Menu menu) {
        addChildView(menu, LayoutParams.INNER);
    }

    // Does nothing when the menu view is null or already attached. A non-zero margin from the menu
    // overrides the params, while 0 keeps the existing margin. The view joins mMenuViews only
    // after addView.
    private void addChildView(Menu menu, int viewType) {
        //menu is view
        View child = menu.getMenuView();
        if (child == null || isChild(child)) {
            return;
        }

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        LayoutParams titlebarlp;
        if (lp == null) {
            titlebarlp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(lp)) {
            titlebarlp = generateLayoutParams(lp);
        } else {
            titlebarlp = (LayoutParams) lp;
        }

        titlebarlp.mViewType = viewType;
        // 判断当前按钮是否设置了自定义的边距，且大小不为 0，如果是，则把边距赋值过去
        if (menu.getLeftMargin() != 0) {
            titlebarlp.leftMargin = menu.getLeftMargin();
        }
        if (menu.getRightMargin() != 0) {
            titlebarlp.rightMargin = menu.getRightMargin();
        }
        if (menu.getTopMargin() != 0) {
            titlebarlp.topMargin = menu.getTopMargin();
        }
        if (menu.getBottomMargin() != 0) {
            titlebarlp.bottomMargin = menu.getBottomMargin();
        }
        addView(child, titlebarlp);
        mMenuViews.add(child);
    }

    // INVISIBLE views still count, so they keep their space; only GONE or detached views are
    // skipped.
    private boolean shouldLayout(View v) {
        return v != null && v.getParent() == this
                && v.getVisibility() != View.GONE;
    }

    // Colours the navigation view (image filter or text colour), the title and each menu view by
    // type. A menu view that is a TextView or ImageView is handled before the ITitlebarMenu check.
    public void setColorFilter(int color) {
        if (mNavButtonView instanceof ImageView) {
            ((ImageView) mNavButtonView).setColorFilter(color);
        }
        setTitleColor(color);
        if (null != mNavButtonView && mNavButtonView instanceof ImageView) {
            ((ImageView) mNavButtonView).setColorFilter(color);
        } else if (mNavButtonView instanceof TextView) {
            ((TextView) mNavButtonView).setTextColor(color);
        }
        setTitleColor(color);
        if (getMenu() != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); i++) {
                View child = getMenu().get(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(color);
                } else if(child instanceof ITitlebarMenu){
                    ((ITitlebarMenu)child).setColorFilter(color);
                }
            }
        }
    }

    public View getNavigation() {
        return mNavButtonView;
    }

    // Returns a drawable only when the navigation view is an ImageView; otherwise null.
    public Drawable getNavigationIcon() {
        return mNavButtonView != null && mNavButtonView instanceof ImageView ? ((ImageView) mNavButtonView).getDrawable() : null;
    }

    // No invalidate is called, so the new colour shows on the next draw.
    public void setStatusBarColor(int color) {
        mStatusBarPaint.setColor(color);
    }

    public void setTitleColor(int color) {
        mTitleTextColor = color;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(mTitleTextColor);
        }
    }

    // The line is drawn under the children and the cover over them. The cover needs the flag
    // enabled, immersive mode on and a transparent status bar as reported by StatusBarHelper.
    @SuppressLint("RtlHardcoded")
    @Override
    public void dispatchDraw(Canvas canvas) {
        drawBgLine(canvas);
        super.dispatchDraw(canvas);
        if (mIsEnableDrawCover && mImmersive && StatusBarHelper.isStatusBarTransparent()) {
            canvas.drawRect(0, 0, this.getRight(), mStatusBarHeight, mStatusBarPaint);
        }
    }

    // Draws only when PluginRely.isIReader() is true, from the left edge five pixels above the
    // bottom to the bottom-right corner.
    private void drawBgLine(Canvas canvas) {
        if (PluginRely.isIReader()) {
            int x = getWidth();
            int y = getHeight();
            canvas.drawLine(0, y - 5, x, y, mLinePaint);
        }
    }

    private Typeface mTitleTypeface;

    // The typeface is stored for a title view built later. Passing null leaves an existing title
    // view's typeface as it is.
    public void setTitleTypeface(Typeface tp) {
        mTitleTypeface = tp;
        if (mTitleTextView != null) {
            if (mTitleTypeface != null) {
                mTitleTextView.setTypeface(tp);
            }
        }

    }

    // Requests layout so onMeasure re-evaluates shouldCollapse.
    public void setCollapsible(boolean collapsible) {
        mCollapsible = collapsible;
        requestLayout();
    }

    // Reads measured sizes, so it must run after the children are measured, as it does at the end
    // of onMeasure.
    private boolean shouldCollapse() {
        if (!mCollapsible) {
            return false;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (shouldLayout(child) && child.getMeasuredWidth() > 0 && child.getMeasuredHeight() > 0) {
                return false;
            }
        }
        return true;
    }

    // mViewType defaults to CUSTOM, so inflated children are laid out by gravity. gravity 0 maps
    // to LEFT horizontally and to mGravity's vertical part.
    public static class LayoutParams extends MarginLayoutParams {
        public final static int CUSTOM = 0;
        public final static int INNER = 1;

        public int mViewType = CUSTOM;

        public int gravity = 0;

        /**
         * Reads android:layout_gravity through the TitleBar_Layout styleable, defaulting to
         * NO_GRAVITY, and recycles the TypedArray.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.TitleBar_Layout);
            gravity = a.getInt(R.styleable.TitleBar_Layout_android_layout_gravity, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        /**
         * Width is WRAP_CONTENT and height MATCH_PARENT, with the given gravity.
         */
        public LayoutParams(int gravity) {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        /**
         * Copies the margins and leaves gravity at 0; generateLayoutParams sets gravity afterwards
         * when the source is this class's params.
         */
        public LayoutParams(MarginLayoutParams source) {
            super(source);
            copyMarginsFromCompat(source);
        }

        public void copyMarginsFromCompat(MarginLayoutParams source) {
            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // Maps a MeasureSpec mode to a label; any unknown mode gets the UNSPECIFIED label.
    private String mode(final int mode) {
        final String result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = "MeasureSpec.EXACTLY";
                break;
            case MeasureSpec.AT_MOST:
                result = "MeasureSpec.AT_MOST";
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = "MeasureSpec.UNSPECIFIED";
                break;
        }
        return result;
    }
}
