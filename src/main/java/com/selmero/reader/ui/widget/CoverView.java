/*
 * A plain View with the three standard constructors and entry points for the cover image: reset,
 * default cover, and setting an image from a Bitmap or a BitmapDrawable.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CoverView extends View {
    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetCover() {

    }

    public void setCoverDefault() {

    }

    /**
     * Forwards to the two-argument form with multiColor set to false.
     */
    public void setImageBitmap(Bitmap bit) {
        setImageBitmap(bit, false);
    }

    public void setImageBitmap(final Bitmap bit, boolean multiColor) {

    }

    public void setImageDefault(Bitmap bit) {

    }

    public void setImageDefault(BitmapDrawable drawable) {

    }
}
