/*
 * Models one search result tab: its title, search type, keyword and the list shown in its
 * TabPagerView. initView creates the view lazily, and the view pages through results via
 * finishListener, which appends each page's records to data and hands the whole list back to the
 * view. reset points an existing view at the current source and attaches the same listener again,
 * while resetData empties data in place.
 */
package com.selmero.reader.pager.search.model;

import android.content.Context;
import android.view.View;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.ui.TabPagerView;

import java.util.List;

public class SearchTabInfo {
    public String title;
    public String from;
    public String keyWork;
    public String searchType;
    /**
     * Must be non-null before a page arrives, since finishListener appends to it without a check.
     */
    public List<Object> data;
    public boolean isUpdate;
    public TabPagerView view;

    private final Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>>() {
        @Override
        public void showView(NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> resultInfo, boolean isRefresh) {
            // On the first page an empty response shows the empty state; on later pages it only
            // stops further loading.
            if (resultInfo.getData().isEmpty()) {//没有数据
                if (view.recyclerView.model.getCurrentPage() == 1) {//初次加载显示缺省展示
                    view.showEmpty();
                }
                view.recyclerView.setIsNoMoreData(true);
                return;
            }
            // Book-list results sit in their own field of the response, so they take a separate
            // branch; every other type is looked up through typeData, which returns null for
            // "all".
            if (resultInfo.getData().isBookList(searchType)) {//书单
                NetPagerInfo<BookListInfo> data = resultInfo.getData().getBookList();
                if (data == null || data.getRecords() == null) {//没有数据
                    if (view.recyclerView.model.getCurrentPage() == 1) {//初次加载显示缺省展示
                        view.showEmpty();
                    }
                    view.recyclerView.setIsNoMoreData(true);
                    return;
                }
                view.recyclerView.model.setPageIndex(data.getCurrent());
                List<BookListInfo> recode = data.getRecords();
                // A short page ends paging: with a page size of 20, a page of 7 records marks no
                // more data but still appends those 7.
                if (recode.size() < view.recyclerView.model.getPageSize()) {//没有更多加载这页的数据
                    view.recyclerView.setIsNoMoreData(true);
                }
                SearchTabInfo.this.data.addAll(recode);
            } else {//其它
                NetPagerInfo<ListBookBean> data = resultInfo.getData().typeData(searchType);
                if (data == null || data.getRecords() == null) {//没有数据
                    if (view.recyclerView.model.getCurrentPage() == 1) {//初次加载显示缺省展示
                        view.showEmpty();
                    }
                    view.recyclerView.setIsNoMoreData(true);
                    return;
                }
                view.recyclerView.model.setPageIndex(data.getCurrent());
                List<ListBookBean> recode = data.getRecords();
                if (recode.size() < view.recyclerView.model.getPageSize()) {//没有更多加载这页的数据
                    view.recyclerView.setIsNoMoreData(true);
                }
                SearchTabInfo.this.data.addAll(recode);
            }
            view.setKeyWord(keyWork);
            // Passes the whole accumulated list, not only the page that just arrived.
            view.setData(data, true);
        }

        @Override
        public void showError(int p_errorCode, String p_msg) {
            // Errors on later pages leave the list already shown as it is.
            if (view.recyclerView.model.getCurrentPage() == 1) {//初次加载显示缺省展示
                view.showError(p_msg);
            }
        }
    };

    /**
     * Builds the view only once; load-more is turned off for the "all" tab, which shows one
     * combined summary.
     */
    public void initView(Context p_context, View.OnClickListener listener) {
        if (view == null) {
            view = new TabPagerView(p_context).initModel(from, searchType, this.finishListener).
                    setLoadMore(!searchType.equals("all")).
                    setOnItemClickListener(listener);
        }
    }

    //    重置数据
    public void reset() {
        // Set even when no view exists yet, so the flag alone tells callers a refresh is due.
        isUpdate = true;
        if (view != null) {
            view.reset(from);
            view.setListener(finishListener);
        }
    }

    public void resetData() {
        if (data != null) {
            data.clear();
        }
    }
}
