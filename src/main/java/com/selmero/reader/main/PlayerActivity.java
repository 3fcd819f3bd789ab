/*
 * Hosts an audio player fragment loaded through the plugin router, passing it the launch extras,
 * and finishes if the fragment cannot be obtained. The fragment field drives getHandler while it
 * is set and is cleared in onDestroy; full-screen state is entered on resume and left on stop.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

import presenter.MediaPresenter;

public class PlayerActivity extends BaseActivity<MediaPresenter<PlayerActivity>> {
    public BaseFragment<?> fragment;
    public final String idKey;

    public PlayerActivity() {
        idKey = "id";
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
        // Before the fragment exists, or after onDestroy clears it, the base handler is used;
        // otherwise the fragment's handler is returned.
        if (fragment == null) {
            return super.getHandler();
        }
        return fragment.getHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        configWindowChanged();
        super.onCreate(savedInstanceState);
        //窗口的背景修改为透明
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            Logger.e(e);
        }

        //取得Fragment的参数
        Bundle bundle = getIntent().getExtras();

        //确定要打开的Fragment地址
        String fragmentName = Router.makePluginUrl("meta_media") + "/AudioPlayerFragment";
        // Launches without extras still need a bundle, because the fragment address is passed in
        // it under url.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", fragmentName);
        fragment = Router.getPluginFragment(fragmentName, bundle);
        if (fragment != null) {
            // If the router returns null the activity finishes at once instead of showing an empty
            // window.
            getCustomFragmentManager().startFragment(fragment, this);
        } else {
            Logger.e("阅读异常，AudioPlayerFragment获取失败");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so getHandler falls back to the base handler during
        // teardown.
        fragment = null;
        super.onDestroy();
    }

    @Override
    public int getThemeId() {
        return R.style.Theme_Player;
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFullScreenShowState();
    }

    @Override
    public void onStop() {
        super.onStop();
        quitFullScreen();
    }
}
