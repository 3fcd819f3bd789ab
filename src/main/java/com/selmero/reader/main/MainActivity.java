/*
 * Home activity that hosts the main tab fragment in a full-size root layout and reacts to device
 * broadcasts. onCreate posts message 1 to messageHandler, which registers mediaReceiver either for
 * USB media events on big screens or for borrowing-return and screen-on broadcasts on IReader
 * devices. onDestroy unregisters it under the same two conditions. onPostCreate posts handling of
 * the launch intent and, except on phones, a no-network dialog four seconds later. onNewIntent
 * either routes the new intent or closes every fragment above the first one and refreshes the home
 * tab.
 */
package com.selmero.reader.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.selmero.reader.app.APP;
import com.selmero.reader.callback.OnGetRootViewCallback;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.external.UsbInsertionManager;
import com.selmero.reader.global.net.util.NetMonitorUtil;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.request.RequestManager;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Logger;

import app.maintab.MainTabFragment;
import app.web.jsbridge.WebStateHelper;
import listener.MainTabListener;
import presenter.MainPresenter;

public class MainActivity extends BaseActivity<MainPresenter>
        implements OnGetRootViewCallback {

    public ViewGroup rootLayout;
    public MainTabFragment homeFragment;

    /**
     * One receiver serves both filters. A mount passes the intent's data uri to
     * UsbInsertionManager, while an unmount or eject passes null, so null means the media was
     * removed.
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                UsbInsertionManager.getInstance().call(intent.getData());
                Logger.e("usb----插入=" + intent.getData());
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
                UsbInsertionManager.getInstance().call(null);
                Logger.e("usb----拔出=" + intent.getData());
            } else if (BorrowingManager.BorrowingReturnBroadcast.equals(action)) {
                PluginRely.resetBorrowingService(getContext());
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.e("借阅服务", "亮屏开始请求借阅信息:");
                PluginRely.startBorrowingService(getContext());
            } else {
                // Other actions in the media filter, such as removed, checking or shared, arrive
                // here and go to the topmost fragment as commands.
                WebStateHelper.handleFragmentCommand(getCustomFragmentManager().getTopFragment(), action);
            }

        }
    };

    /**
     * The presenter is attached in the constructor, so it exists before any lifecycle callback
     * runs.
     */
    public MainActivity() {
        setPresenter(new MainPresenter(this));
    }

    @SuppressWarnings("All")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.E("测试崩溃", "MainActivity我启动了123456");

        // These extras are set before super.onCreate, so they are already on the intent when the
        // base onCreate runs.
        if (getIntent() != null) {
            getIntent().putExtra("isShowInAni", false);//mainActivity没动画
            getIntent().putExtra("isShowOutAni", false);//mainActivity没动画
        }

        super.onCreate(savedInstanceState);
        // Registration is posted to the main looper instead of run inline, so it happens after
        // onCreate returns.
        messageHandler.sendEmptyMessage(1);
        NetMonitorUtil.getInstance().registerListeners(); // 注册网络状态

        rootLayout = new MainTabFrameLayout(this);
        // -1 is MATCH_PARENT, so the root fills the window in both directions.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(rootLayout);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initHomeFragment();

        Logger.E("优化测试启动", "onCreate用时=" + (System.currentTimeMillis() - BaseActivity.lastActiveTime));
        BaseActivity.lastActiveTime = System.currentTimeMillis();
    }

    /**
     * One MainTabListener receives both home page changes and tenant changes. The fragment is
     * started into rootLayout, so rootLayout must be created first.
     */
    public final void initHomeFragment() {
        homeFragment = new MainTabFragment(this);
        MainTabListener listener = new MainTabListener(this);
        homeFragment.setHomePageChangeListener(listener);
        homeFragment.setTenantChangeListener(listener);
        getCustomFragmentManager().startFragment(homeFragment, rootLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration conditions in messageHandler: big screen, or else IReader.
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        }

        NetMonitorUtil.getInstance().unregisterListeners(); // 反注册网络状态
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (handleIntent(intent)) {
            return;
        }

        Log.e("重启", "MainAcitivity-onNewIntent");
        // Each pass finishes whatever is on top. With three fragments, the loop closes two and
        // keeps the first one, which onCreate started as the home tab.
        int size = getCustomFragmentManager().getFragmentCount();
        //跳转到首页
        if (size > 1) {
            //保留启动fragment,大于1个其他销毁
            for (int i = 1; i < size; i++) {
                getCustomFragmentManager().getTopFragment().finishWithoutAnimation();
            }
        }

        if (homeFragment != null) {
            homeFragment.update(null);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // When runFunction returns true for this key, a request is sent with -1, and
        // PluginRely.jump is called with code 110 on every device except big screens.
        boolean isChangeAccountRequestCatalog = AccountPermissionManager.getInstance().runFunction("meta_home/downloadBook", false);
        if (isChangeAccountRequestCatalog) {
            RequestManager.getInstance().sendRequest(-1);
            if (!PluginRely.isBigScreen()) {
                PluginRely.jump(null, 110, null);
            }
        }
        // Posted rather than called directly, so the launch intent is handled after the current
        // creation pass completes.
        APP.getMainHandler().post(this::handleStartupIntent);
        if (!PluginRely.isPhone()) {
            // 4000 ms delay; phones never get this dialog from here.
            APP.getMainHandler().postDelayed(this::showNoNetDialog, 4000);
        }
    }

    @Override
    public void onResume() {
        Logger.E("优化测试启动", "onCreate-onResume用时=" + (System.currentTimeMillis() - BaseActivity.lastActiveTime));
        super.onResume();
        // Called after super.onResume, so the mode is applied again each time the activity comes
        // back to the front.
        enterFullScreenShowState();
        Logger.E("优化测试启动", "onResume用时=" + (System.currentTimeMillis() - BaseActivity.lastActiveTime));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("借阅服务", "Home页Start开始请求借阅信息:");
        // The borrowing service starts on every onStart on all devices, besides the screen-on path
        // in mediaReceiver.
        PluginRely.startBorrowingService(getContext());
    }

    @Override
    public ViewGroup getRootView() {
        return rootLayout;
    }

    @Override
    public boolean isHome() {
        return true;
    }

    @Override
    public boolean isTopPadding() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The checks run in order: a network route from the data uri, a local route from the data uri,
     * a "type" extra of "home" that opens wifi settings, and a "from" extra of "notify" that jumps
     * to 108 with frame set to true. The first match returns true and skips the rest. A false
     * result lets onNewIntent go on to reset the fragment stack; at startup the result is ignored.
     */
    public final boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (Router.gotoNetData(intent.getData())) {
            return true;
        }

        if (Router.gotoData(intent.getData())) {
            return true;
        }

        if ("home".equals(intent.getStringExtra("type"))) {
            PluginRely.gotoWifiSetting();
            return true;
        }

        if ("notify".equals(intent.getStringExtra("from"))) {
            Intent intentNew = new Intent();
            intentNew.putExtra("frame", true);
            PluginRely.jump(108, intentNew);
            return true;
        }

        return false;
    }

    @Override
    public Handler getHandler() {
        // Once initHomeFragment has run, messages sent through the activity reach the tab
        // fragment's handler; before that, the base handler is used.
        if (homeFragment != null) {
            return homeFragment.getHandler();
        }

        return super.getHandler();
    }

    @Override
    public boolean isShowAppUpdateToast() {
        return false;
    }

    @Override
    public boolean isAddOtherPager() {
        return false;
    }

    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Big screen takes priority over IReader when both are true, so at most one filter
                // is registered.
                case 1:
                    if (PluginRely.isBigScreen()) {
                        registerMediaReceiver();
                    } else if (PluginRely.isIReader()) {
                        // 注册借阅服务广播
                        registerBorrowingReceiver();
                    }
                    break;
            }
        }
    };

    public final void registerBorrowingReceiver() {
        // Both actions go to mediaReceiver, which resets the borrowing service on a return
        // broadcast and starts it again when the screen turns on.
        IntentFilter borrowingFilter = new IntentFilter(BorrowingManager.BorrowingReturnBroadcast);
        borrowingFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mediaReceiver, borrowingFilter);
    }

    public final void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file uri, and a filter with no data scheme would not match
        // intents that have data.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
    }

    private void handleStartupIntent() {
        handleIntent(getIntent());
    }

    private void showNoNetDialog() {
        PluginRely.noNetDialog(this);
    }
}
