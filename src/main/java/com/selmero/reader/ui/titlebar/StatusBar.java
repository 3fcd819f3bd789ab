/*
 * Shows a horizontal bar with the current tenant's name, an expired marker, a clock and controls
 * for the music stream volume. Each bar registers itself in StatusUtil's static list while
 * attached to a window and is removed on detach. Volume button clicks go through
 * StatusUtil.addVolume, which steps every registered bar's progress and writes the system volume.
 * A shared Timer posts a tick to the main thread each minute to refresh every bar's clock. Tapping
 * the logo quickly enough opens a settings fragment.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.view.ApiProgressView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.DateUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import subpage.SubPageFragment;

public class StatusBar extends LinearLayout implements View.OnClickListener {

    private TextView mTvTtime;
    private TextView mExpired;
    private ApiProgressView mPbVolumeProgress;
    private IconView mBtVolumeUp;
    private IconView mBtVolumeDown;
    private TextView mTvTname;
    private ImageView mIvTlog;

    public StatusBar(Context context) {
        super(context);
        init(context);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Steps from this bar's displayed progress rather than the current system volume and clamps to
     * StatusUtil's range, so with a maximum of 15 and progress 15, up stays at 15. StatusUtil
     * calls this on each registered bar, so the stream volume is written once per bar and ends
     * with the last bar's value.
     */
    private void addVolume(boolean add) {
        int progress = mPbVolumeProgress.getProgress();
        if (add) {
            progress++;
            if (progress > StatusUtil.getMaxVolume()) {
                progress = StatusUtil.getMaxVolume();
            }
        } else {
            progress--;
            if (progress < StatusUtil.getMinVolume()) {
                progress = StatusUtil.getMinVolume();
            }
        }
        mPbVolumeProgress.setProgress(progress);
        StatusUtil.setStreamVolume(progress);


    }

    /**
     * Holds the uptime of the previous logo tap in milliseconds and the number of consecutive taps
     * that each came within 800 ms of the one before.
     */
    private long eggs_times = 0;
    private int eggs_count = 0;

    // Ten quick taps on the logo open the hidden settings page
    private void clickCount() {
        final long times = SystemClock.uptimeMillis();

        // A tap more than 800 ms after the previous one restarts the count at 0. A first tap
        // therefore gives 0, and ten quick taps after it reach 10 and open the page. Both values
        // are then reset so the next run starts fresh.
        if ((times - eggs_times) <= 800) {
            eggs_count++;
        } else {
            eggs_count = 0;
        }
        Logger.e("点击次数=" + eggs_count);
        eggs_times = times;
        if (eggs_count == 10) {
            eggs_count = 0;
            eggs_times = 0;
            gotoSetting();
        }

    }

    private void gotoSetting() {
        // Does nothing unless the bar's context is a BaseActivity, whose fragment manager starts
        // the page.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).getCustomFragmentManager().startFragment(new SubPageFragment());
        }
    }

    private void init(Context context) {
        // Children are inflated into this layout, and then the bar forces full width and uses the
        // state_bar_height dimension as its height.
        LayoutInflater.from(context).inflate(R.layout.e_status_bar_layout, this);
        setOrientation(HORIZONTAL);
        int height = getResources().getDimensionPixelSize(R.dimen.state_bar_height);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.page_left_margin);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.page_right_margin);
        setPadding(paddingLeft, 0, paddingRight, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        setLayoutParams(layoutParams);
        int backgroundColor = getResources().getColor(R.color.white);
        setBackgroundColor(backgroundColor);

        mIvTlog = findViewById(R.id.iv_tlog);
        mTvTname = findViewById(R.id.tv_tname);
        mExpired = findViewById(R.id.tv_expired);
        mBtVolumeDown = findViewById(R.id.bt_volume_down);
        mPbVolumeProgress = findViewById(R.id.pb_volume_progress);
        int themeColor = getResources().getColor(R.color.app_theme_color);
        mPbVolumeProgress.setProgressColor(themeColor);
        mPbVolumeProgress.setProgressBgColor(ViewUtil.alphaThemeColor(themeColor, 38));
        mBtVolumeUp = findViewById(R.id.bt_volume_up);
        mTvTtime = findViewById(R.id.tv_ttime);

        // Runs after the views are looked up because update and setTime write into them. The
        // progress starts at the current system music volume.
        update();
        setTime(DateUtil.getCurrentAMPMTime());
        mPbVolumeProgress.setMax(StatusUtil.getMaxVolume());
        mPbVolumeProgress.setMin(StatusUtil.getMinVolume());
        mPbVolumeProgress.setProgress(StatusUtil.getSteamVolume());

        mBtVolumeDown.setOnClickListener(this);
        mBtVolumeUp.setOnClickListener(this);
        mIvTlog.setOnClickListener(this);
    }

    private void setTime(String time) {
        if (mTvTtime != null) {
            mTvTtime.setText(time);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps the static list, which holds strong references,
        // from retaining detached bars.
        StatusUtil.registerBarView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtVolumeDown) {
            // Volume changes go through StatusUtil rather than this bar alone, so every registered
            // bar moves together.
            StatusUtil.addVolume(false);
        }
        if (v == mBtVolumeUp) {
            StatusUtil.addVolume(true);
        }
        if (v == mIvTlog) {
            clickCount();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StatusUtil.unregisterBarView(this);
    }

    /**
     * The name is chosen in this order: tenant app name, then tenant name, then the current user's
     * tenant name, then the app_name string. The expired marker is set only when a tenant exists,
     * and it uses INVISIBLE so its space is kept.
     */
    public void update() {

        Logger.E("测试机构调用", "statusBar--update");

        if (mTvTname != null) {
            Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
            if (tenant != null) {

                Logger.E("测试机构调用", "statusBar--update-" + tenant.getTenantId() + "///" + tenant.getAppName() + "," + tenant.getName());
                mExpired.setVisibility(tenant.getExpired() ? View.VISIBLE : View.INVISIBLE);
                if (!TextUtils.isEmpty(tenant.getAppName())) {
                    mTvTname.setText(tenant.getAppName());
                    return;
                } else if (!TextUtils.isEmpty(tenant.getName())) {
                    mTvTname.setText(tenant.getName());
                    return;
                }
            }
            User user = UserDataManager.getInstance().getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.getTenantName())) {
                mTvTname.setText(user.getTenantName());
                return;
            }
            String title = this.getResources().getString(R.string.app_name);
            mTvTname.setText(title);
        }

    }


    public static class StatusUtil {
        /**
         * This empty array is used only as the monitor that guards bars. The timer, audio manager
         * and list are each created lazily on first need.
         */
        private final static byte[] lock = new byte[0];
        private static List<StatusBar> bars;
        private static AudioManager am;
        private static Timer timer;
        private static Handler mainHandler;

        public static void addVolume(boolean add) {
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        bar.addVolume(add);
                    }
                }
            }
        }

        public static int getMaxVolume() {
            initAm();
            return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        public static int getMinVolume() {
            initAm();
            // On API 28 and later the minimum comes from AudioManager, and older versions use 1.
            return (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? am.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 1);
        }

        public static int getSteamVolume() {
            initAm();
            return am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        private static void initAm() {
            if (am == null) {
                am = (AudioManager) APP.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
        }

        private static void initList() {
            if (bars == null) {
                bars = new ArrayList<>();
            }
        }

        // Refreshes the clock of every registered bar once a minute on the main thread
        private static void initTask() {
            // The timer is created once per process. Its first tick comes 60 s after the first
            // registration and then every 60 s. The TimerTask runs on the Timer's own thread, so
            // it posts to a main-looper Handler because views must be updated on the UI thread.
            // Until the first tick, a bar shows the time set in init.
            if (timer == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getMainHandler().post(() -> sendTimeTick());
                    }

                    private void sendTimeTick() {
                        StatusUtil.sendTimeTick();
                    }

                }, 60 * 1000, 60 * 1000);
            }
        }

        public static void registerBarView(StatusBar statusBar) {
            if (statusBar == null) {
                return;
            }
            // The list and timer are created outside the lock, and a bar already in the list is
            // not added again.
            initList();
            initTask();
            synchronized (lock) {
                if (!bars.contains(statusBar)) {
                    bars.add(statusBar);
                }
            }
        }

        private static void sendTime() {
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        // The time is formatted again for each bar rather than once per tick.
                        bar.setTime(DateUtil.getCurrentAMPMTime());
                    }

                }

            }
        }

        public static void setStreamVolume(int index) {
            initAm();
            // Flags 0 set the volume without showing the system volume UI.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }

        public static void unregisterBarView(StatusBar statusBar) {
            if (statusBar == null) {
                return;
            }
            // Creating the list here lets an unregister that comes before any register run without
            // a null list.
            initList();
            synchronized (lock) {
                bars.remove(statusBar);
            }
        }

        public static void update() {
            // Re-runs update on every registered bar so each one shows the current tenant name and
            // expired marker.
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        bar.update();
                    }
                }
            }
        }

        public static void sendTimeTick() {

            StatusUtil.sendTime();
        }

        public static Handler getMainHandler() {
            // Returns null until initTask has run from the first registerBarView call.
            return mainHandler;
        }
    }
}
