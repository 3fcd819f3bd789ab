/*
 * Counts started activities to tell when the whole app enters or leaves the foreground, and
 * reports this to an OnApplicationLifeCallback. The callback from initForegroundCallback posts a
 * task to the main handler five minutes after the app goes to the background; coming back cancels
 * it. The task stops the player's foreground service, sends a download intent, finishes all
 * activities and ends the process. If playback is running, it reschedules itself instead. Hosts
 * matched by the PluginRely checks, and API levels above Q, skip both steps.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.selmero.reader.app.APP;
import com.selmero.reader.callback.OnApplicationLifeCallback;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.service.PlayerService;

import app.download.DownloadManager;

public class ForegroundTracker {

    public int activityCount = 0;
    public boolean registered = false;
    public static ForegroundTracker instance;


    /**
     * The lock does not re-check the field, so two threads that both saw null each create and
     * store a tracker, and the later store wins.
     */
    public static ForegroundTracker getInstance() {
        ForegroundTracker current = instance;
        if (current == null) {
            synchronized (ForegroundTracker.class) {
                return instance = new ForegroundTracker();
            }
        }
        return current;
    }

    public void registerLifecycle(Application application, OnApplicationLifeCallback callback) {
        // registered belongs to the instance, so it only blocks a second registration on the same
        // tracker.
        if (registered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("测试activity声明周期", "onActivityStarted=" + activity.getClass().getSimpleName());
                // The count rises on start and falls on stop. Moving between activities keeps it
                // at 1 or more and fires nothing; only the first start from 0 reports foreground.
                activityCount++;
                if (activityCount == 1) {
                    callback.onApplicationForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("测试activity声明周期", "onActivityStopped=" + activity.getClass().getSimpleName());
                activityCount--;
                // Using <= 0 means background is still reported if the count ever drops below
                // zero.
                if (activityCount <= 0) {
                    callback.onApplicationBackground();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        registered = true;
    }

    public Runnable gcTask = new Runnable() {
        @Override
        public void run() {
            System.gc();
        }
    };

    public void initForegroundCallback(Application application) {
        registerLifecycle(application, new OnApplicationLifeCallback() {

            private void killApp() {
                if (PlayerService.getInstance() != null) {
                    if (PlayerService.getInstance().isPlaying()) {
                        // While something is playing, the shutdown is put off by posting the same
                        // five-minute task again.
                        onApplicationBackground();
                        return;
                    }
                    PlayerService.getInstance().stopForegroundService();
                }
                Intent intent = new Intent();
                // The intent has no target and is passed directly to DownloadManager.handleIntent
                // with action_id set to 1.
                intent.putExtra("action_id", 1);
                DownloadManager.getInstance().handleIntent(intent);
                ActivityStack.getInstance().finishAll();
                // Activities are finished first, then the process is killed; System.exit only runs
                // if killProcess has not already ended it.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

            // One Runnable instance is kept so that removeCallbacks in onApplicationForeground
            // cancels exactly what postDelayed scheduled.
            private Runnable backgroundTask = () -> killApp();

            @Override
            public void onApplicationForeground() {
                if (PluginRely.isAppSdk() || PluginRely.isIReader() || PluginRely.isBigScreen()) {
                    return;
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    return;
                }
                APP.getMainHandler().removeCallbacks(backgroundTask);
            }

            @Override
            public void onApplicationBackground() {
                if (PluginRely.isAppSdk() || PluginRely.isIReader() || PluginRely.isBigScreen()) {
                    return;
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    return;
                }
                // 5 * 60 * 1000 is 300000 ms, or five minutes. Repeated background events post
                // more copies, and a single removeCallbacks clears them all.
                APP.getMainHandler().postDelayed(backgroundTask, 5 * 60 * 1000);
            }
        });
    }
}
