/*
 * Hosts a single router fragment inside a NoSaveStateFrameLayout root, chosen by the "extra"
 * string in the launch extras. Only "Settings" maps to a URL, the meta_mine plugin's
 * SettingFragment, and the full extras Bundle is passed to it. Two boolean extras pick full-screen
 * modes, prepared through configWindowChanged before super.onCreate and applied through
 * enterFullScreen on every resume.
 */
package com.selmero.reader.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;

public class Settings extends BaseActivity<Object> {
    public boolean showStateFullScreen;
    public boolean fullScreenContent;
    @Override
    public void enterFullScreen() {
        // The two flags are checked independently; when both are set, both base calls run and the
        // system UI flags below are applied last.
        if (fullScreenContent) {
            super.enterFullScreen();
        }
        if (showStateFullScreen) {
            super.enterFullScreenShowState();
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extra = getIntent().getExtras();
        // super.onCreate still has to run before finish, because Android requires it in every
        // onCreate.
        if (extra == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        showStateFullScreen = extra.getBoolean("isFullScreenContentShowState",false);
        fullScreenContent = extra.getBoolean("isFullScreenContent",false);
        if(fullScreenContent||showStateFullScreen){
            configWindowChanged();
        }
        super.onCreate(savedInstanceState);
        NoSaveStateFrameLayout root = new NoSaveStateFrameLayout(this);
        setContentView(root);
        String from = extra.getString("extra");
        if (TextUtils.isEmpty(from)) {
            finish();
        }
        String url = null;
        if ("Settings".equals(from)) {
            url = Router.makePluginUrl("meta_mine") + "/" + "SettingFragment";
        }
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        BaseFragment fragment = Router.getFragment(url, extra);
        // Router.getFragment may give null; the activity then closes with an empty root.
        if (fragment == null) {
            finish();
            return;
        }
        getCustomFragmentManager().startFragment(fragment, root);

    }
    @Override
    public void onResume() {
        super.onResume();
        enterFullScreen();
    }
}
