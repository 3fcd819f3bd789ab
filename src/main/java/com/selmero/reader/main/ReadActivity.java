/*
 * Hosts the reader fragment loaded through the plugin router and runs an anti-fatigue timer that
 * asks the reader to rest at intervals. onCreate passes the intent extras to the fragment and,
 * when the user's fatigue setting is on, binds the shared RestTimer singleton to this activity.
 * onResume, onStop and onDestroy then resume, pause and detach that timer. File logging follows
 * APP.debugMode while the activity lives and is switched off in onDestroy.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drarovex.sdk.search.JuDianSearchManager;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

public class ReadActivity extends BaseActivity<Object> {
    public BaseFragment<?> fragment;
    public final String idKey;

    public ReadActivity() {
        idKey = "id";
    }

    @Override
    public int getDynamicFrameX() {
        return Util.dipToPixel2(20);
    }

    @Override
    public int getDynamicFrameY() {
        return Util.dipToPixel2(130);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }


    @Override
    public boolean isAddOtherPager() {
        return true;
    }

    @Override
    public boolean isShowAudioFrame() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public Handler getHandler() {
        if (fragment == null) {
            return super.getHandler();
        }
        return fragment.getHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        configWindowChanged();
        // Set before super.onCreate so it is present from the start of creation and is also passed
        // to the fragment with the other extras below.
        getIntent().putExtra("supportDark", true);
        super.onCreate(savedInstanceState);
        Logger.setWriteFile(APP.debugMode);
        //阅读器的背景修改为透明
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            Logger.e(e);
        }

        //取得Fragment的参数
        Bundle bundle = getIntent().getExtras();

        //确定要打开的Fragment地址
        String fragmentName = Router.makePluginUrl("meta_reader") + "/ReaderFragment";
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", fragmentName);
        fragment = Router.getPluginFragment(fragmentName, bundle);
        //开启防疲劳阅读提醒
        if (UserDataManager.getInstance().isOpenFatigued()) {
            int fatigueMinute = UserDataManager.getInstance().getCurrentTenant().getFatigueMinute();
            // The read interval comes from the current tenant and the rest threshold is fixed at 5
            // minutes; a tenant value of 0 makes beginSession reset the timer instead of starting
            // it.
            RestTimer.beginSessionFor(RestTimer.getInstance(), this, fatigueMinute, 5);
        }
        if (fragment != null) {
            getCustomFragmentManager().startFragment(fragment, this);

            // SDK setup runs only after the fragment has started, and any failure is printed and
            // ignored so reading continues.
            try {
                JuDianSearchManager.INSTANCE.sdkInit("YOUR_JUDIAN_SDK_TOKEN", this);


            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("阅读异常，ReaderFragment获取失败");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Detach only while the timer is still bound to this activity, so a session bound by
        // another ReadActivity is left alone.
        if (RestTimer.getInstance().activity == this) {
            RestTimer.getInstance().detachActivity();
        }
        fragment = null;
        super.onDestroy();
        Logger.setWriteFile(false);
    }

    @Override
    public int getThemeId() {
        return R.style.Theme_Reader;
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFullScreen();
        // Called on every resume; resumeCountdown returns at once when no pause time is recorded.
        RestTimer.getInstance().resumeCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        quitFullScreen();
        PluginRely.reset();
        // Pausing records the stop time that resumeCountdown later uses to tell a short break from
        // a real rest.
        if (RestTimer.getInstance().activity == this) {
            RestTimer.getInstance().pauseCountdown();
        }
    }

    /**
     * Process-wide singleton that posts itself on the main looper; run fires after each read
     * interval and shows the rest dialog. startCountdown begins a round, pauseCountdown stamps
     * pauseTimeMs and cancels, and resumeCountdown either restarts or posts the remaining time.
     */
    public static class RestTimer implements Runnable {

        public static RestTimer instance;

        public static RestTimer getInstance() {
            if (instance == null) {
                instance = new RestTimer();
            }
            return instance;
        }

        public BaseActivity<?> activity;
        public final Handler handler = new Handler(Looper.getMainLooper());

        public long readIntervalMs;
        public long restDurationMs;
        /**
         * Rounds read since the last rest; multiplies the interval in the dialog text.
         */
        public int roundCount = 0;
        /**
         * 0 means not paused; any other value is the wall-clock time of the last pause, which
         * makes beginSession resume instead of start.
         */
        public long pauseTimeMs;
        public long sessionStartMs;

        public RestTimer() {
        }

        public void detachActivity() {
            activity = null;
            pauseCountdown();
        }

        public final void setIntervals(int readMinutes, int restMinutes) {
            // readMinutes * 60 is int arithmetic before the long multiply; e.g. 45 minutes gives
            // 2,700,000 ms.
            readIntervalMs = readMinutes * 60 * 1000L;
            restDurationMs = restMinutes * 60 * 1000L;
        }


        public final void reset() {
            activity = null;
            // Removes any pending run so no dialog appears after reset; restDurationMs is kept.
            handler.removeCallbacks(this);
            sessionStartMs = 0;
            pauseTimeMs = 0;
            readIntervalMs = 0;
            roundCount = 0;
        }

        private void onRestDialogResult(BaseDialog dialog, int which, View view) {
            dialog.dismiss();
            // Choice 0 starts another reading round and increments roundCount; any other choice
            // finishes the bound activity.
            if (which == 0) {
                startCountdown();
            } else {
                activity.finish();
            }
        }


        public final void startCountdown() {
            roundCount++;
            pauseTimeMs = 0;
            sessionStartMs = System.currentTimeMillis();
            // Cancels a pending post first so only one countdown is queued at a time.
            handler.removeCallbacks(this);
            handler.postDelayed(this, readIntervalMs);
        }

        public void resumeCountdown() {
            if (pauseTimeMs == 0) {
                return;
            }
            // A pause at least restDurationMs long counts as a rest: the round count restarts, so
            // startCountdown sets it to 1.
            if (isRestDue()) {
                roundCount = 0;
                startCountdown();
                return;
            }
            // Example with a 45-minute interval: started at t=0, paused at t=30 min and resumed 3
            // minutes later (under the 5-minute rest), so 30 minutes were read and run is posted
            // 15 minutes out.
            long oldReadDuration = pauseTimeMs - sessionStartMs;
            long remainingInterval = readIntervalMs - oldReadDuration;
            // Clamped so a session already past its interval fires at once.
            if (remainingInterval <= 0) {
                remainingInterval = 0;
            }
            handler.removeCallbacks(this);
            handler.postDelayed(this, remainingInterval);
            pauseTimeMs = 0;
        }

        public final void showRestDialog() {
            StringBuilder builder = new StringBuilder();
            builder.append("您已经连续阅读");

            // Example: a 45-minute interval after 2 rounds gives 90, shown as 1小时30分钟; 120 shows
            // just 2小时; exactly 60 is not over 60 and stays 60分钟.
            long totalMins = (readIntervalMs / 60L / 1000L) * roundCount;
            if (totalMins > 60) {
                long t1 = totalMins / 60L;
                long r = totalMins % 60L;
                builder.append(t1);
                builder.append("小时");
                if (r > 0) {
                    builder.append(r);
                    builder.append("分钟");
                }
            } else {
                builder.append(totalMins);
                builder.append("分钟");
            }
            builder.append(",休息一会眼睛");

            new CenterCommentDialog(activity)
                    .setTitle("休息一下")
                    .setContent(builder.toString())
                    .setLeft("取消")
                    .setRight("休息一下")
                    .setOnDialogClickListener((dialog, which, view) ->
                            onRestDialogResult(dialog, which, view))
                    .show();
        }


        public void pauseCountdown() {
            pauseTimeMs = System.currentTimeMillis();
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Skips the dialog if the timer was detached or the activity is closing, since the
            // dialog needs a live activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            showRestDialog();
        }

        public final void beginSession(BaseActivity<?> activity, int readMinutes, int restMinutes) {
            // A read interval of 0 turns the reminder off and clears the timer state.
            if (readMinutes == 0) {
                reset();
                return;
            }
            this.activity = activity;
            setIntervals(readMinutes, restMinutes);
            // A recorded pause means an earlier session was interrupted, for example by
            // detachActivity, so it is continued rather than restarted.
            if (pauseTimeMs == 0L) {
                startCountdown();
            } else {
                resumeCountdown();
            }
        }

        public static void beginSessionFor(RestTimer timer, BaseActivity activity, int readMinutes, int restMinutes) {
            timer.beginSession(activity, readMinutes, restMinutes);
        }


        public final boolean isRestDue() {
            // Meaningful only while pauseTimeMs is nonzero; resumeCountdown checks that first.
            return System.currentTimeMillis() - pauseTimeMs >= restDurationMs;
        }
    }

}
