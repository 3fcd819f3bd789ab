/*
 * Checks for app and plugin updates, downloads the APK files, installs them, and reports each
 * stage as messages posted to a host's handler. fetchUpdateInfo asks APK.updateApk for an
 * UpdateApkInfo. handleUpdate then either acts at once (a forced update on a non-BaseActivity
 * host, or isMain) or parks the info in mPendingUpdate and posts an update prompt;
 * applyPendingUpdateAsync later reruns it with isMain true. Progress, dismissal, results and
 * prompts travel as what codes 3, 4, 5 and 8, which handleMessage turns into dialogs or installs,
 * and mPendingAction records what runPendingAction should do after an install starts. setHost must
 * come first, since nearly every step reads mHost.
 */
package app.plugin;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.fetcher.APK;
import com.selmero.reader.global.net.AbsHttpHandler;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.ApkVersionInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateApkInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ApkUtil;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ThreadUtils;

import net.zendezo.FileWriteInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import plugin.PluginLoader;
import plugin.PluginPathHelper;

public class PluginUpdater {

    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed object.
     */
    public static volatile PluginUpdater sInstance;

    /**
     * Supplies the activity, handler and progress dialog; while null, postMessage drops every
     * message and checkUpdateAsync does nothing.
     */
    public IBaseActivity mHost;
    /**
     * Update held back while the user is prompted; applyPendingUpdate consumes it and clears it.
     */
    public UpdateApkInfo mPendingUpdate;
    /**
     * Takes a result's action code after an install launches, or 3 when the user is sent to
     * settings; runPendingAction reads it but never resets it.
     */
    public int mPendingAction = 0;
    /**
     * Result kept while the user enables unknown-source installs, so runPendingAction can retry it
     * once.
     */
    public NetInfo<?> mPendingInfo;

    public static PluginUpdater getInstance() {
        if (sInstance == null) {
            synchronized (PluginUpdater.class) {
                if (sInstance == null) {
                    sInstance = new PluginUpdater();
                }
            }
        }
        return sInstance;
    }

    public void setHost(IBaseActivity host) {
        mHost = host;
    }

    public void checkUpdateAsync() {
        if (mHost == null) return;
        // Runs the fetch, and any download or install it triggers, on the start pool instead of
        // the caller's thread.
        ThreadUtils.getStartThreadPool().execute(this::fetchUpdateInfo);
    }

    public final void fetchUpdateInfo() {
        APK.updateApk(true, new Fetcher.OnFetchFinishListener<NetInfo<UpdateApkInfo>>() {
            @Override
            public void showView(NetInfo<UpdateApkInfo> info, boolean more) {
                // A response without data takes the same route as a network error, with
                // Fetcher.NO_WEB as the message.
                if (info.getData() != null) {
                    handleUpdate(info.getData(), false);
                } else {
                    loadPluginView(-1, Fetcher.NO_WEB);
                }
            }

            @Override
            public void showError(int code, String msg) {
                loadPluginView(code, msg);
            }
        });
    }

    public void applyPendingUpdateAsync() {
        if (mPendingUpdate == null) return;
        // Moved to the pool because the isMain path downloads and installs directly.
        ThreadUtils.getStartThreadPool().execute(this::applyPendingUpdate);
    }

    // 1: exit app, 2: notify global handler, 3: retry install with the saved info
    public void runPendingAction() {
        // mPendingAction holds the result code, so an APK downloaded with isPlugin true leads to
        // exit and one downloaded with false leads to global message 5.
        if (mPendingAction == 1) {
            exitApp(mHost.getActivity());
        } else if (mPendingAction == 2) {
            PluginRely.getGlobalHandler().sendEmptyMessage(5);
        } else if (mPendingAction == 3) {
            if (mPendingInfo != null) {
                installPendingInfo(mPendingInfo);
                // Cleared after the retry so a second call does not install again.
                mPendingInfo = null;
            }
        }
    }

    public void reportCancelled() {
        // Code 4 is neither 1 nor 2, so when handled here it is forwarded to the global handler
        // rather than installed.
        notifyResult(false, 4, null, null);
    }

    public boolean hasPendingUpdate() {
        return mPendingUpdate != null;
    }

    public void handleUpdate(UpdateApkInfo updateInfo, boolean isMain) {
        ApkVersionInfo apkVersion = updateInfo.getAppVersion();
        List<ApkVersionInfo> updatePlugins    = updateInfo.getUpdatePlugin();
        List<ApkVersionInfo> newPlugins       = updateInfo.getAddPlugin();

        // An app version takes precedence, and any plugin lists are ignored while one is present.
        if (apkVersion != null) {
            handleAppUpdate(updateInfo, isMain);
            return;
        }

        // updatePlugins must be non-null here while newPlugins may be null; updated plugins come
        // first, so the first of them carries the dialog text when any exist.
        List<ApkVersionInfo> allPlugins = new ArrayList<>(updatePlugins);
        if (newPlugins != null) allPlugins.addAll(newPlugins);

        // Nothing to update still reports success, with code 0.
        if (allPlugins.isEmpty()) {
            notifyResult(true, 0, null, null);
            return;
        }

        ApkVersionInfo infoBean = allPlugins.get(0);
        // The shared release notes go onto the first entry because that single bean is what the
        // dialogs display.
        infoBean.setUpdateContent(updateInfo.getUpdateContent());
        // Example: a forced update on a host that is not a BaseActivity installs at once, while
        // the same update on a BaseActivity host only prompts unless isMain is set.
        if ((infoBean.isForceUpdate() && isHostNotBaseActivity()) || isMain) {
            // 强制更新 or isMain：直接更新插件
            updatePlugins(updatePlugins, newPlugins, allPlugins, infoBean);
        } else {
            // 不强制更新
            mPendingUpdate = updateInfo;
            infoBean.setTitle("插件更新");
            postMessage(8, infoBean);
        }
    }

    private void applyPendingUpdate() {
        // isMain true forces the direct path, so the prompt is not shown a second time.
        handleUpdate(mPendingUpdate, true);
        mPendingUpdate = null;
    }

    public final boolean isHostBaseActivity() {
        return mHost != null && mHost.getActivity() instanceof BaseActivity;
    }

    public final boolean isHostNotBaseActivity() {
        return mHost != null && !(mHost instanceof BaseActivity);
    }

    public final void handleAppUpdate(UpdateApkInfo updateInfo, boolean isMain) {
        Logger.E("启动测试", "同步管理成功--apkUpdate");
        ApkVersionInfo appVersion = updateInfo.getAppVersion();
        appVersion.setUpdateContent(updateInfo.getUpdateContent());
        // Downloads with isPlugin true, so the result carries code 1 and runPendingAction exits
        // once the install has launched.
        if ((appVersion.isForceUpdate() && isHostNotBaseActivity()) || isMain) {
            // 强制更新或主界面更新：直接下载
            downloadApk(appVersion, true);
        } else {
            appVersion.setTitle("版本提醒");
            mPendingUpdate = updateInfo;
            postMessage(8, appVersion);
        }
    }

    public final void updatePlugins(List<ApkVersionInfo> updatePlugins,
                               List<ApkVersionInfo> newPlugins,
                               List<ApkVersionInfo> all,
                               ApkVersionInfo first) {
        List<ApkVersionInfo> allPlugins = all;
        // When no combined list is passed it is rebuilt, and then newPlugins must be non-null.
        if (allPlugins == null) {
            allPlugins = new ArrayList<>(updatePlugins);
            allPlugins.addAll(newPlugins);
        }
        if (first == null) {
            first = allPlugins.get(0);
        }
        first.setTitle("插件下载");
        postMessage(3, first);

        // All plugins download in parallel, then each future is awaited in order; a failed
        // download only prints its stack trace and the loop goes on.
        List<Future> futures = new ArrayList<>();
        for (ApkVersionInfo updateBean : allPlugins) {
            futures.add(ThreadUtils.getStartThreadPool().submit(() -> downloadPlugin(updateBean)));
        }
        for (int i = 0; i < futures.size(); i++) {
            try {
                futures.get(i).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Progress uses the index before it advances, e.g. with 4 plugins it reads 0, 25, 50,
            // 75.
            first.setProgress((int) (i / (double) futures.size() * 100));
            postMessage(3, first);
        }

        first.setTitle("插件更新");
        // Only updated plugins get their version saved; a version that parseDouble rejects throws
        // after installPlugin has already run, and the exception is swallowed.
        for (int i = 0; i < updatePlugins.size(); i++) {
            try {
                ApkVersionInfo updateBean = updatePlugins.get(i);
                String pluginKey = updateBean.getUniqueKey();
                ((PluginLoader) PluginRegistry.getPlugin(pluginKey)).installPlugin();
                VersionStore.saveVersion(pluginKey, Double.parseDouble(updateBean.getVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            first.setProgress((int) (i / (double) updatePlugins.size() * 100));
            postMessage(3, first);
        }

        first.setTitle("插件加载");
        // newPlugins may be null here, which the loop condition guards.
        for (int i = 0; newPlugins != null && i < newPlugins.size(); i++) {
            try {
                ((PluginLoader) PluginRegistry.getPlugin(newPlugins.get(i).getUniqueKey())).installPlugin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            first.setProgress((int) (i / (double) newPlugins.size() * 100));
            postMessage(3, first);
        }

        // Success with code 3 is reported even if single downloads or installs failed.
        postMessage(4, null);
        notifyResult(true, 3, null, null);
    }

    /**
     * Skips the download when a file of the expected size exists; on an error event deleteOnError
     * removes the partial file so the next attempt starts fresh.
     */
    private void downloadPlugin(ApkVersionInfo updateBean) {
        String pluginKey = updateBean.getUniqueKey();
        String pluginDir = PluginPathHelper.getPluginDir(pluginKey);
        PluginPathHelper.createDir(pluginDir);

        String savePath = PluginPathHelper.getPluginApkPath(pluginKey);
        File localFile = new File(savePath);

        if (isDownloadComplete(localFile, updateBean)) return;
        downloadFile(updateBean.getUrl(), savePath,
            (h, event, data) -> deleteOnError(localFile, h, event, data));
    }

    public final void downloadApk(ApkVersionInfo apkVersion, boolean isPlugin) {
        apkVersion.setTitle("下载");
        String savePath = PathHelper.getApkDownloadPath();
        FileUtil.createDir(savePath);
        // Directory and name are joined directly, e.g. version 5.2 gives "5.2.apk", so the
        // directory string must end with a separator.
        String apkPath = savePath + apkVersion.getVersion() + ".apk";
        File localFile = new File(apkPath);

        // A complete earlier download is reused and reported at once, with no progress dialog.
        if (isDownloadComplete(localFile, apkVersion)) {
            notifyResult(true, isPlugin ? 1 : 2,
                null, localFile.getAbsolutePath());
            return;
        }

        Logger.E("启动测试", "同步管理成功--下载");
        postMessage(3, apkVersion);
        downloadFile(apkVersion.getUrl(), apkPath, (h, event, data) ->
            onDownloadEvent(isPlugin, apkPath, apkVersion, localFile, h, event, data));
    }

    private void onDownloadEvent(boolean isPlugin, String apkPath, ApkVersionInfo apkVersion,
                                 File localFile, AbsHttpHandler h, int event, Object data) {
        switch (event) {
            case 0: // error
                Logger.E("启动测试", "EVENT_ON_ERROR,data=" + data.toString());
                // Deleted so isDownloadComplete never compares against a truncated copy.
                localFile.delete();
                postMessage(4, null);
                notifyResult(false, -1, "下载失败", null);
                break;
            case 7: // download finished
                Logger.E("启动测试", "下载完成,去安装");
                postMessage(4, null);
                // Code 1 when isPlugin is set and 2 otherwise; onInstallResult installs from the
                // path in both cases.
                notifyResult(true,
                    isPlugin ? 1 : 2, null, apkPath);
                break;
            case 8: // downloading
                if (data instanceof FileWriteInfo) {
                    FileWriteInfo fileInfo = (FileWriteInfo) data;
                    // Example: 3,000,000 of 12,000,000 bytes gives 25; dividing as double keeps
                    // the fraction from truncating to 0.
                    int percent = (int) (fileInfo.fileWriteLength / (double) fileInfo.fileSize * 100);
                    apkVersion.setProgress(percent);
                    Logger.E("启动测试", "下载进度=" + percent);
                    postMessage(3, apkVersion);
                }
                break;
            default:
                break;
        }
    }

    public final void downloadFile(String url, String savePath, OnHttpCallback callback) {
        HttpHandler http = new HttpHandler();
        // Each download gets a fresh handler with sync set and its own callback.
        http.sync = true;
        http.setOnHttpCallback(callback);
        http.sendRequestForFile(url, savePath);
    }

    public final boolean isDownloadComplete(File localFile, ApkVersionInfo versionBean) {
        if (localFile.exists()) {
            // Only an exact match with getFileSize counts as complete; any other length is deleted
            // so the download starts over.
            if (localFile.length() == versionBean.getFileSize()) return true;
            localFile.delete();
        }
        return false;
    }

    public static void deleteOnError(File localPath, AbsHttpHandler h, int event, Object data) {
        // Only event 0 (error) needs work for plugin downloads; a partial file must not survive.
        if (event == 0) localPath.delete();
    }

    // 3: progress, 4: dismiss progress, 5: result, 8: update prompt
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Hides the host's own progress dialog first so two progress views never overlap.
                hideProgress();
                UpdateDialogs.showDownloadProgress(mHost, (ApkVersionInfo) msg.obj);
                return true;
            case 4:
                UpdateDialogs.dismissProgressDialog();
                return true;
            case 5: {
                NetInfo info = (NetInfo) msg.obj;
                // The timestamp carries the flag set in notifyResult: 0 when the host activity is
                // not a BaseActivity. Only then is the result handled here; returning false leaves
                // it to another handler.
                if (info.getTimestamp() == 0) {
                    onInstallResult(msg.what, info);
                    return true;
                }
                return false;
            }
            case 8:
                hideProgress();
                UpdateDialogs.showUpdateDialog(mHost, (ApkVersionInfo) msg.obj);
                return true;
            default:
                return false;
        }
    }

    public final void hideProgress() {
        mHost.hideProgressDialog();
    }

    public final void notifyResult(boolean success, int action, String errorMsg, Object data) {
        NetInfo info = new NetInfo();
        info.setSuccess(success);
        info.setCode(action);
        if (data instanceof String) {
            info.setPath((String) data);
        } else {
            info.setExtra(data);
        }
        info.setErrorMsg(errorMsg);
        // The timestamp is used as a flag, not as a time.
        info.setTimestamp(isHostBaseActivity() ? 1L : 0L);
        postMessage(5, info);
    }

    public final void postMessage(int what, Object obj) {
        if (mHost == null) return;
        // Queued on the host's handler, so dialogs are driven from that handler's thread while the
        // update work runs on the pool.
        mHost.getHandler().sendMessage(mHost.getHandler().obtainMessage(what, obj));
    }

    public final void onInstallResult(int what, NetInfo<?> info) {
        int action = info.getCode();
        // Codes 1 and 2 carry a downloaded APK. Any other code, e.g. 3 after plugin loading or 0
        // with nothing to update, goes to the global handler as an empty message with the same
        // what.
        if (action == 1 || action == 2) {
            installPendingInfo(info);
        } else {
            PluginRely.getGlobalHandler().sendEmptyMessage(what);
        }
    }

    public final void loadPluginView(int code, String errorMsg) {
        // Runs even after a failed fetch: it initialises the router and loads the view, then
        // reports failure with code -1 and the given message.
        Router.initApplication(true);
        String pluginName = Router.makePluginUrl("meta_media");
        Router.getPluginView(null, pluginName + "/AudioFrameView");
        Logger.E("启动测试", "插件完成发送消息=" + Thread.currentThread().getName());
        notifyResult(false, -1, errorMsg, null);
    }

    public final void installPendingInfo(NetInfo<?> info) {
        // Without permission for unknown sources the user is asked first, and the result is kept
        // for a retry.
        if (ApkUtil.isUnknownSourcesEnabled(mHost.getActivity())) {
            boolean installed = false;
            // A path wins over a Uri in extra; if neither is present, installed stays false.
            if (!TextUtils.isEmpty(info.getPath())) installed = installApk(info.getPath());
            else if (info.getExtra() instanceof Uri)
                installed = installApkFromUri((Uri) info.getExtra());

            if (installed) {
                // Stores the code, e.g. 1, so runPendingAction exits once the install has
                // launched.
                mPendingAction = info.getCode();
            } else {
                // A failed or impossible install falls back to global message 5.
                PluginRely.getGlobalHandler().sendEmptyMessage(5);
            }
        } else {
            showUnknownSourcesDialog(info);
        }
    }

    public static boolean installApk(String apkPath) {
        PluginRely.isIReader();
        return ApkUtil.install(MetaApplication.getInstance(), apkPath);
    }

    public static boolean installApkFromUri(Uri apkUri) {
        return ApkUtil.install(MetaApplication.getInstance(), apkUri);
    }

    public static void exitApp(Activity activity) {
        if (activity == null) return;
        activity.finish();
        // After the activity finishes, the process is killed, and System.exit covers the case
        // where that call returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public final void showUnknownSourcesDialog(NetInfo<?> info) {
        new CenterCommentDialog(mHost.getActivity())
            .setTitle("开启升级应用")
            .setContent("点击确定后：继续点击->高级->安装未知应用->允许开启")
            .setRight("确定")
            .setLeft("取消")
            .setOnDialogClickListener((dialog, which, view) ->
                onUnknownSourcesClick(info, dialog, which, view))
            .show();
    }

    private void onUnknownSourcesClick(NetInfo info, BaseDialog dialog, int which, View view) {
        dialog.dismiss();
        // Button index 0 drops the install and sends global message 5. Any other button stores
        // action 3 and the info, then opens this app's details page so a later runPendingAction
        // can retry.
        if (which == 0) {
            PluginRely.getGlobalHandler().sendEmptyMessage(5);
        } else {
            mPendingAction = 3;
            mPendingInfo = info;
            PermissionHelper.showInstalledAppDetails(mHost.getActivity(),
                mHost.getActivity().getPackageName());
        }
    }
}
