/*
 * Host Service that forwards its lifecycle to an IShellService chosen at runtime. The first start
 * command carrying a "url" extra resolves a PluginEntry through Router and keeps the service that
 * entry creates. Every other callback goes to that delegate when one exists and falls back to the
 * platform behaviour otherwise.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;

import c5.PluginEntry;

import com.selmero.reader.router.Router;

public class ShellService extends Service {

    public IShellService shellService;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding before any url-bearing start command finds no delegate and returns null.
        if (shellService != null) {
            return shellService.onBind(intent);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shellService != null) {
            shellService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shellService != null) {
            shellService.onDestroy();
        }
        // Cleared only after forwarding onDestroy, so the delegate receives its final callback
        // first.
        shellService = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (shellService != null) {
            shellService.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (shellService != null) {
            shellService.onRebind(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //尚未得到目标IShellService时, 用intent中的url进行路由匹配
        //之后的调用交给IShellService来处理
        if (intent != null  && intent.hasExtra("url")) {
            if (shellService == null) {
                // The url is resolved only once; later commands reuse the delegate even if their
                // url differs.
                PluginEntry entry = Router.queryEnterFromUrlInner(intent.getStringExtra("url"), new Bundle());

                if(entry != null) {
                    shellService = entry.createService();
                }
            }

            if(shellService != null) {
                // onCreate is forwarded on each url-bearing command, right before its
                // onStartCommand, and the delegate's return value becomes this service's restart
                // mode.
                shellService.onCreate(this);
                return shellService.onStartCommand(intent, flags, startId);
            }
        }
        // Commands without a url, or whose url resolves to nothing, get the default return value
        // even if a delegate exists.
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (shellService != null) {
            shellService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (shellService != null) {
            shellService.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (shellService != null) {
            // With a delegate, its return value alone decides whether onRebind is called later.
            return shellService.onUnbind(intent);
        }
        return super.onUnbind(intent);
    }
}
