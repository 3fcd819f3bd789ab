/*
 * setWidth stores the width and reapplies the current bounds through the overridden setBounds, so
 * the strip is recentred at once; getIntrinsicWidth reports the set width when there is one.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A gradient drawable that keeps a fixed width: whatever bounds it is given (a tab layout stretches
 * its selected indicator over the whole tab), it draws a strip of the set width centred in them.
 * A width of 0 or less draws over the full bounds.
 */
public class SizeDrawable extends GradientDrawable {

    private int mWidth;

    public void setWidth(int width) {
        mWidth = width;
        // Re-centre inside the bounds already given.
        setBounds(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Example: width 20 with bounds 0..100 gives centre 50, left 40 and right 60, while an odd
        // width of 21 gives 40..61. Bounds that are already that wide pass unchanged.
        if (mWidth > 0 && right - left != mWidth) {
            int center = (left + right) / 2;
            left = center - mWidth / 2;
            right = left + mWidth;
        }
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth > 0 ? mWidth : super.getIntrinsicWidth();
    }
}
