/*
 * Builds the main screen's tabs and their fragments from shared static state. loadTabs refills one
 * static tab list from the user's stored menus, assigns icon resources by router name, and adds
 * default tabs when there are no menus. indexOfRouter then maps a router string to a position in
 * that list. createFragment resolves a "plugin/page" address through the plugin registry, falling
 * back to the plugin's main class and then to a web fragment.
 */
package app.maintab;

import app.plugin.PluginInfo;
import app.plugin.PluginRegistry2;

import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.resources.R;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

import web.WebFragment;

public class MainTabHelper {

    /**
     * One list instance shared by every caller; loadTabs clears and refills it, so references held
     * elsewhere see the new contents.
     */
    public static volatile List<MainTabBean> tabs;

    /**
     * True when the loaded menus include a meta_group tab, and also whenever no menus were stored.
     */
    public static boolean hasGroup;

    public static final MainTabHelper INSTANCE = new MainTabHelper();
    public static int loadCount = 0;
    public static int lastIndex = -1;

    /**
     * Only the first two "/"-separated segments are used. "store/home" gives plugin "store" and
     * page "home"; "store/home/x" ignores "x". Because split drops trailing empty strings,
     * "store/" yields a single segment and the whole string "store/" becomes the plugin name.
     */
    public static BaseFragment<?> createFragment(BaseFragment<?> parent, String url) {
        Bundle bundle = new Bundle();
        int length = url.split("/").length;
        BaseFragment<?> fragment = null;

        String plugin = null;
        String page = null;

        if(length > 1){
            plugin = url.split("/")[0];
            page = url.split("/")[1];
        }else{
            plugin = url;
            page = null;
        }
        PluginInfo info = PluginRegistry2.getPlugins().get(plugin);
        if (info != null) {
            if (!TextUtils.isEmpty(page)) {
                String pageClass = info.enterList.get(page);
                if (!TextUtils.isEmpty(pageClass)) {
                    String[] list = pageClass.split("\\.");
                    // The route is the plugin URL plus the last dotted segment of the page's class
                    // name.
                    String tmpRouter = Router.makePluginUrl(plugin)+"/"+list[list.length - 1];
                    bundle.putDouble("plugin_version", info.getVersionNumber());
                    fragment = Router.getPluginFragment(tmpRouter, bundle);
                }
            }

            // Falls back to the plugin's main class when the page is missing, unknown or has no
            // route.
            if (fragment == null) {
                if (info.mainClass != null) {
                    String[] list = info.mainClass.split("\\.");
                    String tmpRouter = Router.makePluginUrl(plugin)+"/"+list[list.length - 1];
                    bundle.putDouble("plugin_version", info.getVersionNumber());
                    fragment = Router.getPluginFragment(tmpRouter, bundle);
                }
            }
        }
        try {
            if (fragment == null) {
                // Receives the same bundle, which holds plugin_version only if a plugin was found.
                fragment = WebFragment.newInstanceFromBundle(bundle);
            }
            // A fragment routed by the page URL of the chosen fragment's class name replaces it
            // when the router provides one.
            BaseFragment<?> f = Router.getPluginFragment(Router.makePageUrl(fragment.getClass().getName()), fragment.getArguments());
            if (f != null) fragment = f;
        } catch (Throwable t) {
            // If WebFragment creation itself throws, fragment is still null here and is logged
            // as "null".
            Logger.E("makeFragment", String.valueOf(fragment));
            Logger.e(t);
        }
        return fragment;
    }

    /**
     * Returns the first tab whose router is a prefix of the trimmed argument, e.g.
     * "meta_mine/settings" matches "meta_mine"; on big screens it always returns -1.
     */
    public static int indexOfRouter(String router){
        if(PluginRely.isBigScreen()) return -1;
        if (tabs == null || tabs.size() == 0) return -1;
        for (int i = 0; i < tabs.size(); i++) {
            MainTabBean bean = tabs.get(i);
            if (router.trim().startsWith(bean.router)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Icons are set only for the six known routers; other routers keep the values they arrived
     * with.
     */
    public static List<MainTabBean> loadTabs() {
        if (tabs == null) tabs = new ArrayList<>();
        tabs.clear();
        if (UserDataManager.getInstance().getMenus() != null) {
            tabs.addAll(UserDataManager.getInstance().getMenus());
        }
        hasGroup = false;
        if (tabs != null && tabs.size() > 0) {
            for (MainTabBean bean : tabs) {
                switch (bean.router) {
                    case "meta_bookstore":
                        bean.normalResIcon = R.string.icon_main_tab_store;
                        bean.selectedResIcon = R.string.icon_main_tab_store_selected;
                        break;
                    case "meta_bookshelf":
                        bean.normalResIcon = R.string.icon_main_tab_shelf;
                        bean.selectedResIcon = R.string.icon_main_tab_shelf_selected;
                        break;
                    case "meta_mine":
                        bean.normalResIcon = R.string.icon_main_tab_mine;
                        bean.selectedResIcon = R.string.icon_main_tab_mine_selected;
                        break;
                    case "meta_group":
                        hasGroup = true;
                        bean.normalResIcon = R.string.icon_main_tab_group;
                        bean.selectedResIcon = R.string.icon_main_tab_group_selected;
                        break;
                    case "meta_classify":
                        bean.normalResIcon = com.selmero.reader.resources.R.string.icon_main_tab_classify;
                        bean.selectedResIcon = com.selmero.reader.resources.R.string.icon_main_tab_classify_selected;
                        break;
                    case "meta_fastSee":
                        bean.normalResIcon = com.selmero.reader.resources.R.string.icon_main_tab_fast_see;
                        bean.selectedResIcon = com.selmero.reader.resources.R.string.icon_main_tab_fast_see_selected;
                        break;
                }
            }
            // The extra note tab is inserted at index 0, shifting every menu tab's index by one.
            if (PluginRely.isIReaderSmart()) {
                MainTabBean tmp = new MainTabBean();
                tmp.normalResIcon = R.string.ic_menu_bottom_catalogue;
                tmp.selectedResIcon = R.string.ic_menu_bottom_catalogue_select;
                tmp.tabName = com.selmero.reader.common.R.string.tab_note;
                tmp.router = "meta_note";
                tmp.selected = false;
                tabs.add(0, tmp);
            }
            return tabs;
        } else {
            // With no menus, the defaults below are used: an optional note tab, then the bookshelf
            // (selected) and mine tabs.
            hasGroup = true;
        }

        // 没有菜单数据时使用默认标签
        if (PluginRely.isIReaderSmart()) {
            MainTabBean tmp = new MainTabBean();
            tmp.normalResIcon = R.string.icon_main_tab_shelf;
            tmp.selectedResIcon = R.string.icon_main_tab_shelf_selected;
            tmp.tabName = com.selmero.reader.common.R.string.tab_note;
            tmp.router = "meta_note";
            tmp.selected = false;
            tabs.add(tmp);
        }

        MainTabBean tmp = new MainTabBean();
        tmp.normalResIcon = R.string.icon_main_tab_shelf;
        tmp.selectedResIcon = R.string.icon_main_tab_shelf_selected;
        tmp.tabName = com.selmero.reader.common.R.string.tab_bookshelf;
        tmp.router = "meta_bookshelf";
        tmp.selected = true;
        tabs.add(tmp);

        tmp = new MainTabBean();
        tmp.normalResIcon = R.string.icon_main_tab_mine;
        tmp.selectedResIcon = R.string.icon_main_tab_mine_selected;
        tmp.tabName = com.selmero.reader.common.R.string.tab_mine;
        tmp.router = "meta_mine";
        tabs.add(tmp);

        return tabs;
    }
}
