/*
 * A WebView subclass that loads pages, counts page starts and finishes to drive a progress
 * indicator, and forwards page events to one WebViewEventListener as small integer codes. init
 * must run before any page loads. It installs the page and chrome clients, whose callbacks share
 * mPageStartCount, mIsErrorPage and mIsEmptySkip with loadUrl, reload and the progress helpers.
 * Link clicks go through shouldOverrideUrlLoading, which hands a URL to in-app navigation, an
 * external browser or app, or an optional LoadUrlProcesser. Image uploads run through a permission
 * check, the hosting Activity's startActivityForResult, and then onActivityResult or
 * permissionsResult, which must be forwarded here by the host.
 */
package com.selmero.reader.web.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.OverScroller;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import app.web.jsbridge.JsBridge;
import app.web.jsbridge.WebViewEventListener;
import app.web.jsbridge.WebViewScrollListener;
import host.HostReplacer;
import app.webview.ChromeClient;
import app.webview.WebPageClient;
import app.webview.JsValueCallback;
import app.webview.SslErrorWrapper;
import app.webview.SslErrorHandlerWrapper;
import app.webview.WebResponse;
import web.WebCacheLoader;
import web.WebFragment;
import web.WebNavigationHelper;

public class MetaWebView extends BaseWebView {
    /**
     * Values stored per page URL in mLoadTypeMap by setUrlLoadType and read by
     * isLoadUrlInCurrentPage and isLoadUrlInNewPage.
     */
    public static final int URL_LOAD_TYPE_INVALID = -1;
    public static final int URL_LOAD_TYPE_CURRENT_PAGE = 0;
    public static final int URL_LOAD_TYPE_NEW_PAGE = 1;

    /**
     * 返回按钮event
     */
    public static final int URL_BACK_BOOKSHELF = 2;
    /**
     * Shares the value 1 with URL_LOAD_TYPE_NEW_PAGE, but it is only compared against
     * mBackButtonActionMap, so the two never collide.
     */
    public static final int URL_REMOVE_CURR_PAGE = 1;
    private OnScrollChangedCallback mOnScrollChangedCallback;
    public interface OnScrollChangedCallback {
        public void onScrolled(int dx, int dy);
    }
    public boolean mIsRefreshCurrentWindow = false;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    /**
     * Pending upload callbacks, one for the single-Uri chooser path and one for the array path.
     * Each is delivered at most once and then set back to null.
     */
    public JsValueCallback<Uri> mUploadMessage;
    public JsValueCallback<Uri[]> mUploadMessageForAndroid5;
    private WebViewEventListener mEventListener;
    private JsBridge mJavascriptAction;
    private LoadUrlProcesser mLoadProcesser;
    /**
     * Schemes the WebView loads itself; canExternalAppHandleUrl never offers a URL with one of
     * these schemes to other apps.
     */
    private static final HashSet<String> ACCEPTED_SCHEMES = ArrayUtil.newHashSet(new String[]{"about", "data", "file",
            "http", "https", "inline", "javascript"});
    /**
     * Balance of page starts against overrides and finishes. The progress indicator is hidden when
     * it returns to 0, and handlePageStart clamps it back to 0 before counting if it has gone
     * negative.
     */
    private int mPageStartCount;
    private boolean mIsErrorPage; // false为非错误页面
    private boolean mIsShowErrorPage; // false为非错误页面
    /**
     * Set true by resetEmptySkip and cleared once a page reports a non-blank title, so isEmptyLoad
     * reads true only while no title has arrived since the reset.
     */
    private boolean mIsEmptySkip = false;
    private boolean mEnableClearHistory;
    private boolean mIsHideProgress;
    private int mCacheMode;
    private boolean mIsNeedShowProgress = true;
    private int mUrlLoadType = URL_LOAD_TYPE_INVALID;
    /**
     * Keyed by the page's original URL as it was when setUrlLoadType's posted runnable ran, not
     * when setUrlLoadType was called.
     */
    private androidx.collection.ArrayMap<String, Integer> mLoadTypeMap = new androidx.collection.ArrayMap<String, Integer>();

    private androidx.collection.ArrayMap<String, Integer> mBackButtonActionMap = new androidx.collection.ArrayMap<String, Integer>();

    private boolean mIsInDialog = false;
    private boolean isCanGoBack = true;

    private WebFragment mFragment = null;

    /**
     * 判断是否在当前页面加载Url
     */
    public boolean isLoadUrlInCurrentPage() {
        // No current URL, or no recorded type, counts as "load in current page", so this method
        // and isLoadUrlInNewPage can both return false only when an unknown type value was stored.
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return true;
        }

        Integer result = mLoadTypeMap.get(getOriginalUrl());

        if (result == null) {
            return true;
        }

        if (result != null
                && URL_LOAD_TYPE_CURRENT_PAGE == result.intValue()) {
            return true;
        }
        return false;
    }

    public boolean isLoadUrlInNewPage() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }

        Integer result = mLoadTypeMap.get(getOriginalUrl());

        if (result != null
                && URL_LOAD_TYPE_NEW_PAGE == result.intValue()) {
            return true;
        }

        return false;
    }

    public boolean isRemoveCurrPage() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }

        // Reads the per-URL action stored by setUrlBackButtonAction. An empty URL or a missing
        // entry gives false.
        Integer result = mBackButtonActionMap.get(getOriginalUrl());

        if ((null != result) &&
                (URL_REMOVE_CURR_PAGE == result.intValue())) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否需要返回书架
     */
    public boolean isBackBookShelf() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }

        Integer result = mBackButtonActionMap.get(getOriginalUrl());

        if ((null != result) &&
                (URL_BACK_BOOKSHELF == result.intValue())) {
            return true;
        }

        return false;
    }

    /**
     * 该值是针对当前的webview，用于判断是否清除历史堆栈
     */
    public void enableChlearHistory() {
        this.mEnableClearHistory = true;
    }

    private WebViewScrollListener mWebViewScrollListener;
    private OverScroller mScroller;
    public MetaWebView(Context context) {
        super(context);
        Util.disableAccessibility(context);
    }

    public MetaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.disableAccessibility(context);
    }

    /**
     * 设置缓存模式
     */
    private void initCacheMode() {
        // Cache-mode values 1 and 2 set through setCacheMode are passed through unchanged. Any
        // other value uses -1, unless Device.getNetType() reports -1, in which case it falls back
        // to mode 1.
        int cacheMode = -1;
        switch (mCacheMode) {
        case 1:
            cacheMode = 1;
            break;
        case 2:
            cacheMode = 2;
            break;
        default:
            if (Device.getNetType() == -1) {
                cacheMode = 1;
            }
        }

        // The settings call is guarded, so a failure only leaves the previous cache mode in place.
        try{
            getBaseWebSettings().setCacheMode(cacheMode);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * 从mAttachInfo的mScrollContainers中移除当前webview
     */
    public void clearScrollContainersListener() {
        try{
            // Reaches the framework View's hidden attach-info scroll-container list through
            // reflection. Any missing field or failure ends quietly through the Throwable catch.
            Object mAttachInfo = Util.getField(this, "mAttachInfo");
            if(mAttachInfo == null) return ;
            List mScrollContainers = (List)Util.getField(mAttachInfo, "mScrollContainers");
            if(mScrollContainers == null) return;
            for(int i = 0;i < mScrollContainers.size(); ++i) {
                if(mScrollContainers.get(i) == this ) {
                    mScrollContainers.remove(i);
                }
            }
        }catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the framework's own detach handling, so any entry the framework left in the
        // list is dropped afterwards.
        clearScrollContainersListener();
    }
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try{
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Drives the animation started by smoothScrollToTop, one step per frame. invalidate
        // schedules the next computeScroll until computeScrollOffset returns false.
        if(mScroller != null && mScroller.computeScrollOffset()){
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    public void smoothScrollToTop(){
        if(mScroller == null){
            mScroller = new OverScroller(getContext());
        }
        int height = 0;
        // The target is y = 0, so dy is the negative of the current offset. From scrollY 800 it
        // starts a scroll of -800 with x unchanged.
        mScroller.startScroll(getScrollX(), getScrollY(), 0, height - getScrollY());
        invalidate();
    }


    public void init(WebViewEventListener eventListener) {
        mEventListener = eventListener;
        // Forces software rendering for one specific device model. Every other model keeps the
        // default layer type.
        if ("HUAWEI MT1-U06".equalsIgnoreCase(Device.mModelNumber)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
        }

        // Drops cached content and back history so each init starts from a blank state. The
        // counters below are reset for the same reason.
        clearCache(true);

        clearHistory();

        // 初始化起动次数
        mPageStartCount = 0;

        // 初始化是否错误页面
        mIsErrorPage = false;

        // 初始化javascript
        initJavaScript();

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 加载网页
        setWebViewClient(new WebPageClient() {

            @Override
            public void handleSslError(BaseWebView view, SslErrorHandlerWrapper request, SslErrorWrapper error)
            {
                super.handleSslError(view,request,error);
            }

            @Override
            public void handleError(BaseWebView view, int errorCode, String description, String failingUrl) {
                // Marks the page as failed. handlePageFinished and handleReceivedTitle read this
                // flag, and loadUrl, loadUrlNoFroce and reload clear it.
                mIsErrorPage = true;
                // On SDKs below Ice Cream Sandwich with no start counted, the count is first set
                // to 2. The next block then brings it to 1.
                if (Device.mSDKVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && MetaWebView.this.mPageStartCount == 0) {
                    MetaWebView.this.mPageStartCount = 2;
                }

                // On those old SDKs and on M, an error also consumes one start. Example: on M a
                // count of 1 becomes 0, so the coming finish can hide the progress.
                if ((Device.mSDKVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH ||
                        Device.mSDKVersion == Build.VERSION_CODES.M)
                        && MetaWebView.this.mPageStartCount > 0) {
                    MetaWebView.this.mPageStartCount = MetaWebView.this.mPageStartCount - 1;
                }
            }

            @Override
            public WebResponse interceptRequest(BaseWebView view, String url) {
                // Serves a resource from WebCacheLoader when it has one. A null result falls
                // through to the default handling.
                WebResponse response = WebCacheLoader.loadCachedResource(url);
                if(response != null){
                    return response;
                }else{
                    return super.interceptRequest(view,url);
                }
            }

            @Override
            public void handlePageStart(BaseWebView view, String url, Bitmap favicon) {

                // 加载次数统计
                if (MetaWebView.this.mPageStartCount < 0) {
                    MetaWebView.this.mPageStartCount = 0;
                }
                MetaWebView.this.mPageStartCount = MetaWebView.this.mPageStartCount + 1;


                // Progress is shown only for pages not already marked as errors. The event
                // listener is notified of every start regardless.
                if (!mIsErrorPage) {
                    MetaWebView.this.showProgress();
                }
                mEventListener.onWebViewEvent(MetaWebView.this, 1, url);

                super.handlePageStart(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrl(BaseWebView view, String url) {
                // A URL offered for override does not count as its own page start, so a redirect
                // that starts again ends up with a net count of one.
                MetaWebView.this.mPageStartCount = MetaWebView.this.mPageStartCount - 1;
                return MetaWebView.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void handlePageFinished(BaseWebView view, String url) {

                // 获取title和url
                String title = view.getTitle();

                // WebView默认生成的页面为about:blank,避免重复统计页面请求
                if ("about:blank".equals(url)
                        || "about:blank".equals(title)
                        && !mIsErrorPage) {
                    return;
                }
                if (!TextUtils.isEmpty(title)) {
                    mIsEmptySkip = false;
                }
                // 初始title,非网络异常情况下，使用title作为title进行展现
                mEventListener.onWebViewEvent(MetaWebView.this, 4, title);

                // Pairs with the increment in handlePageStart. With one start and one finish the
                // count goes 1 → 0 and the progress is hidden below.
                MetaWebView.this.mPageStartCount = MetaWebView.this.mPageStartCount - 1;

                if (!mIsErrorPage) {
                    mIsShowErrorPage = false;
                    mEventListener.onWebViewEvent(MetaWebView.this, 6, url);

                }


                // 出错或无网络时标记为显示错误页
                if ((mIsErrorPage && MetaWebView.this.mPageStartCount <= 0)
                        || (Device.getNetType() == -1)) {
                    mEventListener.onWebViewEvent(MetaWebView.this, 0, -1);
                    mIsShowErrorPage = true;
                }

                mEventListener.onWebViewEvent(MetaWebView.this, 3, url);

                super.handlePageFinished(view, url);

                if (MetaWebView.this.mPageStartCount == 0) {
                    // 所有页面加载结束后隐藏进度框
                    MetaWebView.this.hideProgress();
                }

                // 当页面已经加载完成后，清除历史堆栈
                if (MetaWebView.this.mEnableClearHistory) {
                    // History is cleared 500 ms later through the view's handler, or at once if
                    // the view has no handler yet. The flag is then reset, so each
                    // enableChlearHistory call clears history only once.
                    Handler _handler = MetaWebView.this.getHandler();
                    if (null != _handler) {
                        _handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MetaWebView.this.clearHistory();
                                } catch (Throwable ex) {
                                    Logger.e(ex);
                                }
                            }
                        }, 500);
                    } else {
                        MetaWebView.this.clearHistory();
                    }
                    MetaWebView.this.mEnableClearHistory = false;
                }

            }

            @Override
            public void handleLoadResource(BaseWebView view, String url) {
                mEventListener.onWebViewEvent(MetaWebView.this, 2, url);
                super.handleLoadResource(view, url);
            }
        });

        setWebChromeClient(new ChromeClient() {
            @Override
            public void handleReceivedTitle(BaseWebView view, String title) {
                // 首页为about:blank,空
                if (!"about:blank".equals(title)) {
                    Logger.E("yuan","onReceivedTitle:" + title);
                    mIsEmptySkip = false;
                    if (mIsErrorPage) {
                        // When the page is marked as an error, the listener and the superclass
                        // receive the app's network-error string instead of the page's own title.
                        title = APP.getAppResources().getString(
                                R.string.tip_online_internet_error);
                    }
                    MetaWebView.this.unregisterDownloadJS();
                    mEventListener.onWebViewEvent(MetaWebView.this, 4, title);
                    super.handleReceivedTitle(view, title);
                }
            }

            @Override
            public void handleProgressChanged(BaseWebView view, int newProgress) {
                // 放大进度值，使进度条提前到达100%
                int progress = newProgress * 5/3;
                mEventListener.onWebViewEvent(MetaWebView.this, 7, Integer.valueOf(progress));

                // 网页开始次数小于 2 时，进度完毕后关闭等待框
                if (progress >= 100
                        && MetaWebView.this.mPageStartCount < 2) {
                    MetaWebView.this.hideProgress();
                }

                Logger.E("LOG","percent:"+newProgress);
            }

            @Override
            public boolean showFileChooser(BaseWebView view, JsValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                // Returning true tells the WebView the chooser request was taken, so the stored
                // callback must later be answered by onActivityResult or permissionsResult.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

        });
    }

    private void openFileChooserImpl(JsValueCallback<Uri> uploadMsg) {
        // Stores the callback first, so permissionsResult can reopen the chooser for it after the
        // user grants access.
        this.mUploadMessage = uploadMsg;
        String[] permissionsIng = PermissionHelper.checkPermission(permissions);
        boolean ret = (permissionsIng.length > 0);
        if (ret) {
            showMsgDialog();
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    private void onenFileChooseImpleForAndroid(JsValueCallback<Uri[]> filePathCallback) {
        this.mUploadMessageForAndroid5 = filePathCallback;
        // A non-empty result from checkPermission means some permission is still missing. The
        // explanation dialog is shown instead of the chooser.
        String[] permissionsIng = PermissionHelper.checkPermission(permissions);
        boolean ret = (permissionsIng.length > 0);
        if (ret) {
            showMsgDialog();
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            ((Activity) getContext()).startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
        }
    }
    private void showMsgDialog() {
        CenterCommentDialog baseDialog = new CenterCommentDialog(getContext());
        // The dialog has only its right button. Clicking it dismisses the dialog and asks for the
        // storage permissions under requestPermissionCode, which permissionsResult matches.
        baseDialog.setTitle("选择图片需要你的授权")
                  .setContent("请在后续的授权对话框选择[允许],否则将无法获取图片。")
                  .left(l -> l.setVisibility(GONE))
                  .right(r -> r.setText("我知道了"))
                  .setOnDialogClickListener((dialog, position, view) -> {
                      dialog.dismiss();
                      PermissionHelper.requestPermissionIfNeed(((Activity) getContext()),permissions, requestPermissionCode,FILE_CHOOSER_RESULT_CODE);
                    }).show();
    }

    private final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int requestPermissionCode = 1001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        // A URI is taken only when the result is RESULT_OK and data is present. A cancelled pick
        // delivers null to the single-Uri callback and an empty array to the array callback.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == MetaWebView.this.mUploadMessage) {
                return;
            }
            // The callback is cleared right after delivery, so a repeated result for the same
            // request code finds null and returns.
            this.mUploadMessage.onReceiveValue(result);
            this.mUploadMessage = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (null == this.mUploadMessageForAndroid5) {
                return;
            }
            if (result != null) {
                this.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                this.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            this.mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Must be forwarded by the host Activity. On a grant it reopens the chooser for whichever
     * callback is pending, and could launch both.
     */
    public void permissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestPermissionCode) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                if (MetaWebView.this.mUploadMessageForAndroid5 != null) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    ((Activity) getContext()).startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
                }
                if (MetaWebView.this.mUploadMessage != null) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
            } else {
                // On denial each pending callback receives null and is cleared, which ends the
                // upload request in the page.
                if (MetaWebView.this.mUploadMessageForAndroid5 != null) {
                    MetaWebView.this.mUploadMessageForAndroid5.onReceiveValue(null);
                    MetaWebView.this.mUploadMessageForAndroid5 = null;
                }
                if (MetaWebView.this.mUploadMessage != null) {
                    MetaWebView.this.mUploadMessage.onReceiveValue(null);
                    MetaWebView.this.mUploadMessage = null;
                }
            }
        }
    }

    public void initJavaScript() {
        final Context context = getContext();

        try{
            getBaseWebSettings().setJavaScriptEnabled(true);
        }
        catch(Throwable t){
            t.printStackTrace();
        }

        // Starts with cache mode 2. Every loadUrl or loadUrlNoFroce later replaces this through
        // initCacheMode.
        getBaseWebSettings().setCacheMode(2);

        getBaseWebSettings().setDomStorageEnabled(true);
        getBaseWebSettings().setSavePassword(false);
        getBaseWebSettings().setSupportZoom(false);
        getBaseWebSettings().setUseWideViewPort(true);
        getBaseWebSettings().setLoadWithOverviewMode(true);
        getBaseWebSettings().setDatabaseEnabled(true);
        getBaseWebSettings().setTextZoom(100);

        // javascript接口兼容
        mJavascriptAction = new JsBridge(this);

        // Removes these interface names before the bridge is added, so only the bridge below is
        // exposed to page scripts.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getBaseWebSettings().setSavePassword(false);
        // Page scripts reach mJavascriptAction under this name. destroy detaches it.
        addJavascriptInterface(mJavascriptAction, "YuanJS");

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getFragment() != null && getFragment().mFloatView != null) {
            String originalUrl = getOriginalUrl();
            // The first scroll after a URL change only records the new URL and returns. Scrolling
            // on the same page marks the float view as scrolling and clears that mark after its
            // getLeftTime delay.
            if (StringUtil.isEmptyNull(mLastUrl)) {
                mLastUrl = originalUrl;
            }
            if (TextUtils.isEmpty(mLastUrl) || !mLastUrl.equals(originalUrl)) {
                mLastUrl = originalUrl;
                return;
            }
            getFragment().mFloatView.setScrolling(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getFragment().mFloatView != null) {
                        getFragment().mFloatView.setScrolling(false);
                    }
                }
            }, getFragment().mFloatView.getLeftTime());
        }

    }

    private String mLastUrl;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //当手指按下的时候
            case MotionEvent.ACTION_DOWN:
                event.getY();
                break;
            //当手指移动的时候
            case MotionEvent.ACTION_MOVE:
                // The touch's Y inside this view, not a distance, is passed as dy on every move.
                float padding = event.getY();
                if (mOnScrollChangedCallback != null) {
                    mOnScrollChangedCallback.onScrolled(0, (int) padding);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void showProgress() {
         // Runs only inside a dialog with progress enabled. It resets the hide guard and asks the
         // hosting BaseActivity's handler to show its processing tip, so the context must be a
         // BaseActivity.
         if (mIsInDialog && mIsNeedShowProgress) {
             mIsHideProgress = false;
             ((BaseActivity) getContext()).setDialogListener(new APP.DialogListener() {
             }, null);

             Message msg = new Message();
             msg.what = 3;
             msg.obj = APP.getAppResources().getString(R.string.dealing_tip);
             ((BaseActivity) getContext()).getHandler().sendMessage(msg);
         }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // mIsHideProgress makes this run once per showProgress, so repeated finishes or 100
        // percent progress events log only once.
        if (!mIsHideProgress) {
            mIsHideProgress = true;

            Logger.I("dialog", "WebView hide");
        }
    }

    public void setInDialog(boolean value) {
        this.mIsInDialog = value;
    }
    /**
     * ******************************触发回调************************************
     */

    public boolean shouldOverrideUrlLoading(BaseWebView view, String url) {
        // This one fixed URL is swallowed: true tells the WebView not to load it.
        if ("http://baike.baidu.com/".equals(url)) {
            return true;
        }
        if(url != null){
            try {
                // javascript: URLs are not loaded as navigations.
                if (url.startsWith("javascript:")) {
                    return true;
                }
                else if (url.toLowerCase().startsWith("com.meta.read") || url.toLowerCase().contains("hybrid")) {
                    Intent data = new Intent();
                    data.setData(Uri.parse(url));
                    WebNavigationHelper.handleIntent(this, data);
                    return true;
                }else if(url.toLowerCase().contains("launch=outside"))
                {
                    WebNavigationHelper.openExternalLink(url);
                    return true;
                }
            }catch (Exception e)
            {
                // Any exception in the branches above shows the need-browser message and still
                // consumes the URL.
                APP.sendTextMessage(APP.getAppResources().getString(R.string.need_web_browser));
                return true;
            }
        }

        // Tried only when none of the above matched. If startActivityIfNeeded returns false or
        // throws, control falls through to the processor.
        if (canExternalAppHandleUrl(url)) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (((BaseActivity)getContext()).startActivityIfNeeded(myIntent, -1)) {
                    return true;
                }
            } catch (Exception e1) {
                Logger.e("第三方协议链接打开失败", e1);
            }
        }

        // Without a processor, false lets the WebView load the URL itself.
        if (mLoadProcesser != null) {
            return mLoadProcesser.processLoadUrl(MetaWebView.this, url);
        }

        return false;
    }

    public boolean canExternalAppHandleUrl(String url) {
        try {
            if (StringUtil.isEmptyNull(url))
                return false;
            // Parses the URL with java.net.URI, so a malformed URL throws and the method returns
            // false.
            URI pageUri = new URI(url);
            if (ACCEPTED_SCHEMES.contains(pageUri.getScheme())) {
                return false;
            }
            // Gives true when the parsed Intent names a package, or when the current Activity's
            // package manager resolves an activity for it.
            Intent intent = Intent.parseUri(url, 1);
            if ((intent.getPackage() != null)
                    || APP.getCurrentActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                return true;
            }
        } catch (Exception e1) {
            Logger.e("canExternalAppHandleUrl:", e1);
        }
        return false;
    }

    public interface LoadUrlProcesser {
        boolean processLoadUrl(MetaWebView view, String url);
    }

    public boolean isEmptyLoad() {
        return mIsEmptySkip;
    }

    public void resetEmptySkip() {
        this.mIsEmptySkip = true;
    }

    public void setLoadUrlProcesser(LoadUrlProcesser processer) {
        mLoadProcesser = processer;
    }

    @Override
    public void loadUrl(String url) {
        try {
            if (StringUtil.isEmpty(url)) {
                return;
            }
            // initCacheMode is posted to the main handler, so the cache mode changes after this
            // call returns, not before super.loadUrl.
            APP.getMainHandler().post( new Runnable() {
                @Override
                public void run() {
                    MetaWebView.this.initCacheMode();
                }
            });

            // Every URL is rewritten by HostReplacer before loading, and the error flag is cleared
            // for the new page.
            String newUrl = HostReplacer.getInstance().replaceHost(url);
            mIsErrorPage = false;
            super.loadUrl(newUrl);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void loadUrlNoFroce(String url) {
        try {
            if (StringUtil.isEmpty(url)) {
                return;
            }
                mIsErrorPage = false;
                APP.getMainHandler().post( new Runnable() {
                    @Override
                    public void run() {
                        MetaWebView.this.initCacheMode();
                    }
                });

                String newUrl = HostReplacer.getInstance().replaceHost(url);
                // The comparison uses the rewritten URL, so a URL that maps to the page already
                // shown is not reloaded. The cache mode task is still posted.
                if (newUrl.equals(getOriginalUrl())) {
                    return;
                }
                super.loadUrl(newUrl);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    public boolean isCanGoBack() {
        return isCanGoBack;
    }

    public void setIsCanGoBack(boolean canGoBack) {
        isCanGoBack = canGoBack;
    }

    public boolean back() {
        // Offline, on models whose name contains one fixed substring, back navigation is refused
        // and false is returned even when history exists.
        if (!NetUtil.isNetworkAvailable() && Build.MODEL.indexOf("vivo") != -1) {
            return false;
        }
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        mIsErrorPage = false;
        super.reload();
    }


    @Override
    public String getOriginalUrl() {
        // Any failure in the superclass returns an empty string, which callers here treat as "no
        // current page".
        try {
            return super.getOriginalUrl();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setCacheMode(int mCacheMode) {
        this.mCacheMode = mCacheMode;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The bridge is detached after the WebView is destroyed, and only if initJavaScript has
        // run.
        if (mJavascriptAction != null) {
            mJavascriptAction.detach();
        }
    }

    public void setmIsNeedShowProgress(boolean mIsNeedShowProgress) {
        this.mIsNeedShowProgress = mIsNeedShowProgress;
    }

    public void setWebViewScrollListener(WebViewScrollListener l) {
        this.mWebViewScrollListener = l;
    }

    public WebFragment getFragment() {
        return mFragment;
    }

    public void setFragment(WebFragment mFragment) {
        this.mFragment = mFragment;
    }
    public JsBridge getJsInterface() {
        return mJavascriptAction;
    }
    public void setUrlBackButtonAction(final int result) {
        APP.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                // The URL is read when the runnable runs on the main thread. An empty URL stores
                // nothing, and a later call for the same URL overwrites the earlier value.
                String url = getOriginalUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                mBackButtonActionMap.put(url, result);
            }
        });

    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public void setUrlLoadType(final int result) {
        APP.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                String url = getOriginalUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // Same keying as setUrlBackButtonAction, read later by isLoadUrlInCurrentPage and
                // isLoadUrlInNewPage.
                mLoadTypeMap.put(url, result);
            }
        });

    }

    public void setShowImage(boolean value) {
        // Inverts the flag: true lets network images load, and false blocks them.
        getBaseWebSettings().setBlockNetworkImage(!value);
    }

}
