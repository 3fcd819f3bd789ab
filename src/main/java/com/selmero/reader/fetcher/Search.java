/*
 * Declares search network requests: loading search history, running a search and deleting all
 * search history. Each nested class extends Fetcher and overrides parse to turn the JSON reply
 * into a NetInfo envelope with fastjson. The two history fetchers also add a fetcher() method that
 * sends the request to a fixed path under UrlManager.getBasePath(), using the params and listener
 * from the Build given to the constructor. SearchFetcher adds no request method. Its parse
 * rebuilds the reply so that the bookshelf section holds ShelfBook records from the local shelf
 * database instead of the server's list items.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public static class SearchHistoryFetcher extends Fetcher<NetInfo<NetPagerInfo<HistoryInfo>>>{

        @Override
        public NetInfo<NetPagerInfo<HistoryInfo>> parse(String jsonData) {
            // The empty anonymous TypeReference subclass keeps the full nested generic type, so
            // fastjson can build the pager and its HistoryInfo items instead of plain JSON maps.
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<NetPagerInfo<HistoryInfo>>>() {
            });
        }

        public SearchHistoryFetcher(Build<NetInfo<NetPagerInfo<HistoryInfo>>> build) {
            super(build);
        }

        public void fetcher(){
            // Sent as a POST; whatever the Build supplied becomes the body.
            fetch_Post(UrlManager.getBasePath()+"/api/front/search/history");
        }
    }

    public static class SearchFetcher extends Fetcher<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>,ShelfBook>>> {
        public SearchFetcher(Build<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> build) {
            super(build);
        }

        @Override
        public NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>,ShelfBook>> parse(String jsonData) {
            // The reply is first read with ListBookBean as the second type argument, because every
            // section, bookshelf included, arrives as list items; only the bookshelf section is
            // converted below.
            NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>,ListBookBean>> info= JSON.parseObject(jsonData, new TypeReference<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>,ListBookBean>>>() {
            });
            NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>,ShelfBook>> netInfo=new NetInfo<>();
            info.eCopy(netInfo);
            // The returned envelope always gets a fresh SearchTypeInfo, so callers get an empty
            // object rather than null when the reply has no data.
            SearchTypeInfo<NetPagerInfo<ListBookBean>,ShelfBook> data=new SearchTypeInfo<>();
            netInfo.setData(data);
            // Each section is copied only when present; absent ones keep whatever a new
            // SearchTypeInfo holds.
            if (info.getData()!=null){
                if (info.getData().getBook()!=null){
                    data.setBook(info.getData().getBook());
                }
                if (info.getData().getAudio()!=null){
                    data.setAudio(info.getData().getAudio());
                }
                if (info.getData().getFullText()!=null){
                    data.setFullText(info.getData().getFullText());
                }
                if (info.getData().getBookList()!=null){
                    data.setBookList(info.getData().getBookList());
                }
                if (info.getData().getBookShelf()!=null){
                    List<ShelfBook> shelfBooks=new ArrayList<>();
                    for (ListBookBean bean:info.getData().getBookShelf()){
                        // Each bookshelf hit is looked up locally by bookId and bookVersion, and
                        // hits with no local record are dropped. For example, 3 hits with one not
                        // stored locally give a list of 2. The hit's summary is written into the
                        // local record's translator field.
                        ShelfBook shelfBook= ShelfDataManager.getInstance().queryShelf_book(bean.getBookId(),bean.getBookVersion());
                        if (shelfBook!=null){
                            shelfBook.setTranslator(bean.getSummary());
                            shelfBooks.add(shelfBook);
                        }
                    }
                    data.setBookShelf(shelfBooks);

                }
                if (info.getData().getLibrary()!=null){
                    data.setLibrary(info.getData().getLibrary());
                }
            }
            return netInfo;
        }
    }

    public static class DeleteHistoryFetcher extends Fetcher<NetInfo<Boolean>> {
        public DeleteHistoryFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public void fetcher(){
            // Sent as an HTTP DELETE, unlike the POST used for loading history.
            fetch_Delete(UrlManager.getBasePath()+"/api/front/search/history/all");
        }
    }
}
