package com.selmero.reader.router;

import plugin.PluginBase;
import app.plugin.PluginInfo;
import plugin.PluginLoader;
import app.plugin.PluginRegistry;
import app.plugin.PluginRegistry2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import app.account2.ModifyPasswordFragment;
import app.account2.PhoneBindFragment;
import app.booklist.detail.BookListDetailFragment;
import app.booklist.detail.BookListFragment;
import app.booklist.detail.CommentDetailFragment;
import app.lifecycle.ActivityStack;
import app.login.LoginFragment;
import app.login2.LoginRegisterFragment;

import c5.PluginEntry;
import c5.UriRouter;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IPlayerBasisControl;
import com.selmero.reader.interfaces.IReadVoicedControl;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.adapter.IPluginAdapter;
import com.selmero.reader.ui.fragment.common.CommonListFragment;
import com.selmero.reader.ui.fragment.common.CommonVpFragment;
import com.selmero.reader.ui.widget.IPluginItemView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NoteViewHelp;
import com.selmero.reader.util.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import readtime.SendTimesFragment;

import host.HostReplacer;

import restitution.RestitutionFragment;

import search.ui.SearchFragment;

import web.WebFragment;

public final class Router {
    private static long lastAccessTime;

    private static ArrayMap<String, String> sMainPages = new ArrayMap<>();
    /**
     * Pairs of route strings rewritten by correctUrl; a key found here is replaced by its value,
     * and any other url passes through unchanged.
     */
    private static ArrayMap<String, String> sInternalPages = new ArrayMap<>();

    public static final String BUNDLE_KEY_NOT_FULLSCREEN = "BUNDLE_KEY_NOT_FULLSCREEN";
    public static final String BUNDLE_KEY_SKIP_START_ACTIVITY = "BUNDLE_KEY_SKIP_START_ACTIVITY";
    public static final String BUNDLE_KEY_NOT_FULLSCREEN_TITLE = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";
    public static final String EXP_BOOKSTORE = "meta_bookstore";
    public static final String EXP_BOOKSHELF = "meta_bookshelf";
    public static final String EXP_RECYCLER = "meta_recycler";
    public static final String EXP_READ = "meta_reader";
    public static final String EXP_MINE = "meta_mine";
    public static final String EXP_CLASSIFY = "meta_classify";
    public static final String EXP_MEDIA = "meta_media";
    public static final String EXP_GROUP = "meta_group";
    public static final String EXP_BOOK_DETAIL = "meta_bookDetail";
    public static final String EXP_ROUTER = "meta_router";
    public static final String EXP_WINDOW = "meta_window";
    public static final String EXP_VOICE = "meta_voice";

    static {

        // Filled once when the class is loaded. setsMainPages can add or overwrite names later,
        // and a later put for the same key replaces the earlier class.
        sMainPages.put("LoginFragment", LoginFragment.class.getName());
        sMainPages.put("aaa", SendTimesFragment.class.getName());
        sMainPages.put("PsFragment", PhoneBindFragment.class.getName());
        sMainPages.put("ps", PhoneBindFragment.class.getName());
        sMainPages.put("ModifyPsFragment", ModifyPasswordFragment.class.getName());

        sMainPages.put("SearchFragment", SearchFragment.class.getName());
        sMainPages.put("CommentDetailFragment", CommentDetailFragment.class.getName());

        sMainPages.put("bookListDetail", BookListFragment.class.getName());
        sMainPages.put("bookList2Detail", BookListDetailFragment.class.getName());
        sMainPages.put("RegisterFragment", LoginRegisterFragment.class.getName());

        sMainPages.put("CommonVpFragment", CommonVpFragment.class.getName());
        sMainPages.put("CommonListFragment", CommonListFragment.class.getName());


                sMainPages.put("restitution", RestitutionFragment.class.getName());

        sInternalPages.put("meta_search/recommend", "meta_mine/feedbackBook");
    }

    /**
     * Stores whatever resolution produced, null included. Since getEntry then returns null for
     * that url, callers that test for null resolve it again on their next call instead of treating
     * the miss as final.
     */
    private static synchronized void cacheEntry(String url, PluginEntry pluginEnter) {
        cacheEntrys.put(url, pluginEnter);
    }

    /**
     * Copies every query parameter into the bundle with the narrowest type that parses. "page=3"
     * is stored with putInt, "id=9999999999" overflows int so it is stored with putLong, and
     * "name=abc" fails both parses and is stored as a String. An empty value also fails both
     * parses and is stored as a String. Keys already in the bundle with the same name are
     * overwritten.
     */
    public static void configParameters(Bundle bundle, Uri uri) {
        Set<String> names = uri.getQueryParameterNames();
        if (names != null && !names.isEmpty()) {
            Iterator<String> it = names.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = uri.getQueryParameter(key);
                try {
                    int i = Integer.parseInt(value);
                    bundle.putInt(key, i);
                } catch (Exception e) {
                    try {
                        long i = Long.parseLong(value);
                        bundle.putLong(key, i);
                    } catch (Exception e1) {
                        bundle.putString(key, value);
                    }
                }
            }
        }
    }

    /**
     * Maps "meta_search/recommend" to "meta_mine/feedbackBook" through sInternalPages. The
     * comparison is exact, so any difference in case or an added query string leaves the url
     * unchanged.
     */
    public static String correctUrl(String url) {
        if (sInternalPages.containsKey(url)) {
            return sInternalPages.get(url);
        }
        return url;
    }


    public static NoteViewHelp.INoteView createNoteView() {
        String url = makePluginUrl("meta_note") + "/NoteManager";
        PluginEntry pluginEnter = getEntry(url);

        if (pluginEnter != null && pluginEnter.pluginClass != null) {

            try {
                return (NoteViewHelp.INoteView) pluginEnter.pluginClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        pluginEnter = queryEnterFromUrlInner(url, bundle);
        cacheEntry(url, pluginEnter);
        if (pluginEnter != null && pluginEnter.pluginClass != null) {
            try {
                return (NoteViewHelp.INoteView) pluginEnter.pluginClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * One-shot handoff from cacheStartFragment: a fragment stored under a url is returned by the
     * next getFragment for that url and removed, so a second call builds a new one.
     */
    private static Map<String, BaseFragment<?>> startFragment = new HashMap<>();

    public static BaseFragment getFragment(String url, Bundle bundle) {
        BaseFragment<?> fragment = startFragment.get(url);
        if (fragment != null) {
            startFragment.remove(url);
            return fragment;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url);
        }

        PluginEntry pluginEnter = queryEnterFromUrlInner(url, bundle);
        if (pluginEnter != null) {
            return pluginEnter.createFragment();
        }
        return null;
    }


    /**
     * Returns null when the media route cannot be resolved.
     */
    public static IPlayerBasisControl getPlayerBasisControl() {
        // The cache holds null for unresolved urls, so a failed lookup is retried on every call
        // until the media plugin resolves.
        String url = makePluginUrl(Router.EXP_MEDIA) + "/multiControl";
        PluginEntry pluginEnter = getEntry(url);

        if (pluginEnter == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            cacheEntry(url, pluginEnter);
        }
        return pluginEnter == null ? null : pluginEnter.getPlayerControl();
    }

    /**
     * With a null context, the call only resolves the url and caches the entry, then returns null;
     * this lets startup code prepare entries before any context exists. With a context, a cached
     * entry builds the adapter directly; otherwise the url is resolved and cached only when
     * resolution succeeds.
     */
    public static IPluginAdapter getPluginAdapter(Context context, String url) {
        if (context == null) {
            PluginEntry pluginEnter = getEntry(url);
            if (pluginEnter == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                pluginEnter = queryEnterFromUrlInner(url, bundle);
                cacheEntry(url, pluginEnter);
            }
            return null;
        }
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            return pluginEnter.createAdapter(context);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            if (pluginEnter != null) {
                cacheEntry(url, pluginEnter);
                return pluginEnter.createAdapter(context);
            }
        }
        return null;
    }

    /**
     * Turns a RouterBean from queryPluginFromUrl into an entry. A bean whose plugin id is "main"
     * names a host class that is loaded directly. For other plugins, the bean's extra string is
     * copied into the caller's bundle, and a "plugin_version" double in the bundle overrides the
     * version the bean asks for.
     */
    public static PluginEntry getPluginEnter(String url, Bundle bundle) {
        RouterBean routerBean = queryPluginFromUrl(url, bundle);
        PluginEntry pluginEnter = null;
        if (routerBean != null) {
            if ("main".equals(routerBean.mPluginId)) {
                pluginEnter = makeEnterByClassName(routerBean.mPageName, routerBean.bundle);
            } else {
                if (bundle != null && !TextUtils.isEmpty(routerBean.mExtra)) {
                    bundle.putString("extra", routerBean.mExtra);
                }
                if (bundle != null && bundle.containsKey("plugin_version")) {
                    routerBean.mPluginVersion = bundle.getDouble("plugin_version");
                }
                // Installed means registered and not older than required. Needing 2.0 with 1.5
                // registered counts as not installed, while needing 1.5 with 2.0 registered
                // passes.
                routerBean.mIsInstalled = PluginRegistry2.hasPlugin(routerBean.mPluginId) && (routerBean.mPluginVersion <= PluginRegistry2.getVersion(routerBean.mPluginId));
                // A plugin known to the registry map but missing or too old gets one attempt at
                // installing its initial package before the placeholder path is taken.
                if (!routerBean.mIsInstalled && PluginRegistry2.getPluginMap().get(routerBean.mPluginId) != null) {
                    PluginLoader pluginInstaller = (PluginLoader) PluginRegistry.getPlugin(routerBean.mPluginId);
                    routerBean.mIsInstalled = pluginInstaller.installInitPlugin();
                }
                // Still not installed: the entry has no class, only extras carrying the url,
                // plugin id and required version, with type 2 as used for fragment classes. What a
                // launch does with such an entry is left to PluginEntry.
                if (!routerBean.mIsInstalled) {
                    pluginEnter = new PluginEntry();
                    pluginEnter.type = 2;
                    pluginEnter.extras = routerBean.bundle;
                    if (pluginEnter.extras == null) {
                        pluginEnter.extras = new Bundle();
                    }

                    if (!pluginEnter.extras.containsKey("url")) {
                        pluginEnter.extras.putString("url", url);
                    }
                    pluginEnter.extras.putString("pluginId", routerBean.mPluginId);
                    pluginEnter.extras.putDouble("pluginVersion", routerBean.mPluginVersion);
                } else {
                    PluginBase plugin = PluginRegistry.getPlugin(routerBean.mPluginId);
                    if (plugin instanceof PluginLoader) {
                        PluginLoader pluginInstaller = (PluginLoader) plugin;
                        if (PluginRegistry2.isEnabled(routerBean.mPluginId)) {
                            PluginInfo pluginInfo = pluginInstaller.getPlugin();
                            if (pluginInfo != null) {
                                pluginEnter = makeEnterByClassName(pluginInfo.getEnter(routerBean.mPageName), routerBean.bundle);
                            }
                        }
                    }
                }
                // Only non-main entries are tagged with their plugin id.
                if (pluginEnter != null) {
                    pluginEnter.pluginId = routerBean.mPluginId;
                }
            }
        }
        return pluginEnter;
    }

    public static BaseFragment getPluginFragment(String url, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url);
        }

        PluginEntry pluginEnter = getPluginEnter(url, (bundle));
        if (pluginEnter != null) {
            return pluginEnter.createFragment();
        }
        return null;
    }

    /**
     * Same pattern as getPluginAdapter: a null context only warms the cache, and a real context
     * builds an item view from the cached or newly resolved entry.
     */
    public static IPluginItemView getPluginItemView(Context context, String url) {
        if (context == null) {
            PluginEntry pluginEnter = getEntry(url);
            if (pluginEnter == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                pluginEnter = queryEnterFromUrlInner(url, bundle);
                cacheEntry(url, pluginEnter);
            }
            return null;
        }
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            return pluginEnter.createItemView(context);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            if (pluginEnter != null) {
                cacheEntry(url, pluginEnter);
                return pluginEnter.createItemView(context);
            }
        }
        return null;
    }

    /**
     * Same cache pattern keyed on the fragment: with no fragment, the url is only resolved and
     * cached; otherwise the entry builds a presenter bound to that fragment.
     */
    public static FragmentPresenter<?> getPluginPresenter(String url, BaseFragment<?> baseFragment) {
        if (baseFragment == null) {
            PluginEntry pluginEnter = getEntry(url);
            if (pluginEnter == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                pluginEnter = queryEnterFromUrlInner(url, bundle);
                cacheEntry(url, pluginEnter);
            }
            return null;
        }
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            return pluginEnter.createPresenter(baseFragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            if (pluginEnter != null) {
                cacheEntry(url, pluginEnter);
                return pluginEnter.createPresenter(baseFragment);
            }
        }
        return null;
    }

    /**
     * Same cache pattern as getPluginItemView, returning a plain View built by the entry.
     */
    public static View getPluginView(Context context, String url) {
        if (context == null) {
            PluginEntry pluginEnter = getEntry(url);
            if (pluginEnter == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                pluginEnter = queryEnterFromUrlInner(url, bundle);
                cacheEntry(url, pluginEnter);
            }
            return null;
        }
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            return pluginEnter.createView(context);
        } else {

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            if (pluginEnter != null) {
                cacheEntry(url, pluginEnter);
                return pluginEnter.createView(context);
            }
        }
        return null;
    }

    public static IReadVoicedControl getTtsStrControl() {
        String url = makePluginUrl("meta_reader") + "/ttsStrControl";
        PluginEntry pluginEnter = getEntry(url);

        if (pluginEnter == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            cacheEntry(url, pluginEnter);
        }
        return pluginEnter == null ? null : pluginEnter.getReadVoiceControl();
    }

    /**
     * Handles an externally opened uri by its path. The leading slash is dropped, and the first
     * segment must be a known plugin id, otherwise false is returned. For a uri with path
     * "/meta_reader" and query "bookId=12&para=3", the book opens as epub at paragraph 3 with
     * version "1.0", because no version was given; without para the position is 0. Book detail and
     * media also require bookId, and media opens the book as mp3 at the optional chapter.
     */
    public static boolean gotoData(Uri uri) {
        if (uri != null) {
            Logger.E("测试外部打开","data="+uri.toString());
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            path = path.substring(1);
            String[] pathes = path.split("/");
            if (PluginRegistry2.getPluginInfos().get(pathes[0]) == null) {
                return false;
            }
            switch (pathes[0]) {
                case EXP_BOOK_DETAIL: {
                    Set<String> keys = uri.getQueryParameterNames();
                    String bookId = uri.getQueryParameter("bookId");
                    String bookVersion = uri.getQueryParameter("bookVersion");
                    if (TextUtils.isEmpty(bookId)) return false;
                    if (TextUtils.isEmpty(bookVersion)) bookVersion = "1.0";
                    PluginRely.openBookDetail(bookId, bookVersion, "epub");
                    break;
                }
                case EXP_READ: {
                    String bookId = uri.getQueryParameter("bookId");
                    String bookVersion = uri.getQueryParameter("bookVersion");
                    if (TextUtils.isEmpty(bookId)) return false;
                    if (TextUtils.isEmpty(bookVersion)) bookVersion = "1.0";

                    String chapterId = uri.getQueryParameter("chapterId");
                    String para = uri.getQueryParameter("para");
                    PluginRely.openBook(bookId, bookVersion, "epub", chapterId, !TextUtils.isEmpty(para) ? StringUtil.toInt(para) : 0);
                    break;
                }
                case EXP_MEDIA: {
                    String bookId = uri.getQueryParameter("bookId");
                    String bookVersion = uri.getQueryParameter("bookVersion");
                    if (TextUtils.isEmpty(bookId)) return false;
                    if (TextUtils.isEmpty(bookVersion)) bookVersion = "1.0";
                    String chapterId = uri.getQueryParameter("chapterId");
                    PluginRely.openBook(bookId, bookVersion, "mp3", chapterId, 0);
                    break;
                }
                // Any other plugin id forwards the path, without leading slash or query, as "href"
                // to jump code 7.
                default: {
                    Intent intent = new Intent();
                    intent.putExtra("href", path);
                    PluginRely.jump(7, intent);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The scheme test is a prefix match, so both "http" and "https" uris go to jump code 6 with
     * the full uri string. Other schemes return false without navigating.
     */
    public static boolean gotoNetData(Uri uri) {
        if (uri == null) return false;
        String s = uri.getScheme();
        if (s.startsWith("http")) {
            Intent intent = new Intent();
            intent.putExtra("href", uri.toString());
            PluginRely.jump(6, intent);
            return true;
        }
        return false;
    }

    /**
     * Lazy mode only resolves and caches the reader's ReaderApplication entry. Eager mode also
     * calls initApplication on it, caching the entry only when resolution succeeds.
     */
    public static void initApplication(boolean lazy) {
        String url = makePluginUrl(Router.EXP_READ) + "/ReaderApplication";
        PluginEntry pluginEnter = getEntry(url);
        if (lazy) {
            if (pluginEnter == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                pluginEnter = queryEnterFromUrlInner(url, bundle);
                cacheEntry(url, pluginEnter);
            }
            return;
        }

        if (pluginEnter != null) {
            pluginEnter.initApplication();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            if (pluginEnter != null) {
                cacheEntry(url, pluginEnter);
                pluginEnter.initApplication();
            }
        }
    }

    /**
     * Initialises the reader eagerly, then passes a null context to getPluginItemView three times,
     * so the player, reading club and comment item view entries are resolved and cached without
     * building views.
     */
    public static void initPlugin() {

        initApplication(false);

        getPluginItemView(null, makePluginUrl(Router.EXP_MEDIA) + "/PlayerView");

        getPluginItemView(null, makePluginUrl(Router.EXP_GROUP) + "/ItemReadingClubView");

        getPluginItemView(null, makePluginUrl(Router.EXP_BOOK_DETAIL) + "/ItemCommentView");
    }

    /**
     * Reports whether right is left itself or one of left's superclasses; makeEnterByClassName
     * uses this to test whether a loaded class extends Fragment or Activity. Object on the left
     * matches anything because Object is not primitive, and for a non-array interface only
     * identity matches. For example, with left a subclass of Fragment and right Fragment, the loop
     * finds Fragment while walking up the chain.
     */
    private static boolean isAssignableFrom(Class left, Class right) {
        if (left == right) {
            return true;
        }

        if (left == Object.class) {
            return !left.isPrimitive();
        }

        if (left.isArray()) {
            if (isAssignableFrom(left.getComponentType(), right.getComponentType())) {
                return true;
            }
        } else if (!left.isInterface()) {
            // walk up the superclass chain of left looking for right
            Class tempLeft = left.getSuperclass();
            while (tempLeft != null) {
                if (tempLeft == right) {
                    return true;
                }
                tempLeft = tempLeft.getSuperclass();
            }
        }

        return false;
    }

    /**
     * True only when the bundle asks for a single-top page with a non-empty pageTag, the top
     * activity is a FragmentContainerActivity holding exactly one fragment, and that fragment
     * carries the same tag. Starting the page then returns false instead of opening a duplicate. A
     * stack of two or more fragments does not count, even if the top one matches.
     */
    private static boolean isSingleTop(Bundle bundle) {
        boolean singleTop = bundle.getBoolean("singleTopActivity");
        String pageTag = bundle.getString("pageTag");
        if (singleTop && !TextUtils.isEmpty(pageTag)) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity instanceof FragmentContainerActivity) {
                CustomFragmentManager fm = ((FragmentContainerActivity) activity).getCustomFragmentManager();
                int count = fm.getFragmentCount();
                if (count == 1 && pageTag.equals(fm.getTopFragment().getPageTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the shelf book and the local path string to the reader's ReaderApplication entry,
     * resolving and caching it first if needed. Nothing happens when the reader cannot be
     * resolved.
     */
    public static void loadEpubBook(ShelfBook book, String strLocal) {
        String url = makePluginUrl(Router.EXP_READ) + "/ReaderApplication";
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            pluginEnter.loadBook(book,strLocal);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            cacheEntry(url, pluginEnter);
            if (pluginEnter != null) {
                pluginEnter.loadBook(book,strLocal);
            }
        }
    }

    /**
     * Same resolve-and-cache pattern as loadEpubBook, asking the reader entry to preload its data.
     */
    public static void loadReaderData() {
        String url = makePluginUrl(Router.EXP_READ) + "/ReaderApplication";
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            pluginEnter.preloadReaderData();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            cacheEntry(url, pluginEnter);
            if (pluginEnter != null) {
                pluginEnter.preloadReaderData();
            }
        }
    }

    /**
     * Loads the class through the application class loader and sets type 2 for Fragment subclasses
     * and 1 for Activity subclasses; any other class keeps PluginEntry's default type. A class
     * that cannot be loaded, or any other exception, gives null rather than an entry.
     */
    private static PluginEntry makeEnterByClassName(String className, Bundle bundle) {
        PluginEntry pluginEnter = new PluginEntry();
        try {
            Class cls = MetaApplication.getInstance().getClassLoader().loadClass(className);
            pluginEnter.pluginClass = cls;
            if (isAssignableFrom(cls, Fragment.class)) {
                pluginEnter.type = 2;
            } else if (isAssignableFrom(cls, Activity.class)) {
                pluginEnter.type = 1;
            }
            pluginEnter.extras = bundle;

            return pluginEnter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the url with ACTION_VIEW so an outside app handles it. With a null activity nothing is
     * started, yet true is returned. If startActivity throws, for example when no app handles the
     * uri, false is returned.
     */
    private static boolean openURLByBrowser(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null) {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static PluginEntry queryEnterFromUrlInner(String url, Bundle extras) {

        if (StringUtil.isEmpty(url)) {
            return null;
        }

        PluginEntry pluginEnter = null;
        if (url.startsWith("http") || url.startsWith("https")) {
            pluginEnter = new PluginEntry();
            pluginEnter.extras = extras;
            pluginEnter.type = 2;
            pluginEnter.pluginClass = WebFragment.class;

            return pluginEnter;
        }


        try {
            url = url.replace(" ", "");
            pluginEnter = getPluginEnter(url, extras);
            if (pluginEnter == null) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (SCHEME_PAGE.equalsIgnoreCase(scheme)) {
                    String host = uri.getAuthority();
                    String path = uri.getPath();
                    if (!StringUtil.isEmpty(path)) {
                        path = path.substring(1);
                    }
                    if ("main".equalsIgnoreCase(host) && mainPagesContains(path)) {
                        pluginEnter = makeEnterByClassName(sMainPages.get(path), extras);

                        configParameters(extras, uri);
                    }
                } else if (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme)) {
                    pluginEnter = new PluginEntry();
                    pluginEnter.extras = extras;
                    pluginEnter.type = 2;
                    pluginEnter.pluginClass = WebFragment.class;
                }
            }
        } catch (Exception e) {
            // On any exception during routing, a url starting with "http" still falls back to
            // WebFragment; other urls return whatever was resolved before the exception, possibly
            // null.
            Logger.e(e);
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {

                pluginEnter = new PluginEntry();
                pluginEnter.extras = extras;
                pluginEnter.type = 2;
                pluginEnter.pluginClass = WebFragment.class;
            }

        }
        return pluginEnter;
    }

    /**
     * The external router class is loaded by reflection only while the EXP_ROUTER plugin is
     * enabled; without it, or on any reflective failure, UriRouter resolves the url.
     */
    private static RouterBean queryPluginFromUrl(String url, Bundle bundle) {
        RouterBean routerBean = null;
        try {
            if (PluginRegistry2.isEnabled(Router.EXP_ROUTER)) {
                Class<?> cls = MetaApplication.getInstance().getClassLoader().loadClass("com.selmero.reader.router.PluginRouter");
                Method method = cls.getDeclaredMethod("queryPluginFromUrl", String.class, Bundle.class);
                // A result that is not a RouterBean throws on the cast and is caught too, so
                // UriRouter handles that case.
                routerBean = (RouterBean) method.invoke(null, url, bundle);
            } else {
                routerBean = UriRouter.route(url, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            routerBean = UriRouter.route(url, bundle);
        }
        return routerBean;
    }

    /**
     * Same resolve-and-cache pattern on the reader entry, asking it to refresh user data.
     */
    public static void readerUpdate() {
        String url = makePluginUrl(Router.EXP_READ) + "/ReaderApplication";
        PluginEntry pluginEnter = getEntry(url);
        if (pluginEnter != null) {
            pluginEnter.updateUserData();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            pluginEnter = queryEnterFromUrlInner(url, bundle);
            cacheEntry(url, pluginEnter);
            if (pluginEnter != null) {
                pluginEnter.updateUserData();
            }
        }
    }

    /**
     * Starts without a result request by passing -1 as the request code, with isTab true and
     * newActivity false.
     */
    public static boolean startActivityOrFragment(Activity activity, String url, Bundle bundle) {
        return startActivityOrFragmentForResult(activity, url, bundle, -1);
    }

    public static boolean startActivityOrFragmentForResult(Activity activity, String url, Bundle bundle, int requestCode) {
        return startActivityOrFragmentForResult(true, activity, url, bundle, requestCode, false);
    }

    /**
     * isNoFragment is stored under "startWebFragment"; when it is false, entries that resolve to
     * WebFragment are not launched and the call returns false.
     */
    public static boolean startActivityOrFragment( boolean isTab,Activity activity, String url, Bundle bundle,boolean isNoFragment){
        if(bundle==null){
            bundle=new Bundle();
        }
        bundle.putBoolean("startWebFragment",isNoFragment);
        return startActivityOrFragmentForResult(isTab,activity,url,bundle,-1);
    }
    /**
     * Same as the main overload, with newActivity false.
     */
    public static boolean startActivityOrFragmentForResult(boolean isTab,Activity activity, String url, Bundle bundle, int requestCode) {
        return  startActivityOrFragmentForResult(isTab,activity,url,bundle,requestCode,false);
    }

    public static boolean startActivityOrFragmentForResult(boolean isTab,Activity activity, String url, Bundle bundle, int requestCode, boolean newActivity) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        if ((url.startsWith("http://") || url.startsWith("https://"))
                && url.toLowerCase().contains("launch=outside")) {
            return openURLByBrowser(activity, url);
        }
        if (url.startsWith("http://")) {
            url = HostReplacer.getInstance().replaceHost(url);
        }
        if (bundle == null) {
            bundle = new Bundle();
        } else if (isSingleTop(bundle)) {
            return false;
        }

        // The url stored in the bundle has spaces removed, matching the form
        // queryEnterFromUrlInner resolves. A "url" or "newActivity" value set by the caller is
        // kept.
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url.replace(" ", ""));
        }
        if (!bundle.containsKey("newActivity")) {
            bundle.putBoolean("newActivity", newActivity);
        }

        PluginEntry pluginEnter = queryEnterFromUrlInner(url, bundle);


        if (pluginEnter == null) return false;

        // A missing "startWebFragment" key counts as true, so web entries are refused only when a
        // caller explicitly passes false. The result is whatever launch reports.
        if(bundle.getBoolean("startWebFragment",true)){
            return pluginEnter.launch(isTab,activity,requestCode);
        }else if (pluginEnter.pluginClass != WebFragment.class) {

            if (pluginEnter.launch(isTab,activity, requestCode)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Stores a ready fragment that the next getFragment call for the same url returns once,
     * instead of building one. A second store for the url replaces the first.
     */
    public static void cacheStartFragment(String url,BaseFragment<?> baseFragment){
        startFragment.put(url,baseFragment);
    }

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_PLUGIN = "plugin";

    public static final String SCHEME_PAGE = "page";
    /**
     * Entries per resolved url. Every read and write goes through the static synchronized getEntry
     * and cacheEntry, which lock on the Router class.
     */
    private static final Map<String, PluginEntry> cacheEntrys = new HashMap<>();

    private static synchronized PluginEntry getEntry(String url) {
        return cacheEntrys.get(url);
    }

    public static boolean mainPagesContains(String key) {
        return sMainPages.containsKey(key);
    }

    public static String makePageUrl(String path) {
        StringBuilder builder = new StringBuilder();
        builder.append(SCHEME_PAGE);
        builder.append("://");
        builder.append("main");
        builder.append("/");
        builder.append(path);
        return builder.toString();
    }

    public static String makePluginUrl(String pluginId) {
        StringBuilder builder = new StringBuilder();
        builder.append(SCHEME_PLUGIN);
        builder.append("://");
        builder.append(pluginId);
        return builder.toString();
    }

    public static void setsMainPages(String key, String value) {
        sMainPages.put(key, value);
    }

    public static boolean tabFragment(String url) {
        switch (url) {
            case EXP_BOOKSTORE:
            case EXP_MINE:
            case EXP_CLASSIFY:
            case "meta_fastSee":
            case EXP_GROUP:
            case EXP_BOOKSHELF:
                return true;
            default:
                return false;
        }
    }
}
