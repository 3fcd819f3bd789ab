/*
 * Connects the application to outside services: bindDataReceiveService hands one string to a bound
 * service in the app's own package and then unbinds, while initReporting sets up crash reporting
 * and event tracking when not in debug mode.
 */
package app.lifecycle;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.selmero.reader.app.APP;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.global.rely.PluginRely;

import sdk.DataReceiveInterface;

/**
 阅读在 application中的创建
 */
public class SdkInitializer {

    /**
     回调外部sdk，绑定服务并传递回调数据
     @param callBackData 回调数据
     */
    public static void bindDataReceiveService(String callBackData) {

        // One-shot connection: on connect it sends the data once, with code 0 and a null third
        // argument, then unbinds itself, so each delivery needs a new bind.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.e("回调外部sdk", "服务连接成功=" + APP.getContext().getPackageName());
                DataReceiveInterface receiver = DataReceiveInterface.Stub.asInterface(service);
                try {
                    receiver.sendData(0, callBackData, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                APP.getContext().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e("回调外部sdk", "服务连接失败=" + APP.getContext().getPackageName());
            }

        };
        Log.e("回调外部sdk", "appName=" + APP.getContext().getPackageName());
        Intent intent = new Intent();
        // The component is the app's own package plus a fixed service class name, so the bind only
        // reaches a service inside this application; BIND_AUTO_CREATE starts that service if it is
        // not running.
        intent.setComponent(new android.content.ComponentName(APP.getContext().getPackageName(), "com.selmero.reader.sdk.service.DataReceiveService"));
        intent.setAction("com.selmero.reader.sdk.service.receive_service");
        APP.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);


    }

    public static void initReporting(Application app) {
        //初始化Bugly
        try {
            // Crash reporting and tracking run only when APP.debugMode is false, so the flags passed
            // below are always false.
            if (!APP.debugMode) {
                Log.e("测试bugly", "初始化");
                CrashReport.setIsDevelopmentDevice(app, APP.debugMode);
                // 设置自定义渠道标志
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
                strategy.setAppChannel(PluginRely.getPlatform());  //设置渠道
                //延迟20秒上报
                strategy.setAppReportDelay(20 * 1000);
                CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", APP.debugMode, strategy);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        //初始化前端数据
        try {
            // Kept in its own try block so that a failure while setting up crash reporting does
            // not skip tracking setup, and the reverse.
            if (!APP.debugMode) {
                BuryingPointAPI.init(app);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
