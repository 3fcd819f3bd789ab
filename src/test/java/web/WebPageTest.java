/*
 * Tests how the app opens and runs web pages under Robolectric, with StubServer answering at the
 * configured server address. A page is opened through PluginRely.jump or an http deep link into
 * MainActivity, and open starts the resulting FragmentContainerActivity and returns its top
 * WebFragment. Each test then replays browser callbacks through ShadowWebView: page start and
 * finish, titles, errors, link taps and resource requests. It asserts how the fragment, its title
 * bar, the JS bridge and the activity respond.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.web.view.MetaWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.account.AccountScreens;
import app.web.jsbridge.JsBridge;
import stubserver.StubServer;
import stubserver.Store;

/**
 * Web pages as the app opens them: a jump or an http deep link routes to WebFragment in a
 * FragmentContainerActivity, whose MetaWebView loads the page from the server setting (here the
 * server stand-in, which answers the API calls such as the login; it holds no H5 pages).
 * Robolectric's WebView stands in for the browser: it fetches nothing, its shadow reports what the
 * app asked of the view and plays the browser's calls into the app's clients and JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private StubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server loaded with Store.DEFAULT_SEED.
        server = new StubServer(Store.load(Store.DEFAULT_SEED));
        base = "http://127.0.0.1:" + server.start(0);
        // UrlManager takes the server address from this system property. The tests check that page
        // URLs built from getBaseH5Path start with base, so it must be set before any page is
        // opened.
        System.setProperty(UrlManager.SERVER_SETTING, base);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that the stopped server's address does not carry into later tests.
        System.clearProperty(UrlManager.SERVER_SETTING);
    }

    /** Starts the container the router asked for, as the system would, and returns its page. */
    private static WebFragment open(Intent started) {
        assertNotNull(started);
        // Fails here if the router started any other activity, before the cast to WebFragment
        // below.
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
        // Idling the main looper lets the fragment transactions posted during setup finish before
        // the top fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (WebFragment) activity.getCustomFragmentManager().getTopFragment();
    }

    /** What the browser tells the app while it loads a page. */
    private static void load(ShadowWebView browser, MetaWebView webView, String url) {
        // Only start and finish are replayed, with no network involved. Idling then runs whatever
        // the client posted to the main thread.
        browser.getWebViewClient().onPageStarted(webView, url, null);
        browser.getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a help page through JumpRouter's web jump from a screen of the app. */
    private WebFragment openByJump(String url) {
        // A running BaseActivity is the screen the jump starts from, so the started intent is
        // recorded on its shadow.
        BaseActivity<?> current = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra("href", url);
        intent.putExtra("title", "帮助与反馈");
        // The href and title extras carry the page and its title, and the test expects this jump
        // to start the web container.
        PluginRely.jump(6, intent);
        return open(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void aJumpOpensTheWebPageWhichTitlesItselfAndReportsItsShareData() {
        String url = UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true";
        WebFragment page = openByJump(url);
        MetaWebView webView = page.getWebView2();
        ShadowWebView browser = shadowOf(webView);
        // The view loads exactly the URL given, and that URL lies under the local server because
        // the H5 base derives from the server setting.
        assertEquals(url, browser.getLastLoadedUrl());
        assertTrue(url.startsWith(base));

        // The browser loads the page and reads its <title>.
        load(browser, webView, url);
        browser.getWebChromeClient().onReceivedTitle(webView, "帮助与反馈");
        shadowOf(Looper.getMainLooper()).idle();
        // After finish and title the page counts as loaded, and the title bar takes the page's own
        // title.
        assertTrue(page.isPageLoaded);
        assertEquals("帮助与反馈", page.titleBar.getTitle().toString());

        // With the title the app asks the page for its share data and keeps what it answers.
        assertEquals("javascript:getCurrentPageParams()", browser.getLastEvaluatedJavascript());
        browser.getLastEvaluatedJavascriptCallback().onReceiveValue(
                "{\"share\":{\"url\":\"" + url + "&s=1\",\"shareTitle\":\"帮助\",\"desc\":\"常见问题\",\"imgUrl\":\"" + base + "/a.png\"}}");
        assertEquals(url + "&s=1", page.shareUrl);
        assertEquals("帮助", page.shareTitle);
        assertEquals("常见问题", page.shareDetail);
    }

    @Test
    public void anHttpDeepLinkOpensTheWebPage() {
        String url = base + "/pages/sub/notice/detail?wx=true&itemModels=7";
        // A VIEW intent whose data is an http URL on the server reaches MainActivity, which is
        // expected to start the web container with it.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment page = open(shadowOf(main).getNextStartedActivity());
        // The URL reaches both the fragment and the view unchanged, query included.
        assertEquals(url, page.url);
        assertEquals(url, shadowOf(page.getWebView2()).getLastLoadedUrl());
    }

    @Test
    public void thePageUsesTheBridgeForUserInfoToastsRoutesAndClosing() throws Exception {
        // With a user logged in, the bridge's sign carries that user's token and userId 1001.
        AccountScreens.logIn();

        WebFragment page = openByJump(UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true");
        FragmentContainerActivity activity = (FragmentContainerActivity) page.getActivity();
        // The bridge object is found on the view under the name YuanJS, which is how the page's
        // scripts call it.
        JsBridge bridge = (JsBridge) shadowOf(page.getWebView2()).getJavascriptInterface("YuanJS");

        JSONObject sign = JSON.parseObject(bridge.getUserSign());
        assertEquals(UserDataManager.getInstance().getCurrentUser().getToken(), sign.getString("token"));
        assertEquals("1001", sign.getString("userId"));

        // do_alert's text is shown as a toast once the main looper runs.
        bridge.do_alert("已提交");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        bridge.gotoRouter("meta_bookstore/bookListDetail?id=12");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("page://main/bookListDetail", next.getStringExtra("url"));
        assertEquals(12, next.getIntExtra("id", 0));

        // Calling finish from the page finishes the hosting activity.
        bridge.finish("done");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsThroughThePageHistoryThenClosesThePage() {
        String url = UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true";
        WebFragment page = openByJump(url);
        FragmentContainerActivity activity = (FragmentContainerActivity) page.getActivity();
        ShadowWebView browser = shadowOf(page.getWebView2());
        // A redirect on the way in leaves an entry to step back to, until the page has loaded:
        // the page the app loaded becomes the bottom of the history.
        browser.pushEntryToHistory(base + "/pages/index");
        browser.pushEntryToHistory(url);
        // Before the load, the redirect entry gives the view somewhere to go back to.
        assertTrue(page.getWebView2().canGoBack());
        load(browser, page.getWebView2(), url);
        assertFalse(page.getWebView2().canGoBack());
        // The user follows a link inside the page.
        browser.pushEntryToHistory(url);
        browser.pushEntryToHistory(url + "#faq");

        // With the #faq entry on top, back steps the WebView back once and leaves the activity
        // open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browser.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // At the bottom of the history, back makes no further goBack call (still one in total) and
        // finishes the activity instead.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browser.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCacheLoaderServesACachedScriptAndLeavesOtherUrlsToTheNetwork() throws Exception {
        WebFragment page = openByJump(UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true");
        MetaWebView webView = page.getWebView2();
        String script = UrlManager.getBaseH5Path() + "/static/js/app.js";
        // The script is written at the cache path WebCacheLoader derives from this exact URL, and
        // that file is what shouldInterceptRequest serves.
        File cached = new File(WebCacheLoader.getCachePath(WebCacheLoader.toCacheFileName(script)));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("var app = 1;".getBytes(StandardCharsets.UTF_8));
        }

        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, script);
        assertNotNull(response);
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("var app = 1;", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));

        // Returning null for the same script with a query, and for a script never cached, leaves
        // those requests to the WebView's own fetch.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, script + "?v=2"));
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, UrlManager.getBaseH5Path() + "/static/js/other.js"));
    }

    @Test
    public void linksStayInThePageOpenANewPageOrLeaveForTheBrowserAsTheirUrlSays() {
        String url = UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true";
        WebFragment page = openByJump(url);
        FragmentContainerActivity activity = (FragmentContainerActivity) page.getActivity();
        MetaWebView webView = page.getWebView2();
        ShadowWebView browser = shadowOf(webView);
        load(browser, webView, url);
        browser.getWebChromeClient().onReceivedTitle(webView, "帮助与反馈");

        // The user taps links in the page.
        browser.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        // A plain link returns false, so the WebView follows it in place and no fragment is added.
        assertFalse(browser.getWebViewClient().shouldOverrideUrlLoading(webView, base + "/pages/mine/faq"));
        assertEquals(1, activity.getCustomFragmentManager().getFragmentCount());
        load(browser, webView, base + "/pages/mine/faq");
        browser.getWebChromeClient().onReceivedTitle(webView, "常见问题");

        String newPage = base + "/pages/mine/faq?launch=newpage";
        // A link with launch=newpage is taken over and opens in a second WebFragment on top of the
        // first.
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(webView, newPage));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getCustomFragmentManager().getFragmentCount());
        assertEquals(newPage, ((WebFragment) activity.getCustomFragmentManager().getTopFragment()).url);

        String outside = base + "/pages/mine/faq?launch=outside";
        // A link with launch=outside is taken over and handed to the system as a VIEW intent with
        // the same URL.
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(webView, outside));
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(outside, browse.getDataString());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageWhoseRetryReloads() {
        String url = UrlManager.getBaseH5Path() + "/pages/mine/fdHelp?wx=true";
        WebFragment page = openByJump(url);
        MetaWebView webView = page.getWebView2();
        ShadowWebView browser = shadowOf(webView);
        // The error arrives between start and finish, as a failed load reports it, and the title
        // received is the URL itself.
        browser.getWebViewClient().onPageStarted(webView, url, null);
        browser.getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", url);
        browser.getWebViewClient().onPageFinished(webView, url);
        browser.getWebChromeClient().onReceivedTitle(webView, url);
        shadowOf(Looper.getMainLooper()).idle();

        // The title bar shows the network error text instead of that URL, and the error view is
        // attached.
        assertEquals(page.getString(com.selmero.reader.common.R.string.tip_online_internet_error), page.titleBar.getTitle().toString());
        assertNotNull(page.progressWebView.mErrorView.getParent());
        // Tapping retry reloads the WebView once.
        page.progressWebView.mErrorView.findViewById(com.selmero.reader.common.R.id.online_error_btn_retry).performClick();
        assertEquals(1, browser.getReloadInvocations());
    }
}
