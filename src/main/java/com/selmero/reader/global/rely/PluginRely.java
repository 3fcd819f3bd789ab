/*
 * Gathers the static entry points that feature code calls to reach app-wide services. These cover
 * platform checks read from Device.PLATFORM, permission gates through AccountPermissionManager,
 * navigation through APP.statisticsManager, dialogs, downloads, crash reporting and a word-search
 * SDK. Most methods forward straight to a singleton or to APP. A few hold logic of their own: the
 * no-network dialog, the big-screen screensaver timer, dark-mode switching and the openBook
 * overloads that fill in default arguments. Shared state lives in APP.dialog and APP.darkMode, and
 * in the static fields resetTime, timeRun and exposureBids here. Each sendScreensaver call
 * restarts the screensaver countdown.
 */
package com.selmero.reader.global.rely;

import app.plugin.PluginUpdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.drarovex.sdk.bean.WordSearchContentInfoBean;
import com.drarovex.sdk.search.JuDianSearchManager;
import com.drarovex.sdk.search.WordSearchInfoCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.yalantis.ucrop.UCrop;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.callback.OnDialogClickListener2;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.observer.GlobalObserver;
import com.selmero.reader.interfaces.SourceType;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.StatusBar;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.FixedLengthFIFOUsingDeque;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.ViewUtil;

import app.download.DownloadManager;

import app.maintab.MainTabHelper;

import wechat.WxAuthorizer;

import java.util.List;

public class PluginRely {


    public static String wxAppId() {
        return "WX_APP_ID_PLACEHOLDER";
    }

    public static void wxAuthorization(Context context) {
        new WxAuthorizer(context).authorize().execute();
    }

    public static Context getAppContext() {
        return APP.getContext();
    }

    public static Handler getGlobalHandler() {
        return MetaApplication.getInstance().getMainHandler();
    }

    public static Resources getResources() {
        return APP.getAppResources();
    }

    public static Handler getCurrHandler() {
        return APP.getHandler2();
    }

    /**
     * 是否强制横屏
     */
    public static boolean isForceLandscape() {
        return false;
    }

    /**
     * 是否是平板
     */
    public static boolean isPad() {
        // Platform codes are compared as strings. "16" is both a pad here and comic in isComic, so
        // one device can satisfy both checks.
        return getPlatform().equals("11") || getPlatform().equals("16");
    }

    public static boolean isPhone() {
        // "15" counts as phone here and as comic in isComic, so the two flags are not exclusive.
        return getPlatform().equals("10") || getPlatform().equals("15");
    }

    public static boolean isIReader() {
        // Uses the same two expressions as isIReaderLight and isIReaderSmart, so this is true
        // exactly when either of them is true.
        return getPlatform().equals("12") || getPlatform().endsWith("13");
    }

    public static boolean isIReaderLight() {
        return getPlatform().equals("12");
    }

    public static boolean isIReaderSmart() {
        return getPlatform().endsWith("13");
    }

    public static boolean isBigScreen() {
        return getPlatform().equals("80");
    }

    public static boolean isStartingUp() {
        // Reports the same value as isBigScreen, so anything gated on start-up behaviour follows
        // the big-screen platform code.
        return isBigScreen();
    }

    public static boolean isComic() {
        return getPlatform().equals("16") || getPlatform().equals("15");
    }

    public static boolean isHideDetailsComment() {
        /**
         * meta_hide_comments：隐藏详情页评论信息
         */
        return AccountPermissionManager.getInstance().hide("meta_hide_comments", false);
    }

    /**
     * 是否APP SDK平台
     */
    public static boolean isAppSdk() {
        return getPlatform().equals("14");
    }

    public static String getPlatform() {
        return Device.PLATFORM;
    }

    public static int getVersionCode() {
        return 10001906;
    }

    public static String getVersionName() {
        return "1.1.9";
    }

    /**
     * 检查应用更新
     */
    public static void appUpdate(int type) {
        PluginUpdater.getInstance().checkUpdateAsync();
    }

    public static boolean isAppExistUpdate() {
        return PluginUpdater.getInstance().hasPendingUpdate();
    }

    /**
     * 全局获取用户ID
     */
    public static String getUid() {
        return "";
    }

    public static boolean openShare(boolean isShowTip) {
        // The boolean comes from the permission manager's runFunction for the share key, and
        // isShowTip is passed through unchanged.
        return AccountPermissionManager.getInstance().runFunction("meta_home/shareSdk", isShowTip);
    }

    public static void openBindTenant(boolean isShowTip) {
        APP.statisticsManager.openSettingPage(isShowTip);
    }

    /**
     * 打开阅读全部功能
     */
    public static boolean openReaderAll(boolean isShowTip, Object bean) {
        /**
         * meta_home/readerAll 阅读器全部功能
         */
        return AccountPermissionManager.getInstance().runFunctionExt("meta_home/readerAll", isShowTip, bean);
    }

    /**
     * 打开阅读状态功能
     */
    public static boolean openReaderState(boolean isShowTip) {
        return AccountPermissionManager.getInstance().runFunction("meta_bookDetails/readState", isShowTip);
    }

    public static void addTenantExclusiveBooks(BookDetail detail) {
        AccountPermissionManager.getInstance().addTenantExclusiveBooks(detail);
    }

    /**
     * 打开社区功能
     */
    public static boolean openCommunity(boolean isShowTip) {
        return AccountPermissionManager.getInstance().runFunction("meta_home/comment", isShowTip);
    }

    public static boolean isOpenMourn() {
        // True on the IReader platforms regardless of theme, otherwise only when the stored theme
        // colour is exactly the string "#000000".
        return isIReader() || "#000000".equals(UserDataManager.getInstance().getThemeColor());
    }

    public static int getHighlightColor() {
        // The IReader platforms ignore the user theme and always use the app_theme_select_color
        // resource.
        if (isIReader()) {
            return MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color);
        }
        String themeColor = UserDataManager.getInstance().getThemeColor();
        // An empty or null theme falls back to the resource colour. Any other value goes through
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse,
        // e.g. "#FF5722" parses but "red1" does not.
        return TextUtils.isEmpty(themeColor)
                ? MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color)
                : Color.parseColor(themeColor);
    }

    public static int getHighlightGradientColor() {
        if (isIReader()) {
            return MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color);
        }
        // Passes the highlight colour and 166 to ViewUtil.alphaColor. On the IReader platforms the
        // plain resource colour is returned instead, with no alpha change.
        return ViewUtil.alphaColor(getHighlightColor(), 166);
    }

    public static void deleteOne(String fileName) {
        FileUtil.delete(PathHelper.getCertificate(fileName));
    }

    public static void readWriteLog(boolean isLog) {
        APP.debugMode = isLog;
    }

    public static int[] getDetailFunctionList() {
        int[] dynamicRes;
        // Entry 13 is offered only when the "meta_home/booklist" permission is visible, so the
        // result is {13, 14} or just {14}.
        if (AccountPermissionManager.getInstance().show("meta_home/booklist", false)) {
            dynamicRes = new int[]{13, 14};
        } else {
            dynamicRes = new int[]{14};
        }

        return dynamicRes;
    }

    public static int[] getDetailShareList() {
        int[] shareRes;
        // Non-phone platforms get null rather than an empty array, so callers must check for null
        // before iterating.
        if (isPhone()) {
            shareRes = new int[]{1, 2};
        } else {
            shareRes = null;
        }
        return shareRes;
    }

    public static boolean detailMoreClick(BaseDialog dialog, int id, View v, BookDetail detail) {
        boolean dismiss;
        // Ids 0, 1 and 2 share the share-SDK permission, 12 maps to the book-range key and 14 to
        // the download key; any other id leaves dismiss false.
        switch (id) {
            case 0:
            case 1:
            case 2:
                dismiss = !AccountPermissionManager.getInstance().runFunction("meta_home/shareSdk");
                break;

            case 12:
                dismiss = !AccountPermissionManager.getInstance().runFunction("meta_home/bookRange");
                break;
            case 14:
                dismiss = !AccountPermissionManager.getInstance().runFunction("meta_home/downloadBook");
                break;

            default:
                dismiss = false;
                break;
        }

        // Returns true only when the mapped runFunction call returned false, e.g. id 14 with
        // download permission refused gives true.
        if (dismiss) {
            return true;
        }
        return false;
    }

    public static void startBorrowingService(Context context) {
        // If the restitution permission is already visible the service starts at once.
        if (AccountPermissionManager.getInstance().show("meta_min/restitution", false)) {
            BorrowingManager.instance().start(context);
        } else {
            // Otherwise a listener is registered, and the service starts only if it later reports
            // visible as true.
            AccountPermissionManager.getInstance().show("meta_min/restitution", false, new OnVisibleListener() {
                @Override
                public void visible(boolean visible) {
                    if (visible) {
                        BorrowingManager.instance().start(context);
                    }
                }
            });
        }
    }

    public static void resetBorrowingService(Context context) {
        BorrowingManager.instance().reset(context);
    }

    public static void jump(String type, int id, String params) {
        APP.statisticsManager.jumpWithTitle(type, id, params);
    }

    public static Bundle loginBundle(int i) {
        return APP.statisticsManager.buildLoginBundle(i);
    }

    public static void jump(int details, Intent data) {
        APP.statisticsManager.dispatchJumpIntent(details, data);
    }

    public static void jump(int details, Intent data, OnActionClickListener callback) {
        APP.statisticsManager.dispatchJump(details, data, callback);
    }

    public static void openLogin(int i) {
        APP.statisticsManager.openLoginPage(i);
    }

    public static void refuseReaderAll(OnDialogClickListener2 callback, Object bean) {
        AccountPermissionManager.getInstance().refuseActionExt("meta_home/readerAll", callback, bean);
    }

    public static void openShelfBook(ShelfBook book, OnActionClickListener callback) {
        APP.statisticsManager.openShelfBook(book, callback);
    }

    public static void openBookDetail(String id, String name, String origin) {
        APP.statisticsManager.openBookDetailSimple(id, name, null, origin);
    }

    public static void openBookDetail(String id, String name, String cover, String origin) {
        APP.statisticsManager.openBookDetailSimple(id, name, cover, origin);
    }

    public static void openBookDetail(String id, String name, String author, String cover, String origin) {
        APP.statisticsManager.openBookDetailWithChain(id, name, author, cover, origin);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex) {
        // Forwards with every optional trailing argument set to 0 or null. The overloads below
        // differ only in which slot receives ext, openType and openId.
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, null, 0, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, int openType) {
        // Here openType goes into the sixteenth argument slot, not the thirteenth used by the
        // (ext, openType) overloads.
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, null, 0, 0, null, openType, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, int openType, String ext) {
        // ext is placed in the last slot here, while the overloads taking ext before openType put
        // it in the twelfth slot.
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, null, 0, 0, null, openType, ext);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, String ext) {
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, ext, 0, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, String ext, int openType) {
        // openType goes into the thirteenth slot in this and the following overloads, unlike the
        // openType-only overloads above.
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, ext, openType, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, String ext, int openType, int openId) {
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, ext, openType, openId, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int source, String mCover,
                                int totalChapter, boolean free, int limitIndex, String ext, int openType, int openId, TextPosition startPosition) {
        // The only overload that passes a starting TextPosition; the later slots stay 0 and null.
        APP.statisticsManager.openBookWithPermission(shelfId, id, name, author, type, version, source, mCover, totalChapter, free, limitIndex, ext, openType, openId, startPosition, 0, null);
    }

    public static void onScrollStateChanged(View scrollView, int newState) {
    }

    public static boolean addShelf(BookDetail detail) {
        // Returns true unconditionally after handing the converted ShelfBook to the shelf manager.
        ShelfDataManager.getInstance().addShelf(detail.toShelfBook());
        return true;
    }

    public static boolean isShelf(BookDetail detail) {
        // Shelf membership is matched on both id and version, so the same id with another version
        // is not treated as on the shelf.
        return ShelfDataManager.getInstance().isShelf(detail.getId(), detail.getVersion());
    }

    // 上报已捕获的异常
    public static void postThrowable(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void showToast(int code) {
        APP.sendResourceText(code);
    }


    /**
     * 打开详情页
     */
    public static void openBookDetail(String id, String name, @SourceType int source) {
        // Delegates with a null ext.
        openBookDetail(id, name, source, null);
    }

    public static void openBookDetail(String id, String name, @SourceType int source, String ext) {
        // The version argument is fixed to "1.0" and the cover is passed as null.
        APP.statisticsManager.openBookDetailBySource(id, "1.0", null, name, source, ext);
    }

    public static void registerSyncPluginHandler(IBaseActivity context) {
        PluginUpdater.getInstance().setHost(context);
    }

    public static void openBook(String id, String name, String source, String cover, int contentType) {
        // Calls equals on source, so source must be non-null. "mp3" opens directly without
        // fetching a book detail.
        if (source.equals("mp3")) {
            // For mp3 the shelf id is -1, free is true, and the caller's cover and contentType go
            // into the twelfth and thirteenth slots.
            APP.statisticsManager.openBookWithPermission(-1,
                    id,
                    null,
                    null,
                    source,
                    name,
                    0,
                    null,
                    0,
                    true,
                    0,
                    cover,
                    contentType,
                    0,
                    null,
                    0,
                    null);
            return;
        }
        // Other sources fetch the detail first and open the book only from the fetched data inside
        // the callback.
        Book.bookDetail(false, false, id, new Fetcher.OnFetchFinishListener<NetInfo<BookDetail>>() {
            @Override
            public void showView(NetInfo<BookDetail> value, boolean isRefresh) {
                BookDetail detail = value.getData();
                // A response with no data shows a network-check toast and opens nothing.
                if (detail == null) {
                    showToast("检查网络");
                    return;
                }
                // Uses the fetched fields but keeps the caller's cover and contentType, with -1 as
                // shelf id.
                APP.statisticsManager.openBookWithPermission(-1,
                        detail.getId(),
                        detail.getName(),
                        detail.getAuthors(),
                        detail.getBookType(),
                        detail.getVersion(),
                        0,
                        detail.getCoverUrl(),
                        detail.getWordCount(),
                        detail.isGratis(),
                        detail.getGratisChapter(),
                        cover,
                        contentType,
                        0,
                        null,
                        0,
                        null);
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                // Fetch errors surface only as a toast of the returned message.
                showToast(errorMsg);
            }
        });
    }

    public static boolean noNetDialog(Activity activity) {
        // Shows the dialog and returns true only when the network is invalid; with a working
        // network nothing is shown and false is returned.
        if (NetUtil.isNetInvalid()) {
            CenterCommentDialog dialog = new CenterCommentDialog(activity).setTitle("连接网络").setContent("是否连接网络")
                    .setLeft("取消").setRight("连接");

            // The dialog is dismissed on either button. Only id 1, the right-hand "connect"
            // button, opens the Wi-Fi settings.
            dialog.setOnDialogClickListener((baseDialog, id, view) -> {
                baseDialog.dismiss();
                if (id == 1) {
                    gotoWifiSetting();
                }
            });

            // Clears the shared APP.dialog reference whenever the dialog closes, so
            // noNetDialogDismiss does not act on a stale dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    APP.dialog = null;
                }
            });

            dialog.show();

            // Stored after show() so noNetDialogDismiss can close it from any thread.
            APP.dialog = dialog;

            return true;
        }

        return false;
    }

    public static void noNetDialogDismiss() {
        // The reference is checked again inside the posted runnable because the dismiss listener
        // may have cleared it before the runnable runs.
        if (APP.dialog != null) {
            APP.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (APP.dialog != null) {
                        APP.dialog.dismiss();
                        APP.dialog = null;
                    }
                }
            });
        }
    }

    public static void gotoWifiSetting() {
        // IReader platforms launch a fixed settings activity with a "wifi" type extra. Other
        // platforms use the standard PICK_WIFI_NETWORK action.
        if (isIReader()) {
            Intent intent = new Intent();
            intent.setClassName("com.szzy.iReader.setting", "com.szzy.iReader.setting.ActivityLunch");
            intent.putExtra("Type", "wifi");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required because the activity is started from the application context,
            // not an activity.
            getAppContext().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text", "完成");
            intent.putExtra("extra_prefs_set_back_text", "返回");//wifi设置页面Toolbar显示“返回”
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        }
    }

    /**
     * 大屏设备上处理音量键
     */
    public static boolean updateVolume(int keyCode) {
        // Only the big-screen platform consumes the volume keys; elsewhere false is returned so
        // normal key handling proceeds.
        if (PluginRely.isBigScreen() && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            StatusBar.StatusUtil.addVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            return true;
        }
        return false;
    }

    public static void registerDownloadListener(Handler handler) {
        DownloadManager.getInstance().setCallbackHandler(handler);
    }

    public static void unregisterDownloadListener() {
        DownloadManager.getInstance().detachHandler();
    }

    public static Drawable getLogo() {
        return ContextCompat.getDrawable(MetaApplication.getInstance(), com.selmero.reader.common.R.drawable.logo);
    }

    public static void showLoading(String msg) {
        APP.sendTextWhat22(msg);
    }

    public static void hideLoading() {
        APP.sendRefreshMessage();
    }


    public static <T> void showPickerDialog(OptionsPickerBuilder builder, List<T> option1Items, List<List<T>> option2Items, List<List<List<T>>> option3Items) {
        // The picker is built first and then filled with up to three linked option levels.
        OptionsPickerView view = builder.build();
        view.setPicker(option1Items, option2Items, option3Items);

        Dialog mDialog = view.getDialog();
        if (mDialog != null) {

            // Full width, content height and bottom gravity with zero side margins make the picker
            // span the screen edge to edge at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            view.getDialogContainerLayout().setLayoutParams(params);

            // The window may be null, so animation, gravity and the 0.3 dim are applied only when
            // it exists.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        view.show();
    }

    public static void showPickerDialog(TimePickerBuilder builder) {
        TimePickerView timePickerView = builder.build();

        // Applies the same bottom-sheet layout, slide animation and dim as the options picker.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        timePickerView.show();
    }

    /**
     * Time of the last countdown reset in milliseconds, read only by the log in timeRun.
     */
    private static long resetTime;

    /**
     * Runs on the global handler when the countdown expires. The "sso" switch is checked again so
     * that turning it off during the wait cancels the screensaver.
     */
    private static final Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            /**
             * 屏保：sso 开关, ssst 屏保倒计时
             */
            if (SmallDataManager.getInstance().getBoolean("sso", false)) {
                // Opens the photo screen with type 1 from whatever activity is current when the
                // timer fires.
                Intent intent = new Intent(APP.getCurrentActivity(), PhotoActivity.class);
                intent.putExtra("type", 1);
                APP.getCurrentActivity().startActivity(intent);
                APP.getCurrentActivity().overridePendingTransition(com.selmero.reader.common.R.anim.push_left_in, 0);

                // Logs elapsed minutes since the last reset, e.g. 300000 ms elapsed gives 5.0.
                Log.e("发送消息", "开启屏保=" + ((System.currentTimeMillis() - resetTime) / 1000 / 60.0f));
            }
        }
    };

    public static void sendScreensaver() {
        // The screensaver only exists on the big-screen platform.
        if (!isBigScreen()) {
            return;
        }

        /**
         * 开启屏保
         */
        if (SmallDataManager.getInstance().getBoolean("sso", false)) {

            /**
             * 屏保倒计时
             */
            int ss_t = SmallDataManager.getInstance().getInt("ssst", 1);
            // Removing the pending runnable first makes each call restart the countdown instead of
            // queuing several screensavers.
            getGlobalHandler().removeCallbacks(timeRun);
            // Minutes become milliseconds, e.g. ssst 5 gives 5 * 60 * 1000 = 300000 ms.
            getGlobalHandler().postDelayed(timeRun, ss_t * 60 * 1000);
            Log.e("发送消息", "重置，开启屏保=" + ss_t);

            resetTime = System.currentTimeMillis();
        }
    }


    /**
     * 切换阅读模式
     */
    public static void setDarkMode(int mode) {
        // Setting the current mode again does nothing, not even the persisted write.
        if (APP.darkMode == mode) {
            return;
        }
        // Moving from mode 1 or 2 notifies observers only when the new mode is 0, e.g. 2 to 0
        // sends false and 1 to 2 sends nothing. From any other mode the change always sends true.
        switch (APP.darkMode) {
            /**
             * 夜间模式更新
             */
            case 1:
            case 2:
                APP.darkMode = mode;
                if (mode == 0) {
                    GlobalObserver.getInstance().notifyNightChange(false);
                }
                break;
            default:
                APP.darkMode = mode;
                GlobalObserver.getInstance().notifyNightChange(true);
                break;
        }
        // The new mode is persisted under "m_m_i0" after the in-memory value and observers are
        // updated.
        SmallDataManager.getInstance().putInt("m_m_i0", mode);
    }

    public static void runOnUiThread(Runnable runnable) {
        APP.postToMain(runnable);
    }

    public static void sdkGetWordInfoByModules(String keyword, OnFetchFinishCallback<String> callback) {
        // With no callback there is nobody to deliver the result to, so the search is not started.
        if (callback == null) {
            return;
        }

        JuDianSearchManager.INSTANCE.sdkGetWordInfoByModules(
                keyword,
                new WordSearchInfoCallback() {
                    @Override
                    public void onFailed(int i, String s) {
                        Log.e("judian", i + "," + s);
                        callback.onFetchFail(i, s);
                    }

                    @Override
                    public void onSuccess(WordSearchContentInfoBean wordSearchContentInfoBean) {
                        Log.e("judian", wordSearchContentInfoBean.getCode() + "," + wordSearchContentInfoBean.getCode());

                        // A response code other than 200 goes to onFetchFail with the body as
                        // message. Only 200 delivers the body as success, with false as the
                        // refresh flag.
                        if (wordSearchContentInfoBean.getCode() != 200) {
                            callback.onFetchFail(wordSearchContentInfoBean.getCode(), wordSearchContentInfoBean.getBody());
                        } else {
                            callback.onFetchSuccess(wordSearchContentInfoBean.getBody(), false);
                        }
                    }
                },
                "");
    }

    /**
     * Markdown 文本渲染
     */
    public static void setMarkDown(TextView view, String text) {
        // A null view is ignored; the text itself is passed to the renderer unchecked.
        if (view == null) {
            return;
        }

        view.setText(MetaApplication.getInstance().getPluginManager().render(text));
    }

    public static void startHomeActivity() {
        MetaApplication.getInstance().openMainActivity();
    }

    public static void reset() {
        APP.resetApp();
    }

    public static void showToast(String msg) {
        APP.sendTextMessage(msg);
    }

    public static void openScan() {
        // Uses 7777 as the default request code, which the calling activity must match in
        // onActivityResult.
        openScan(7777);
    }

    public static void openScan(int code) {
        // Scanning starts only when the current activity is a BaseActivity; otherwise the call
        // silently does nothing.
        if (!(APP.getCurrentActivity() instanceof BaseActivity)) {
            return;
        }

        APP.getCurrentActivity().startActivityForResult(new Intent(APP.getCurrentActivity(), ScanActivity.class), code);
    }

    /**
     * 设置当前图片
     */
    public static void setPhotoBitmap(Bitmap bitmap) {
        APP.setCachedBitmap(bitmap);
    }

    public static Throwable uCrop_getError(Intent intent) {
        return UCrop.getError(intent);
    }

    public static Uri uCrop_getOutput(Intent intent) {
        return UCrop.getOutput(intent);
    }

    public static int oneTwoThere(int a, String b, String c) {
        return APP.callOneTwoThere100(a, b, c);
    }

    /**
     * 错误码对应的提示信息
     */
    public static String oneMsg(int code) {
        // Maps the codes -1 to -5 to fixed messages. Any other code, including 0 or positive
        // values, yields the generic unknown message.
        if (code == -1) {
            return "包名异常";
        } else if (code == -2) {
            return "参数异常";
        } else if (code == -3) {
            return "证书不存在";
        } else if (code == -4) {
            return "用于状态异常";
        } else if (code == -5) {
            return "证书异常";
        } else {
            return "未知异常";
        }
    }

    public static int oneThere(int code, String arg, String arg1, String arg2) {
        return APP.callOneThere(code, arg, arg1, arg2);
    }

    public static String oneTwo(String arg, String arg1, int ret) {
        return APP.callOneTwoThere(arg, arg1, ret);
    }

    public static String readPathContent(String path) {
        return FileUtil.readPathContent(path);
    }


    private static FixedLengthFIFOUsingDeque<String> exposureBids;

    public static FixedLengthFIFOUsingDeque<String> exposureBids() {
        // Created on first call with 400 as its constructor argument, and the same instance is
        // returned from then on.
        if (exposureBids == null) {
            exposureBids = new FixedLengthFIFOUsingDeque<>(400);
        }

        return exposureBids;
    }

    /**
     * 配置数据分组
     */
    public static boolean isConfigGroup() {
        return MainTabHelper.hasGroup;
    }

    public static int getPageUpdateTime() {
        // A constant 2; the unit is not stated in this code.
        return 2;
    }

    public static int[] getScreensaverRes() {
        return Quote.screensaver();
    }

}
