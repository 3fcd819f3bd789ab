/*
 * Wraps a MetaWebView in a pull-to-refresh layout whose spinner also serves as the page-load
 * indicator, and lays a retry error view over the page. The web view reports numbered events to
 * onWebViewEvent. That method starts or stops the spinner, shows or hides the error view, and
 * clears history when the shared ClearHistoryFlag is set. It then forwards the event to an
 * optional outside listener. URL loads are offered to an optional LoadUrlProcesser through
 * processLoadUrl. Whether the error view is attached is judged by child count: more than two
 * children means it is present.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmero.reader.common.R;
import com.selmero.reader.ui.widget.NumbSwipeRefreshLayout;
import com.selmero.reader.util.Logger;

import app.web.jsbridge.WebViewEventListener;

import webstate.ClearHistoryFlag;

public class ProgressWebView extends NumbSwipeRefreshLayout implements WebViewEventListener, MetaWebView
        .LoadUrlProcesser {
    /**
     * Kept from the constructor and used to create the web view and to inflate the error layout.
     */
    private Context mContext;
    public MetaWebView mWebView;
    /**
     * When false, events that would start the spinner leave it stopped; goBack sets it back to
     * true after a successful back step.
     */
    public boolean mShowProgressBar;
    private WebViewEventListener mWebListener;
    /**
     * Inflated lazily by initErrorPage and then reused; onMeasure sizes it only once it is
     * non-null.
     */
    public View mErrorView = null;
    private LoadUrlProcesser mLoadUrlProcesser;

    public ProgressWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * initWidgets must run first because every later step uses the mWebView it creates;
     * mWebView.init(this) hands over this view, which implements WebViewEventListener.
     */
    private void init() {
        initWidgets();
        mShowProgressBar = true;
        setSwipeableChildren(mWebView);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setShowImage(true);
        mWebView.init(this);
    }

    public void clearWebView() {
        mWebView.stopLoading();
        mWebView.clearView();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Clamps the parent's drawing order so the returned index never goes past the last child;
        // with 3 children, a result of 3 becomes 2.
        return Math.min(super.getChildDrawingOrder(childCount, i), childCount - 1);
    }

    /**
     * Returns true when the back press was consumed. A running spinner is cancelled first without
     * navigating, and a page flagged for removal yields false so the caller handles back itself.
     */
    public boolean goBack() {
        if (isRefreshing()) {
            setRefreshing(false);
            return true;
        }

        if (mWebView.isRemoveCurrPage()) {
            return false;
        }
        if (mWebView.back()) {
            // Re-enables the spinner after a back step, since setShouldShowProgressBar(false) may
            // have turned it off.
            setShouldShowProgressBar(true);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a spinner was running and got cancelled. Loading is stopped either
     * way, and any exception from the web view ends in false.
     */
    public boolean hideLoadProgress() {
        if (null == mWebView) {
            return false;
        }
        try {
            mWebView.stopLoading();
            if (isRefreshing()) {
                setRefreshing(false);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Inflates only once; later calls reuse the same view. Both retry targets share one listener
     * that stops the current load before reloading.
     */
    public void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = View.inflate(mContext, R.layout.layout_web_error, null);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.stopLoading();
                    mWebView.reload();
                }
            };

            try {
                View image = mErrorView.findViewById(R.id.online_error_img_retry);
                View button = mErrorView.findViewById(R.id.online_error_btn_retry);
                button.setOnClickListener(listener);
                image.setOnClickListener(listener);
            } catch (Throwable e) {
                Logger.e("initErrorPage", e);
            }
        }
    }

    public void initWidgets() {
        setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refresh_color));
        try {
            mWebView = new MetaNestWebView(mContext);
        } catch (Throwable th) {
            mWebView = new MetaNestWebView(mContext);
        }
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The web view fills the layout and becomes the second child, after the spinner circle
        // that SwipeRefreshLayout adds itself.
        addView(mWebView, layoutParam);
        // Routes URL loads back through processLoadUrl.
        mWebView.setLoadUrlProcesser(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The error view is measured with the same specs and laid out over the whole measured
        // area, so it covers the page whatever the parent class does with extra children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mErrorView) {
            mErrorView.measure(widthMeasureSpec, heightMeasureSpec);
            mErrorView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onWebViewEvent(MetaWebView webView, int eventId, Object data) {
        // Cases 0 and 3 both consume the static ClearHistoryFlag: the first of them to arrive
        // clears history and resets the flag, so later events leave history alone. Spinner hiding
        // is posted rather than run inline.
        switch (eventId) {
            case 0:
                if (ClearHistoryFlag.clearHistory) {
                    ClearHistoryFlag.clearHistory = false;
                    mWebView.clearHistory();
                }
                if (isRefreshing()) {
                    post(mHideProgress);
                }
                showErrorPage();
                break;
            case 1:
                if (mShowProgressBar && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
            case 3:
                if (ClearHistoryFlag.clearHistory) {
                    ClearHistoryFlag.clearHistory = false;
                    mWebView.clearHistory();
                }
                if (isRefreshing()) {
                    post(mHideProgress);
                }
                if (null != mOnWebPageLoadFinishListener) {
                    mOnWebPageLoadFinishListener.onLoadFinish();
                }
                break;
            case 5:
                if (isRefreshing()) {
                    post(mHideProgress);
                }
                break;
            case 7:
                // data must be an Integer. Below 100 nothing happens; at 100 or more, the spinner
                // is hidden 500 ms later.
                if ((Integer) data < 100) break;
                postDelayed(mHideProgress, 500);
                break;
            case 6:
                hideErrorPage();
                break;
            case 8:
                if (mShowProgressBar && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
        }
        // Each event reaches the outside listener after this view's own handling, including ids
        // the switch ignores.
        if (mWebListener != null) {
            mWebListener.onWebViewEvent(webView, eventId, data);
        }
    }

    /**
     * One shared instance, so every post runs the same setRefreshing(false).
     */
    private Runnable mHideProgress = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    /**
     * Removes the error view only while the web view's parent holds more than two children, then
     * asks that parent to redraw.
     */
    private Runnable errorPageRunnable = new Runnable() {
        public void run() {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent == null) {
                return;
            }
            if (parent.getChildCount() > 2) {
                parent.removeView(mErrorView);
            }
            parent.postInvalidate();
        }
    };

    /**
     * The removal waits 200 ms; showErrorPage cancels it, so a hide quickly followed by a show
     * keeps the error page up.
     */
    public void hideErrorPage() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(errorPageRunnable, 200);
        }
    }

    public void showErrorPage() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(errorPageRunnable);
        }
        int count = getChildCount();
        // A third child means the error view is already attached, so it is not added twice.
        if (count > 2) {
            return;
        }
        initErrorPage();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A view may have only one parent, so it is detached from any earlier parent; otherwise
        // addView would throw.
        if (null != mErrorView.getParent()) {
            ViewGroup viewParent = (ViewGroup) mErrorView.getParent();
            viewParent.removeView(mErrorView);
        }

        addView(mErrorView, params);
    }

    /**
     * 禁用下拉刷新
     */
    public void disablePullToRefresh() {
        setEnabled(false);
    }

    /**
     * 启用下拉刷新
     */
    public void enablePullToRefresh() {
        setEnabled(true);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this;
    }

    public MetaWebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void setLoadUrlProcesser(LoadUrlProcesser loadUrlProcesser) {
        mLoadUrlProcesser = loadUrlProcesser;
    }

    @Override
    public boolean processLoadUrl(MetaWebView webView, String url) {
        // Passes this wrapper and the URL to the outside processor and returns its answer; returns
        // false when none is set.
        if (null != mLoadUrlProcesser) {
            return mLoadUrlProcesser.process(this, url);
        }
        return false;
    }

    public void setCacheMode(int mode) {
        mWebView.setCacheMode(mode);
    }

    public void setShouldShowProgressBar(boolean show) {
        mShowProgressBar = show;
    }

    private OnWebPageLoadFinishListener mOnWebPageLoadFinishListener;

    public void setOnWebPageLoadFinishListener(OnWebPageLoadFinishListener listener) {
        mOnWebPageLoadFinishListener = listener;
    }

    public void setWebListener(WebViewEventListener webListener) {
        mWebListener = webListener;
    }

    /**
     * Receives URLs through processLoadUrl; its boolean result goes back to the web view
     * unchanged.
     */
    public interface LoadUrlProcesser {
        boolean process(ProgressWebView view, String url);
    }

    public interface OnWebPageLoadFinishListener {
        void onLoadFinish();
    }
}
