/*
 * Activity that shows a routed or web fragment in a panel under a title bar instead of full
 * screen. beforeOnCreate builds the fragment from the intent and sets web arguments, finishing if
 * no fragment results. onCreate then inflates the layout, starts the fragment in the container,
 * places the title bar, and makes the window fill the screen anchored at the bottom. For
 * WebFragment content, the page title reported by the web view replaces the title from the intent.
 * A new intent starts another fragment, and message 920009 closes the activity.
 */
package com.selmero.reader.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentWindowWrapLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;
import com.selmero.reader.web.view.MetaWebView;

import app.web.jsbridge.WebViewEventListener;
import crash.CrashHandler;
import web.WebFragment;

public class NotFullScreenActivity extends BaseActivity<Object> {
    public TextView titleView;
    public String title;
    public ViewGroup fragmentContainer;
    public BaseFragment contentFragment;
    public View titleBar;

    @Override
    public void beforeOnCreate() {
        contentFragment = createFragmentFromIntent(getIntent());
        applyFragmentArguments();
        // createFragmentFromIntent falls back to a WebFragment, so a null here comes from a null
        // intent or from that fallback returning null.
        if (contentFragment == null) {
            finish();
        }
    }

    /**
     * The title bar's top margin is 100 dp once APP.splashShown is set; otherwise it is a quarter
     * of the longer side. Example: a 1080x1920 portrait window has realX 1080, equal to width,
     * giving 1920/4 = 480. A 1920x1080 landscape window has realX 1080, not equal to width, giving
     * width/4 = 480. With isUpdate false, the params object is only changed in place.
     */
    public final void updateLayoutMargin(boolean isUpdate) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        if (APP.splashShown) {
            layoutParams.topMargin = Util.dipToPixel2(this, 100);
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;//窗口宽度
            int height = outMetrics.heightPixels;//窗口高度
            boolean isPortrait = width < height;//是否竖屏
            int realX = isPortrait ? width : height;
            int realY = isPortrait ? height : width;
            layoutParams.topMargin = realX == width ? realY / 4 : width / 4;
        }

        if (isUpdate) {
            titleBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Starts from the intent extras or an empty bundle, then overrides url and rightStr and sets
     * hideRightIcon to true. It stores the title extra for onCreate and tries the plugin router
     * before falling back to a WebFragment built from the same bundle. It also assigns
     * contentFragment, so a call from onNewIntent replaces that field.
     */
    public final BaseFragment createFragmentFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        title = intent.getStringExtra("BUNDLE_KEY_NOT_FULLSCREEN_TITLE");
        String url = intent.getStringExtra("url");
        bundle.putString("url", url);
        bundle.putString("rightStr", intent.getStringExtra("rightStr"));
        bundle.putBoolean("hideRightIcon", true);
        contentFragment = Router.getPluginFragment(url, bundle);
        if (contentFragment == null) {
            contentFragment = WebFragment.newInstanceFromBundle(bundle);
        }
        return contentFragment;
    }

    public final void applyFragmentArguments() {
        if (contentFragment == null) return;
        // Only web content is adjusted: isShowTitle and isEnablePull default to false unless the
        // caller already set them, and needHandleImmersive is always forced to false.
        if (contentFragment instanceof WebFragment) {
            Bundle bundle = contentFragment.getArguments();
            if (bundle != null) {
                if (!bundle.containsKey("isShowTitle")) {
                    bundle.putBoolean("isShowTitle", false);
                }
                if (!bundle.containsKey("isEnablePull")) {
                    bundle.putBoolean("isEnablePull", false);
                }
                bundle.putBoolean("needHandleImmersive", false);
            }
        }
    }

    @Override
    public void finish() {
        // The transition override runs after super.finish; an error from either call is logged
        // instead of thrown.
        try {
            super.finish();
            if (!FragmentWindowWrapLayout.sIsVivoDiff) {
                Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom);
            } else {
                // When sIsVivoDiff is true, the exit animation is dropped and both transition
                // resources are 0.
                Util.overridePendingTransition(this, 0, 0);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public final void bindWebViewTitle() {
        if (contentFragment == null) return;
        if (contentFragment instanceof WebFragment) {
            ((WebFragment) contentFragment).getWebView2().init(new WebViewEventListener() {
                @Override
                public void onWebViewEvent(MetaWebView webView, int type, Object data) {
                    switch (type) {
                        // Type 4 carries the page title. Empty titles and titles containing
                        // reader.example are ignored, which keeps the title from the intent.
                        case 4: // 收到网页标题
                            String title = (String) data;
                            if (!TextUtils.isEmpty(title) && !title.contains("reader.example") && titleView != null) {
                                titleView.setText(title);
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // 920009 finishes the activity; every other message goes to the base class.
            case 920009:
                finish();
                handled = true;
                break;
        }
        return handled || super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_fullscreen);
        findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(com.selmero.reader.resources.R.color.transparent));
        titleBar = findViewById(R.id.rl_title);
        titleView = (TextView) findViewById(R.id.rl_title_name);
        // title was filled by createFragmentFromIntent during beforeOnCreate.
        titleView.setText(title);
        fragmentContainer = (ViewGroup) findViewById(R.id.view_container);
        // A failure while starting the fragment is reported to CrashHandler instead of crashing
        // the activity.
        try {
            getCustomFragmentManager().startFragment(contentFragment, fragmentContainer);
        } catch (Exception e) {
            CrashHandler.reportCrash(e);
        }
        // false here because the title bar has not been laid out yet, so the in-place change takes
        // effect at the first layout.
        updateLayoutMargin(false);
        bindWebViewTitle();
        // The window is anchored at the bottom and fills the screen; touches outside the content
        // do not close it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        this.setFinishOnTouchOutside(false);
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
        super.onCustomMultiWindowChanged(isInMultiWindowMode);
        // The window size changed, so the margin is computed again and reapplied to force a new
        // layout.
        updateLayoutMargin(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, the new fragment is started without naming a container, and
        // contentFragment now points to it.
        BaseFragment fragment = createFragmentFromIntent(intent);
        applyFragmentArguments();
        if (fragment == null) return;
        try {
            getCustomFragmentManager().startFragment(fragment);
        } catch (Exception e) {
            CrashHandler.reportCrash(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
