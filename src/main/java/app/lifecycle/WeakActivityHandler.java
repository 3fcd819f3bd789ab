/*
 * Routes messages posted on a Handler to an activity and its callback while holding both only
 * weakly, so queued messages do not keep a closed activity alive. Each message goes first to the
 * supplied callback, then to PluginUpdater, and only then to the built-in cases: update results,
 * loading dialogs and toasts. Update codes 1 and 2 lead to installUpdate. It installs from a file
 * path or Uri when unknown sources are allowed, and otherwise shows a dialog leading to the app
 * details screen. The lifecycle methods are empty here; WebActivityHandler overrides some of them.
 */
package app.lifecycle;

import app.plugin.PluginUpdater;
import app.plugin.UpdateDialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ApkUtil;

import java.lang.ref.WeakReference;

import n5.ToastUtil;

public class WeakActivityHandler<T> implements Handler.Callback {

    public WeakReference<Activity> activityRef = null;
    public WeakReference<Handler.Callback> callbackRef = null;
    public WeakReference<T> dataRef;
    public Handler handler;
    public boolean webMode = false;
    public int statusCode = -1;

    public WeakActivityHandler(Activity activity, Handler.Callback callback, T dataRef) {
        activityRef = new WeakReference<>(activity);
        callbackRef = new WeakReference<>(callback);
        this.dataRef = new WeakReference<>(dataRef);
        // The handler is bound to the calling thread's Looper, so the constructor must run on a
        // thread that has one, and handleMessage then runs on that thread.
        handler = new Handler(Looper.myLooper(), this);
    }

    public Activity getActivity() {
        if (activityRef != null) {
            if (activityRef.get() != null) {
                return activityRef.get();
            }
        }
        return null;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public Handler getHandler() {
        return handler;
    }


    public void onResume() {

    }


    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Drops every pending message and callback, then the handler itself, so getHandler returns
     * null afterwards and a second call does nothing.
     */
    public void clearMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }


    private void onInstallDialogClick(BaseDialog dialog, int position, View view) {
        dialog.dismiss();
        // Only position 1 opens the app details screen; any other position just closes the dialog.
        if (position == 1) {
            //跳转到应用详情
            PermissionHelper.showInstalledAppDetails(getActivity(), getActivity().getPackageName());
        }

    }

    public final void showUnknownSourcesDialog(NetInfo<?> info) {
        new CenterCommentDialog(getActivity()).setTitle("开启升级应用")
                .setContent("点击确定后：继续点击->高级->安装未知应用->允许开启")
                .setRight("确定")
                .setLeft("取消")
                .setOnDialogClickListener((dialog, position, view) -> onInstallDialogClick(dialog, position, view)
                ).show();

    }

    /**
     * The path from info.getPath is tried first. A Uri in getExtra is used only when the path is
     * empty. Any other extra leaves flag false, so the failure toast is shown.
     */
    public final void installUpdate(NetInfo<?> info) {
        if (ApkUtil.isUnknownSourcesEnabled(getActivity())) {
            boolean flag = false;
            if (!TextUtils.isEmpty(info.getPath())) {
                flag = PluginUpdater.installApk(info.getPath());
            } else {
                if (info.getExtra() instanceof Uri) {
                    flag = PluginUpdater.installApkFromUri((Uri) info.getExtra());

                }
            }
            if (!flag) {
                PluginRely.showToast("安装失败！");
            }
        } else {
            showUnknownSourcesDialog(info);
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once either weak reference is cleared, every message is consumed and dropped; returning
        // true means nothing else handles it.
        if (callbackRef == null || callbackRef.get() == null || activityRef == null || activityRef.get() == null) {
            return true;
        }
        // The callback sees every message first; when it returns true, PluginUpdater and the cases
        // below are skipped.
        if (callbackRef != null && callbackRef.get() != null && callbackRef.get().handleMessage(msg)) {
            return true;
        }
        Activity activity = activityRef.get();
        if (PluginUpdater.getInstance().handleMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case 5:
                // Case 5 casts without checking, so the activity must be a BaseActivity and
                // msg.obj must be a NetInfo.
                BaseActivity baseActivity=(BaseActivity) activity;
                baseActivity.hideProgressDialog();
                NetInfo<?> info = (NetInfo<?>) msg.obj;
                // Code 0 means no update, 1 and 2 install, 3 shows the restart dialog and 4 is a
                // cancel. Any other code shows the error message. The toasts for 0 and for errors
                // only appear when isShowAppUpdateToast is true.
                switch (info.getCode()) {
                    case 0:
                        if(baseActivity.isShowAppUpdateToast()) {
                            ToastUtil.showToast("暂无更新");
                        }
                        break;
                    case 1:
                    case 2:
                        installUpdate(info);
                        break;
                    case 3:
                        UpdateDialogs.showRestartDialog((IBaseActivity) activity);
                        break;
                    case 4:
                        ToastUtil.showToast("取消更新");
                        break;
                    default:
                        if(baseActivity.isShowAppUpdateToast()) {
                            ToastUtil.showToast(info.getErrorMsg());
                        }
                        break;
                }
                break;

            case 22:
                if (activityRef.get() != null) {
                    if (activityRef.get() instanceof BaseActivity) {
                        BaseActivity activity1 = (BaseActivity) activityRef.get();
                        // msg.obj is passed as the loading text only when it is a String;
                        // otherwise null is passed.
                        activity1.realShowLoading(msg.obj instanceof String ? (String) msg.obj : null);
                    }
                }
                break;
            case 23:
                if (activityRef.get() != null) {
                    if (activityRef.get() instanceof BaseActivity) {
                        BaseActivity activity1 = (BaseActivity) activityRef.get();
                        activity1.cancelProgressDialog();
                    }
                }
                break;
            case 2:
                // A non-String obj is ignored and no toast is shown.
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
                break;
            case 20:
                // Cases 20 and 21 cast without checking, so obj must be a Spanned and an Integer
                // resource id, respectively.
                ToastUtil.showSpanned((Spanned) msg.obj);
                break;

            case 21:

                ToastUtil.showResId((Integer) msg.obj);

                break;

            default:
                // Returning false for an unknown code makes the Handler fall back to its own
                // handleMessage.
                return false;
        }
        return true;
    }

}
