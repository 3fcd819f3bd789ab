/*
 * Drives the search screen: it keeps the mixed list shown before a search and hands searches to a
 * SearchLoader. displayItems may hold the history list at index 0, then the marker 4, the
 * recommended books and the marker 100. onCreate must run first because it creates searcher with a
 * listener that shows results, an empty state or an error. onViewCreated then clears the list and
 * fetches history and recommendations, whose replies may arrive in either order.
 */
package y4;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.fetcher.Search;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.model.bean.UpdateRecommendInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.router.Router;

import java.util.ArrayList;
import java.util.List;

import search.ui.SearchFragment;

public class SearchPresenter extends FragmentPresenter<SearchFragment> {
    /**
     * Entries are of different kinds; history is inserted at index 0 so it sits ahead of the
     * recommendations whichever reply arrives first.
     */
    public final List<Object> displayItems = new ArrayList<>();
    public List<HistoryInfo> historyList;
    public List<BookDetailsTwo> recommendBooks;
    public String fromSource = "bookStore";
    public String searchType = "all";
    public SearchLoader searcher;

    public SearchPresenter(SearchFragment view) {
        super(view);
    }

    public void deleteHistory() {
        ((Search.DeleteHistoryFetcher) new Fetcher.Build()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> success, boolean isCacheData) {
                        historyList = null;
                        // remove(int) drops the first element by position, the slot where
                        // loadSearchHistory puts the history list.
                        displayItems.remove(0);
                        getView().showResultList(displayItems, false);
                    }

                    @Override
                    public void showError(int errorCode, String msg) {
                        PluginRely.showToast(msg);
                    }
                }).build(Search.DeleteHistoryFetcher.class)).fetcher();
    }

    public void openFeedback() {
        String feedbackUrl = Router.makePluginUrl("meta_mine");
        StringBuilder url = new StringBuilder(feedbackUrl);
        url.append("/feedbackBook");
        // The newActivity flag is passed to startUrl with the feedback page URL built from the
        // meta_mine plugin path.
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(url.toString(), bundle);
    }

    /**
     * Needs searcher from onCreate; the new keyword is stored before page 1 is requested.
     */
    public void doSearch(String keyword) {
        searcher.setKeyword(keyword);
        searcher.refresh();
    }

    public void loadRecommend(boolean load_status) {
        // load_status true shows a progress dialog that either reply hides; loadSearchHistory
        // passes false so no dialog appears.
        if (load_status) getView().showProgressDialog("加载中...");

        Book.bookRecommend((String) null, "recommendBookCard", 10, null, PluginRely.exposureBids().toList(), new Fetcher.OnFetchFinishListener<NetInfo<UpdateRecommendInfo>>() {
            @Override
            public void showError(int errorCode, String msg) {
                if (load_status) getView().hideProgressDialog();
            }

            @Override
            public void showView(NetInfo<UpdateRecommendInfo> data, boolean isCacheData) {
                if (load_status) getView().hideProgressDialog();

                // A missing or empty book list leaves displayItems and the screen unchanged.
                if (null == data.getData() || null == data.getData().getBooks() || data.getData().getBooks().isEmpty()) {
                    return;
                }

                // 4 marks the recommend header, 100 the footer
                int index = displayItems.indexOf(4);
                // indexOf(4) compares boxed Integers, so book entries never match it; -1 means
                // recommendations were never shown.
                if (index == -1) {
                    displayItems.add(4);
                    recommendBooks = data.getData().getBooks();
                    displayItems.addAll(recommendBooks);
                    displayItems.add(100);
                } else {
                    // Refresh example: [history, 4, b1, b2, 100] has the header at 1; removing b1
                    // and b2 and inserting n1, n2 at 2 gives [history, 4, n1, n2, 100].
                    displayItems.removeAll(recommendBooks);
                    recommendBooks = data.getData().getBooks();
                    displayItems.addAll(index + 1, recommendBooks);
                    getView().scrollToTop();
                }
                getView().showResultList(displayItems, false);
            }
        });
    }

    public void loadSearchHistory() {
        displayItems.clear();
        // Asks for the first 20 history records.
        PageParams<Object> pageParams = new PageParams<>();
        pageParams.setSize(20);
        pageParams.setCurrent(1);

        ((Search.SearchHistoryFetcher) new Fetcher.Build()
                .setJsonParams(JSON.toJSONString(pageParams))
                .setDefHeadContent()
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<HistoryInfo>>>() {
                    @Override
                    public void showView(NetInfo<NetPagerInfo<HistoryInfo>> data, boolean isCacheData) {
                        if (null != data.getData()) {
                            NetPagerInfo<HistoryInfo> history = data.getData();
                            // With no records nothing is inserted, so index 0 holds whatever the
                            // recommend reply added.
                            if (null != history && null != history.getRecords() && history.getRecords().size() > 0) {
                                historyList = history.getRecords();
                                displayItems.add(0, historyList);
                                getView().showResultList(displayItems, false);
                            }
                        }
                    }
                })
                .build(Search.SearchHistoryFetcher.class)).fetcher();

        // Runs without waiting for the history reply, so both requests are in flight together.
        loadRecommend(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();

        if (bundle != null) {
            // Without a "from" argument the source stays "bookStore"; searchType is always "all"
            // here.
            fromSource = bundle.getString("from", fromSource);
        }

        searcher = new SearchLoader(fromSource, searchType, new Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>>() {
            @Override
            public void showView(NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> data, boolean isCache) {
                SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> pagerInfoShelfBookSearchTypeInfo = data.getData();
                // An empty result shows the empty state instead of result tabs.
                if ((pagerInfoShelfBookSearchTypeInfo).isEmpty()) {
                    getView().showEmpty();
                    return;
                }
                // Tabs are built from the source and the keyword current when the reply arrives.
                pagerInfoShelfBookSearchTypeInfo.toTabsInfo(fromSource, searcher.getKeyword());
                getView().showSearchResult(pagerInfoShelfBookSearchTypeInfo, true);
            }

            @Override
            public void showError(int i, String e) {
                getView().showError();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because the history and recommendation replies call into the
        // view.
        loadSearchHistory();
    }
}
