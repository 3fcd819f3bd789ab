/*
 * Shows search results through a SearchResultAdapter and pages them through a SearchLoader that
 * initModel creates. Once setLoadMore(true) registers this view, load-more callbacks ask the
 * loader for the next page. addSendLog adds a scroll listener that checks each visible
 * BookDetailsTwo with a chain id and logs it through sendLog when more than half of it shows.
 * Logged keys live in a static list shared by all instances, so a book logged in one list is
 * skipped in every other. setKeyWord, setSearchType, setListener, refresh and onLoadMore use the
 * loader without a null check and so need initModel first.
 */
package com.selmero.reader.pager.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;

import java.util.ArrayList;
import java.util.List;

import adapter.SearchResultAdapter;
import y4.SearchLoader;

/**
 * Search results list. It owns its adapter and a SearchLoader, and it can log an exposure for each
 * recommended book once that book is at least half visible.
 */
public class TabRecyclerView extends SuperRecycleView implements SuperRecycleView.LoadMoreListener{

    private SearchResultAdapter mAdapter;

    /**
     * Stays null until initModel runs.
     */
    public SearchLoader model;

    private String pageTag;
    /**
     * Keys are "chainId_bookId"; the list is created lazily by sendLog and read in
     * recyclerScrolled.
     */
    private static List<String> sendIds;
    public TabRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Lets items draw into the padding area instead of being clipped at it.
        setClipToPadding(false);
        setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new SearchResultAdapter(context, null);
        setAdapter(mAdapter);
    }

    /**
     * Visible height is the item's span cut off below by the list's bottom edge and above by the
     * screen top. For example, an item at top 900 with height 200 in a list at top 100 with height
     * 900 gives min(1100, 1000) - max(900, 0) = 100, which is not more than 100, so nothing is
     * logged.
     */
    private void justVisible(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position, BookDetailsTwo data){
        //获取view所包含的范围
        View bannerView = layoutManager.findViewByPosition(position);
        if (bannerView != null){
            // One array is reused for both screen positions, so the item's top is copied out
            // before the list's position overwrites it.
            int[] localData = new int[2];
            bannerView.getLocationOnScreen(localData);
            int bannerTop = localData[1];
            int bannerBottom = bannerTop + bannerView.getHeight();
            recyclerView.getLocationOnScreen(localData);
            int centerVisible = Math.min(bannerBottom, localData[1] + recyclerView.getHeight())
                    - Math.max(bannerTop, 0);
            if (centerVisible > bannerView.getHeight() / 2){
                sendLog(pageTag, data);
            }
        }
    }

    private void recyclerScrolled(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        
        // The check runs only for items that the layout manager reports as visible on this scroll.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                Object item = mAdapter.getItem(i);
                if (item instanceof BookDetailsTwo){
                    BookDetailsTwo data = (BookDetailsTwo) item;
                    // Items without a chain id are never logged.
                    if (data.getChainId() == null) continue;
                    if (sendIds != null){
                        // Built the same way as in sendLog, so a book that has already been logged
                        // is skipped on later scrolls.
                        String id = data.getChainId() + "_" + data.getBookId();
                        if (sendIds.contains(id)) {
                            continue;
                        }
                    }
                    justVisible(recyclerView, layoutManager, i, data);
                }
            }
        }
    }

    /**
     * Static and public, so it can log an item from outside a scroll check. It queues the book id,
     * records the key against duplicates and sends one show event.
     */
    public static void sendLog(String pageTag, BookDetailsTwo data) {
        PluginRely.exposureBids().enqueue(String.valueOf(data.getBookId()));
        if (sendIds == null){
            sendIds = new ArrayList<>();
        }
        String id = data.getChainId() + "_" + data.getBookId();
        sendIds.add(id);
        BuryingPointAPI.trackShow(new JsonObject().put("page", pageTag).put("element", "rcdColumnExposure")
                .put("chainId", data.getChainId()).put("position", "search")
                .put("bid", data.getBookId()));
    }

    public TabRecyclerView initModel(String url, String searchType, Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        // Later calls keep the first loader and drop their url, type and listener.
        if (model == null) {
            model = new SearchLoader(url, searchType, listener);
        }
        return this;
    }

    public void reset(String keyword) {
        // Clears the no-more-data flag and returns to the top before the loader starts over with
        // the new keyword.
        setIsNoMoreData(false);
        scrollToPosition(0);
        if (model != null) {
            model.reset(keyword);
        }
    }

    public void setData(List<Object> data, boolean loadFinish) {
        mAdapter.setItems(data);

        // When loadFinish is false, the load-more state is left as it is.
        if (loadFinish) {
            notifyMoreFinish(true);
        }
    }

    public void setKeyWord(String keyword) {
        mAdapter.setKeyword(keyword);
        // Both the adapter and the loader get the keyword, so highlighting and the next fetch use
        // the same text.
        model.setKeyword(keyword);
    }


    public TabRecyclerView setLoadMore(boolean v) {
        if (v) {
            setLoadMoreListener(this);
        } else {
            // Passing null stops load-more callbacks from reaching onLoadMore.
            setLoadMoreListener(null);
        }
        return this;
    }

    public void setSearchType(String searchType) {
        mAdapter.setSearchType(searchType);
        model.setSearchType(searchType);
    }


    public TabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The static entry lets the anonymous listener reach the private scroll handler of the given
     * instance.
     */
    public static void handleScrolled(TabRecyclerView recyclerView, RecyclerView view) {
        recyclerView.recyclerScrolled(view);
    }


    public TabRecyclerView addSendLog() {
        // Each call adds another listener, so calling this twice runs the check twice per scroll;
        // the shared key list still stops repeat logs.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                handleScrolled(TabRecyclerView.this, recyclerView);
            }
        });
        return this;
    }

    @Override
    public void onLoadMore() {
        model.loadNextPage();
    }

    public void refresh() {
        model.refresh();
    }

    public void setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        model.setListener(listener);
    }

    public TabRecyclerView setOnItemClickListener(View.OnClickListener listener) {
        mAdapter.setClickListener(listener);
        return this;
    }

    public TabRecyclerView setTag(String pageTag) {
        this.pageTag = pageTag;
        return this;
    }

    public void showEmpty() {
        // Like showError, this only ends the load-more indicator, and the message argument below
        // is unused.
        setLoadingMore(false);
    }

    public void showError(String msg) {
        setLoadingMore(false);
    }
}
