/*
 * Hosts a bottom tab bar and runs one child fragment per tab by hand, without a fragment
 * transaction. Each tab's router string in `tabs` maps to a `TabState` holding its lazily built
 * child and a saved bundle. Switching hides the old child's view and shows or attaches the new
 * one, and the static `MainTabHelper.lastIndex` marks the current tab. Lifecycle calls, back
 * presses and results go to the current child. `update` rebuilds the bar or switches tabs on
 * demand. `onCreateView` must run with a `MainTabFrameLayout` container first, because it creates
 * `tabFrame`, `tabStates` and the first selection.
 */
package app.maintab;

import app.plugin.PluginUpdater;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.R;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.OnHomePageChangeListener;
import com.selmero.reader.interfaces.OnTenantChangeListener;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.main.tab.MainTabItemView;
import com.selmero.reader.main.update.PUListener;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import app.lifecycle.SdkInitializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import subpage.SubPageFragment;

public class MainTabFragment extends BaseFragment<MainTabPresenter> implements PUListener {

    /**
     * Router strings indexed by tab position. `initBottomBar` replaces this array, and each entry
     * is the key into `tabStates`.
     */
    public String[] tabs;
    public MainTabFrameLayout tabFrame;
    /**
     * Cached child state keyed by router. It is created in `onCreateView` and set to null in
     * `onDestroy`.
     */
    public Map<String, TabState> tabStates;
    public ViewGroup tabContainer;
    public OnHomePageChangeListener homePageListener;
    public OnTenantChangeListener tenantListener;
    /**
     * Router of the tab that was current before `update` forced a rebuild. `initBottomBar` uses it
     * once to put `lastIndex` back on that router, then clears it.
     */
    public String pendingRouter;

    /**
     * Uptime of the last reclick on the current tab. `handleTabReclick` compares it with the 800
     * ms window.
     */
    public long lastClickTime = 0;

    /**
     * Number of consecutive quick reclicks. A gap longer than 800 ms resets it to 0.
     */
    public int clickCount = 0;

    /**
     * Registers with `PUManager` so that `update` receives its broadcasts. When the launching
     * intent has innerType 1, it makes the activity the `PluginUpdater` host and posts message 10,
     * carrying the intent's data Uri, to the application's main handler.
     */
    public MainTabFragment(BaseActivity<?> activity) {
        PUManager.getInstance().addMainPager(this);
        setPresenter(new MainTabPresenter(this));
        if (activity.getIntent().getIntExtra("innerType", 0) == 1) {
            PluginUpdater.getInstance().setHost(activity);
            Message message = MetaApplication.getInstance().getMainHandler().obtainMessage(10);
            message.obj = activity.getIntent().getData();
            MetaApplication.getInstance().getMainHandler().sendMessage(message);
        }
    }

    /**
     * 二次点击事件
     */
    public final void handleTabReclick() {
        // Only reached for taps on the tab that is already current. A tap more than 800 ms after
        // the previous one gives count 0. The next tap within 800 ms gives 1, and the child's
        // `tabTwoClick` may consume it, which resets both counters. If the taps keep coming, the
        // count reaches 10 on the eleventh tap in a row. That resets the counters and opens the
        // sub page, but only while tab 0 is current.
        long t = SystemClock.uptimeMillis();
        if (t - lastClickTime <= 800) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        Logger.e("点击次数=" + clickCount);
        lastClickTime = t;
        if (clickCount == 1) {
            if (currentTabState().fragment.tabTwoClick()) {
                clickCount = 0;
                lastClickTime = 0;
                return;
            }
        }
        if (clickCount == 10) {
            clickCount = 0;
            lastClickTime = 0;
            if (MainTabHelper.lastIndex == 0) {
                openSubPage();
            }
        }
    }

    public final void openSubPage() {
        startFragment(new SubPageFragment());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Handler getHandler() {
        // Hands out the visible tab child's handler, so work posted through this fragment runs on
        // the current tab. It falls back to the base handler when no tab is current.
        TabState state = currentTabState();
        return state != null ? state.fragment.getHandler() : super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A true `flag` means the message is consumed here. Codes 910033, 13 and 910041 are
        // consumed: 910041 does nothing, and 13 needs an Integer in obj or the cast throws. Code
        // 910031 and unknown codes also go on to super.
        boolean flag = true;
        switch (msg.what) {
            case 910031:
                onTabsChanged();
                flag = false;
                break;
            case 910033:
                switchTab(msg.arg1);
                break;
            case 13:
                PUManager.getInstance().update(null, (Integer) msg.obj);
                break;
            case 910041:
                break;
            default:
                flag = false;
                break;
        }
        return flag || super.handleMessage(msg);
    }

    /**
     * Empty hook. It is called after every tab click and on message 910031.
     */
    public void onTabsChanged() {
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    /**
     * Routers starting with "meta_sdk" are not hosted as child fragments. Binding the service and
     * returning true makes `switchToTab` stop before anything is hidden, so the current tab and
     * its highlight stay unchanged.
     */
    public final boolean handleSdkTab(int index) {
        String alias = tabs[index];
        if (alias.startsWith("meta_sdk")) {
            SdkInitializer.bindDataReceiveService(alias);
            return true;
        }
        return false;
    }

    /**
     * Pause and stop are sent only while `isShowing()` is true. This mirrors `switchToTab`, which
     * sends start and resume to the new child under the same check. An existing bundle is cleared
     * and reused so no keys from an earlier save remain. The view is set to GONE rather than
     * removed, so that a later switch back only has to make it visible again.
     */
    public final void saveCurrentFragmentState() {
        TabState state = currentTabState();
        if (state == null) {
            return;
        }
        BaseFragment<?> f = state.fragment;
        if (isShowing()) {
            f.onPause();
            f.onStop();
        }
        Bundle savedState = state.savedState;
        if (savedState == null) {
            savedState = new Bundle();
        } else {
            savedState.clear();
        }
        f.onSaveInstanceState(savedState);
        state.savedState = savedState;

        if (f.getView() != null) {
            f.getView().setVisibility(View.GONE);
            f.getView().dispatchWindowVisibilityChanged(View.GONE);
        }
    }

    /**
     * `switchTab` passes this fragment's `getArguments()` here, so that bundle becomes the child's
     * `savedInstanceState` through `onCreate`, `onCreateView`, `onViewCreated` and
     * `onActivityCreated`. The lifecycle is run by hand in framework order. The `TabState` is
     * stored only after every step succeeds. Any exception is logged and gives null, which makes
     * `switchToTab` return early.
     */
    public final BaseFragment<?> createFragment(int index, Bundle savedInstanceState) {
        try {
            String router = tabs[index];
            TabState state = tabStates.get(router);
            if (state != null && state.fragment != null) {
                // no need to create
                return state.fragment;
            }
            state = new TabState();

            BaseFragment<?> fragment = MainTabHelper.createFragment(this, router);
            fragment.preAttach(getCustomFragmentManager(), getActivity(), this);
            fragment.onAttach(getActivity());
            fragment.onCreate(savedInstanceState);
            View view = fragment.onCreateView(fragment.getLayoutInflater(), tabFrame, savedInstanceState);
            // A child with no view is turned into an exception, which the catch below turns into a
            // null result.
            if (view == null) {
                throw new NullPointerException(router + ":onCreateView request null!");
            }
            if (view.getParent() == null) {
                view = NoSaveStateFrameLayout.wrap(view);
            }
            // Writes the view into the fragment's mView field by reflection, so that `getView()`
            // returns it in `switchToTab` and `saveCurrentFragmentState`.
            Util.setField(fragment, "mView", view);
            fragment.onViewCreated(view, savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
            fragment.setParentCallbak(this);
            state.fragment = fragment;
            tabStates.put(router, state);
            return fragment;
        } catch (Exception e) {
            Logger.E("开始", "--------------------------------" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the current tab's child receives the result. Hidden children do not.
        TabState state = currentTabState();
        if (state == null || state.fragment == null) {
            return;
        }
        state.fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        TabState state = currentTabState();
        if (state == null || state.fragment == null) {
            return super.onBackPress();
        }
        // The child gets the first chance. Super runs only when the child returns false.
        return state.fragment.onBackPress() || super.onBackPress();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        TabState state = currentTabState();
        if (state == null || state.fragment == null) {
            return;
        }
        // Only the visible child hears about the change. Cached hidden children keep their old
        // configuration until they are recreated.
        state.fragment.onConfigurationChanged(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup happens only when the container is a `MainTabFrameLayout`; for any other
        // container, the existing `tabFrame` is returned unchanged. Setting `lastIndex` to -1
        // keeps `refresh` from skipping its first `switchTab` as a switch to the same index.
        if (container instanceof MainTabFrameLayout) {
            tabFrame = (MainTabFrameLayout) container;
            tabContainer = container.findViewById(R.id.main_tab_layout);
            APP.pendingMainTabInit = false;
            tabStates = new HashMap<>();
            MainTabHelper.lastIndex = -1;
            refresh();
        }
        return tabFrame;
    }

    @Override
    public void onDestroy() {
        // Every cached child is destroyed, not only the current one, and then the map is dropped.
        super.onDestroy();
        PluginUpdater.getInstance().setHost(null);
        PUManager.getInstance().removeMainPager(this);
        for (String key : tabStates.keySet()) {
            TabState state = tabStates.get(key);
            if (state != null && state.fragment != null) {
                state.fragment.onDestroy();
            }
        }
        tabStates.clear();
        tabStates = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the views of all cached children, including hidden ones, because their views
        // all stay attached under the fragment root.
        for (String key : tabStates.keySet()) {
            TabState state = tabStates.get(key);
            if (state != null && state.fragment != null) {
                state.fragment.onDestroyView();
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Calls `onFragmentResult` on the current child by reflection through `BaseFragment`'s
        // declared method. Reflection errors are printed and the call then continues to super.
        Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", int.class,
                int.class, Intent.class);
        try {
            method.invoke(currentTabState().fragment, requestCode, resultCode, data);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuOpened() {
        // `currentTabState()` is called twice here, so it has to return the same entry on both
        // calls.
        if (currentTabState().fragment != null) {
            return currentTabState().fragment.onMenuOpened();
        }
        return super.onMenuOpened();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Every cached child is told, because each keeps its view in the hierarchy even while
        // hidden.
        for (String key : tabStates.keySet()) {
            TabState state = tabStates.get(key);
            if (state != null && state.fragment != null) {
                state.fragment.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        // The listener's show(false) pairs with show(true) in `onResume`.
        super.onPause();
        TabState state = currentTabState();
        if (state != null && state.fragment != null) {
            state.fragment.onPause();
        }
        if (homePageListener != null) {
            homePageListener.show(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results only to the current tab's child.
        if (currentTabState().fragment != null) {
            currentTabState().fragment
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending plugin actions run before the current child resumes.
        PluginUpdater.getInstance().runPendingAction();
        Logger.E("测试刷新", "MainTabFragment--onResume");
        TabState state = currentTabState();
        if (state != null && state.fragment != null) {
            state.fragment.onResume();
        }

        if (homePageListener != null) {
            homePageListener.show(true);
        }
    }

    @Override
    public void onStart() {
        // Only the current child starts. Hidden children are started when `switchToTab` shows
        // them.
        super.onStart();
        TabState state = currentTabState();
        if (state != null && state.fragment != null) {
            state.fragment.onStart();
        }
    }

    @Override
    public void onStop() {
        // Only the current child stops. Hidden children were already stopped when they were
        // hidden.
        super.onStop();
        TabState state = currentTabState();
        if (state != null && state.fragment != null) {
            state.fragment.onStop();
        }
    }

    /**
     * Rebuilds the bar, then selects the tab whose bean is marked selected, or tab 0 if none is.
     * If `initBottomBar` already restored `lastIndex` to that same tab, `switchTab` does nothing.
     * The tenant listener is notified with null after every rebuild.
     */
    public void refresh() {
        Logger.I("刷新整体页面", "call--是否主进程=" + (Looper.getMainLooper() == Looper.myLooper()));
        initBottomBar();
        switchTab(MainTabHelper.loadCount);
        updateTabText();
        if (tenantListener != null) {
            tenantListener.tenant(null);
        }
    }

    /**
     * Returns null when `lastIndex` is -1 or -2, when it is past the end of a shorter `tabs`
     * array, or when the router's child has not been built yet.
     */
    public TabState currentTabState() {
        int currentIndex = MainTabHelper.lastIndex;
        if (currentIndex >= 0 && currentIndex < tabs.length) {
            String router = tabs[currentIndex];
            TabState state = tabStates.get(router);
            return state;
        }
        return null;
    }

    /**
     * Drops and destroys the children whose router no longer appears in `tabs`, using a linear
     * scan per entry. Removing through the iterator is what allows the map to shrink during the
     * loop without a `ConcurrentModificationException`.
     */
    public final void removeStaleTabs() {
        Iterator<Map.Entry<String, TabState>> iterator = tabStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TabState> entry = iterator.next();
            String router = entry.getKey();
            boolean match = false;
            for (String aliase : tabs) {
                if (router.equals(aliase)) {
                    match = true;
                    break;
                }
            }
            if (match) {
                // matched, continue
                continue;
            }
            TabState value = entry.getValue();
            iterator.remove();
            destroyFragment(value.fragment);
        }
    }

    /**
     * Detaches the view from its parent first, then runs teardown in the reverse of creation
     * order. All five callbacks are sent whatever state the child was in.
     */
    public final void destroyFragment(BaseFragment<?> value) {
        if (value == null) {
            return;
        }
        if (value.getView() != null && value.getView().getParent() != null) {
            ViewGroup parent = (ViewGroup) value.getView().getParent();
            parent.removeView(value.getView());
        }
        value.onPause();
        value.onStop();
        value.onDestroyView();
        value.onDestroy();
        value.onDetach();
    }

    /**
     * 初始化中间底部导航栏
     */
    public final void initBottomBar() {
        // Without a context, nothing is rebuilt and the old bar stays. `loadCount` is reset to 0,
        // so a tab list with no selected bean starts on tab 0.
        if (getContext() == null) {
            return;
        }
        Log.e("sdk测试", "sdk测试=initBottomBar=");
        MainTabHelper.loadCount = 0;
        tabContainer.removeAllViews();
        tabContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bottom_bar_bg));

        // This local `tabs` shadows the field. The field receives the new router array, `patchs`,
        // before the loop fills it.
        List<MainTabBean> tabs = MainTabHelper.loadTabs();
        TenantStyle tenantStyle = UserDataManager.getInstance().getMenuStyle();
        String bgColor = null, highlightColor = null, normalColor = null;
        if (tenantStyle != null) {
            bgColor = tenantStyle.getMenuBg();
            highlightColor = tenantStyle.getMenuSelectedColor();
            normalColor = tenantStyle.getMenuNormalColor();
        }
        int size = tabs.size();
        String[] patchs = new String[size];
        this.tabs = patchs;
        for (int i = 0; i < size; i++) {
            MainTabBean bean = tabs.get(i);
            bean.selectedTxtColor = highlightColor;
            bean.txtColor = normalColor;
            String path = bean.router;
            patchs[i] = path;
            // Restores the previous tab by router after `update` set `lastIndex` to -2. For
            // example, if "b" was current in [a,b,c] and the new list is [a,x,b], `lastIndex`
            // becomes 2. If the router is gone, it stays -2 and no old child is hidden.
            if (MainTabHelper.lastIndex == -2 && path.equals(pendingRouter)) {
                MainTabHelper.lastIndex = i;
            }
            MainTabItemView view = new MainTabItemView(getActivity());
            view.setTopIconResId(bean.normalResIcon, bean.selectedResIcon);
            view.setTopIconUrl(bean.icon, bean.selectedIcon);
            view.setTextColor(PluginRely.getHighlightColor(),
                    getResources().getColor(R.color.tab_normal_color));
            view.setTextNetColor(bean.selectedTxtColor, bean.txtColor);
            view.setBottomText(bean.name, bean.tabName);
            // The tag stores the position that `tabClickListener` reads back.
            view.setTag(i);
            view.setOnClickListener(tabClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 with wrap_content width splits the bar equally between tabs.
            layoutParams.weight = 1.0f;
            tabContainer.addView(view, layoutParams);
            boolean selected = bean.selected;
            if (selected) {
                // If several beans are marked selected, the last one decides the starting tab.
                MainTabHelper.loadCount = i;
            }
            setTabSelected(i, selected);
        }
        if (!TextUtils.isEmpty(bgColor)) {
            // The menu background string is loaded as an image. On success the bitmap replaces the
            // default shape background; errors leave the default shape in place.
            GlideLoader.downloadImage(bgColor, new GlideLoadListener<Bitmap>() {

                @Override
                public void onError(Exception e, String url) {

                }

                @Override
                public void onResponse(Bitmap resource, String url, boolean isFromMemory) {
                    tabContainer.setBackground(new BitmapDrawable(getResources(), resource));
                }

                @Override
                public boolean thread() {
                    return false;
                }
            });
        }
        // `pendingRouter` is single use. Stale children are pruned only when some already exist.
        pendingRouter = null;
        if (tabStates.size() > 0) {
            removeStaleTabs();
        }
    }

    /**
     * A tap on a different tab is dropped when `Util.inQuickClick(100)` reports a quick click.
     * Taps on the current tab skip that check so `handleTabReclick` can count rapid taps.
     * `onTabsChanged` runs after either path.
     */
    public final View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (MainTabHelper.lastIndex != position && Util.inQuickClick(100)) {
                return;
            }
            if (position != MainTabHelper.lastIndex) {
                switchTab(position);
            } else {
                handleTabReclick();
            }
            onTabsChanged();
        }
    };

    /**
     * Uses this fragment's arguments as the bundle for a child created by the switch.
     */
    public final void switchTab(int index) {
        switchToTab(index, getArguments());
    }

    public final void switchToTab(int index, Bundle bundle) {
        // A switch to the current index is a no-op. The old child is paused and hidden before the
        // new one is built. A view that already has a parent was hidden earlier and is only shown
        // again; a new view is added to the fragment root with match_parent sizing. The highlight
        // moves before `lastIndex` changes, because the old index is needed to clear it.
        if (index == MainTabHelper.lastIndex) {
            return;
        }
        if (handleSdkTab(index)) {
            return;
        }
        saveCurrentFragmentState();
        BaseFragment<?> newFragment = createFragment(index, bundle);
        if (newFragment == null) {
            return;
        }
        View newView = newFragment.getView();
        if (newView == null) {
            return;
        }
        if (newView.getParent() != null) {
            newView.setVisibility(View.VISIBLE);
            newView.dispatchWindowVisibilityChanged(View.VISIBLE);
        } else {
            if (newView.getLayoutParams() == null) {
                newView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            tabFrame.getFragmentRoot().addView(newView);
        }
        setTabSelected(MainTabHelper.lastIndex, false);
        setTabSelected(index, true);
        MainTabHelper.lastIndex = index;
        // Start and resume follow the same `isShowing()` rule as the pause and stop in
        // `saveCurrentFragmentState`.
        if (isShowing()) {
            newFragment.onStart();
            newFragment.onResume();
        }
        if (homePageListener != null) {
            homePageListener.page(index, tabs[index]);
        }
    }

    public final void setTabSelected(int index, boolean selected) {
        // Negative indexes such as -1 and -2 mean no tab, so they are ignored.
        if (index < 0) {
            return;
        }
        ((MainTabItemView) tabFrame.getTabView(index)).setSelected(selected);
    }

    /**
     * Delegates the text refresh of the tab item views to `tabFrame`.
     */
    public final void updateTabText() {
        tabFrame.updateTabText();
    }

    /**
     * 切换对应位置的Fragment
     *
     * @param oldFragment 旧的Fragment
     * @param newFragment 新的Fragment
     */
    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        // If `oldFragment` is not the current tab's child, or no tab is current, every `TabState`
        // is dropped from the map and nothing else happens. Otherwise the current tab's state
        // points at `newFragment` before its lifecycle runs. The child is built with a null saved
        // state and always started and resumed, whatever `isShowing()` returns.
        if (currentTabState() == null || currentTabState().fragment != oldFragment) {
            tabStates.clear();
            return;
        }
        if (newFragment == null || oldFragment == null) {
            return;
        }
        TabState state = currentTabState();
        state.fragment = newFragment;
        // fragment正常的生命周期
        newFragment.preAttach(getCustomFragmentManager(), getActivity(), this);
        newFragment.onAttach(getActivity());
        newFragment.onCreate(null);
        View newView = newFragment.onCreateView(
                newFragment.getLayoutInflater(), tabFrame, null);
        if (newView == null) {
            return;
        }
        if (newView.getParent() == null) {
            newView = NoSaveStateFrameLayout.wrap(newView);
        }
        Util.setField(newFragment, "mView", newView);
        newFragment.onViewCreated(newView, null);
        newFragment.onActivityCreated(null);
        newFragment.setParentCallbak(this);

        if (newView.getParent() != null) {
            newView.setVisibility(View.VISIBLE);
        } else {
            if (newView.getLayoutParams() == null) {
                newView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The old view is removed from the fragment root and the new one is inserted at position
            // 0 there.
            tabFrame.getFragmentRoot().removeView(oldFragment.getView());
            // Inserting at position 0 keeps the replacement in the same child slot that was taken
            // by the view removed just above.
            tabFrame.getFragmentRoot().addView(newView, 0);
        }
        newFragment.onStart();
        newFragment.onResume();
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    /**
     * Used as the left-button callback of the common dialog when no close action is given.
     */
    public static void hideView(TextView dialog) {
        dialog.setVisibility(View.GONE);
    }

    /**
     * Per-router holder. `fragment` is filled by `createFragment` or `replaceFragment`, and
     * `savedState` by `saveCurrentFragmentState`.
     */
    public static class TabState {
        public BaseFragment<?> fragment;
        public Bundle savedState;
    }

    @Override
    public String getMainTabTag() {
        // Fixed tag string that identifies this host fragment.
        return "main_tab";
    }

    @Override
    public void update(Object param) {
        // Dispatches on the parameter's type. Null or a `CommonDialogInfo` rebuilds the whole bar
        // while keeping the current tab by router. An Integer switches tabs. The String "toast"
        // refreshes tab text, and other strings are ignored. A Bundle switches to homePosition and
        // routes href. A Uri is handed to `Router.gotoData`.
        Logger.I("刷新整体页面", "是否主进程=" + (Looper.getMainLooper() == Looper.myLooper()) + ",=" + param);
        Log.e("sdk测试", "sdk测试=update=" + param);
        if (param == null || param instanceof CommonDialogInfo) {
            // Records the current router and marks the rebuild with -2, so `initBottomBar` can
            // find that tab again at its new position and `removeStaleTabs` keeps its child.
            pendingRouter = MainTabHelper.lastIndex >= 0 ? tabs[MainTabHelper.lastIndex] : null;
            MainTabHelper.lastIndex = -2;
            refresh();
            PUManager.getInstance().update(null, 5, 4, 3, 2, 1, 6);
            Router.readerUpdate();
            if (param != null) {
                CommonDialogInfo info = (CommonDialogInfo) param;
                showCommonDialog(info);
            }
        } else if (param instanceof Integer) {
            switchTab((Integer) param);
        } else if (param instanceof String) {
            if (param.equals("toast")) {
                updateTabText();
            }
        } else if (param instanceof Bundle) {
            Bundle bundle = (Bundle) param;
            // A missing key gives 0, so the Bundle then switches to the first tab.
            int position = bundle.getInt("homePosition");
            switchTab(position);
            String href = bundle.getString("href");
            // 当前页面不处理该链接时才交给外部跳转
            if (currentTabState().fragment != null) {
                boolean handled = currentTabState().fragment.routerPath(href);
                if (!handled) {
                    APP.statisticsManager.routeUrl(href, bundle);
                }
            }
        } else if (param instanceof Uri) {
            Uri uri = (Uri) param;
            Router.gotoData(uri);
        }
    }

    public final void showCommonDialog(CommonDialogInfo info) {
        // The right button always uses the confirm entry, so confirm must be present. With no
        // close entry, the left button gets a callback that hides the clicked view.
        CenterCommentDialog dialog = new CenterCommentDialog(getContext())
                .setTitle(info.getTitle())
                .setContent(info.getIntro());
        if (info.getClose() != null) {
            dialog.setLeft(info.getClose().getText());
        } else {
            dialog.left(v -> hideView(v));
        }
        dialog.setRight(info.getConfirm().getText());
        dialog.setOnDialogClickListener((dialog1, which, param) -> onDialogConfirm(info, dialog1, which, param))
                .show();
    }

    /**
     * The dialog is always dismissed. Only `which` 1 acts: the confirm type must be a decimal
     * integer string for `parseInt`, and the confirm value is passed to `PluginRely.jump` as the
     * href extra.
     */
    public static void onDialogConfirm(CommonDialogInfo info, BaseDialog dialog, int which, View param) {
        dialog.dismiss();
        if (which == 1) {
            int type = Integer.parseInt(info.getConfirm().getType());
            String value = info.getConfirm().getValue();
            Intent intent = new Intent();
            intent.putExtra("href", value);
            PluginRely.jump(type, intent);
        }
    }

    @Override
    public boolean hasWebView() {
        // Always reports true for this host.
        return true;
    }

    public void setHomePageChangeListener(OnHomePageChangeListener pageChangeListener) {
        // The listener is told when this fragment is shown or hidden and which router becomes
        // current on each switch.
        homePageListener = pageChangeListener;
    }

    public void setTenantChangeListener(OnTenantChangeListener tenantChangeListener) {
        // The listener receives null after every `refresh`.
        this.tenantListener = tenantChangeListener;
    }
}
