/*
 * Builds a vertical page with an optional TitleBar above a ProgressWebView, and listens to the web
 * view's events to copy page titles into the bar. When the bar exists, a shadow drawable is placed
 * under it in onLayout and painted over the children in dispatchDraw. setTitleShadowVisible turns
 * that shadow on or off. Taps on the bar's navigation icon reach a CoverViewOperationListener as
 * ICON_INENTIFY_ID_BACK. The cache-mode, progress and URL-processor setters forward to the
 * ProgressWebView.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.ui.titlebar.TitleBar;

import app.web.jsbridge.WebViewEventListener;

public class WebPageView extends LinearLayout implements WebViewEventListener {

    /**
     * Bit values 1, 2, 4, 8, 16 and 32, each a distinct power of two, passed to the listener as
     * operation ids.
     */
    public static final int ICON_INENTIFY_ID_BACK = 0x01;
    public static final int ICON_INENTIFY_ID_HOME = 0x01 << 1;
    public static final int ICON_INENTIFY_ID_SHOP = 0x01 << 2;
    public static final int ICON_INENTIFY_ID_SEARCH = 0x01 << 3;
    public static final int ICON_IDENTIFY_ID_TITLE = 0x01 << 4;
    public static final int ICNON_IDENTIFY_ID_BOOKSHELF = 0x01 << 5;

    private TitleBar mToolbar;
    private MenuItem mHomeItem;
    /**
     * Stored by setHomeIconVisiable even when no menu item exists yet.
     */
    private int mHomeIconVisible = View.VISIBLE;
    private Context mContext;
    private ProgressWebView mWebView;
    private CoverViewOperationListener mListener;

    private Drawable mShadowDrawable;
    private boolean mShadowDrawableIsShow = true;
    /**
     * Intrinsic height of the shadow drawable, read once when it is loaded; stays 0 without a
     * title bar.
     */
    private int mShadowDrawableHeight;

    public WebPageView(Context context, boolean showTitleBar) {
        super(context);
        mContext = context;
        init(showTitleBar);
    }

    public WebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(true);
    }

    public WebPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(true);
    }

    /**
     * Builds nothing when showTitleBar is false. mToolbar and the shadow then stay null, which the
     * drawing, layout and title code check for.
     */
    private void initTitleBar(boolean showTitleBar) {
        if (showTitleBar) {
            mToolbar = new TitleBar(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources()
                    .getDimensionPixelSize(R.dimen
                            .title_bar_height));
            mToolbar.setLayoutParams(params);
            mToolbar.setNavigationIconDefault();
            mToolbar.setNavigationOnClickListener(l -> {
                if (mListener != null) {
                    mListener.onOperation(this, ICON_INENTIFY_ID_BACK, null);
                }
            });
            mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.title_bar_bg_color));
            // Index 0 puts the bar above the web view in the vertical layout.
            addView(mToolbar,0);

            mShadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cloud_slid_bar_layer);
            if (mShadowDrawable != null) {
                mShadowDrawableHeight = mShadowDrawable.getIntrinsicHeight();
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing the shadow after super paints it over the top edge of the web view rather than
        // beneath it.
        super.dispatchDraw(canvas);
        if(mToolbar != null && mToolbar.getVisibility()== View.VISIBLE && mShadowDrawableIsShow){
            if(mShadowDrawable!= null){
                mShadowDrawable.draw(canvas);
            }
        }
    }

    public void init(boolean showTitleBar) {
        setOrientation(VERTICAL);
        initTitleBar(showTitleBar);
        mWebView = new NestedScrollWebView(mContext);
        // With a title bar the web view itself is tinted; without one, this container gets a
        // different theme color instead.
        if(showTitleBar){
            mWebView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.app_theme_color));
        }else{
            setBackgroundColor(ContextCompat.getColor(getContext(),R.color.app_theme2_color));
        }
        // Registers this page for the events ProgressWebView forwards, so onWebViewEvent can pick
        // up titles.
        mWebView.setWebListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        addView(mWebView);
    }

    /**
     * Needs a title bar; with showTitleBar false, mToolbar is null.
     */
    public void initIconVisiable(){
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setVisible(true,true);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, a 48 px title bar and a 6 px intrinsic height give bounds from y 48 to y
        // 54.
        if (mToolbar != null && mShadowDrawable != null) {
            // Bounds start at the title bar's bottom edge and span the page width;
            // mShadowDrawableHeight is the drawable's intrinsic height, taken when it was loaded.
            mShadowDrawable.setBounds(0, mToolbar.getMeasuredHeight(),
                    getMeasuredWidth(),
                    mToolbar.getMeasuredHeight() + mShadowDrawableHeight);
        }
    }

    @Override
    public void onWebViewEvent(MetaWebView webView, int eventId, Object data) {
        switch (eventId) {
            // 标题变化
            case 4 :
                String title = (String) data;
                // Empty titles and any title containing the fixed substring are ignored, leaving
                // the previous title in place.
                if (mToolbar != null && !TextUtils.isEmpty(title) && !title.contains("reader.example")) {
                    mToolbar.setTitle(title);
                }
                break;
        }
    }

    public ProgressWebView getProgressWebView() {
        return mWebView;
    }

    public TitleBar getTitleBar() {
        return mToolbar;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void setCoverViewOperationListener(CoverViewOperationListener listtener) {
        mListener = listtener;
    }

    public void setWebViewCacheMode(int mode) {
        mWebView.setCacheMode(mode);
    }

    public void setShouldShowProgressBar(boolean show) {
        mWebView.setShouldShowProgressBar(show);
    }

    /**
     * Any value other than View.VISIBLE, such as INVISIBLE or GONE, hides the icon; like
     * initIconVisiable, this needs a title bar.
     */
    public void setBackIconVisiable(int visiable) {
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setVisible(visiable == View.VISIBLE,true);
        }
    }

    public void setHomeIconVisiable(int visiable) {
        mHomeIconVisible = visiable;
        if (mHomeItem != null) {
            mHomeItem.setVisible(visiable == View.VISIBLE);
        }
    }

    public void removeMenuAudioView() {
    }

    /**
     * 设置标题栏阴影是否显示
     */
    public void setTitleShadowVisible(boolean visible){
        // invalidate makes dispatchDraw run again with the new flag.
        mShadowDrawableIsShow = visible;
        invalidate();
    }
    /**
     * ProgressWebView.processLoadUrl consults this processor for each URL it is offered.
     */
    public void setLoadUrlProcesser(ProgressWebView.LoadUrlProcesser processor) {
        mWebView.setLoadUrlProcesser(processor);
    }

    public interface CoverViewOperationListener {
        void onOperation(WebPageView view, int id, Object data);
    }

}
