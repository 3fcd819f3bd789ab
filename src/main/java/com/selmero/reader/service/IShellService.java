/*
 * Lifecycle contract that a routed plugin service implements so a host Service can hand it each of
 * its own Android callbacks. Apart from onCreate, every method mirrors the Service callback of the
 * same name.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * 模拟Service的生命周期
 */

public interface IShellService {
    /**
     * ShellService calls this before each start command it forwards.
     */
    void onCreate(Service service);

    public abstract int onStartCommand(Intent intent, int flags, int startId);

    public abstract void onDestroy();

    public abstract void onTrimMemory(int level);

    public abstract IBinder onBind(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onTaskRemoved(Intent rootIntent);

    public abstract boolean onUnbind(Intent intent);

    public abstract void onRebind(Intent intent);

    public abstract void onLowMemory();
}
