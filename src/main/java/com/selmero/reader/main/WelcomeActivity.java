/*
 * Runs the launch screen shown before MainActivity: it applies a theme, shows a loading spinner
 * for app SDK builds or a cover with a brand image otherwise, checks the login state against the
 * launch URI, and then either goes straight to MainActivity or runs a first-launch flow. In that
 * flow an agreement dialog or big-screen page waits for acceptance. runInit is then posted to
 * WelcomeHandler, which imports built-in books off the main thread on devices that are not phone,
 * pad or app SDK. Next, checkForUpdate sends message 10 with the URI to the application's main
 * handler. Later steps arrive as numbered messages that PluginUpdater may claim before
 * dispatchMessage handles them. The handler field is non-null only when Account.loginState was 0
 * in onCreate.
 */
package com.selmero.reader.main;

import app.plugin.PluginUpdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.R;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.data.external.ExternalImportManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.pages.BigScreenPage;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.widget.BallProgressBar;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ThreadUtils;

import app.lifecycle.ActivityStack;

import java.lang.ref.WeakReference;

import n5.ToastUtil;
import statusbar.StatusBarStyle;

//  在MainActivity之前启动的Activity
public class WelcomeActivity extends Activity implements IBaseActivity {
    /**
     * Created only on the loginState 0 path of onCreate and nulled in onDestroy, so null means
     * either a forwarding launch or a destroyed activity; importBooksThenEnter and postInit test
     * it for that reason.
     */
    public WelcomeHandler handler;
    /**
     * Set by createCoverView and filled by message 7; stays null in the app SDK layout, so message
     * 7 is then ignored.
     */
    public ImageView cover;
    /**
     * The agreement dialog from checkLoginState; continueClickListener and onDestroy dismiss it
     * and reset it to null.
     */
    public BaseDialog dialog;
    /**
     * Full-size overlay shown instead of the dialog on devices that are neither phone nor pad;
     * removed again by continueClickListener.
     */
    public BigScreenPage bigScreenPage;
    /**
     * Created only when isBigScreen or isIReader, the same condition setTipText checks before
     * writing to it.
     */
    public TextView tipView;
    /**
     * Root of the content view, replaced by whichever create method runs; getLoadingBar and
     * showBigScreenPage work on it.
     */
    public FrameLayout container;

    /**
     * Runs on the main looper, so messages sent from the import thread are handled on the UI
     * thread. The weak reference keeps queued messages from holding a destroyed activity.
     */
    public static class WelcomeHandler extends Handler {
        public final WeakReference<WelcomeActivity> activityRef;

        public WelcomeHandler(WelcomeActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the activity is collected or finishing. PluginUpdater sees
            // each message first, and only those it does not claim (returns false) reach
            // dispatchMessage.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (!PluginUpdater.getInstance().handleMessage(msg)) {
                    activityRef.get().dispatchMessage(msg);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any Throwable thrown while the view tree handles the touch is printed, and the event is
        // reported as consumed instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public Resources getResources() {  //调整显示密度
        Resources resources = super.getResources();
        // Only an exact density of 1 is raised: 1.5 for iReader, 2 for big screen. If both flags
        // are set, the first block makes it 1.5, so the second check fails and 1.5 stays. Later
        // calls find the value no longer equal to 1 and change nothing.
        if (PluginRely.isIReader()) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics.scaledDensity == 1f) {
                metrics.scaledDensity = 1.5f;
                metrics.density = 1.5f;
            }
        }
        if (PluginRely.isBigScreen()) {//密度为1时才进行适配
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics.scaledDensity == 1f) {
                metrics.scaledDensity = 2f;
                metrics.density = 2f;
            }
        }
        return resources;
    }

    // 创建默认封面和标题界面
    public final View createCoverView() {
        // Assigns the shared container field, so getLoadingBar and showBigScreenPage work on this
        // layout. The cover is added first, so it is child 0 and getLoadingBar returns null for
        // it.
        container = new FrameLayout(this);
        //加载封面
        cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //加载底部标识
        ImageView brand = new ImageView(this);
        brand.setBackground(ContextCompat.getDrawable(this,
                PluginRely.isComic() ? R.drawable.bg_welcome_comic : R.drawable.bg_welcome_title));
        container.addView(cover);
        // The brand image is a fixed 183 by 92 dp box, bottom-centred with a 49 dp margin, drawn
        // above the cover because it is added after it.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_183);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_92);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_49);
        container.addView(brand, layoutParams);
        //提示文字，仅大屏和iReader显示
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            tipView = new TextView(this);
            tipView.setTextSize(16);
            tipView.setTextColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
            tipView.setLayoutParams(params);
            container.addView(tipView);
        }
        return container;
    }

    @Override
    public void hideProgressDialog() {
        // Only finds a bar in the app SDK layout; elsewhere this does nothing.
        if (getLoadingBar() != null) {
            getLoadingBar().stopLoading();
            getLoadingBar().setVisibility(View.GONE);
        }
    }

    //创建通用加载进度
    public final View createLoadingView() {
        container = new FrameLayout(this);
        // The bar is the only child, which is what getLoadingBar expects at index 0.
        BallProgressBar bar = new BallProgressBar(this);
        bar.setText("加载中...");
        bar.startLoading();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(bar, layoutParams);
        return container;
    }

    public final BallProgressBar getLoadingBar() {
        // Requires container to be set, which onCreate does through setContentView before any
        // caller runs.
        if (PluginRely.isAppSdk() && container.getChildAt(0) instanceof BallProgressBar) {
            return (BallProgressBar) container.getChildAt(0);
        }
        return null;
    }

    public final void dispatchMessage(Message msg) {
        // Codes not listed here are ignored. Code 11 enters MainActivity with innerType 0, unlike
        // the direct path in onCreate, which uses 1.
        switch (msg.what) {
            case 7: //显示封面
                if (cover != null) {
                    // A null, non-String or empty obj falls back to the bundled default cover.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        GlideLoader.setCover(cover, (String) msg.obj, 0);
                    } else {
                        cover.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.welcome_cover_default));
                    }
                }
                break;
            case 2: //显示文字消息
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
                break;
            case 16:
                setTipText("初始化账号信息");
                break;
            case 9898989: //导入书籍进度
                // obj is passed through unchanged; what it holds is up to ExternalImportManager,
                // which sends these messages through the listener set in importBooksThenEnter.
                ExternalImportManager.getInstance().showProgressDialog(getActivity(), msg.obj);
                break;
            case 11: //进入主页面
                enterMainActivity(0);
                if (cover != null) {
                    cover.invalidate();
                }
                break;
            case 14:
                checkForUpdate();
                break;
            case 12: //关闭当前页面
                Logger.E("测试启动问题", "开始关闭=" + isFinishing());
                // On iReader the activity is never finished by this message.
                if (!PluginRely.isIReader() && !isFinishing()) {
                    finish();
                }
                break;
        }
    }

    public final void checkForUpdate() {
        Logger.E("测试启动问题", "WelcomeActivity-init==" + getIntent().getData());

        // obj carries the launch URI, which may be null when the activity was started without
        // data.
        Message message = MetaApplication.getInstance().getMainHandler().obtainMessage(10);
        message.obj = getIntent().getData();
        MetaApplication.getInstance().getMainHandler().sendMessage(message);

        setTipText("检测是否有更新版本");
    }

    public final void startInitFlow() {
        // Only devices that are neither phone, pad nor app SDK scan for built-in books, and that
        // work is sent to a background pool. All others go straight to the update check on the
        // current thread.
        if (!PluginRely.isPhone() && !PluginRely.isPad() && !PluginRely.isAppSdk()) {
            setTipText("检测是否有内置书籍");
            WelcomeActivity activity = this;
            ThreadUtils.getStartThreadPool().submit(() -> activity.importBooksThenEnter());
        } else {
            checkForUpdate();
        }
    }

    /**
     * Runs on the start thread pool. The handler is installed as the import listener only while
     * importInnerBooks runs, then cleared. Message 14 returns control to the main thread for
     * checkForUpdate. If onDestroy has already nulled the handler, the app exits instead.
     */
    private void importBooksThenEnter() {
        if (ExternalImportManager.getInstance().scanning()) {
            //导入内置书籍
            ExternalImportManager.getInstance().setImportListener(handler);
            ExternalImportManager.getInstance().importInnerBooks();
            ExternalImportManager.getInstance().setImportListener(null);

            //内置书籍加入书架
            InnerDataManager.getInstance().innerBookToShelf();
        }
        if (handler != null) {
            handler.sendEmptyMessage(14);
        } else {
            PluginUpdater.exitApp(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.E("测试启动问题", "WelcomeActivity-onCreate==" + hashCode() + ",,,,,=" + Account.loginState);

        //全面屏适配
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        StatusBarStyle.apply(this, false);

        if (PluginRely.isBigScreen()) {
            setTheme(R.style.WelcomeTheme_BigScreen);
        } else if (PluginRely.isAppSdk()) {
            setTheme(R.style.WelcomeTheme_AppSdk);
        } else {
            setTheme(R.style.WelcomeTheme);
        }

        //根据链接参数校验当前登录的租户和账号
        if (Account.loginState == 1) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String nikeName = uri.getQueryParameter("uName");
                String tenantId = uri.getQueryParameter("tId");
                String account = uri.getQueryParameter("uId");
                User dbUser = UserDataManager.getInstance().getCurrentUser();
                Tenant dbTenant = UserDataManager.getInstance().getCurrentTenant();
                if (!TextUtils.isEmpty(tenantId) && !tenantId.equals(String.valueOf(dbTenant.getTenantId()))) {
                    Account.loginState = 0;
                } else if (!TextUtils.isEmpty(account) && !account.equals(dbUser.getBorrowAccount())) {
                    Account.loginState = 0;
                } else if (!TextUtils.isEmpty(nikeName) && !nikeName.equals(dbUser.getNickName())) {
                    Account.nikeName = nikeName;
                }
            }
        }

        // Only this path creates the handler and registers the activity as current, in
        // ActivityStack, and as PluginUpdater's host.
        if (Account.loginState == 0) {
            if (PluginRely.isForceLandscape()) {
                BaseActivity.setScreenHorizontal(this);
            }
            handler = new WelcomeHandler(this);
            APP.setCurrentActivity(this);

            //保存首个Activity
            ActivityStack.getInstance().addActivity(this);
            PluginUpdater.getInstance().setHost(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(PluginRely.isAppSdk() ? createLoadingView() : createCoverView());

        // loginState 1 here means the URI checks above passed. If other activities are already in
        // the stack, the URI goes to PUManager and this screen closes; otherwise MainActivity
        // starts with innerType 1.
        if (Account.loginState == 1) {
            //已有页面时交由更新管理处理并关闭当前页面
            if (ActivityStack.getInstance().getActivityCount() > 0) {
                PUManager.getInstance().update(getIntent().getData(), 0);
                finish();
            } else {
                enterMainActivity(1);
                Logger.E("测试启动问题", "WelcomeActivity-onCreate2222==" + hashCode());
            }
        } else {
            checkLoginState();
            // App SDK builds mark themselves logged in after starting init, so the next launch
            // takes the direct path.
            if (PluginRely.isAppSdk()) {
                Account.loginState = 1;
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.E("测试启动问题", "WelcomeActivity-onDestroy==");
        super.onDestroy();
        if (APP.getCurrentActivity() == this) {
            APP.setCurrentActivity(null);
        }
        ActivityStack.getInstance().removeActivity(this);
        // Mirrors the setHost in onCreate, which ran together with creating the handler, so a
        // non-null handler marks that this activity was set as the host.
        if (handler != null) {
            PluginUpdater.getInstance().setHost(null);
        }
        if (handler != null) {
            // Drops queued messages and the posted runInit, and leaves the field null so a running
            // import thread exits the app rather than posting to a dead activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getLoadingBar() != null) {
            getLoadingBar().stopLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the warning. Other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    postInit();
                } else {
                    showPermissionWarning();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        APP.setCurrentActivity(this);
        // Called on every resume, so an action PluginUpdater queued while the screen was in the
        // background runs once it returns.
        PluginUpdater.getInstance().runPendingAction();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        // Null when the activity was created on the loginState 1 path or has been destroyed.
        return handler;
    }

    public final void setTipText(String text) {
        // Must match the condition in createCoverView, since tipView exists only under it.
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            tipView.setText(text);
        }
    }

    public final void postInit() {
        // Posting defers runInit to a later main-thread turn. Without a handler, nothing is
        // started and only a stack trace is printed.
        if (handler != null) {
            WelcomeActivity activity = this;
            handler.post(() -> activity.runInit());
        } else {
            new Exception("自定义：mHandler==null").printStackTrace();
        }
    }

    public final void showBigScreenPage() {
        // Added last, so it draws over the cover; its continue action is the same listener as the
        // dialog's positive button.
        bigScreenPage = new BigScreenPage(this, continueClickListener);
        container.addView(bigScreenPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void showPermissionWarning() {
        WelcomeActivity activity = this;
        // The only button exits the app, as does dismissAndExit.
        new AlertDialog.Builder(this).setTitle("警告！")
                .setMessage("请前往设置->应用->" + Device.APP_NAME + "->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", (dialog, which) -> activity.exitOnConfirm(dialog, which))
                .show();
    }

    public final void runInit() {
        startInitFlow();
    }

    public final void enterMainActivity(int innerType) {
        // innerType travels to MainActivity together with the launch URI: 0 when reached through
        // message 11, 1 from onCreate. This screen finishes right after the start.
        setTipText("进入中...");
        //进入主页面
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isShowInAni", false);
        intent.putExtra("isShowOutAni", false);
        intent.setData(getIntent().getData());
        intent.putExtra("innerType", innerType);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
        BuryingPointAPI.trackLog(new JsonObject().put("action", "welcome启动home"));
    }

    public final void checkLoginState() {
        Logger.E("测试启动问题", "WelcomeActivity-用户是否登录过判断==");
        // App SDK builds skip the agreement; otherwise the stored flag u_a, which
        // continueClickListener writes, decides.
        boolean login = PluginRely.isAppSdk() || SmallDataManager.getInstance().getBoolean("u_a");
        if (login) {
            postInit();
        } else if (!PluginRely.isPhone() && !PluginRely.isPad()) {
            showBigScreenPage();
        } else {
            View inner = LayoutInflater.from(this).inflate(R.layout.layout_welcome_dialog, null);
            TextView desc = (TextView) inner.findViewById(R.id.hint);
            String hint = getResources().getString(R.string.welcome_hint, Device.APP_NAME);
            SpannableStringBuilder span;
            span = new SpannableStringBuilder(hint);
            // The offsets are fixed character positions in the formatted hint, so both the
            // underline and the clickable span of each link must keep matching the text of
            // welcome_hint.
            span.setSpan(new UnderlineSpan(), 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), 46, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("newActivity", true);
                    // Both links call the same jump code 102 and differ only by the title extra.
                    PluginRely.jump(102, intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#198CFF"));
                }
            }, 39, 45, 0);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("newActivity", true);
                    PluginRely.jump(102, intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#198CFF"));
                }
            }, 46, 52, 0);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            desc.setMovementMethod(LinkMovementMethod.getInstance());
            desc.setText(span);
            inner.findViewById(R.id.btnNegative).setOnClickListener(v -> dismissAndExit(v));
            inner.findViewById(R.id.btnPositive).setOnClickListener(continueClickListener);
            dialog = new BaseDialog(this);
            // The dialog can only be closed through its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(inner);
            dialog.show();
        }
    }

    /**
     * Shared by the dialog's positive button and the big-screen page. It removes whichever prompt
     * is showing, starts init, and stores u_a so checkLoginState skips the prompt on later
     * launches.
     */
    public final View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (bigScreenPage != null && bigScreenPage.getParent() != null) {
                ((ViewGroup) bigScreenPage.getParent()).removeView(bigScreenPage);
                bigScreenPage = null;
            }
            postInit();
            SmallDataManager.getInstance().setBoolean("u_a", true);
        }
    };

    private void dismissAndExit(View v) {
        // Reached only from the dialog's own button, so dialog has been set.
        dialog.dismiss();
        PluginUpdater.exitApp(this);
    }

    private void exitOnConfirm(DialogInterface dialog, int which) {
        PluginUpdater.exitApp(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so back never leaves this
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
