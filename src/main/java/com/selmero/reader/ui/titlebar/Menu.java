/*
 * Base class for title bar menu items that holds margins, paddings, a click listener, a weak
 * context reference and the view a subclass builds in getMenuView, plus a helper that enforces a
 * minimum right margin on a placed menu view.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;

/**
 * 标题栏菜单，
 * <p>
 * 注意，如果是自定义View，则需要PaddingLeft无关的菜单项重写{@link Menu#hasPadding()}可以避免没有必要的padding
 */
public abstract class Menu<T extends View> {
    /**
     * Both defaults are dp values and are converted to pixels with Util.dipToPixel where they are
     * used.
     */
    public static final int DEFAULT_PADDING = 13;
    public static final int DEFAULT_MARGIN = 3;
    public int mLeftMargin;
    public int mRightMargin;
    public int mTopMargin;
    public int mBottomMargin;

    public WeakReference<Context> mContextRef;

    public int mPaddingLeft;
    public int mPaddingTop;
    public int mPaddingRight;
    public int mPaddingBottom;

    public OnMenuItemListener mOnMenuItemListener;
    public T mView;

    public Menu() {
    }

    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int rightMargin) {
        // Top and bottom margins default to 0. The five-argument constructor takes its margins in
        // the order left, top, right, bottom.
        this(onMenuItemListener, leftMargin, 0, rightMargin, 0);

    }

    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        mOnMenuItemListener = onMenuItemListener;
        this.mLeftMargin = leftMargin;
        this.mRightMargin = rightMargin;
        this.mTopMargin = topMargin;
        this.mBottomMargin = bottomMargin;
    }


    public int getBottomMargin() {
        return mBottomMargin;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public abstract T getMenuView();

    public int getRightMargin() {
        return mRightMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    /**
     * Returns true only when all four paddings are non-zero, so left 13 with top 0 gives false.
     */
    public boolean hasPadding() {
        return mPaddingLeft != 0 && mPaddingTop != 0 && mPaddingRight != 0 && mPaddingBottom != 0;
    }

    /**
     * 保证菜单View的右边距不小于默认边距
     */
    public static void resetMenuRightMargin(View v) {

        if (v != null) {
            if (TitleBar.LayoutParams.class.isInstance(v.getLayoutParams())) {
                TitleBar.LayoutParams layoutParams = (TitleBar.LayoutParams) v.getLayoutParams();
                // Raises the right margin to at least DEFAULT_MARGIN in pixels and never lowers
                // it. Views whose params are not TitleBar.LayoutParams are left untouched.
                layoutParams.rightMargin = Math.max(layoutParams.rightMargin, Util.dipToPixel(APP.getContext(), DEFAULT_MARGIN));
                v.setLayoutParams(layoutParams);

            }
        }
    }

    public void setContextRef(Context context) {
        // The context is held weakly so the menu does not keep it alive, and getMenuView
        // implementations read it to decide whether to build a view.
        this.mContextRef = new WeakReference<>(context);
    }

    public interface OnMenuItemListener {
        void onMenuItemClick(View v);
    }
}
