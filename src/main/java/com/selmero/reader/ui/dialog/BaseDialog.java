/*
 * Builds a dialog anchored to the bottom of the activity by default, whose window size, gravity,
 * dim and offset come from overridable getters that onAttachedToWindow copies into the window
 * attributes. All three setContentView overloads pass through dark, which can wrap the content in
 * a ConstraintLayout with a DarkView laid over it. While attached, the dialog is registered with
 * the Watcher singleton and recorded as the top dialog of the top BaseActivity, and detaching
 * undoes both. show and dismiss keep the shared DialogState.showing flag in step and log any
 * Throwable instead of letting it escape.
 */
package com.selmero.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.lifecycle.ActivityStack;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.observer.IWatched;
import com.selmero.reader.global.observer.Watcher;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.widget.DarkView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import state.DialogState;

/**
 * 用在activity的底部弹窗
 */
public class BaseDialog extends Dialog implements IWatched {
    /**
     * Window dimAmount ranges from 0 (no dimming) to 1 (fully black); this default half-dims what
     * lies behind the dialog.
     */
    private static final float DEFAULT_DIM_AMOUNT = 0.5f;

    public BaseDialog(Context context) {
        // Both constructors let a tap outside the window cancel the dialog; subclasses that need
        // the opposite call setCanceledOnTouchOutside(false) after construction.
        super(context, R.style.DialogYesDimEnabled);
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    //供子类重写的布局参数钩子
    public void layoutParams(FrameLayout frameLayout) {

    }

    /**
     * The width and height getters are read twice: once by dark to size its wrapper, and once by
     * onAttachedToWindow for the window itself.
     */
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    public float getDimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    /**
     * The offsets go into params.x and params.y, which the window manager applies relative to the
     * edge given by getDialogGravity.
     */
    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops any layout params set on the layout's root, so the
        // view reaches dark without them.
        View view = View.inflate(getContext(), layoutResID, null);
        dark(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are stored on the view itself so that they travel with it through dark, which
        // receives only the view.
        view.setLayoutParams(params);
        dark(view);
    }

    @Override
    public void setContentView(@NonNull View view) {
        dark(view);
    }

    /**
     * The overlay is only added when the subclass opts in through supportDark and APP.darkMode is
     * non-zero; otherwise the view is set as is.
     */
    private void dark(View view) {
        if (!supportDark() || APP.darkMode == 0) {
            super.setContentView(view);
            return;
        }

        // The wrapper holds the content first and the overlay second, so the overlay is drawn on
        // top.
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        int viewId = view.getId();
        // The overlay is pinned to the content by id, so content without an id is given
        // R.id.dialog_real; a view that already has an id keeps it.
        if (View.NO_ID == view.getId()) {
            viewId = R.id.dialog_real;
            view.setId(viewId);
        }
        constraintLayout.addView(view);

        // MATCH_CONSTRAINT with all four edges tied to the content makes the overlay cover exactly
        // the content's bounds rather than the whole wrapper.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.leftToLeft = viewId;
        layoutParams.rightToRight = viewId;
        layoutParams.topToTop = viewId;
        layoutParams.bottomToBottom = viewId;
        constraintLayout.addView(new DarkView(getContext()), layoutParams);

        super.setContentView(constraintLayout, new ViewGroup.LayoutParams(getDialogWidth(), getDialogHeight()));
    }

    /**
     * Defaults to false, so dark passes the view straight through unless a subclass returns true.
     */
    public boolean supportDark() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void notifyWatcher(int type, Object data) {
        // Only notifications of type 2 are forwarded, with data cast to Configuration; every other
        // type is ignored.
        if (type == 2) {
            onConfigurationChanged((Configuration) data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here pairs with the registration in onAttachedToWindow, so a detached
        // dialog no longer receives notifications.
        Watcher.getInstance().unregisterObserver(this);
        // The top-dialog slot is cleared whether or not it currently holds this dialog;
        // onWindowFocusChanged records a dialog again when it regains focus.
        if (ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Watcher.getInstance().registerDataSetObserver(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.gravity = getDialogGravity();
        params.format = PixelFormat.TRANSLUCENT;
        params.dimAmount = getDimAmount();
        // The flags are ORed in rather than assigned, so flags already set on the window by the
        // theme are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.x = getOffsetX();
        params.y = getOffsetY();
        window.setAttributes(params);
        if (ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(BaseDialog.this);
        }
    }

    @Override
    public void show() {
        // When Util.isActivityAvalibale rejects the context, nothing is shown and
        // DialogState.showing is left untouched.
        if (!Util.isActivityAvalibale(getContext())) {
            return;
        }
        try {
            // The flag is raised before super.show and lowered again in the catch, so a failed
            // show does not leave it set.
            DialogState.showing = true;
            super.show();
        } catch (Throwable e) {
            Logger.e(e);
            DialogState.showing = false;
        }
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared before super.dismiss, so it reads false even when dismissing
            // throws.
            DialogState.showing = false;
            super.dismiss();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus records this dialog as the top dialog again, for example after a dialog
        // stacked above it has detached and cleared the slot.
        if (hasFocus && ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(this);
        }
    }

    public void requestPermission(String[] permissions, int requestCode) {
        // The request goes through the top activity on the ActivityStack, not through this
        // dialog's own context.
        PermissionHelper.requestPermissionIfNeed(ActivityStack.getInstance().getTopActivity(), permissions, requestCode, 1);
    }

    /**
     * Both hooks return false by default, meaning the dialog did not handle the result; subclasses
     * override them to claim one.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public boolean result(BaseActivity<?> activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
