/*
 * Gives every activity the same lifecycle plumbing. onCreate applies the theme, creates the
 * CustomFragmentManager and records the activity in ActivityStack and as APP's current activity,
 * and each later lifecycle, key, back, new-intent and result callback is passed to that manager
 * after the framework's own handling. A main-thread Handler, made on first use, turns message
 * codes into toasts and the progress dialog and passes anything else to the presenter. onDestroy
 * undoes the registration and drops pending messages, and one reused progress dialog serves every
 * show.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.ui.dialog.BaseDialog;

import app.lifecycle.ActivityStack;
import app.lifecycle.TenantScanHandler;

import n5.ToastUtil;

/**
 * Base of the app's activities: holds the presenter, the handler that APP's messages reach, the
 * fragment stack (CustomFragmentManager) that gets the activity's lifecycle, keys and results, the
 * screen modes and the progress dialog.
 */
public class BaseActivity<P> extends FragmentActivity implements BaseView<P>, IBaseActivity, Handler.Callback {
    /** Time of the last start step, for the start-up timing logs. */
    public static long lastActiveTime = System.currentTimeMillis();

    /**
     * Null until setPresenter is called; handleMessage passes unclaimed messages here only if the
     * presenter implements Handler.Callback.
     */
    public P mPresenter;
    /**
     * Made lazily by getCustomFragmentManager, so every callback can use it even if the callback
     * runs before onCreate's own call.
     */
    private CustomFragmentManager mFragmentManager;
    private Handler mHandler;
    /**
     * True from onStop until the next onStart; read through isStoped.
     */
    private boolean mIsStoped;
    /**
     * One dialog per activity, created on the first show and reused after that, so each later show
     * only updates the text, cancelability and listener.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced on every show. The dialog's cancel callback reads this field and mCancelData when
     * it fires, so a cancel reports the latest show's listener and data, not those of the show
     * that created the dialog.
     */
    private APP.ProgressCancelListener mCancelListener;
    private Object mCancelData;
    /**
     * Cleared together with mDialogData whenever the progress dialog is hidden, so a listener set
     * through setDialogListener lasts only until the next hide.
     */
    private APP.DialogListener mDialogListener;
    private Object mDialogData;
    /**
     * Kept by reference only; this class neither shows nor dismisses it.
     */
    private BaseDialog mTopDialog;

    public static void setScreenHorizontal(Activity activity) {
        // Sensor landscape allows either landscape direction and follows the device's rotation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** Runs before super.onCreate. */
    public void beforeOnCreate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the theme and before super.onCreate, so a subclass can do window set-up
        // here, such as configWindowChanged, which has to come first.
        beforeOnCreate();
        // setTheme must come before super.onCreate to take effect; a 0 from getThemeId skips it
        // and keeps the manifest theme.
        if (getThemeId() != 0) {
            setTheme(getThemeId());
        }
        super.onCreate(savedInstanceState);
        // Creates the manager now, so it exists before any later lifecycle call is passed to it.
        getCustomFragmentManager();
        // Removed again in onDestroy; the two calls stay paired.
        ActivityStack.getInstance().addActivity(this);
        // Set again in onResume, since another activity may have taken this slot while this one
        // was in the background.
        APP.setCurrentActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the fragments get onStart, so they see the activity as started.
        mIsStoped = false;
        getCustomFragmentManager().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        APP.setCurrentActivity(this);
        // Updated on every resume, so it holds the last time any activity of this kind came to the
        // front.
        lastActiveTime = System.currentTimeMillis();
        getCustomFragmentManager().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getCustomFragmentManager().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set after super.onStop and before the fragments are told, so they see the activity as
        // stopped.
        mIsStoped = true;
        getCustomFragmentManager().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order is: dismiss the dialog so no window outlives the activity, destroy the
        // fragments, then drop queued messages so none reach a destroyed activity.
        hideProgressDialog();
        getCustomFragmentManager().onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ActivityStack.getInstance().removeActivity(this);
        // Cleared only if it still points here, so a newer activity that has taken the slot since
        // is left in place.
        if (APP.getCurrentActivity() == this) {
            APP.setCurrentActivity(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getCustomFragmentManager().onNewIntent(intent);
    }

    /** A new intent delivered from inside the app (the activity is already on top). */
    public void onExtNewIntent(Intent intent) {
        // Goes through onNewIntent, so the fragment stack sees it the same way as a framework
        // delivery; getIntent is not replaced here.
        onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scans opened with PluginRely.openScan (request 7777) and the tenant binding they start.
        if (TenantScanHandler.getInstance().onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        getCustomFragmentManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both handlers get every permission result; neither one stops the other.
        TenantScanHandler.getInstance().handlePermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments get the key first; because of the short-circuit, the framework sees it only
        // when they return false.
        return getCustomFragmentManager().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getCustomFragmentManager().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The fragment stack handles back first; the framework's default runs only when no
        // fragment takes it.
        if (!getCustomFragmentManager().onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        onCustomMultiWindowChanged(isInMultiWindowMode);
    }

    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        // Only the top fragment is told; fragments below it get no multi-window call, and nothing
        // happens when the stack is empty.
        BaseFragment<?> top = getCustomFragmentManager().getTopFragment();
        if (top != null) top.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public CustomFragmentManager getCustomFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new CustomFragmentManager(this);
        }
        return mFragmentManager;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper with this activity as the callback, so messages run on the
            // UI thread and reach handleMessage whichever thread posts them.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }
        return mHandler;
    }

    /**
     * Messages that APP sends to the current activity: 2 shows a text, 3 and 22 show the progress
     * dialog with a text, 23 hides it. Others go to the presenter. Fragments pass the messages they
     * do not take on to their activity, so the activity is the end of that chain.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // A payload that is not a String is dropped, but the message still counts as
                // handled.
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
                return true;
            case 3:
            case 22:
                // Codes 3 and 22 take the same path; a payload that is not a String shows the
                // dialog with an empty text.
                realShowLoading(msg.obj instanceof String ? (String) msg.obj : null);
                return true;
            case 23:
                cancelProgressDialog();
                return true;
        }
        // Other codes return false unless the presenter implements Handler.Callback and claims
        // them; a null presenter also gives false.
        return mPresenter instanceof Handler.Callback && ((Handler.Callback) mPresenter).handleMessage(msg);
    }

    public int getThemeId() {
        return 0;
    }

    /** Window set-up for full-screen content; call before super.onCreate. */
    public void configWindowChanged() {
        // requestWindowFeature must be called before any content is added to the window, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Short-edges cutout mode exists from API 28. On those versions content may extend into
        // the cutout on the short edges; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /** Content over the whole screen, status bar hidden. */
    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT flags put content under the status bar, and FULLSCREEN hides the bar; the
        // window flag and the view flag are both set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Content over the whole screen, status bar shown over it. */
    public void enterFullScreenShowState() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flag is cleared, so the bar shows while content is still laid out beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void quitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag, including the layout
        // flags set by the two enter methods.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public boolean isHome() {
        return false;
    }

    public boolean isTopPadding() {
        return true;
    }

    /** Whether pages can be put on top in this activity (else they open in a new one). */
    public boolean isAddOtherPager() {
        return true;
    }

    public boolean isShowAudioFrame() {
        // Shown unless the intent sets isShowAudioFrame to false; a missing intent or a missing
        // extra means shown.
        return getIntent() == null || getIntent().getBooleanExtra("isShowAudioFrame", true);
    }

    public boolean isEnableGuesture() {
        return true;
    }

    public boolean isShowAppUpdateToast() {
        return true;
    }

    public boolean isSupportTranslucentBar() {
        return false;
    }

    public boolean isTransparentStatusBarAble() {
        // Follows isSupportTranslucentBar unless a subclass overrides it.
        return isSupportTranslucentBar();
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    public int getDynamicFrameX() {
        return 0;
    }

    public int getDynamicFrameY() {
        return 0;
    }

    public void setTopDialog(BaseDialog dialog) {
        mTopDialog = dialog;
    }

    public BaseDialog getTopDialog() {
        return mTopDialog;
    }

    /** The listener and data of the next progress dialog. */
    public void setDialogListener(APP.DialogListener listener, Object data) {
        mDialogListener = listener;
        mDialogData = data;
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, null, null);
    }

    /** A progress dialog with the text; the cancel listener gets the data when it is cancelled. */
    public void showProgressDialog(String msg, APP.ProgressCancelListener cancelListener, Object data) {
        // Does nothing while the activity is finishing, so no dialog opens over a closing
        // activity; the listener and data stay as they were.
        if (isFinishing()) return;
        mCancelListener = cancelListener;
        mCancelData = data;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Touching outside never cancels the dialog; only back can, and only when a cancel
            // listener was given.
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Made once; the lambda reads the fields when a cancel happens, so it always uses the
            // latest show's listener and data.
            mProgressDialog.setOnCancelListener(dialog -> {
                if (mCancelListener != null) mCancelListener.onCancel(mCancelData);
            });
        }
        // Set on every call. For example, after a show with a listener and then one without, back
        // no longer cancels the second.
        mProgressDialog.setCancelable(cancelListener != null);
        mProgressDialog.setMessage(msg);
        // If the dialog is already showing, only the text changes and show is not called again.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Uses dismiss rather than cancel, so hiding from code never calls the cancel listener.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared on every hide, even when no dialog was showing.
        mDialogListener = null;
        mDialogData = null;
    }

    public void realShowLoading(String msg) {
        // A null text becomes an empty one.
        showProgressDialog(msg == null ? "" : msg);
    }

    public void cancelProgressDialog() {
        // Works the same as hideProgressDialog: it dismisses, so the cancel listener is not
        // called.
        hideProgressDialog();
    }

    public boolean isShowProgressDialog() {
        // False before the first show, since the dialog is made lazily.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
}
