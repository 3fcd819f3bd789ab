/*
 * Manages an optional floating view loaded from the meta_media plugin route and shows it as an
 * application window over the hosting activity, anchored bottom-start. onStart loads the view
 * through ignoreCreate only when the activity's isShowAudioFrame is true. addFrameView and
 * removeFrameView attach and detach it through the activity's WindowManager, and unRegister tears
 * it down. Lifecycle calls are forwarded to the view through pause and resume flags kept here, and
 * the view holds this helper through bindHelp until unRegister clears it.
 */
package com.selmero.reader.util;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;

public class DynamicFrameHelp {

    private BaseActivity<?> activity;
    private IDynamicFrameView frameView;
    private WindowManager.LayoutParams wLp;
    /**
     * isAddSuccess records whether the view is currently attached; pause, resume and aniResume
     * decide when onResume is forwarded.
     */
    private boolean isAddSuccess, pause = false,aniResume,resume;

    public DynamicFrameHelp(BaseActivity<?> activity) {
        this.activity = activity;
    }

    private void initFrameView() {
        // The params are built only once, and frameView must already be set because its size is
        // read here. If activity is null at this moment, x and y stay 0 and are never filled in
        // later, since wLp is no longer null.
        if (wLp == null) {
            wLp = new WindowManager.LayoutParams();
            wLp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_SPLIT_TOUCH |
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }

            wLp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wLp.format = PixelFormat.TRANSLUCENT;
            wLp.gravity = Gravity.START | Gravity.BOTTOM;
            wLp.height = frameView.getRealHeight();
            wLp.width = frameView.getRealWidth();
            if (activity == null) {
                return;
            }
            wLp.x = activity.getDynamicFrameX();
            wLp.y = activity.getDynamicFrameY();
        }
    }

    public void addFrameView() {
        // Any exception from initFrameView or addView leaves isAddSuccess false, so a later call
        // tries again. Once the view is attached, further calls do nothing.
        if (!isAddSuccess && activity != null) {
            try {
                initFrameView();
                activity.getWindowManager().addView(frameView.getView(), wLp);
                isAddSuccess = true;
            } catch (Exception e) {
                isAddSuccess = false;
            }
        }
    }

    public void ignoreCreate(BaseActivity<?> activity) {
        // The early return keeps an existing frame view, so repeated onStart calls never load a
        // second one.
        if (this.frameView != null) {
            return;
        }
        this.activity = activity;
        View view = Router.getPluginView(activity, Router.makePluginUrl("meta_media") + "/AudioFrameView");

        // A null result or a view without IDynamicFrameView leaves frameView null.
        if (!(view instanceof IDynamicFrameView)) {
            return;
        }

        this.frameView = (IDynamicFrameView) view;
        this.frameView.bindHelp(this);

        initFrameView();
    }

    public void onPause() {
        pause = true;
        resume = aniResume = false;
        if (frameView != null) {
            frameView.onPause();
        }
    }

    /**
     * After onPause, the first call forwards at once because pause is still true, then clears it.
     * Otherwise the view is resumed only once both onResume(true) and onResume(false) have arrived
     * since the last pause, and again on each later call while both remain set.
     */
    public void onResume(boolean resume) {
        if (resume) {
            this.resume = true;
        } else {
            this.aniResume = true;
        }
        if (aniResume && this.resume ||pause) {
            pause = false;
            if (frameView != null) {
                frameView.onResume();
            }
        }
    }

    public void onStart() {
        if (activity != null) {
            if (!activity.isShowAudioFrame()) {
                return;
            }
            this.ignoreCreate(activity);
        }
    }

    public void removeFrameView() {
        if (isAddSuccess && activity != null) {
            try {
                activity.getWindowManager().removeViewImmediate(frameView.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            isAddSuccess = false;
        }
    }

    public void setVisibility(int visibility) {
        if (frameView != null && frameView.isRun()) {
            IDynamicFrameView target = frameView;
            // The runnable runs later on the view's thread. Comparing frameView with the captured
            // target skips the change if the view was replaced or unregistered meanwhile. Alpha 0
            // hides the view while its window stays attached.
            target.getView().post(() -> {
                if (frameView == target) {
                    target.getView().setAlpha(visibility == View.VISIBLE ? 1f : 0f);
                }
            });
        }
    }

    public void unRegister(boolean clearActivity) {
        // onPause is forwarded only if the helper is not already paused, so the view is not paused
        // twice.
        if (!pause&&frameView != null) {
            frameView.onPause();
        }
        removeFrameView();
        if (frameView != null) {
            this.frameView.bindHelp(null);
            // Alpha is reset so a view hidden through setVisibility is not left transparent.
            frameView.getView().setAlpha(1f);
            frameView.onDestroy();

        }
        this.frameView = null;
        if (clearActivity) {
            this.activity = null;
        }
    }

    public void updateWindow() {
        if (isAddSuccess) {
            // This applies the current wLp to the attached view after its fields have changed; it
            // does nothing when the view is not attached.
            activity.getWindowManager().updateViewLayout(frameView.getView(), wLp);
        }
    }

    /**
     * Contract for the plugin view: it supplies its View and pixel size for the window, receives
     * lifecycle calls, and its isRun gates setVisibility.
     */
    public interface IDynamicFrameView {

        void bindHelp(DynamicFrameHelp dynamicFrameHelp);

        View getView();

        int getRealWidth();

        int getRealHeight();

        void onDestroy();

        void onResume();

        void onPause();

        boolean isRun();

        void onStart();
    }
}
