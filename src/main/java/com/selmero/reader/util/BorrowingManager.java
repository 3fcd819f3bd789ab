/*
 * Tracks a device loan window stored in SmallDataManager and acts on it. start posts the device
 * serial to the server, and setTimeRange stores the reply's dates and expiry flag. check then
 * advances the loan state and opens the return page once the loan has expired, while
 * saveQrLockScreen renders a QR page to an image file on a background thread. reset clears the
 * stored loan, re-renders the image and winds the device down through resetDevice. The volatile
 * isSaveQr flag is shared by start and the render thread, so a request or render is skipped while
 * one is marked busy.
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.account.Account;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.service.PlayerService;

import app.download.DownloadManager;

import app.lifecycle.ActivityStack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import restitution.RestitutionFragment;

/**
 * instance() creates the single object on its first call, without locking.
 */
public class BorrowingManager {

    private static BorrowingManager instance;

    private BorrowingManager() {}

    public static BorrowingManager instance() {
        if (instance == null)
            instance = new BorrowingManager();
        return instance;
    }

    public static String BorrowingReturnBroadcast = "COM.ZY.INKSCREEN.BROADCAST.RESET";

    /**
     * Stored date strings must match this pattern; a string that fails to parse makes isStart and
     * isEnd return false.
     */
    @SuppressLint("ConstantLocale")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Returns true only while the current time is before the stored end time. A missing or
     * unparsable end time gives false, which check treats the same as an expired loan.
     */
    private boolean isEnd() {
        String ds = SmallDataManager.getInstance().getString("b_e_t");
        if (ds == null)
            return false;
        try {
            Date date = DATE_FORMAT.parse(ds);
            long currentTime = currentTimeMillis();
            Date currDate = new Date(currentTime);
            Log.e("借阅服务", "当前时间:" + DATE_FORMAT.format(currDate));
            boolean isBeforeTime = currDate.before(date);
            return isBeforeTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true once the current time is after the stored start time; a missing or unparsable
     * start gives false, which keeps the loan in state 1.
     */
    private boolean isStart() {
        String ds = SmallDataManager.getInstance().getString("b_s_t");
        if (ds == null)
            return false;
        try {
            Date date = DATE_FORMAT.parse(ds);
            long currentTime = currentTimeMillis();
            Date currDate = new Date(currentTime);
            Log.e("借阅服务", "当前时间:" + DATE_FORMAT.format(currDate));
            boolean isAfterTime = currDate.after(date);
            return isAfterTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startPeriodicCheck(Context context) {
    }

    /**
     * 0 means idle; 1 is set by start for the length of its request and by the render thread while
     * it draws.
     */
    private volatile int isSaveQr = 0;
    /**
     * min_save_qr records which image was last written, 1 after a reset and 2 after a loan reply,
     * so the same kind is not rendered twice in a row; the call is also skipped while isSaveQr
     * marks a request or render as busy.
     */
    private void saveQrLockScreen(Context context, boolean isReset) {
        int state = SmallDataManager.getInstance().getInt("min_save_qr", 0);
        if (isReset && state == 1) return;
        if (!isReset && state == 2) return;
        if (isSaveQr != 0) return;
        new Thread(() -> {
            isSaveQr = 1;
            try {
                int width = Device.DisplayWidth();
                int height = Device.DisplayHeight();
                // The QR square is half the screen width, for example 300 pixels on a
                // 600-pixel-wide display.
                int codecodeImageSize = width / 2;
                String serialNo = Device.getSerialNo();
                Bitmap create_qrcode = BitmapUtil.encodeAsBitmap(UrlManager.getBasePath() + "?scanCode=2&codeVersion=2&deviceCode=" + serialNo, codecodeImageSize, codecodeImageSize);
                RestitutionFragment fragment = new RestitutionFragment();
                // The fragment is never attached: its view is inflated into a throwaway
                // FrameLayout, filled, then measured, laid out and drawn into a full-screen bitmap
                // by hand.
                View view = fragment.onCreateView(LayoutInflater.from(context), new FrameLayout(context), new Bundle());
                if (view == null) return;
                fragment.initView(view);
                fragment.setQrBitmap(create_qrcode);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, width, height);
                view.draw(new Canvas(bitmap));
                create_qrcode.recycle();
                try {
                    // The old file is deleted first, and any error from that is ignored so the new
                    // image is still written; the file then gets mode 777.
                    new File("data/zhangyue/logo/s.jpg").delete();
                } catch (Exception e) {}
                BitmapUtil.compress(bitmap, "data/zhangyue/logo/s.jpg");
                FileUtil.chmod("777", "data/zhangyue/logo/s.jpg");
                // The state is recorded only after a successful write; on an exception it is left
                // as it was and isSaveQr is cleared, so a later call can retry.
                if (isReset)
                    SmallDataManager.getInstance().putInt("min_save_qr", 1);
                else
                    SmallDataManager.getInstance().putInt("min_save_qr", 2);
                isSaveQr = 0;
            } catch (Exception e) {
                e.printStackTrace();
                isSaveQr = 0;
            }
        }).start();
    }

    /**
     * When the stored image is the loan one (state 2), the stored dates are kept and only the
     * state is recomputed. Otherwise the reply's fields are stored, but only if both dates are
     * present. The state becomes 3 when the server reports expiry, else 2 if the start has passed,
     * else 1.
     */
    private void setTimeRange(JSONObject data) {
        if (data == null) return;
        int state = SmallDataManager.getInstance().getInt("min_save_qr", 0);
        if (state == 2) {
            boolean isExpire = data.getBoolean("isExpire");
            SmallDataManager.getInstance().putInt("b_st", isExpire ? 3 : (isStart() ? 2 : 1));
            return;
        }
        String lendDate = data.getString("lendDate");
        String expireDate = data.getString("expireDate");
        String lendUserName = data.getString("lendUserName");
        String siteName = data.getString("siteName");
        String padbookCode = data.getString("padbookCode");
        if (lendDate == null || expireDate == null) return;
        SmallDataManager.getInstance().putString("b_s_t", lendDate);
        SmallDataManager.getInstance().putString("b_e_t", expireDate);
        SmallDataManager.getInstance().putString("b_t_n", siteName);
        SmallDataManager.getInstance().putString("b_u_n", lendUserName);
        SmallDataManager.getInstance().putString("b_d_c", padbookCode);
        boolean isExpire = data.getBoolean("isExpire");
        SmallDataManager.getInstance().putInt("b_st", isExpire ? 3 : (isStart() ? 2 : 1));
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private void showExpiredMessageAndExit() {
        Logger.E("借阅服务", "到期");
        Intent intent = new Intent();
        intent.putExtra("newActivity", true);
        intent.putExtra("singleTopActivity", true);
        intent.putExtra("pageTag", "ReturnQr");
        PluginRely.jump(1002, intent);
    }

    /**
     * Returns whole days when the gap is at least one day, otherwise whole hours, both truncated.
     * A 36-hour gap gives "1 天", 20 hours gives "20 小时" and 84 hours gives "3 天". Any parse
     * failure, including null input, falls through to "0分钟".
     */
    public String borrowingDate(String star, String end) {
        try {
            Date date1 = DATE_FORMAT.parse(star);
            Date date2 = DATE_FORMAT.parse(end);

            if (date1 != null && date2 != null) {
                long diff = date2.getTime() - date1.getTime();
                long days = diff / (24 * 60 * 60 * 1000);
                long hours = diff / (60 * 60 * 1000);

                if (days > 1L) {
                    return days + " 天";
                } else if (days == 1L) {
                    System.out.println("两个日期之间相差1天");
                    return "1 天";
                } else {
                    return hours + " 小时";
                }

            }
        } catch (Exception e) {
        }
        return "0分钟";
    }

    private final static int screenVersion = 2;

    private final static int screenDefVersion = 1;

    /**
     * State 0 means no loan and does nothing, and state 3 opens the return page at once. A loan in
     * state 1 stays there until its start time passes, then becomes 2. From 2 the end time is
     * checked on every call; once it has passed, the state is set to 3 before the page opens, so
     * later calls take the first branch.
     */
    public void check(Context context) {
        int state = SmallDataManager.getInstance().getInt("b_st");
        if (state == 0) return;
        if (state == 3) {
            showExpiredMessageAndExit();
            return;
        }
        if (state == 1) {
            if (!isStart()) return;
            SmallDataManager.getInstance().putInt("b_st", 2);
        }
        if (!isEnd()) {
            SmallDataManager.getInstance().putInt("b_st", 3);
            showExpiredMessageAndExit();
            return;
        }
        startPeriodicCheck(context);
    }

    /**
     * Clears every stored loan field and the state, and sets min_save_qr to 0 so the reset image
     * is always rendered again. It then winds the device down and logs out through
     * resetDevice(true).
     */
    public void reset(Context context) {
        // 强制重置
        SmallDataManager.getInstance().putInt("b_st", 0);
        SmallDataManager.getInstance().putString("b_s_t", null);
        SmallDataManager.getInstance().putString("b_e_t", null);
        SmallDataManager.getInstance().putString("b_t_n", null);
        SmallDataManager.getInstance().putString("b_u_n", null);
        SmallDataManager.getInstance().putString("b_d_c", null);
        SmallDataManager.getInstance().putInt("min_save_qr", 0);
        saveQrLockScreen(context, true);
        resetDevice(true);
    }

    /**
     * With isReset true, or when the stored state is 3, playback is stopped or handed to
     * PUManager, downloads are stopped and all activities but home are finished. Logout happens
     * only when isReset is true and never for tourist accounts; only its error callback is
     * handled, by a PUManager update.
     */
    public void resetDevice(boolean isReset) {
        if (isReset || SmallDataManager.getInstance().getInt("b_st") == 3) {
            // 重置音频
            if (PlayerService.getInstance() != null) {
                if (PlayerService.getInstance().isActive())
                    PUManager.getInstance().update(null, 6);
                else
                    PlayerService.getInstance().stopForegroundService();
            }
            // 停止下载任务
            Intent _intent = new Intent();
            _intent.putExtra("action_id", 0);
            DownloadManager.getInstance().handleIntent(_intent);

            // 退出
            ActivityStack.getInstance().finishAllButHome();
        }

        if (isReset) {
            if (AccountPermissionManager.getInstance().isTourist()) return;
            // 自动退出登录
            Account.getInstance().logOut(new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                @Override
                public void showError(int errorCode, String error) {
                    PUManager.getInstance().update(null, 0);
                }
            });
        }
    }

    /**
     * Skips the request while isSaveQr is set, and keeps it set until the reply arrives.
     */
    public void start(Context context) {
        if (isSaveQr != 0) return;
        isSaveQr = 1;
        JSONObject jq = new JSONObject();
        jq.put("padbookCode", Device.getSerialNo());
        new Fetcher.Build<NetInfo<JSONObject>>()
                .setCommentHeader(false)
                .setDefHeadContent()
                .setJsonParams(jq.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showViews(NetInfo<JSONObject> data, boolean isCache) {
                        // A null reply or non-zero code is routed to showError, which clears the
                        // flag and still runs check on the stored state.
                        if (data == null || data.getCode() != 0) {
                            showError(data == null ? -1 : data.getCode(), data == null ? "未知错误" : data.getMsg());
                            return;
                        }

                        // The flag is cleared before saveQrLockScreen runs; otherwise its own busy
                        // check would skip the render.
                        isSaveQr = 0;
                        JSONObject info = data.getData();
                        setTimeRange(info);
                        check(context);
                        saveQrLockScreen(context, false);
                    }

                    @Override
                    public void showError(int errorCode, String error) {
                        isSaveQr = 0;
                        check(context);
                    }
                })
                .build((jsonStr) -> JSON.parseObject(jsonStr, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(UrlManager.toServer("http://203.0.113.10:8080/zypadbook/api/padbookbr/qryBorrowing"));
    }
}
