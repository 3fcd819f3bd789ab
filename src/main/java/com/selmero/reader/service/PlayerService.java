/*
 * Keeps a foreground playback notification in step with the player through start commands.
 * onCreate builds notification id 1 and puts the service in the foreground. Each later command
 * sets state from its "state" extra: 0 and 1 rewrite the title and status text and fetch the cover
 * as the large icon, and 2 drops the foreground and stops the service. While the service is alive,
 * the static instance lets other code read state through isPlaying and isActive.
 */
package com.selmero.reader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class PlayerService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service isn't running.
     */
    public static PlayerService instance;
    public int state;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public String channelId;
    public long lastToastTime = 0; // 上次检查通知权限的时间

    public final void checkNotificationEnabled() {
        long currentTime = System.currentTimeMillis();
        // 检查是否在冷却时间内
        if (currentTime - lastToastTime < 600000) {
            Log.d("TaskManager", "任务冷却中，剩余时间: " +
                    (600000 - (currentTime - lastToastTime)) / 1000 + "秒");
        } else {
            // The timestamp is stored before the permission check, so the toast appears at most
            // once per ten minutes whatever the result.
            lastToastTime = currentTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!notificationManager.areNotificationsEnabled()) {
                    PluginRely.showToast("开启通知,切换后台后可查看当前播放信息");
                }
            } else {
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    PluginRely.showToast("开启通知,切换后台后可查看当前播放信息");
                }
            }

        }
    }

    public void stopForegroundService() {
        // Passing true also removes notification 1 before the service stops itself.
        stopForeground(true);
        Intent intent = new Intent(this, this.getClass());
        stopService(intent);

    }

    public final void updateNotification(String title, String content, String logo) {
        // The status prefix depends on state: 0 gives the playing label and any other value gives
        // the stopped label. The `logo` argument is appended after the prefix.
        notificationBuilder.setContentTitle(title).setContentText((state == 0 ? "正在播放:" : "停止播放:") + logo);
        // Posting under id 1, the same id given to startForeground, replaces the foreground
        // notification instead of adding a second one.
        notificationManager.notify(1, notificationBuilder.build());
        // The text update is shown at once. `content` is then downloaded as an image, and when it
        // arrives the notification is posted again with it as the large icon; a failed download
        // leaves the icon unchanged.
        GlideLoader.downloadImage(content, new GlideLoadListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap resource, String url, boolean fromMemoryCache) {
                notificationBuilder.setLargeIcon(resource);

                notificationManager.notify(1, notificationBuilder.build());
            }

            @Override
            public boolean thread() {
                return false;
            }

            @Override
            public void onError(Exception e, String url) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The channel id is scoped to the package and reused by the builder below.
        channelId = getPackageName() + ".player";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "播放", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(getPackageName() + ".main.MainActivity");
        intent.setClassName(getPackageName(), "com.selmero.reader.main.MainActivity");
        intent.putExtra("from", "notify");
        intent.putExtra("fromType", "player");
        // Tapping the notification opens MainActivity with from/fromType extras that mark the
        // player notification. FLAG_UPDATE_CURRENT refreshes those extras on an existing
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("开启播放中")
                .setContentText("等待中")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pi)
                .setVisibility(1)
                .setPriority(2).setCategory("msg").setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        startForeground(1, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static PlayerService getInstance() {
        return instance;
    }

    public static NotificationManager getNotificationManager(PlayerService service) {
        return service.notificationManager;
    }

    public static NotificationCompat.Builder getNotificationBuilder(PlayerService service) {
        return service.notificationBuilder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra yields -1. That value matches no branch below, but it still makes
            // isPlaying and isActive return false.
            state = intent.getIntExtra("state", -1);
            if (state == 0) {
                String title = intent.getStringExtra("bookName");
                String content = intent.getStringExtra("bookCover");
                String logo = intent.getStringExtra("chapterName");
                updateNotification(title, content, logo);
                // Only state 0 runs the ten-minute notification-permission reminder.
                checkNotificationEnabled();

            }
            if (state == 1) {
                String title = intent.getStringExtra("bookName");
                String content1 = intent.getStringExtra("chapterName");
                String content = intent.getStringExtra("bookCover");
                updateNotification(title, content, content1);
            }
            if (state == 2) {
                stopForegroundService();
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    public boolean isPlaying() {
        return state == 0;
    }

    public boolean isActive() {
        return state == 0 || state == 1;
    }
}
