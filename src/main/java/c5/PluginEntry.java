/*
 * Describes one plugin by its id, its extras bundle, its type (1 for an activity, 2 for a
 * fragment) and its class, and uses reflection on that class to call its static methods or build
 * instances of it. launch is the main path: it finds a source activity and tries
 * launchNotFullScreen first. After that, type 1 starts the plugin activity through createIntent,
 * and type 2 either opens a FragmentContainerActivity carrying the extras or adds createFragment()
 * to the current BaseActivity's fragment manager. Each reflective helper catches its own
 * exception, prints or logs it, and returns null or nothing, so callers must check results. The
 * fields must be set before any call, and launch writes flags into the shared extras bundle.
 */
package c5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IPlayerBasisControl;
import com.selmero.reader.interfaces.IReadVoicedControl;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.NotFullScreenActivity;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.service.IShellService;
import com.selmero.reader.ui.adapter.IPluginAdapter;
import com.selmero.reader.ui.widget.IPluginItemView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.lifecycle.ActivityStack;

/**
 * @Description: 插件入口
 */
public class PluginEntry {

    public String pluginId;
    /**
     * Used both as intent extras and as fragment arguments; launch returns false when it is null
     * and also writes flags into it.
     */
    public Bundle extras;
    /**
     * Selects the launch path: createIntent only works for 1 and createFragment only for 2.
     */
    public int type; // 1 Activity, 2 Fragment
    public Class<?> pluginClass;// Activity , Fragment


    /**
     * 加载Epub书籍
     */
    public void loadBook(ShelfBook book, String cid) {
        // The Method is invoked with a null receiver, so loadEpubBook must be a public static
        // method taking exactly a ShelfBook and a String.
        try {
            Method m = pluginClass.getMethod("loadEpubBook", ShelfBook.class, String.class);
            m.invoke(null, book, cid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IPluginItemView createItemView(Context context){
        try {
            // getConstructor matches exact parameter types, so the class needs a public
            // constructor declared with Context; a class not implementing IPluginItemView fails
            // the cast and yields null.
            Constructor<?> m = pluginClass.getConstructor(Context.class);
            return  (IPluginItemView) m.newInstance(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取播放控制类
     */
    public IPlayerBasisControl getPlayerControl() {
        try {
            // getReadVoiceControl looks up the same static getInstance, so the class decides which
            // interface the result fits; a mismatch fails the cast and returns null.
            Method m = pluginClass.getMethod("getInstance");
            IPlayerBasisControl control = (IPlayerBasisControl) m.invoke(null);
            return control;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IPluginAdapter createAdapter(Context context){
        try {
            Constructor<?> m = pluginClass.getConstructor(Context.class);
            return  (IPluginAdapter) m.newInstance(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public FragmentPresenter<?> createPresenter(BaseFragment<?> fragment) {
        try {
            // The constructor must be declared with BaseFragment itself, not a subclass, because
            // getConstructor matches exact types.
            Constructor<?> m = pluginClass.getConstructor(BaseFragment.class);
            return (FragmentPresenter<?>) m.newInstance(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void preloadReaderData() {
        try {
            Method m = pluginClass.getMethod("loadReaderData");
            m.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取语音控制类
     */
    public IReadVoicedControl getReadVoiceControl() {
        try {
            Method m = pluginClass.getMethod("getInstance");
            IReadVoicedControl control = (IReadVoicedControl) m.invoke(null);
            return control;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建View实例
     */
    public View createView(Context context) {
        try {
            Constructor<?> m = pluginClass.getConstructor(Context.class);
            View view = (View) m.newInstance(context);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建Fragment实例
     *
     * @return null表示失败
     */
    public BaseFragment<?> createFragment() {
        // Only fragment entries (type 2) build a fragment; anything else gets null right away.
        if (type != 2) {
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor; Throwable is caught
            // so linkage errors also return null.
            BaseFragment<?> fragment = (BaseFragment<?>) pluginClass.newInstance();
            fragment.setArguments(extras);
            return fragment;
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }


    /**
     * 创建 Shell Service 实例
     *
     * @return null表示失败
     */
    public IShellService createService() {
        try {
            // No type check here, so any class with a no-argument constructor that implements
            // IShellService works.
            return (IShellService) pluginClass.newInstance();
        } catch (Throwable e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * 创建 Activity Intent
     *
     * @return null表示失败
     */
    public Intent createIntent(Activity from) {
        // Only activity entries (type 1) get an intent, which targets pluginClass directly.
        if (1 != type) {
            return null;
        }
        Intent intent = new Intent(from, pluginClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * 启动插件内非全屏Activity
     */
    public final boolean launchNotFullScreen(Activity from, int requestCode) {
        // Applies only when extras carry BUNDLE_KEY_NOT_FULLSCREEN; otherwise returns false so
        // launch carries on with its type dispatch.
        if (extras!=null && extras.getBoolean("BUNDLE_KEY_NOT_FULLSCREEN",false)){
            if (from == null) {
                return false;
            }
            // The flag is written into extras itself, so it stays set for later uses of this
            // entry.
            extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            Intent intent  = new Intent(from, NotFullScreenActivity.class);
            intent.putExtras(extras);
            // A requestCode of -1 means no result is wanted, so plain startActivity is used; for
            // example, 5 goes to startActivityForResult with code 5.
            if (-1 == requestCode){
                from.startActivity(intent);
            } else {
                from.startActivityForResult(intent, requestCode);
            }
            return true;
        }
        return false;
    }

    public void updateUserData(){
        try {
            Method m = pluginClass.getMethod("updateUser");
            m.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启动插件
     *
     * @param from 为空时使用栈顶Activity
     * @return whether success
     */
    public boolean launch(boolean animate, Activity from, int requestCode) {
        // Only read by the timing log on the fragment path.
        long startTime = System.currentTimeMillis();
        if (from == null) {
            from = ActivityStack.getInstance().getTopActivity();
            if (from == null) {
                return false;
            }
        }
        // Both branches below read extras, so a missing bundle ends the launch.
        if (extras == null) {
            return false;
        }
        // The not-full-screen check runs before the type check, so it takes priority for either
        // type.
        if (launchNotFullScreen(from, requestCode)){
            return  true;
        }
        if (type == 1) {   // Activity
            extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            Intent intent = createIntent(from);
            from.startActivityForResult(intent, requestCode);
            // TransitionMode defaults to 1 when absent.
            Util.overridePendingTransition(from, extras.getInt("TransitionMode", 1), true);
            return true;
        } else if (type == 2) { // Fragment
            boolean newActivity = extras != null && (extras.getString("url").startsWith("http") || extras.getBoolean("newActivity", false));
            // For a URL ending in ReaderEndFragment, cannotAddPager is always false.
            boolean cannotAddPager = !newActivity && from instanceof BaseActivity && (!extras.getString("url").endsWith("ReaderEndFragment") ?
                    !((BaseActivity) from).isAddOtherPager() : false);
            // Opens a new FragmentContainerActivity unless the fragment can be added in place on
            // the current BaseActivity, which can put other pages on top and has no surface view.
            if (cannotAddPager || !(from instanceof BaseActivity) || from != APP.getCurrentActivity() || newActivity || ((BaseActivity) from)
                    .getCustomFragmentManager().hasSurfaceView()) {
                // By default the enter animation is shown, using push_left_in.
                boolean isAni = extras.getBoolean("isShowInAni", true);
                int inAni = extras.getInt("InAni", R.anim.push_left_in);
                // When PluginRely.isIReader() is true or the API level is at most LOLLIPOP, both
                // animation flags are set to false in extras before they are copied, and the
                // transition override is skipped.
                if (PluginRely.isIReader()||Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
                    extras.putBoolean("isShowInAni",false);
                    extras.putBoolean("isShowOutAni",false);
                    isAni = false;
                }
                // The flag is removed before extras are copied into the intent, so the container
                // activity never sees it.
                extras.remove("isShowStartAnim");
                Intent intent = new Intent(from, FragmentContainerActivity.class);
                intent.putExtras(extras);
                from.startActivityForResult(intent, requestCode);
                if (isAni) {
                    Util.overridePendingTransition(from, inAni, 0);
                }
            } else {
                BaseActivity baseActivity = (BaseActivity) from;
                // animate is used only on this in-place path.
                baseActivity.getCustomFragmentManager().startDyncFragmentForResult(animate, createFragment(), requestCode);
            }

            Logger.e("startActivityOrFragmentForResult用时：" + (System.currentTimeMillis() - startTime));
            return true;
        } else {
            // Types other than 1 and 2 cannot be launched.
            return false;
        }
    }

    /**
     * 初始化
     */
    public void initApplication(){
        try {
            // Requires a public static onCreate(Application), which receives the MetaApplication
            // instance.
            Method m = pluginClass.getMethod("onCreate", Application.class);
            m.invoke(null,MetaApplication.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
