/*
 * Provides an image-only title bar menu item whose ImageView is built lazily from a drawable,
 * paddings, an optional background and an optional click listener. ImageMenuBuilder collects these
 * values with defaults and passes them to the constructor, while the base Menu holds the margins,
 * listener and cached view. setContextRef must be called before getMenuView, because the view is
 * only built while that weakly held context is still reachable.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;

public class ImageMenu extends Menu<ImageView> {

    private Drawable mDrawable;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mBackgroundResource;

    /**
     * Margins go to Menu, which sets top and bottom margins to 0, and the paddings and background
     * stay here for getMenuView.
     */
    public ImageMenu(Drawable drawable, int leftMargin, int rightMargin, int paddingLeft, int paddingRight, OnMenuItemListener onMenuItemListener, int backgroundResource) {
        super(onMenuItemListener, leftMargin, rightMargin);
        this.mDrawable = drawable;
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        mBackgroundResource = backgroundResource;
    }

    @Override
    public ImageView getMenuView() {
        // Builds the ImageView once and returns the cached one afterwards. With no context
        // reference set it only returns whatever view already exists, which is null before the
        // first successful build. If the referenced context has been collected, the cached view is
        // dropped and null is returned.
        if (mContextRef != null) {
            Context context = mContextRef.get();
            if (context != null) {
                if (mView != null) {
                    return (ImageView) mView;
                } else {
                    mView = new ImageView(context);
                    ((ImageView) mView).setImageDrawable(mDrawable);
                    // Only horizontal padding is applied, and top and bottom are always 0.
                    mView.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                    if (mOnMenuItemListener != null) {
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnMenuItemListener.onMenuItemClick(v);
                            }
                        });
                    }
                    // 0 is treated as no background resource, which leaves the ImageView's default
                    // background.
                    if (mBackgroundResource != 0) {
                        mView.setBackgroundResource(mBackgroundResource);
                    }
                    return mView;
                }
            } else {
                if (mView != null) {
                    mView = null;
                }
                return mView;
            }
        } else {
            return mView;
        }
    }

    public static class ImageMenuBuilder {
        private Drawable mDrawable;
        private int marginLeft;
        private int marginRight;
        /**
         * The default horizontal padding is DEFAULT_PADDING dp, converted to pixels when the
         * builder is created. paddingRight copies it because fields initialise in declaration
         * order.
         */
        private int paddingLeft = Util.dipToPixel(APP.getContext(), DEFAULT_PADDING);
        private int paddingRight = paddingLeft;
        private Menu.OnMenuItemListener mOnMenuItemListener;
        private int mBackgroundResource;

        public ImageMenuBuilder() {
        }

        public ImageMenuBuilder drawable(Drawable drawable) {
            mDrawable = drawable;
            return this;
        }

        /**
         * mutate gives this menu its own drawable state, so changes such as a color filter do not
         * carry over to other drawables loaded from the same resource.
         */
        public ImageMenuBuilder drawable(int drawableId) {
            mDrawable = APP.getAppResources().getDrawable(drawableId).mutate();
            return this;
        }

        public ImageMenu build() {
            return new ImageMenu(mDrawable, marginLeft, marginRight, paddingLeft, paddingRight, mOnMenuItemListener, mBackgroundResource);
        }

        public ImageMenuBuilder marginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public ImageMenuBuilder marginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public ImageMenuBuilder menuItemClick(Menu.OnMenuItemListener onMenuItemListener) {
            mOnMenuItemListener = onMenuItemListener;
            return this;
        }

        public ImageMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ImageMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ImageMenuBuilder setBackgroundResource(int resId) {
            this.mBackgroundResource = resId;
            return this;
        }
    }
}
