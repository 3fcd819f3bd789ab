/*
 * Stacks a TabRecyclerView and an EmptyViewGroup in one FrameLayout and switches between them.
 * setData clears the overlay and shows the list, while showEmpty and showError hide the list and
 * give the overlay a state code and message. showLoading hands the overlay code -3 but leaves the
 * list's visibility alone. The remaining setters and actions forward to the recycler view, and the
 * builder-style ones return this so setup can be chained. Reloading from the overlay calls
 * refresh, so initModel must have run before the overlay can be used.
 */
package com.selmero.reader.pager.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.util.Util;

import java.util.List;

public class TabPagerView extends FrameLayout {

    private EmptyViewGroup emptyView;

    public TabRecyclerView recyclerView;

    public TabPagerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Only the top gets padding: 10 dp converted to pixels for the current screen density.
        setPadding(0, Util.dipToPixel2(getContext(), 10),0,0);
        recyclerView = new TabRecyclerView(context);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = new EmptyViewGroup(context);
        // Added after the list, so it is drawn on top of it when visible.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(GONE);
        // A reload goes through refresh, which reaches the loader that exists only after
        // initModel.
        emptyView.setOnReloadListener(this::refresh);
    }

    public void hideLoading() {
        if (emptyView != null) {
            // Code 0 with no message is the state this class uses to clear the overlay; the null
            // check guards calls made before initView has assigned the field.
            emptyView.handleEmptyView(0, null);
        }
    }

    public void setData(List<Object> data, boolean loadFinish) {
        hideLoading();
        recyclerView.setVisibility(VISIBLE);
        // The overlay is cleared before the list is shown, so stale empty, error or loading text
        // never covers fresh results.
        recyclerView.setData(data, loadFinish);
    }

    public void showEmpty() {
        // Stops any load-more indicator before the list is hidden, so the list does not stay in a
        // loading state behind the overlay.
        recyclerView.showEmpty();
        recyclerView.setVisibility(GONE);
        // Code -2 marks the no-data state, while showError below uses -1 with the caller's
        // message.
        emptyView.handleEmptyView(-2, "暂无数据");
    }

    public void showError(String msg) {
        recyclerView.showEmpty();
        recyclerView.setVisibility(GONE);
        emptyView.handleEmptyView(-1, msg);
    }

    public void showLoading() {
        if (emptyView != null) {
            emptyView.handleEmptyView(-3, "搜索中...");
        }
    }

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TabPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public TabPagerView addSendLog() {
        recyclerView.addSendLog();
        return this;
    }

    /**
     * Only the first call has effect, because the recycler view creates its loader once and
     * ignores later arguments.
     */
    public TabPagerView initModel(String url, String searchType, Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        recyclerView.initModel(url, searchType, listener);
        return this;
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void reset(String keyword) {
        recyclerView.reset(keyword);
    }

    public void setKeyWord(String keyword) {
        recyclerView.setKeyWord(keyword);
    }

    public void setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        recyclerView.setListener(listener);
    }

    public TabPagerView setLoadMore(boolean v) {
        recyclerView.setLoadMore(v);
        return this;
    }

    public TabPagerView setOnItemClickListener(View.OnClickListener listener) {
        recyclerView.setOnItemClickListener(listener);
        return this;
    }

    public void setSearchType(String searchType) {
        recyclerView.setSearchType(searchType);
    }

    /**
     * Overloads View.setTag(Object): a String argument selects this method, which stores the page
     * tag used in exposure logs and leaves the view's own tag unchanged.
     */
    public TabPagerView setTag(String pageTag) {
        recyclerView.setTag(pageTag);
        return this;
    }
}
