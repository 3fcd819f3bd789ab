/*
 * Sends paged book searches and answers first-page requests from local storage when the network is
 * down. Keyword, search type and source live in params, which is the model of pageParams. Each
 * network load sets the page number, serialises pageParams to JSON and posts it to searchUrl. load
 * picks the big-screen or shelf path, and both offline and network results go to listeners held by
 * fetcher.
 */
package y4;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Search;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.util.NetUtil;

import java.util.List;

public class SearchLoader {
    public final String searchUrl;
    public final Search.SearchFetcher fetcher;
    public String source;
    public PageParams<Object> pageParams;
    /**
     * Read only in the constructor to size pageParams; later changes to this field do not reach
     * requests.
     */
    public int pageSize = 10;
    /**
     * load never changes this; only setPageIndex and reset do, so loadNextPage asks for pageIndex
     * + 1 as last set there.
     */
    public int pageIndex = 1;
    public final JSONObject params;

    public SearchLoader(String title, String searchType, Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> onFetchFinishListener) {
        source = title;
        searchUrl = UrlManager.getBasePath() + "/api/front/book/search";
        pageParams = new PageParams<>();
        params = new JSONObject();
        pageParams.setSize(pageSize);
        pageParams.setModel(params);

        params.put("source", title);
        params.put("searchType", searchType);

        fetcher = (Search.SearchFetcher) new Fetcher.Build()
                .setDefHeadContent()
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(onFetchFinishListener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(Search.SearchFetcher.class);
    }

    /**
     * Big-screen devices search the inner shelf offline for any source; other devices fall back
     * offline only on the bookShelf source.
     */
    public final void load(int index) {
        if (PluginRely.isBigScreen())
            loadBigScreen(index);
        else loadShelf(index);
    }

    public final void loadBigScreen(int index) {
        // Only page 1 has an offline answer; later pages always go to the network.
        if (index == 1) {
            //获取内网 书架
            List<InnerBook> items = InnerDataManager.getInstance().queryShelf_bookName(getKeyword());
            if (NetUtil.isNetInvalid()) {
                if (null != items && items.size() != 0) {
                    NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> netInfo = new NetInfo<>();
                    netInfo.setSuccess(true);

                    SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> pagerInfoShelfBookSearchTypeInfo = new SearchTypeInfo<>();
                    netInfo.setData(pagerInfoShelfBookSearchTypeInfo);
                    pagerInfoShelfBookSearchTypeInfo.setInnerBooks(items);
                    fetcher.build.mOnFetchFinishEventListener.showViews(netInfo, false);
                } else {
                    // A null or empty local match is reported as error code -1 with no message,
                    // and no request is sent.
                    fetcher.build.mOnFetchFinishEventListener.showError(-1, null);
                }
                return;
            }

        }
        // pageParams.current is updated only here and in loadShelf, so after an offline answer
        // getCurrentPage still reports the previous network page.
        pageParams.setCurrent(index);
        fetcher.build.setJsonParams(JSON.toJSONString(pageParams));
        fetcher.fetch_Post(searchUrl);
    }

    public final void loadShelf(int index) {
        // The offline branch needs all three: no network, page 1 and the source field equal to
        // "bookShelf"; otherwise the request is posted even offline.
        if (NetUtil.isNetInvalid() && index == 1 && this.source.equals("bookShelf")) {
            //获取本地 书架
            List<ShelfBook> items = ShelfDataManager.getInstance().queryShelf_bookName(params.getString("keyword"));

            if (null != items && items.size() != 0) {
                NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> netInfo = new NetInfo<>();
                netInfo.setSuccess(true);

                SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> pagerInfoShelfBookSearchTypeInfo = new SearchTypeInfo<>();
                netInfo.setData(pagerInfoShelfBookSearchTypeInfo);
                pagerInfoShelfBookSearchTypeInfo.setBookShelf(items);

                fetcher.build.mOnFetchFinishEventListener.showViews(netInfo, false);
            } else {
                fetcher.build.mOnFetchFinishEventListener.showError(-1, null);
            }
            return;
        }


        pageParams.setCurrent(index);
        fetcher.build.setJsonParams(JSON.toJSONString(pageParams));
        fetcher.fetch_Post(searchUrl);
    }


    /**
     * Changes the source field, which only the offline check in loadShelf reads; the "source"
     * entry in params keeps the constructor's title.
     */
    public void reset(String source_) {
        setPageIndex(1);
        this.source = source_;
    }

    public int getCurrentPage() {
        return (int) pageParams.getCurrent();
    }

    public void refresh() {
        load(1);
    }

    public void loadNextPage() {
        // With pageIndex still 1 this requests page 2.
        load(pageIndex + 1);
    }

    public SearchLoader setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchLoader setKeyword(String keyword) {
        // Takes effect on the next load because the page model is serialised at request time.
        params.put("keyword", keyword);
        return this;
    }

    public SearchLoader setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> onFetchFinishListener) {
        fetcher.build.setOnFetchListener(onFetchFinishListener);
        return this;
    }

    public void setSearchType(String searchType) {
        params.put("searchType", searchType);
    }

    public int getPageSize() {
        return this.pageSize;

    }

    public String getKeyword() {
        return params.getString("keyword");
    }
}
