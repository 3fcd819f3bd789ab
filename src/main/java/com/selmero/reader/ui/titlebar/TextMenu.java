/*
 * Describes one title-bar menu entry shown as a centered TextView. Callers normally set up a
 * TextMenuBuilder, whose build passes text, size, color, typeface, margins, padding and click
 * listener to the full constructor. getMenuView then creates the TextView lazily from the context
 * in the inherited weak reference, applies those settings once, and returns the cached view on
 * later calls. If that context has been collected, the cached view is dropped and null is
 * returned.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;

/**
 * 菜单项 TextView
 */
public class TextMenu extends Menu<TextView> {

    /**
     * Used, in sp, whenever the stored size is not positive; a builder with no textSize() call
     * passes 0, so it ends up here.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;// 默认文字尺寸
    private CharSequence mText;                    // 文字
    private float mSize;                           // 文字尺寸
    private ColorStateList mColor;                 // 文字颜色
    private Typeface mTypeface;                    // 字体

    /**
     * Shorter form: only left and right padding are assigned here, so top and bottom padding stay
     * as the superclass leaves them, and only left and top margins are passed on.
     */
    public TextMenu(CharSequence mText, float mSize, int marginLeft, int marginTop, int mPaddingLeft,
                     int mPaddingRight, ColorStateList mColor, Typeface mTypeface,
                     OnMenuItemListener listener) {
        super(listener, marginLeft, marginTop);
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.mText = mText;
        this.mSize = mSize;
        this.mColor = mColor;
        this.mTypeface = mTypeface;
    }

    public TextMenu(CharSequence mText, float mSize, int marginLeft,
                      int marginTop, int marginRight, int marginBottom, int mPaddingLeft,
                      int mPaddingTop, int mPaddingRight, int mPaddingBottom,
                      ColorStateList mColor, Typeface mTypeface, OnMenuItemListener listener) {
        super(listener, marginLeft, marginTop, marginRight, marginBottom);
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.mPaddingTop = mPaddingTop;
        this.mPaddingBottom = mPaddingBottom;
        this.mText = mText;
        this.mSize = mSize;
        this.mColor = mColor;
        this.mTypeface = mTypeface;
    }

    @Override
    public TextView getMenuView() {
        // Reads the inherited weak context reference once, so the null check and get() work on the
        // same reference.
        WeakReference<Context> mContextRef;
        if ((mContextRef = this.mContextRef) != null) {
            Context context = mContextRef.get();
            if (context != null) {
                // The view is built only once per live context; later calls return the same
                // instance without reapplying text, size or color.
                if (mView != null) {
                    return (TextView) mView;
                }

                mView = new TextView(context);
                TextView textView = (TextView) mView;
                textView.setGravity(Gravity.CENTER);
                mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                mView.setText(mText);

                // Size is always read as sp; for example, textSize(14) gives 14sp, while 0 or -2
                // gives 16sp.
                if (mSize > 0)
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
                else
                    mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);

                // mColor may be null when a constructor is called directly or the builder is
                // given a null color list. A null color keeps the TextView's default color.
                if (mColor != null)
                    mView.setTextColor(mColor);

                if (mTypeface != null)
                    mView.setTypeface(mTypeface);

                // With no listener, no click handler is attached. The handler reads the listener
                // field at click time.
                if (mOnMenuItemListener != null)
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnMenuItemListener.onMenuItemClick(v);
                        }
                    });

                return (TextView)mView;
            } else {
                // The context has been collected, so the cached view is released; the final return
                // then gives null.
                if (mView != null)
                    mView = null;
            }
        }
        // Reached only when there is no context reference at all; it returns whatever view is
        // cached, which may be null.
        return (TextView)mView;
    }



    public static class TextMenuBuilder {

        private CharSequence mText;                    // 文字
        private float mSize;                           // 文字尺寸
        private ColorStateList mColor;                 // 文字颜色
        private Typeface mTypeface;                    // 字体
        private Menu.OnMenuItemListener mOnMenuItemListener;

        /**
         * Left padding defaults to 13 passed through Util.dipToPixel with the application context,
         * worked out when the builder is created.
         */
        private int paddingLeft = Util.dipToPixel(APP.getContext(), 13);
        /**
         * Copied once when the field is initialized, so a later paddingLeft() call leaves the
         * right padding unchanged.
         */
        private int paddingRight = paddingLeft;
        private int paddingTop;
        private int paddingBottom;
        private int marginLeft;
        private int marginRight;
        private int marginTop;
        private int marginBottom;
        /**
         * Set by either textColor overload, even for a null list, so build keeps an explicit null
         * instead of applying the default color.
         */
        private boolean mHasTextColor;

        /**
         * Without any textColor call, the menu gets a fixed default color. Calling build again
         * creates a separate TextMenu from the same current settings.
         */
        public TextMenu build() {
            if (!mHasTextColor)
                mColor = ColorStateList.valueOf(0xFF222222);
            return new TextMenu(mText, mSize,
                    marginLeft, marginTop, marginRight, marginBottom,
                    paddingLeft, paddingTop, paddingRight, paddingBottom,
                    mColor, mTypeface, mOnMenuItemListener);
        }

        public TextMenuBuilder textColor(ColorStateList colors) {
            mColor = colors;
            mHasTextColor = true;
            return this;
        }

        public TextMenuBuilder textColor(int color) {
            mColor = ColorStateList.valueOf(color);
            mHasTextColor = true;
            return this;
        }

        public TextMenuBuilder marginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public TextMenuBuilder marginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public TextMenuBuilder marginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public TextMenuBuilder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public TextMenuBuilder menuItemClick(Menu.OnMenuItemListener listener) {
            this.mOnMenuItemListener = listener;
            return this;
        }

        public TextMenuBuilder paddingButtom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public TextMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public TextMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public TextMenuBuilder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public TextMenuBuilder text(CharSequence text) {
            mText = text;
            return this;
        }

        public TextMenuBuilder textSize(float size) {
            mSize = size;
            return this;
        }

        public TextMenuBuilder typeFace(Typeface typeface) {
            this.mTypeface = typeface;
            return this;
        }

    }
}
