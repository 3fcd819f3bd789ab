/*
 * Gives the window the full screen height and places the caller's content inside the contentFrame
 * of a BottomSlidViewGroup, whose height comes from dialogHeight. Both setContentView overrides
 * wrap the content this way before handing it to BaseDialog. The frame gets the background set
 * through setDialogBackground, or a white drawable built with dp20 radii when none is set.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selmero.reader.common.R;
import com.selmero.reader.ui.widget.BottomSlidViewGroup;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class BottomSlidDialog extends BaseDialog {
    /**
     * Pixel size of the dp_20 dimension, passed as the radii of the default background.
     */
    private int dp20;
    private Drawable bgDrawable;

    public BottomSlidDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    public BottomSlidDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        setCanceledOnTouchOutside(false);
        dp20 = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    /**
     * Height of the content frame, not of the window: 500 dip converted to pixels by
     * Util.dipToPixel2. Subclasses override this to change the panel height.
     */
    public int dialogHeight() {
        return Util.dipToPixel2(500);
    }

    @Override
    public int getDialogHeight() {
        // The window fills the screen height, leaving the BottomSlidViewGroup to lay out the
        // shorter panel inside it.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private BottomSlidViewGroup getContentView(View view) {
        // The group is given this dialog along with the context, and the content is stretched to
        // fill contentFrame.
        BottomSlidViewGroup slidViewGroup = new BottomSlidViewGroup(getContext(), this);
        slidViewGroup.contentFrame.getLayoutParams().height = dialogHeight();
        slidViewGroup.contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidViewGroup.contentFrame.setBackground(bgDrawable == null ? ViewUtil.radiusThemeDrawable(dp20, dp20, 0, 0, Color.WHITE) : bgDrawable);
        return slidViewGroup;
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The wrapped group goes to BaseDialog.setContentView(View), so dark may still add its
        // overlay. The (View, LayoutParams) overload is not overridden here and passes content
        // through unwrapped.
        super.setContentView(getContentView(view));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout's root params are replaced by the
        // MATCH_PARENT params used in getContentView.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(getContentView(view));
    }

    /**
     * The drawable is read only while content is being wrapped, so it has to be set before
     * setContentView is called.
     */
    public void setDialogBackground(Drawable drawable) {
        bgDrawable = drawable;
    }
}
