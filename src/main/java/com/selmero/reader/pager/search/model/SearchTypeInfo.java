/*
 * Holds one search response split by result type and turns it into the tab list a pager shows.
 * toTabsInfo rebuilds tabsInfo from the stored sections: an "all" tab that mixes every non-empty
 * section behind integer markers, one tab for each non-empty book, audio, full-text and book-list
 * section, and a library tab gated only by an account permission. size, getItem, getPageTitle and
 * bottomTypeToPosition read that list, so they reflect the last toTabsInfo call. typeData and
 * isBookList let SearchTabInfo pick its section out of a later page response.
 */
package com.selmero.reader.pager.search.model;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeInfo<T, S> {
    private T book;//所有书籍
    private T audio;
    private T fullText;
    private T library;
    private NetPagerInfo<BookListInfo> bookList;//书单数据
    private List<S> bookShelf;
    private List<InnerBook> innerBooks;
    private List<SearchTabInfo> tabsInfo;

    /**
     * Casts book, audio and fullText to NetPagerInfo of ListBookBean, so T is expected to be that
     * type when any of them is set.
     */
    public void toTabsInfo(String from, String keyWork) {
        // The list is created once and cleared, so repeated calls replace the tabs instead of
        // adding more.
        if (tabsInfo == null)
            tabsInfo = new ArrayList<>();
        tabsInfo.clear();
        SearchTabInfo allTab = new SearchTabInfo();
        allTab.title = "全部";
        allTab.from = from;
        allTab.keyWork = keyWork;
        allTab.searchType = "all";
        List<Object> data = new ArrayList<>();
        if (bookShelf != null && !bookShelf.isEmpty()) {
            // Each section in the combined list starts with its own integer marker: 0 shelf, 2
            // inner books, 5 books, 6 audio, 8 full text, 7 book lists.
            data.add(0);
            data.addAll(bookShelf);
        }
        if (innerBooks != null && !innerBooks.isEmpty()) {
            data.add(2);
            data.addAll(innerBooks);
        }
        if (!isEmpty(book)) {
            data.add(5);
            data.addAll(((NetPagerInfo<ListBookBean>) book).getRecords());
            // A section with 10 or more records gets a trailing marker after its rows; for
            // example, 12 book records yield 5, then the 12 beans, then 101.
            if (((NetPagerInfo<?>) book).getRecords().size() >= 10) {
                data.add(101);
            }
        }
        if (!isEmpty(audio)) {
            data.add(6);
            data.addAll(((NetPagerInfo<ListBookBean>) audio).getRecords());
            if (((NetPagerInfo<?>) audio).getRecords().size() >= 10) {
                data.add(102);
            }
        }
        if (!isEmpty(fullText)) {
            data.add(8);
            data.addAll(((NetPagerInfo<ListBookBean>) fullText).getRecords());
            if (((NetPagerInfo<?>) fullText).getRecords().size() >= 10) {
                data.add(103);
            }
        }
        if (!isEmpty(bookList)) {
            data.add(7);
            data.addAll(bookList.getRecords());
            if (bookList.getRecords().size() >= 10) {
                data.add(104);
            }
        }
        allTab.data = data;
        // The "all" tab is added first even when every section is empty, so position 0 is always
        // it.
        tabsInfo.add(allTab);
        if (!isEmpty(book)) {
            SearchTabInfo bookTab = new SearchTabInfo();
            bookTab.title = "电子书";
            bookTab.from = from;
            bookTab.keyWork = keyWork;
            bookTab.searchType = "book";
            bookTab.data = ((NetPagerInfo) book).getRecords();
            // If the first record has type 20 the tab searches as "cip"; typeData and
            // bottomTypeToPosition both treat "cip" like "book".
            if (bookTab.data != null && !bookTab.data.isEmpty() && ((ListBookBean) bookTab.data.get(0)).getType() == 20){
                bookTab.searchType = "cip";
            }
            tabsInfo.add(bookTab);
        }
        if (!isEmpty(audio)) {
            SearchTabInfo audioTab = new SearchTabInfo();
            audioTab.title = "有声书";
            audioTab.from = from;
            audioTab.keyWork = keyWork;
            audioTab.searchType = "audio";
            audioTab.data = ((NetPagerInfo) audio).getRecords();
            tabsInfo.add(audioTab);
        }
        if (!isEmpty(fullText)) {
            SearchTabInfo fullTextTab = new SearchTabInfo();
            fullTextTab.title = "全文";
            fullTextTab.from = from;
            fullTextTab.keyWork = keyWork;
            fullTextTab.searchType = "fullText";
            fullTextTab.data = ((NetPagerInfo) fullText).getRecords();
            tabsInfo.add(fullTextTab);
        }
        if (!isEmpty(bookList)) {
            SearchTabInfo bookListTab = new SearchTabInfo();
            bookListTab.title = "书单";
            bookListTab.from = from;
            bookListTab.keyWork = keyWork;
            bookListTab.searchType = "bookList";
            bookListTab.data = (List<Object>)(List<?>) bookList.getRecords();
            tabsInfo.add(bookListTab);
        }
        // The library tab depends only on the permission check, not on the library field, and
        // starts with an empty list that paging fills.
        if (AccountPermissionManager.getInstance().show("meta_bookDetails/collection",false)) {
            SearchTabInfo libraryTab = new SearchTabInfo();
            libraryTab.title = "馆藏";
            libraryTab.from = from;
            libraryTab.keyWork = keyWork;
            libraryTab.searchType = "library";
            libraryTab.data = new ArrayList<>();
            tabsInfo.add(libraryTab);
        }
    }

    /**
     * Any other type, including "all" and "bookList", yields null; book lists are read through
     * getBookList instead.
     */
    public T typeData(String type) {
        switch (type) {
            case "book":
            case "cip":
                return book;
            case "fullText":
                return fullText;
            case "audio":
                return audio;
            case "library":
                return library;
            default:
                return null;
        }
    }

    public boolean isEmpty(T t) {
        // A non-null value that is not a NetPagerInfo counts as non-empty.
        return t == null || (t instanceof NetPagerInfo && isEmpty((NetPagerInfo<?>) t));
    }

    public boolean isEmpty(NetPagerInfo<?> data) {
        return data == null || data.getRecords() == null || data.getRecords().isEmpty();
    }

    /**
     * True only when the shelf, the inner books and all five paged sections have nothing; book
     * lists go through the NetPagerInfo overload.
     */
    public boolean isEmpty() {
        return (bookShelf == null || bookShelf.isEmpty()) &&
                (innerBooks == null || innerBooks.isEmpty()) &&
                isEmpty(book) &&
                isEmpty(audio) &&
                isEmpty(bookList) &&
                isEmpty(fullText) &&
                isEmpty(library);
    }

    public int size() {
        return tabsInfo == null ? 0 : tabsInfo.size();
    }

    public SearchTabInfo getItem(int type) {
        // The position is used as a list index directly, so callers keep it below size().
        return tabsInfo != null ? tabsInfo.get(type) : null;
    }

    public CharSequence getPageTitle(int type) {
        return tabsInfo != null ? tabsInfo.get(type).title : null;
    }

    public T getAudio() {
        return audio;
    }

    public T getBook() {
        return book;
    }

    public NetPagerInfo<BookListInfo> getBookList() {
        return bookList;
    }

    public List<S> getBookShelf() {
        return bookShelf;
    }

    public T getFullText() {
        return fullText;
    }

    public List<InnerBook> getInnerBooks() {
        return innerBooks;
    }

    public T getLibrary() {
        return library;
    }

    public void setAudio(T p_audio) {
        audio = p_audio;
    }

    public void setBook(T p_book) {
        book = p_book;
    }

    public void setBookList(NetPagerInfo<BookListInfo> p_bookList) {
        bookList = p_bookList;
    }

    public void setBookShelf(List<S> p_bookShelf) {
        bookShelf = p_bookShelf;
    }

    public void setFullText(T p_fullText) {
        fullText = p_fullText;
    }

    public void setInnerBooks(List<InnerBook> p_innerBooks) {
        innerBooks = p_innerBooks;
    }

    public void setLibrary(T p_library) {
        library = p_library;
    }

    /**
     * Ignores the stored sections and only compares the type name.
     */
    public boolean isBookList(String searchType) {
        return "bookList".equals(searchType);
    }

    public void clear() {
        if (tabsInfo != null) {
            for (int i = 0; i < tabsInfo.size(); i++) {
                // Gives each created view an empty list before the tabs are dropped, so the views
                // stop showing old results.
                if (tabsInfo.get(i).view != null)
                    tabsInfo.get(i).view.setData(new ArrayList<>(), true);
            }
            tabsInfo.clear();
        }
    }

    /**
     * Maps a type name to its tab position, treating "cip" tabs as "book"; an unmatched type or an
     * empty tab list gives 0, which after toTabsInfo is the "all" tab.
     */
    public int bottomTypeToPosition(String type) {
        if (tabsInfo != null && !tabsInfo.isEmpty()) {
            for (int i = 0; i < tabsInfo.size(); i++) {
                String searchType = tabsInfo.get(i).searchType;
                if (searchType.equals("cip"))
                    searchType = "book";
                if (type.equals(searchType)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
