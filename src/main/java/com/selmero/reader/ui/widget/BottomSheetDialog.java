/*
 * Extends the Material bottom sheet dialog with options for a full-height sheet, a top-margin
 * mode, a rounded or transparent sheet background, blocked dragging and a dark overlay. Every
 * setContentView overload passes the view to dark, which may wrap it with an overlay, and then to
 * settingBg, which styles the sheet container. onCreate widens the window and hides navigation.
 * onStart, which runs on each show, applies the full-screen and drag settings to the sheet
 * behavior. The two constructors that call super directly leave the fields at their initial
 * values: background shown, dragging allowed, color 0 and no full screen.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.ViewUtil;

public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    /**
     * isFullScreen and isTopMargin are read in onStart, so their setters take effect on the next
     * show. isShowBg and bgColor are read in settingBg, so they take effect on the next
     * setContentView.
     */
    private boolean isFullScreen;
    private boolean isTopMargin;
    private boolean isShowBg = true;
    private int bgColor;
    private boolean isDraggable = true;
    private boolean isDark;

    public BottomSheetDialog(@NonNull Context context) {
        this(context, false, false, true, true);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin, boolean isShowBg, boolean isDraggable) {
        // Passes -1 as the background color.
        this(context, isFullScreen, isTopMargin, isShowBg, -1, isDraggable);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin, boolean isShowBg, int bgColor, boolean isDraggable) {
        // The bgColor argument is forwarded as given.
        this(context, isFullScreen, isTopMargin, isShowBg, bgColor, isDraggable, false);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin, boolean isShowBg, int bgColor, boolean isDraggable, boolean isDark) {
        super(context, R.style.BottomSheetDialogStyle);
        this.isFullScreen = isFullScreen;
        this.isTopMargin = isTopMargin;
        this.isShowBg = isShowBg;
        this.bgColor = bgColor;
        this.isDraggable = isDraggable;
        this.isDark = isDark;
    }

    /**
     * Plain content is set when isDark is false or dark mode is off. Otherwise the view goes into
     * a ConstraintLayout with a DarkView stacked on top of it.
     */
    private void dark(View view) {
        if (!isDark || APP.darkMode == 0) {
            super.setContentView(view);
            return;
        }
        ConstraintLayout root = new ConstraintLayout(getContext());
        int id = view.getId();
        // Constraints refer to views by id, so a view without one is given R.id.dialog_real before
        // the overlay is tied to it.
        if (View.NO_ID == view.getId()) {
            id = R.id.dialog_real;
            view.setId(id);
        }
        root.addView(view);

        // 遮罩层与内容视图四边对齐
        ConstraintLayout.LayoutParams la = new ConstraintLayout.LayoutParams(0, 0);
        la.leftToLeft = id;
        la.rightToRight = id;
        la.topToTop = id;
        la.bottomToBottom = id;
        root.addView(new DarkView(getContext()), la);
        // The wrapper fills the width and wraps its height to the content.
        super.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Looks the sheet container up by its Material id, so it must run after the content has been
     * set on the dialog.
     */
    private void settingBg() {
        if (isShowBg) {
            // Only the top two corners are rounded, by dp_15; the bottom corners are 0. bgColor is
            // -1 when the dialog is built through the one- or five-argument constructors.
            int topRightRadius = getContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
            int topLeftRadius = topRightRadius;
            Drawable drawable1 = ViewUtil.radiusThemeDrawable(topLeftRadius, topRightRadius, 0, 0, bgColor);
            getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackground(drawable1);
        } else {
            // 设置背景透明
            getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window may lay out beyond the screen limits once
        // content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // Window height becomes Device.DisplayRealHeight, matching the hidden navigation flags set
        // just above.
        int realHeight = Device.DisplayRealHeight();
        getWindow().getAttributes().height = realHeight;
    }

    public BottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BottomSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet container is found by id, so show must follow a setContentView call.
        final FrameLayout bottomSheet = (FrameLayout) findViewById(com.google.android.material.R.id.design_bottom_sheet);

        final BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        // Full screen makes the sheet fill its parent, opens it expanded and skips the collapsed
        // state, so a downward swipe goes straight to hidden. isTopMargin only has an effect
        // inside this mode.
        if (isFullScreen) {
            //设置为全屏设置
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            behavior.setHideable(true);

            behavior.setSkipCollapsed(true);
            if (isTopMargin) {
                behavior.setFitToContents(false);
            }
        }
        if (!isDraggable) {
            // Material 1.0.0 has no setDraggable: a drag is sent back to the state the sheet had.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                // Holds the last state the sheet came to rest in. It is first read when the
                // callback is built, which in full screen is after the expand request above.
                private int settledState = behavior.getState();

                @Override
                public void onStateChanged(@NonNull View sheet, int newState) {
                    // A drag is undone by returning to the resting state. Settling is skipped so
                    // that transient states never overwrite settledState.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(settledState);
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Reaching hidden cancels the dialog, so the dialog closes along with the
                        // sheet.
                        cancel();
                    } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
                        settledState = newState;
                    }
                }

                @Override
                public void onSlide(@NonNull View sheet, float slideOffset) {
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResId) {

        dark(View.inflate(getContext(), layoutResId, null));
        settingBg();
    }

    @Override
    public void setContentView(@NonNull View view) {
        dark(view);
        settingBg();
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        // dark only forwards the view, so the params are stored on it and travel with it into
        // whichever parent receives it.
        view.setLayoutParams(params);
        dark(view);
        settingBg();
    }

    public void setShowBg(boolean show) {
        isShowBg = show;
    }


    public void setTopMargin(boolean margin) {
        isTopMargin = margin;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
