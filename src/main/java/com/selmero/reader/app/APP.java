/*
 * Holds process-wide state in static fields and gathers shared entry points: startup sequencing,
 * resource and current-activity access, messaging, and wrappers around native calls. initAll runs
 * first from MetaApplication.attachBaseContext to set the application, storage and core pieces,
 * and initApp follows in onCreate. Each native wrapper calls loadNativeLibrary first, then calls
 * either the library or YrMain depending on nativeLoaded. Outgoing messages go through
 * getHandler2. It picks the current activity's handler when that activity is an IBaseActivity, and
 * otherwise the main handler held by MetaApplication.
 */
package com.selmero.reader.app;

import app.plugin.PluginRegistry2;
import app.plugin.PluginUpdater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewConfiguration;

import com.selmero.reader.account.Account;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.ISDKParam;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import app.lifecycle.ForegroundTracker;
import app.lifecycle.SdkInitializer;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import natives.YrMain;

import sdk.SdkConfig;

import tracker.AppTracker;

import app.reader.jump.JumpRouter;

import web.WebFragment;

/**
 * APP 全局类
 *
 * */
public class APP {

    public static ISDKParam params = null;
    public static JumpRouter statisticsManager;

    public interface AppCallback {}

    /** Listener of the next progress dialog of the current activity. */
    public interface DialogListener {}

    /** Told when the user cancels a progress dialog, with the data it was shown with. */
    public interface ProgressCancelListener {
        void onCancel(Object data);
    }

    /** The splash screen has been shown. */
    public static boolean splashShown;
    /** The "no institution" banner was closed by the user. */
    public static boolean flagC;
    public static boolean pendingMainTabInit;
    public static boolean useNavigationBarHeightNew;

    public static boolean enabled = true;
    public static Bitmap cachedBitmap;
    public static volatile boolean initialized;
    public static boolean hostInitialized;
    public static boolean foreground;
    public static Application application;
    public static boolean hasSplash;
    public static int darkMode;
    public static boolean coreInitialized;
    public static boolean sdkModulesInitialized;
    public static boolean nativeLoaded;
    public static boolean nativeMissing;
    public static boolean debugMode;
    public static boolean pluginLoaded;
    public static boolean searchFlag;
    @SuppressLint("StaticFieldLeak")
    public static Activity lastActivity;
    public static BaseDialog dialog;
    /**
     * Set through setCurrentActivity and read by startActivity, getHandler2, isMainActivityShown
     * and isNewActivityNeeded, each of which treats null as no activity in front.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Decides the app id through isChannelOne; it starts at 2 here and is reloaded from storage in
     * onPrivacyAgreed.
     */
    public static int channelType;

    static {
        channelType = 2;
    }

    /**
     * Called from MetaApplication.onCreate, after initAll has set application, so initViewConfig
     * gets a non-null context.
     */
    public static void initApp(Application app) {
        AppTracker.attach(app);
        initStub();
        initEmpty();
        initViewConfig();
    }

    public static boolean checkRead(String str) {
        loadNativeLibrary();
        // A native result of 0 means true; any other value, from the library or from YrMain, gives
        // false.
        return (nativeLoaded ? isRead1(getPackageName(), str) : YrMain.isRead1(getPackageName(), str)) == 0;
    }

    public static boolean  isMainActivityShown(){
        // Returns false when no activity is current.
        Activity activity = getCurrentActivity();
        // Matches by simple class name only, so a class named MainActivity in any package counts.
        return  activity != null && activity.getClass().getSimpleName().equals("MainActivity");
    }



    public static void initSdkModules() {
        // The flag makes repeated calls start the plugin registry only once.
        if (!sdkModulesInitialized) {
            PluginRegistry2.init(application);
            PluginRegistry2.start();
            sdkModulesInitialized = true;
        }
    }

    public static void notifyPluginLoaded(Object obj) {
        // Reached from MetaApplication.MessageHandler on what 5 with the data saved on what 10;
        // reporting is set up first, then the account load is sent with that data.
        SdkInitializer.initReporting(application);
        loadAccount2(obj);
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static int getDefaultState() {
        return 0;
    }

    public static Resources getAppResources() {
        return MetaApplication.getInstance().getResources();
    }

    public static Context getContext() {
        return MetaApplication.getInstance();
    }

    public static String getStringRes(int id) {
        return getAppResources().getString(id);
    }

    public static native int oneThere(String pkgName, int userId, String action, String extraKey, String extraValue);

    public static native int oneTwoThere100(String pkgName, String userId, String action, int version);

    public static native String oneTwoThere(String pkgName, String userId, int version);

    private static native String getDeviceId();

    public static native int isRead1(String pkgName, String pwd);

    public static native void reset();

    public static String getDeviceIdSafe() {
        loadNativeLibrary();
        // When the library could not be loaded, YrMain supplies the id and takes the application
        // context to do so.
        return nativeLoaded ? getDeviceId() : YrMain.getDeviceId(getContext());
    }

    /**
     * 加载本地动态库文件
     */
    public static void loadNativeLibrary() {
        // Tries System.loadLibrary at most once: success sets nativeLoaded, failure sets
        // nativeMissing, and either flag stops later attempts, so every wrapper can call this
        // before each use.
        if (!nativeLoaded && !nativeMissing) {
            try {
                System.loadLibrary("yr-main");
                nativeLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                // Without the library the calls go to the stand-in natives.YrMain.
                nativeMissing = true;
            }
        }
    }

    public static int callOneThere(int code, String packageName, String userId, String param) {
        loadNativeLibrary();
        try {
            // The app's own package name fills the first native parameter; code, packageName,
            // userId and param follow in that order. Only an Exception is logged and turned into
            // -1; an Error such as UnsatisfiedLinkError is not an Exception and passes through.
            return nativeLoaded ? oneThere(getPackageName(), code, packageName, userId, param)
                    : YrMain.oneThere(getPackageName(), code, packageName, userId, param);
        } catch (Exception e) {
            Log.e("nativeEx", "oneThere=" + e.getMessage());
        }
        return -1;
    }

    public static int callOneTwoThere100(int code, String packageName, String userId) {
        loadNativeLibrary();
        try {
            return nativeLoaded ? oneTwoThere100(getPackageName(), packageName, userId, code)
                    : YrMain.oneTwoThere100(getPackageName(), packageName, userId, code);
        } catch (Exception e) {
            Log.e("nativeEx", "oneTwoThere=" + e.getMessage());
        }
        return -1;
    }

    public static String callOneTwoThere(String packageName, String userId, int code) {
        loadNativeLibrary();
        try {
            // Any Exception is logged and yields an empty string.
            return nativeLoaded ? oneTwoThere(getPackageName(), packageName, code)
                    : YrMain.oneTwoThere(getPackageName(), packageName, code);
        } catch (Exception e) {
            Log.e("nativeEx", "oneTwo=" + e.getMessage());
        }
        return "";
    }

    public static void callReset() {
        loadNativeLibrary();
        try {
            if (nativeLoaded) reset(); else YrMain.reset();
        } catch (Exception e) {
            Log.e("nativeEx", "reset=" + e.getMessage());
        }
    }

    /**
     * 解密数据，mode 为 0 时使用私钥，否则使用公钥
     */
    public static String twoOne(int mode, String algorithm, String transformation, byte[] keyBytes, byte[] data) {
        // Mode 0 reads keyBytes as a PKCS#8 private key and any other mode as an X.509 public key;
        // algorithm names the KeyFactory and transformation names the Cipher. Any Throwable, such
        // as a bad key or bad padding, prints the stack trace and returns the literal text "Null",
        // so callers see failure as that string, not as null. The result is decoded with the
        // platform default charset.
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (mode == 0) {
                PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(algorithm).generatePrivate(spec));
            } else {
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(algorithm).generatePublic(spec));
            }
            byte[] decrypted = cipher.doFinal(data);
            return new String(decrypted);
        } catch (Throwable e) {
            e.printStackTrace();
            return "Null";
        }
    }

    public static byte[] abc(Cipher cipher, byte[] data) {
        try {
            // Finishes the cipher on data; any Exception gives null instead of propagating.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] bcd(Cipher cipher, byte[] data, int offset, int length) {
        try {
            // Feeds length bytes from offset without finishing. Cipher.update can itself return
            // null while a block cipher buffers a short input, and exceptions also give null, so
            // null alone does not mean failure.
            return cipher.update(data, offset, length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOne() {
        return "";
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static void setApplication(Application application) {
        APP.application = application;
    }

    public static void setReserved1(final boolean arg0) {
    }

    public static void setReserved2(final boolean arg0) {
    }

    public static void setCachedBitmap(Bitmap arg0) {
        cachedBitmap = arg0;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static BookRes getBookRes() {
        return null;
    }

    /**
     * 向当前handler发送消息
     *
     * @param what  消息标志
     */
    public static void sendEmptyMessage2(int what) {
        // The message is dropped only when getHandler2 finds nothing; its main-handler fallback is
        // null until MetaApplication.attachBaseContext creates it.
        Handler handler = getHandler2();
        if (null != handler) {
            handler.sendEmptyMessage(what);
        }
    }
    /**
     * 向当前handler发送消息
     *
     * @param what  消息标志
     * @param obj   内容
     */
    @SuppressWarnings("SameParameterValue")
    public static void sendMessage2(int what, Object obj) {
        Log.e("测试handler传递","APP:sendMessage: what="+what+",obj="+obj);
        Handler handler = getHandler2();
        if (null != handler) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
    public static void dispatchMessage(Message obtain) {
        Handler handler = getHandler2();
        // The caller's Message is sent as given, so it must be one not already queued; Android
        // refuses a message that is still in use.
        if (null != handler) handler.sendMessage(obtain);
    }

    public static synchronized void setCurrentActivity(Activity curActivity) {
        currentActivity = curActivity;
    }

    public static void startActivity(Intent intent) {
        // With no current activity the intent is dropped without error.
        if (null != currentActivity) {
            currentActivity.startActivity(intent);
        }
    }

    public static ISDKParam getParams() {
        return params;
    }

    @Deprecated
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static int getPlatformType() {
        return 3;
    }

    /**
     * 22, 23 and 2 in these helpers are message codes whose meaning lies with the handler chosen
     * by getHandler2.
     */
    public static void sendTextWhat22(String errorMsg) {
        sendMessage2(22, errorMsg);
    }

    public static void sendRefreshMessage() {
        sendEmptyMessage2(23);
    }

    public static void sendResourceText(int resID) {
        String string = getStringRes(resID);
        sendTextMessage(string);
    }

    public static void sendTextMessage(String string) {
        sendMessage2(2, string);
    }

    public static void resetApp() {
        callReset();
    }

    /**
     * Whether a fragment has to open through its url in a new activity: the current activity
     * cannot put other pages on top.
     */
    public static boolean isNewActivityNeeded() {
        Activity activity = getCurrentActivity();
        // Gives true when the current activity is null (instanceof fails on null) or not a
        // BaseActivity, or when it reports it cannot add other pagers.
        return !(activity instanceof BaseActivity) || !((BaseActivity<?>) activity).isAddOtherPager();
    }

    /** The tenant a tourist or local user belongs to before binding one (the pad url's tenant). */
    public static String getDefaultTenantId() {
        return "101402";
    }

    public static void refreshConfig(){
        PluginUpdater.getInstance().checkUpdateAsync();
    }



    /**
     * 发送账号消息并加载账户
     *
     */
    public static void loadAccount2(Object data) {
        // Message 16 goes to the current handler first; then Account posts its own message with
        // flag 1, which becomes what code 1 on the account handler.
        sendEmptyMessage2(16);
        Account.getInstance().loadAccount(1, data);
    }

    public static Handler getMainHandler() {
        return MetaApplication.getInstance().getMainHandler();
    }

    public static synchronized Handler getHandler2() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // An IBaseActivity supplies its own handler; any other activity, and the case of no
            // activity, get MetaApplication's main handler.
            return (activity instanceof IBaseActivity) ?
                    ((IBaseActivity) activity).getHandler() :
                    MetaApplication.getInstance().getMainHandler();
        }
        return getMainHandler();
    }

    public static void postToMain(Runnable task) {
        // Null tasks are ignored rather than posted.
        if (task != null) {
            getMainHandler().post(task);
        }
    }

    public static boolean isChannelOne() {
        return channelType == 1;
    }

    public static void startTracking() {
        AppTracker.start();
    }

    public static void stopTracking() {
        AppTracker.stop();
    }

    public static String getAppId() {
        // Channel 1 gives one id; every other channel value, including the default 2, gives the
        // other.
        return isChannelOne() ? "101428" : "101001";
    }

    public static void onPrivacyAgreed() {
        String defaultValue = "hjv";
        // The stored value under this key replaces channelType, with 2 when absent. Then the
        // device and network config are set up and a plugin update check starts.
        channelType = SmallDataManager.getInstance().getInt(defaultValue, 2);
        initDevice();
        refreshConfig();
        BuryingPointAPI.trackLog(new JsonObject().put("action","同意隐私协议"));
    }

    public static void initDevice() {
        Device.init(application);
        NetConfig.instance().application();
    }

    public static void initStub() {
    }

    public static void setOne(String message) {
        Logger.e("证书:" + message);
    }

    public static Resources getHostResources() {
        return MetaApplication.getInstance().getHostResources();
    }

    public static String getHostPackage() {
        return MetaApplication.getInstance().getHostPackageName();
    }

    public static void initEmpty() {
    }

    public static void initAll(Application app) {
        // setApplication comes first because initCore and initSdkModules pass the application
        // field on. Storage is set up before initCore reads darkMode from it.
        setApplication(app);
        Device.initFundation();

        // 初始化 轻量级存储
        SmallDataManager.getInstance().init(app);
        // 初始化路径
        PathHelper.init();
        initCore();
        initSdkModules();
        PluginRegistry2.load();
    }

    public static Tenant getTenant() {
        return UserDataManager.getInstance().getCurrentTenant();
    }

    public static User getUser() {
        return UserDataManager.getInstance().getCurrentUser();
    }

    public static long getCurrentTime() {
        return 0L;
    }

    public static void initCore() {
        // The flag is set before the work, so a reentrant call during init returns at once; if a
        // step fails partway, the flag stays true and the remaining steps are not retried.
        if (!coreInitialized) {
            coreInitialized = true;
            AppTracker.init(application);
            ForegroundTracker.getInstance().initForegroundCallback(application);
            statisticsManager = new JumpRouter();
            darkMode = SmallDataManager.getInstance().getInt("m_m_i0");
            Logger.setDebuggable(false);
            SdkConfig.getInstance().init(application, PluginRely.isAppSdk());
        }
    }

    public static WebFragment createFragment(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    public static void initViewConfig() {
        // Any Throwable from ViewConfiguration.get is swallowed, so startup goes on without it.
        try {
            ViewConfiguration.get(application);
        } catch (Throwable ignored) {}
    }

}
