/*
 * Static helpers that show dialogs for updates and route their button clicks. The update prompt
 * sends cancel or confirm to the PluginUpdater singleton. The restart prompt restarts the app
 * through MetaApplication. One shared static progressDialog tracks download progress:
 * showDownloadProgress creates it on the first call and only updates it afterwards, and
 * dismissProgressDialog clears it so the next call creates a fresh one.
 */
package app.plugin;

import android.view.View;
import android.widget.TextView;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.model.bean.ApkVersionInfo;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.ProgressDialog;
import com.selmero.reader.util.Logger;

public class UpdateDialogs {
    public static ProgressDialog progressDialog;

    /**
     * Only a dialog that is showing gets dismissed and cleared; one that exists but is hidden
     * stays referenced and is reused by showDownloadProgress.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog is dismissed first in both cases. A button value of 0 reports cancellation, and
     * any other value applies the pending update asynchronously.
     */
    public static void onUpdateDialogClick(BaseDialog dialog, int button1OrButton2, View view) {
        dialog.dismiss();
        if (button1OrButton2 == 0) {
            PluginUpdater.getInstance().reportCancelled();
        } else {
            PluginUpdater.getInstance().applyPendingUpdateAsync();
        }
    }

    public static void onRestartClick(BaseDialog dialog, int button1OrButton2, View view) {
        dialog.dismiss();
        MetaApplication.getInstance().restartApp();
    }

    /**
     * The left callback hides the view it receives through hideView, and clicks go to
     * onRestartClick, which dismisses the dialog and restarts the app.
     */
    public static void showRestartDialog(IBaseActivity activity) {
        new CenterCommentDialog(activity.getActivity())
                .setTitle("更新")
                .setContent("重要更新，需要重启应用才能生效！")
                .setOutside(false)
                .left(view -> hideView(view))
                .setRight("重启")
                .setOnDialogClickListener((dialog, button1OrButton2, view) -> onRestartClick(dialog, button1OrButton2, view))
                .show();
    }

    public static void showUpdateDialog(IBaseActivity activity, ApkVersionInfo info) {
        new CenterCommentDialog(activity.getActivity())
                .setTitle(info.getTitle())
                .setContent(info.getUpdateContent())
                .setOutside(false)
                .setLeft("取消")
                .setRight("确定")
                .setOnDialogClickListener((dialog, button1OrButton2, view) -> onUpdateDialogClick(dialog, button1OrButton2, view))
                .show();
    }

    /**
     * Title and maximum come from the first call's info; later calls only push info.getProgress(),
     * read on a scale of 0 to 100.
     */
    public static void showDownloadProgress(IBaseActivity activity, ApkVersionInfo info) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity.getActivity());
            progressDialog.setTitle(info.getTitle());
            progressDialog.setMax(100);
            progressDialog.show();
        }
        Logger.e("下载更新包进度=" + info.getProgress());
        progressDialog.setProgress(info.getProgress());
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    public static void hideView(TextView tv_cancel) {
        tv_cancel.setVisibility(View.GONE);
    }
}
