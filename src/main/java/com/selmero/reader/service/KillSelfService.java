/*
 * Restarts an app by package name. A start command with a "PackageName" extra schedules a launch
 * of that package's launcher activity after the "Delayed" extra in milliseconds, or 2000 when that
 * extra is absent; the service then stops itself and kills the current process.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class KillSelfService extends Service {

    /**
     * when service start call this method to get intent and restart application
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String pkgName=intent.getStringExtra("PackageName");
        Log.e("测试代码","KillSelfService="+pkgName);
        // An empty or missing package name schedules nothing.
        if(!TextUtils.isEmpty(pkgName)){
            new Handler().postDelayed(()->{
                restartApp(pkgName);
            },intent.getLongExtra("Delayed",2000));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * restart applicaiton, just call system api.
     */
    private void restartApp(String pkgName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
