/*
 * Application subclass that swaps in plugin-provided class loader, resources and assets once they
 * are set, and drives the startup handshake between plugin loading and account loading.
 * attachBaseContext runs APP.initAll and creates the main-looper MessageHandler; onCreate then
 * runs APP.initApp and sets up the crash handler. Resources come from a static shared field: once
 * it is set, getResources wraps it and pushes it into the base context by reflection. getTheme
 * rebinds the theme whenever that Resources object changes. MessageHandler sets pluginReady on
 * what 5 and accountReady on what 6, and trackHome sends message 11 only once both are true.
 */
package com.selmero.reader.app;

import app.plugin.FallbackResources;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

import app.lifecycle.ActivityStack;
import crash.CrashHandler;
import app.lifecycle.PluginContextWrapper;
import app.lifecycle.ScaledResources;

import boot.BootHelper;

import core.PluginManager;

public class MetaApplication extends Application {

    /**
     * Assigned in attachBaseContext just before APP.initAll, so code reached from initAll through
     * getInstance sees this object.
     */
    public static MetaApplication instance;
    /**
     * Static so APP and runOnMainThread can reach it. It is null until attachBaseContext creates
     * it after APP.initAll, so messages sent through APP during initAll find no handler.
     */
    public static Handler mainHandler;

    public Thread mainThread;

    //------------------------------------------插件相关--------------------------------------------/
    public PluginContextWrapper pluginHelper = null;

    public PluginManager pluginManager;

    /**
     * Separate from sharedResourcesStatic; only onConfigurationChanged reads it, as the source of
     * configuration copied into the static one.
     */
    public volatile Resources sharedResources;

    public static volatile Resources sharedResourcesStatic;

    public volatile ClassLoader pluginClassLoader=null;
    //----------------------------------------------------------------------------------------------/

    /** 宿主的资源 */
    public Resources hostResources = null;

    /** 宿主的类加载器 */
    public ClassLoader hostClassLoader = null;

    /** 宿主包名 */
    public String hostPackageName = null;

    /** 标记插件是否初始化完毕 */
    public volatile boolean pluginReady = false;

    /**
     * Set on what 6 from the welcome screen or when no activity is current; together with
     * pluginReady it makes isAllReady true.
     */
    public volatile boolean accountReady = false;

    public Resources themeResources = null;

    /**
     * Used as a stopwatch: reset at the end of attachBaseContext and again in onCreate, so each
     * log line shows one phase's duration.
     */
    public static long startTime = 0;

    @Override
    public Resources.Theme getTheme() {
        // Synchronized so only one thread rebinds at a time. When getResources returns an object
        // other than the last one seen, the resources and cached theme fields of the base context
        // and of this application are replaced by reflection before super.getTheme is asked.
        synchronized (this) {
            Resources resources = getResources();
            if (resources != null && themeResources != resources) {
                themeResources = resources;
                PluginContextWrapper.setFieldValue(this.getBaseContext(), "mResources", resources);
                PluginContextWrapper.setFieldValue(this.getBaseContext(), "mTheme", null);
                PluginContextWrapper.setFieldValue(this, "mResources", resources);
                PluginContextWrapper.setFieldValue(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    public PluginManager getPluginManager(){
        if(pluginManager==null){
            // Fetched lazily on first call, using the application context.
            pluginManager=PluginManager.getInstance(getApplicationContext());
        }
        return pluginManager;
    }

    @Override
    public void attachBaseContext(Context base) {
        Logger.E("测试启动问题", "MetaApplication-attachBaseContext==1");
        super.attachBaseContext(base);
        // Runs right after the base context is attached but before instance and APP.initAll are
        // set up, so getInstance still returns null at this point.
        BootHelper.install(this);
        startTime=System.currentTimeMillis();
        instance = this;
        APP.initAll(this);
        mainHandler = new MessageHandler(Looper.getMainLooper());
        Logger.E("测试启动问题", "MetaApplication-attachBaseContext==2");
        startTime=System.currentTimeMillis();
    }

    public String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns an empty string when no running process has this pid.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return "";
    }

    public void restartApp() {
        // Finishes every tracked activity and requests the launcher activity as a new task, then
        // ends this process with System.exit(0).
        ActivityStack.getInstance().exitAll();
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    @Override
    public AssetManager getAssets() {
        // Assets follow the shared resources when they are set, so this context reads the same
        // assets as its resources.
        if (this.getSharedResources() != null) {
            return getSharedResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    /** 替换Application的ClassLoader，使插件框架拥有Context替换之后的加载类的能力 */
    @Override
    public ClassLoader getClassLoader() {
        if (pluginClassLoader != null) {
            return pluginClassLoader;
        } else {
            return super.getClassLoader();
        }
    }

    @Override
    public Resources getResources() {
        if (this.getSharedResources() != null) {
            // Any shared resources that are not FallbackResources are replaced by a
            // ScaledResources built from the same assets, metrics and configuration, once; an
            // existing ScaledResources is kept.
            if (!(this.getSharedResources() instanceof FallbackResources) && !(this.getSharedResources() instanceof ScaledResources)) {
                setSharedResources(new ScaledResources(this.getSharedResources().getAssets(), this.getSharedResources().getDisplayMetrics(), this.getSharedResources().getConfiguration()));
            }
            // 将插件的Resources设置给baseContext的mResources变量
            if (super.getResources() != this.getSharedResources()) {
                PluginContextWrapper.setFieldValue(this.getBaseContext(), "mResources", this.getSharedResources());
            }
            // Reads the static field again, so callers receive the ScaledResources set just above
            // rather than the object first checked.
            return getSharedResources();
        } else {
            return super.getResources();
        }
    }

    @Override
    public Object getSystemService(String s) {
        // The inflater's context field is pointed at this application by reflection, so views it
        // inflates use this context and its overridden getResources.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(s)) {
            LayoutInflater inflater = (LayoutInflater) super.getSystemService(s);
            inflater.cloneInContext(this);
            // 更改LayoutInflater内mContext的值
            PluginContextWrapper.setFieldValue(inflater, "mContext", this);
            return inflater;
        } else {
            try {
                // For other services a Throwable from the lookup is turned into null.
                return super.getSystemService(s);
            } catch (Throwable e) {
                return null;
            }
        }
    }


    /**
     * Both static accessors are synchronized on the class, so reads and writes of the shared
     * resources use one lock.
     */
    public static synchronized void setSharedResources(Resources sharedResources) {
        MetaApplication.sharedResourcesStatic = sharedResources;
    }

    public static synchronized Resources getSharedResources() {
        return MetaApplication.sharedResourcesStatic;
    }

    public static MetaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.E("测试时长", "attachBaseContext--onCreate=="+(System.currentTimeMillis()-startTime));
        startTime = System.currentTimeMillis();
        pluginHelper = new PluginContextWrapper(this);
        // mainThread is taken here, so runOnMainThread before onCreate sees null and posts every
        // command.
        mainThread = Thread.currentThread();
        APP.initApp(this);
        CrashHandler.getInstance().init(this, false);
        Logger.E("测试时长", "onCreate=="+(System.currentTimeMillis()-startTime));
        Logger.E("测试启动问题", "MetaApplication-onCreate==");
    }

    public final void runOnMainThread(Runnable command) {
        // Runs inline on the main thread and otherwise posts to mainHandler, in which case the
        // command runs later.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(command);
        } else {
            command.run();
        }
    }

    public final void trackHome(int stage) {
        // stage records which path asked: 1 from the account message, 2 from message 14. Whichever
        // flag is set second lets message 11 go out, and message 14 can send it again.
        BuryingPointAPI.trackLog(new JsonObject().put("action","启动home="+isAllReady()+",type="+stage));
        if (isAllReady()) {
            APP.sendEmptyMessage2(11);
        }
    }

    public void openMainActivity() {
        // With no current activity nothing opens; a MainActivity already in front gets
        // onExtNewIntent(null) instead of a new start.
        Activity currentActivity = APP.getCurrentActivity();
        if (currentActivity == null) return;
        String className = currentActivity.getClass().getSimpleName();
        // Uses contains, not equals, so any class name containing MainActivity takes this branch
        // and is cast to BaseActivity.
        if (className.contains("MainActivity")) {
            BaseActivity activity = (BaseActivity) currentActivity;
            activity.onExtNewIntent(null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.selmero.reader.main.MainActivity");
        intent.setAction(getPackageName() + ".main.MainActivity");
        currentActivity.startActivity(intent);
    }

    public boolean isAllReady() {
        return pluginReady && accountReady;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when the static and instance resources are both set and differ is the instance
        // field's configuration and display metrics copied into the static one.
        if (this.getSharedResources() != null && sharedResources != null && getSharedResources() != sharedResources) {
            getSharedResources().updateConfiguration(sharedResources.getConfiguration(), sharedResources.getDisplayMetrics());
        }
    }

    public void setHostInfo(final Resources r, final ClassLoader cl, final String packageName) {
        hostResources = r;
        hostClassLoader = cl;
        hostPackageName = packageName;
    }

    public String getHostPackageName() {
        // Falls back to this app's own package until setHostInfo supplies one.
        if (hostPackageName == null) return getPackageName();
        return hostPackageName;
    }

    public Resources getHostResources() {
        return hostResources;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public static class MessageHandler extends Handler {

        /**
         * Data from message 10, held until message 5 hands it to APP.notifyPluginLoaded and then
         * cleared.
         */
        public Object pendingData;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    Logger.E("启动测试", "application收到 插件完成的消息=");
                    MetaApplication.getInstance().pluginReady=true;
                    Router.initPlugin();
                    APP.notifyPluginLoaded(pendingData);
                    BuryingPointAPI.trackLog(new JsonObject().put("action",hashCode()+",插件完成初始化="+ MetaApplication.getInstance().accountReady));
                    pendingData = null;
                    break;
                }
                case 6: {
                    // Outside the welcome screen this runs an update check instead of marking the
                    // account ready; with no current activity the account is marked ready.
                    Activity currentActivity = APP.getCurrentActivity();
                    if(currentActivity != null && !currentActivity.getClass().getSimpleName().contains("WelcomeActivity")){
                        PUManager.getInstance().update(null, 0);
                    }else{
                        MetaApplication.getInstance().accountReady=true;
                        // Stage 1 lets trackHome send message 11 when the plugin had already
                        // finished.
                        trackHomeFrom(MetaApplication.getInstance(), 1);
                        Logger.E("启动测试", "application收到 账号完成的消息=");
                        BuryingPointAPI.trackLog(new JsonObject().put("action",hashCode()+"账号初始化完成="+ MetaApplication.getInstance().pluginReady));
                    }
                    break;
                }
                case 10: {
                    // Saved before onPrivacyAgreed so a later message 5 can pass it on.
                    pendingData = msg.obj;
                    APP.onPrivacyAgreed();
                    break;
                }
                case 14: {
                    trackHomeFrom(MetaApplication.getInstance(), 2);
                    break;
                }
            }
        }
    }

    public static void trackHomeFrom(MetaApplication app, int stage) {
        app.trackHome(stage);
    }
}
