/*
 * Hosts one web page inside a fragment, building a WebPageView with an optional title bar, share
 * menu and pull-to-refresh from the fragment arguments. onCreateView reads the arguments and
 * either loads the url at once or, when loadDataOnVisible is set, leaves the load to onResume.
 * Every link the page follows passes through process, which first offers it to the router and then
 * uses query markers such as launch=inpage or launch=newpage to choose between the current web
 * view and a new WebFragment. Web view events update loading state, the title and the share
 * fields, and onDestroy detaches and destroys the web view.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.resources.R;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.DateUtil;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.web.view.MetaWebView;
import com.selmero.reader.web.view.ProgressWebView;
import com.selmero.reader.web.view.WebPageView;

import app.lifecycle.WebActivityHandler;
import app.lifecycle.WeakActivityHandler;
import app.web.jsbridge.WebViewEventListener;
import app.webview.JsValueCallback;

/**
 * Acts as its own LoadUrlProcesser, so both the page view and the progress web view send URL loads
 * through process.
 */
public class WebFragment extends BaseFragment<WebFragmentPresenter> implements ProgressWebView.LoadUrlProcesser {
	public WebFragment() {
		super();
		setPresenter(new WebFragmentPresenter(this));
	}

	/**
	 * Set false by web view event 0 and true by event 3.
	 */
	public boolean isPageLoaded;
	/**
	 * Starts as the title_txt argument and is replaced by page titles from event 4 unless
	 * carryTitle is set; fragments opened from links inherit it.
	 */
	public String titleText;

	public WebPageView webPageView;
	public TitleBar titleBar;

	public ProgressWebView progressWebView;
	public HandlerThread workThread;
	public Handler handler;

	public MetaWebView webView;
	/**
	 * Read in onAttach; when true, onCreateView skips the load and onResume performs it instead.
	 */
	public boolean loadDataOnVisible;
	public String url;

	/**
	 * When true, onPause loads the original url again, so the page returns to its start each time
	 * the fragment is paused.
	 */
	public boolean isStopHome;

	public boolean localChapterTail;

	public boolean pendingFlag = false;

	public boolean hideRightIcon;

	/**
	 * loading is set by loadPageUrl so that the next start or finish event clears history once,
	 * making that page the root of back navigation; needHandleNviAgainMsg gates message 910030.
	 */
	public boolean carryTitle = false,loading,needHandleNviAgainMsg = false,needHandleImmersive;
	/**
	 * Seeded from the arguments, with shareUrl defaulting to url, and overwritten once the page
	 * reports its share data.
	 */
	public String shareUrl, shareImg, shareTitle, shareDetail;

	public boolean isShowTitle = true, isLoad;
	public boolean showShare;
	/**
	 * Both are sampled in onCreate; reportStayTime subtracts startElapsed from the current elapsed
	 * time to get the stay in milliseconds, which wall-clock changes cannot skew.
	 */
	public long startTimestamp = 0;
	public long startElapsed = 0;

	/**
	 * When set, a pending reload in onResume calls this JavaScript function instead of loading the
	 * url again.
	 */
	public String callbackName;


	/**
	 * Packs url and title under the keys onCreateView reads; the title is shown only when
	 * carryTitle is also set, otherwise page titles replace it.
	 */
	public static WebFragment newInstance(String url, String titleStr) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title_txt", titleStr);
		return newInstanceFromBundle(bundle);
	}

	public static WebFragment newInstanceFromBundle(Bundle args) {
		return APP.createFragment(args);
	}

	/**
	 * Keyed by the url read in onCreateView, so it is null before the view is created.
	 */
	@Override
	public String getKey() {
		return url;
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	@Override
	public int getInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if(args!=null) {
			loadDataOnVisible = args.getBoolean("loadDataOnVisible", false);
			isStopHome = args.getBoolean("isStopHome",false);
		}
	}

	@Override
	public boolean hasWebView() {
		return true;
	}

	@Override
	public WeakActivityHandler onCreateHandlerMessager() {
		return new WebActivityHandler<>(getActivity(),webView,this,this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTimestamp = DateUtil.getFixedTimeStamp();
		startElapsed = SystemClock.elapsedRealtime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		// Pull-to-refresh defaults on only when there are no arguments at all; with arguments the
		// isEnablePull default is false, so it must be requested explicitly.
		boolean isEnablePull = true;
		if (args != null) {
			localChapterTail = args.getBoolean("localChapterTail", false);
			isShowTitle = args.getBoolean("isShowTitle", true);
			needHandleNviAgainMsg = args.getBoolean("needHandleNviAgainMsg", false);
			needHandleImmersive = args.getBoolean("needHandleImmersive", true);
			isEnablePull = args.getBoolean("isEnablePull", false);
			isLoad = args.getBoolean("isload", true);
			url = args.getString("url");
			args.getString("rightStr");
			hideRightIcon = args.getBoolean("hideRightIcon");
			carryTitle = args.getBoolean("carryTitle");
			titleText = args.getString("title_txt");
			showShare = args.getBoolean("show_share", false);
			shareTitle = args.getString("share_title");
			shareDetail = args.getString("share_detail");
			shareImg = args.getString("share_img");
			shareUrl = url;
		}
		if (savedInstanceState != null) {
			isLoad = savedInstanceState.getBoolean("isload", isLoad);
		}
		webPageView = new WebPageView(getActivity(),isShowTitle);
		webPageView.setLoadUrlProcesser(this);
		webPageView.setCoverViewOperationListener(new CoverViewListener());
		webPageView.getProgressWebView().getWebView().resetEmptySkip();
		webPageView.setWebViewCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		webPageView.setShouldShowProgressBar(true);
		webPageView.setTitleShadowVisible(false);

		progressWebView = webPageView.getProgressWebView();
		progressWebView.setWebListener(webListener);
		progressWebView.setBackgroundColor(ContextCompat.getColor(getContext(), com.selmero.reader.common.R.color.app_theme_color));
		progressWebView.setLoadUrlProcesser(this);
		// Pull-to-refresh goes through refreshPage, which reloads the URL the web view originally
		// requested.
		progressWebView.setOnRefreshListener(() -> refreshPage());

		if(!isEnablePull){
			progressWebView.disablePullToRefresh();
		}
		webView = progressWebView.getWebView();
		webView.setmIsNeedShowProgress(false);

        //设置fragement
		webView.setFragment(this);
		// With a title bar the bar handles immersive mode; without one, immersive mode pushes the
		// page below the status bar by adding its height to the top padding, unless
		// needHandleImmersive is false.
		if(isShowTitle){
			titleBar = webPageView.getTitleBar();

			titleBar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
			titleBar.setImmersive(getIsImmersive());
			if(carryTitle){
				titleBar.setTitle(titleText);
			}
			if (showShare) {
				addShareMenu();
			}
			initTitleIconLater();
				webPageView.setHomeIconVisiable(hideRightIcon?View.GONE : View.VISIBLE);
		}else {
			if(getIsImmersive() && needHandleImmersive){
				webPageView.setPadding(webPageView.getPaddingLeft(), webPageView.getPaddingTop() + Util.getStatusBarHeight(), webPageView.getPaddingRight(), webPageView.getPaddingBottom());
			}
		}

		// Loads at once unless isload is false or loading is deferred to onResume.
		if(isLoad && !loadDataOnVisible){
			loadUrlIfNotEmpty(url);
		}
		return webPageView;
	}


	/**
	 * Runs initIconVisiable 20 ms later on the page view, guarded against a null field.
	 */
	public final void initTitleIconLater() {
		webPageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (webPageView != null)
					webPageView.initIconVisiable();
			}
		},20);
	}

	/**
	 * Adds a share icon to the title bar that opens the share dialog; it needs titleBar, so it is
	 * called only when the title is shown.
	 */
	public final void addShareMenu() {
		titleBar.addMenu(new Menu<TextView>() {
			@Override
			public TextView getMenuView() {
				int itemPadding = getResources().getDimensionPixelSize(R.dimen.dp_8);
				IconView iconView = new IconView(getContext());
				iconView.setText(getResources().getString(R.string.icon_dialog_share));
				iconView.setTextSize(22.0F);
				iconView.setGravity(Gravity.CENTER);
				iconView.setPadding(itemPadding, 0, itemPadding, 0);
				TitleBar.LayoutParams fl = new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				iconView.setLayoutParams(fl);
				iconView.setOnClickListener(view -> showShareMenu(2));
				return iconView;
			}
		});
	}

	/**
	 * 打开分享菜单
	 * @param mode
	 */
	public final void showShareMenu(int mode) {
		JSONObject jsonObject = new JSONObject();
		// Falls back to the page title when no share title is known; the dialog gets the same keys
		// the fragment arguments use.
		jsonObject.put("title_txt",TextUtils.isEmpty(shareTitle)?titleText:shareTitle);
		jsonObject.put("share_detail",shareDetail);
		jsonObject.put("share_img",shareImg);
		jsonObject.put("url",shareUrl);
		ShareOrMoreDialog shareOrMoreDialog = new ShareOrMoreDialog(getContext(), jsonObject).setOnThemeListener(new DefaultThemeColorUtil(getContext().getResources()));
		shareOrMoreDialog.showShare(1,2);
		shareOrMoreDialog.show();
	}

	private void refreshPage() {
		// Forces the progress bar so the user sees the refresh. With no original URL nothing is
		// reloaded.
		progressWebView.mShowProgressBar = true;
		String url = webView.getOriginalUrl();
		if (!TextUtils.isEmpty(url)) {
			webView.stopLoading();
			if (url.contains("data:text/html,chromewebdata")) {//断网情况下获取不到 刷新页面
				webView.reload();
			} else {
				loadPage(url);
			}
		}
	}

	/**
	 * When set, the next onResume clears it and either calls callbackName or loads the url.
	 */
	public boolean needReloadOnResume = false;

	public boolean resumed = false;

	public WebViewEventListener webListener = new WebViewEventListener() {
		@Override
		public void onWebViewEvent(MetaWebView view, int event, Object obj) {
			switch (event){
				// Start and finish events both clear history once after loadPageUrl; errors from
				// clearHistory are ignored.
				case 0:
					isPageLoaded = false;
					if(loading){
						loading = false;
						try {
							webView.clearHistory();
						}catch (Throwable e){}
					}
					break;
				case 3:
					isPageLoaded = true;
					if(loading){
						loading = false;
						try {
							webView.clearHistory();
						}catch (Throwable e){}
					}
					break;
				// obj carries the page title; an empty title or "." keeps the previous one.
				case 4:
					if(!carryTitle && isShowTitle){
						String temp = (String)obj;
						if (!TextUtils.isEmpty(temp) && !temp.equals(".")) {
							titleText = temp;
						}
						titleBar.setTitle(titleText);
						titleBar.requestLayout();
					}
					// After a real title arrives, asks the page script getCurrentPageParams for
					// share data and passes the JSON string to parseShareParams.
					if (obj instanceof String && !obj.equals(".")) {
						webView.evaluateJavascript("javascript:getCurrentPageParams()",
								(JsValueCallback<String>) detail -> parseShareParams(detail));
					}
					break;
			}
		}
	};


	/**
	 * Expects JSON such as {"share":{"url":..,"shareTitle":..,"desc":..,"imgUrl":..}} and copies
	 * the four values into the share fields. A null or the literal string "null" is skipped; if
	 * parsing fails or the share object is missing, the exception is caught and no field changes.
	 */
	private void parseShareParams(String params) {
		Logger.E("测试获取web页面数据",params);
		if (params != null && !params.equals("null")) {
			try {
				JSONObject jsonObject = JSON.parseObject(params);
				JSONObject share = jsonObject.getJSONObject("share");
				shareUrl = share.getString("url");
				shareTitle = share.getString("shareTitle");
				shareDetail = share.getString("desc");
				shareImg = share.getString("imgUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows the back icon only when a title bar exists and no cover view is showing.
	 */
	public void showNavigationIcon() {
		if (isShowTitle && getCustomFragmentManager()!=null ) {
			if(!getCustomFragmentManager().isCoverViewShow() && titleBar.getNavigationIcon()!=null) {
				titleBar.getNavigationIcon().setVisible(true,true);
			}
		}
	}

	public String getTitleText() {
		return titleText;
	}

	public MetaWebView getWebView2() {
		return webView;
	}
	/**
	 * True while the handler wants to consume back presses itself; onBackPress then does nothing.
	 */
	public boolean isOverlayShowing() {
		return ((WebActivityHandler)mHelper).shouldInterceptBack();
	}

	/**
	 * Posted by checkBlankPageAndExit to go back from a page found blank.
	 */
	private Runnable processGoBack=new Runnable() {
		@Override
		public void run() {
			if(!onBackPress()){
				finishWithoutAnimation();
			}
		}
	};

	public void checkBlankPageAndExit() {
		//close only when the current page is blank
		if((webView!=null
				&& (StringUtil.isEmptyNull(webView.getTitle())
				|| TextUtils.equals("about:blank",webView.getTitle())
				|| (webView.getOriginalUrl().indexOf("//")>0 && webView.getTitle().equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//")+2))))
		)){
			WebNavigationHelper.setSkipExitCheck(false);
			APP.getMainHandler().postDelayed(processGoBack,300);
		}
	}

	@Override
	public boolean onBackPress() {
		// Steps back in web history when possible; if the web view cannot go back or goBack fails,
		// the fragment finishes. The press is always reported as handled.
		if (!isOverlayShowing() && (!webView.isCanGoBack() || !progressWebView.goBack())) {
			finish();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the web view only when it exists.
		if (webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (webView != null) {
			webView.permissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		handleFragmentResult(resultCode,data);
		super.onFragmentResult(requestCode, resultCode, data);
	}
	public final void handleFragmentResult(int resultCode,Intent data) {
	}


	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// A requested reload takes priority; otherwise a deferred page reloads when attached and
		// gets its first load if none was issued yet.
		if (needReloadOnResume)   {
			needReloadOnResume=false;
			if(!TextUtils.isEmpty(callbackName)){
				webView.loadUrl("javascript:"+callbackName+"()");
			}else{
				loadUrlIfNotEmpty(url);
			}
		}else if(loadDataOnVisible){
			reloadIfAttached();
			if (urlRequested == false)
				loadUrlIfNotEmpty(url);
		}
	}

	/**
	 * Reloads only when the web view's parent holds more than two children; a missing parent or
	 * two or fewer children skips it.
	 */
	public void reloadIfAttached() {
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent==null || parent.getChildCount() <= 2 ){
			return;
		}
		webView.reload();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes reach the handler only after the splash has been shown.
		if(APP.splashShown)
			((WebActivityHandler)mHelper).onConfigChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		if(isStopHome){
			loadPage(url);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always stores true, so a restored fragment loads its page even if the isload argument
		// was false.
		outState.putBoolean("isload", true);
	}

	@Override
	public void onDestroy() {
		// Superclass errors are swallowed so the web view is still torn down: it is removed from
		// its parent before being destroyed, and any work thread is quit.
		try {
			super.onDestroy();
		}catch (Exception e){}
		if(progressWebView!=null){
			progressWebView.hideLoadProgress();
		}
		try {
			ViewParent viewParent = webView.getParent();
			if (viewParent != null) {
				ViewGroup miniGroup = (ViewGroup) viewParent;
				miniGroup.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		if (workThread != null)
			workThread.quit();
		reportStayTime();
	}

	public final void reportStayTime() {
		// Builds stay parameters only for URLs containing both the mall host and pca=discovery;
		// staytime is in milliseconds since onCreate.
		if(!TextUtils.isEmpty(url) && url.contains("mall.selmero.com") && url.contains("pca=discovery")){
			SimpleArrayMap<String, String> params = new ArrayMap<>();
			params.put("page_type","e_reader");
			params.put("cli_res_type","stay");
			params.put("begintime",String.valueOf(startTimestamp));
			long stayTime = SystemClock.elapsedRealtime() - startElapsed;
			params.put("staytime",String.valueOf(stayTime));
		}
	}

	@Override
	public void startFragment(BaseFragment fragment) {
		getCustomFragmentManager().startFragment(fragment);
		// After pushing a fragment, closes this one if it was left on a blank page.
		checkBlankPageAndExit();
	}

	public void loadPage(String url) {
		// An empty argument falls back to the fragment's url.
		String forceUrl = TextUtils.isEmpty(url)?this.url:url;
		webView.loadUrl(forceUrl);
		if (handler != null) {
			handler.removeMessages(1);
			handler.sendEmptyMessage(MSG_LOAD_URL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 8100 reloads msg.obj after a delay, and a null url becomes empty so reloadDelayed uses
		// pageUrl. 910030 scrolls to the top, or reloads when already there. Other messages, and
		// 910030 when needHandleNviAgainMsg is false, go to the superclass.
		boolean retval =true;
		switch (msg.what){
			case 8100:
				String url1 = (String)msg.obj;
				if(url1==null)
					url1="";
				reloadDelayed(url1);
				break;
			case 910030:
				if(!needHandleNviAgainMsg){
					retval=false;
				}else if(webView.getScrollY()!=0){//不为0 表示未在顶部
					webView.smoothScrollToTop();
				}else {
					loadUrlIfNotEmpty(url);
				}
				break;
			default:
				retval =false;
				break;
		}

		return retval||super.handleMessage(msg);
	}

	public class CoverViewListener implements WebPageView.CoverViewOperationListener {
		@Override
		public void onOperation(WebPageView webPageView, int what, Object obj) {
			// Other operation codes are ignored.
			switch (what) {
				case 1://返回
					getActivity().onBackPressed();
					break;
				case 2://关闭
					getActivity().finish();
					break;
			}

		}
	}

	@Override
	public boolean process(ProgressWebView progressWebView,String url) {
		// Returns true when it took the URL itself and false to let the web view load it. errorUrl
		// is true when there is no web view or the current page is not blank by the
		// checkBlankPageAndExit test.
		boolean errorUrl = false;
		if(webView==null || !StringUtil.isEmptyNull(webView.getTitle())
				&& !TextUtils.equals("about:blank",webView.getTitle())
				&& (webView.getOriginalUrl().indexOf("//")<=0 || !webView.getTitle().equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//")+2)))
		){
			errorUrl = true;
		}
		boolean handled = routeLink(errorUrl,url);
		if(handled){
			checkBlankPageAndExit();
			return  true;
		}
		MetaWebView webView = progressWebView.getWebView();
		if (webView == null)
			return false;
		// clearhistory=1 asks the web view to clear history for this load.
		if(url.contains("clearhistory=1")){
			webView.enableChlearHistory();
		}
		android.webkit.WebView.HitTestResult result = null;
		try {
			result = webView.getHitTestResult();
		} catch (Throwable ex) {
		}

		// Without hit-test information the web view loads the URL itself.
		if (result == null)
			return false;
		int click = result.getType();

		// Only link, image or unknown hit types are routed; the tapped element's extra value is
		// used when url is empty.
		if( (click==android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE
			||click==WebView.HitTestResult.UNKNOWN_TYPE
			||click == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
			|| click == WebView.HitTestResult.IMAGE_TYPE)){

			String turl=!TextUtils.isEmpty(url)?url:webView.getHitTestResult().getExtra();
			if(!TextUtils.isEmpty(turl)) {
				if(webView.isEmptyLoad()){
					return false;
				}
				boolean goback = false;
				// tab=gobackbookshelf loads in place and clears history; tab=gobacktopretab turns
				// off back navigation in the web view.
				if (turl.contains("tab=gobackbookshelf")) {
					goback = true;
				}
				if (turl.contains("tab=gobacktopretab")){
					webView.setIsCanGoBack(false);
				}
				// A link to the URL already shown is reloaded explicitly and consumed.
				if (turl.equals(webView.getUrl())) {
					webView.loadUrl(url);
					return true;
				}
				// Explicit launch markers are checked first, then the web view's own current-page
				// or new-page mode; a new page opens only when another layer may be added, and
				// every in-place case resets empty-skip and returns false.
				if(turl.contains("launch=inpage") || goback){ //load url in current page
					if (goback) {
						webView.clearHistory();
					}
					webView.resetEmptySkip();
					return false;
				}else if(turl.contains("launch=newpage")){
					WebFragment f = WebFragment.newInstance(turl, this.titleText);
					startFragment(f);
					return true;
				}else if(webView.isLoadUrlInCurrentPage()){
					webView.resetEmptySkip();
					return false;
				}else if(webView.isLoadUrlInNewPage()){
					if(canAddLayer()){
						WebFragment f = WebFragment.newInstance(turl, this.titleText);
						startFragment(f);
						return true;
					}else{
						webView.resetEmptySkip();
					}
				}else{
					webView.resetEmptySkip();
				}
			}
		}
		return false;
	}
	public boolean canAddLayer() {
		return getCustomFragmentManager().isEnableAddLayer();
	}

	/**
	 * 延时reload
	 * @param _pageUrl
	 */
	public void reloadDelayed(final String _pageUrl) {
		((BaseActivity) getActivity()).getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The posted task loads the url passed in, or the current page when none was given.
				reloadWithUrl(TextUtils.isEmpty(_pageUrl) ? pageUrl : _pageUrl);
			}
		},2000);
	}

	/**
	 * Last URL given to loadPageUrl or reloadWithUrl; reloadDelayed falls back to it.
	 */
	public String pageUrl;

	public void loadPageUrl(String url){
		pageUrl = url;
		// Makes the next start or finish event clear history.
		loading = true;
		webView.resetEmptySkip();
		webView.loadUrl(url);
	}
	/**
	 * Set once a non-empty load is issued, so onResume loads a deferred page only once.
	 */
	public boolean urlRequested = false;
	public void loadUrlIfNotEmpty(String url) {
		// Null or empty URLs are ignored and leave urlRequested unchanged.
		if (!TextUtils.isEmpty(url)) {
			showNavigationIcon();
			loadPageUrl(url);
			urlRequested  = true;
		}
	}

	/**
	 * Unlike loadPageUrl, does not set loading, so history is kept.
	 */
	public final void reloadWithUrl(String url) {
		pageUrl = url;
		if(webView!=null) {
			webView.loadUrl(url);
		}
	}

	public boolean routeLink(boolean errorUrl,String url) {
		// True when the router opened an activity or fragment for the URL, so the web view must
		// not load it.
		return Router.startActivityOrFragment(errorUrl,getActivity(),url,null,false);
	}

	/**
	 * Sent by loadPage after each load.
	 */
	private static final int MSG_LOAD_URL = 2;
}
