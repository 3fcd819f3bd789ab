/*
 * Generic host activity that shows one routed fragment, chosen by the "url" extra of its intent.
 * onCreate reads the two full-screen flags from the extras before the base onCreate, so the window
 * can be configured early. It then builds a plain white frame layout and asks Router for a
 * fragment, passing the whole extras bundle, and finishes if none comes back. The url's
 * enableGesture query parameter sets the gesture flag. lastTimingMillis is reset at each lifecycle
 * step, so the logs show the time spent between onCreate, onStart and onResume.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

/**
 * activity容器
 */
public class FragmentContainerActivity extends BaseActivity<Object> {
    public long lastTimingMillis;
    public FrameLayout contentLayout;
    public String url;
    public boolean enableGesture = true;//是否可滑动,默认true
    public boolean showStatusBar = true;//是否可显示状态栏
    public boolean fullScreenContent = false;
    public boolean fullScreenContentShowState = false;
    public int windowMode = 1;

    /**
     * Each flag calls its own base-class variant, so both can apply at once; with both false,
     * nothing changes.
     */
    @Override
    public void enterFullScreen() {
        if (fullScreenContent) {
            super.enterFullScreen();
        }
        if (fullScreenContentShowState){
            super.enterFullScreenShowState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without extras there is no url to route, so the base onCreate still runs before finish
        // and the activity closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        fullScreenContentShowState = bundle.getBoolean("isFullScreenContentShowState",false);
        fullScreenContent = bundle.getBoolean("isFullScreenContent", false);

        // Window configuration runs before super.onCreate, and only when one of the full-screen
        // extras is true.
        if (fullScreenContent || fullScreenContentShowState) {
            configWindowChanged();
        }
        lastTimingMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        Logger.E("时间","FragmentContainerActivity--super.onCreate1==用时："+(System.currentTimeMillis() - lastTimingMillis));
        lastTimingMillis = System.currentTimeMillis();
        contentLayout = new NoSaveStateFrameLayout(this);
        contentLayout.setBackgroundColor(Color.WHITE);
        url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            url.startsWith("http");
        }

        setContentView(contentLayout);

        if (!TextUtils.isEmpty(url)) {
            // For example, a url ending in ?enableGesture=false turns swiping off, while a url
            // without the parameter keeps the default true.
            enableGesture = Uri.parse(url).getBooleanQueryParameter("enableGesture", true);
        }

        BaseFragment fragment = Router.getFragment(url, bundle);
        Logger.E("时间","FragmentContainerActivity--super.onCreate2==用时："+(System.currentTimeMillis() - lastTimingMillis));
        long start = System.currentTimeMillis();
        // Router returns null for a url it cannot map, or for a null url, and the activity then
        // closes instead of showing an empty white screen.
        if (fragment == null) {
            finish();
        } else {
            getCustomFragmentManager().startFragment(fragment, contentLayout);
        }
        Logger.E("时间","FragmentContainerActivity--onCreate==用时："+(System.currentTimeMillis() - start));
    }

    @Override
    public void onResume() {
        Logger.E("时间","FragmentContainerActivity--onStart-onResume==用时："+(System.currentTimeMillis() - lastTimingMillis));
        lastTimingMillis = System.currentTimeMillis();
        enterFullScreen();
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.E("时间","FragmentContainerActivity--onCreate-onStart==用时："+(System.currentTimeMillis() - lastTimingMillis));
        lastTimingMillis = System.currentTimeMillis();
        // Removes the white background that onCreate set on the content layout once the activity
        // becomes visible.
        contentLayout.setBackground(null);

        super.onStart();
    }

    @Override
    public int getThemeId() {
        return R.style.Theme_FContainerActivity;
    }
}
