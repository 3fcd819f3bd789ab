/*
 * Drives a book-list detail screen: on first start it reads the list id from the fragment
 * arguments, fetches the detail with a GET request, and flattens the response into one adapter
 * list of theme headers, their books, a summary item and a comment-control item. From the same
 * data it collects the books not yet on the shelf to drive a bulk add-to-shelf button. It also
 * toggles the collected state with a JSON POST and opens the list editor. The comment and star
 * methods forward to the CommentControlInfo built in buildItems, so they need a successful load
 * first.
 */
package app.booklist;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import app.booklist.detail.BookListDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单详情页面控制类
 */
public class BookListPresenter extends FragmentPresenter<BookListDetailFragment> {

    /**
     * 书单id
     */
    public String listId;

    /**
     * Rebuilt by each buildItems call and null until the first successful detail load, so the
     * delegating comment and star methods require that load to have happened.
     */
    public CommentControlInfo commentControl;

    /**
     * Flat adapter data: each theme header followed by its books, then one CommentDetailBasicInfo,
     * then the CommentControlInfo; comment rows go after the control via replaceItemsAfterComment.
     */
    public final List<Object> items = new ArrayList<>();

    public BookListInfo bookList;

    /**
     * Makes onStart fetch the detail only once per presenter instance instead of on every return
     * to the foreground.
     */
    public boolean loaded = false;

    public BookListPresenter(BookListDetailFragment view) {
        super(view);
    }

    public void starComment(int position, int disposition) {
        commentControl.star(position, disposition);
    }

    public void selectComment(int position) {
        commentControl.selectedComment(position);
    }

    public void openComment(int status) {
        commentControl.open(status);
    }

    public void closeComment(int status) {
        commentControl.close(status);
    }

    public void sendComment(String content) {
        commentControl.sendComment(content);
    }

    public void requestMoreComments() {
        commentControl.requestMore();
    }

    public boolean isStarred() {
        return this.commentControl.isStar();
    }

    public int getStarCount() {
        return commentControl.getStarCount();
    }

    public int getCommentCount() {
        return commentControl.getCommentCount();
    }

    /**
     * Keeps every row up to and including the comment control and replaces everything after it.
     * For example, with the control at index 7 and 12 items, start becomes 8, indices 8 to 11 are
     * cleared and the new items are appended; if nothing follows the control, nothing is cleared.
     */
    public void replaceItemsAfterComment(List<?> items) {
        int start = commentControl.getAdapterPosition();
        int size = this.items.size();
        start++;
        if (size > start) {
            this.items.subList(start, size).clear();
        }
        this.items.addAll(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // The id may arrive as a Long, which is turned into its decimal string, or as a
            // String; with no arguments bundle listId stays null.
            Object o = bundle.get("id");
            if (o instanceof Long)
                listId = String.valueOf(o);
            else
                listId = bundle.getString("id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            loadDetail();
        }
    }

    /**
     * 加载书单详情
     */
    public void loadDetail() {
        getView().showLoading();
        new Fetcher.Build<NetInfo<BookListInfo>>()
                .setParams("id", listId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
                    @Override
                    public void showViews(NetInfo<BookListInfo> data, boolean isFresh) {
                        // A missing envelope or missing payload is shown as the empty state rather
                        // than an error.
                        if (data != null && data.getData() != null) {
                            bookList = data.getData();
                            getView().showBookListInfo(bookList);
                            getView().showThemeTabs(bookList.getKnows());
                            buildItems();
                            buildSelectableBooks();
                        } else showNone();
                    }

                    @Override
                    public void showError(int resultCode, String msg) {
                        getView().showError(msg);
                    }

                    @Override
                    public void showNone() {
                        getView().showNoServiceData();
                    }
                })
                .build(BookListPresenter.this::parseDetailInfo)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    /**
     * 组装成 recycler 的 item 数据.
     */
    public final void buildItems() {
        // Clearing first keeps a reload from duplicating rows.
        items.clear();
        List<BooklistThemeInfo> themeInfos = bookList.getKnows();
        int position = 0;
        int bookCount = 0;
        if (themeInfos != null && !themeInfos.isEmpty()) {
            for (int i = 0, size = themeInfos.size(); i < size; i++) {
                BooklistThemeInfo info = themeInfos.get(i);
                // Sort holds the header's own index within items. For example, theme A with 3
                // books gets 0 and the next theme gets 4.
                info.setSort(position);
                items.add(info);
                position++;
                List<BookDetailsTwo> books = info.getBooks();
                if (books != null && !books.isEmpty()) {
                    items.addAll(books);
                    position += books.size();
                    bookCount += books.size();
                }
            }
        }

        // The summary row's number is the total of books across all themes, not the number of
        // rows.
        final CommentDetailBasicInfo detailBasicInfo = new CommentDetailBasicInfo();
        detailBasicInfo.setNumber(bookCount);
        detailBasicInfo.setUpdateTime(bookList.getTime());
        // The viewer counts as the owner when their user id, as a string, equals the list's user
        // id, or when the list has no author.
        detailBasicInfo.setMe(String.valueOf(UserDataManager.getInstance().getUserId()).equals(bookList.getUserId()) || bookList.getAuthor() == null);
        detailBasicInfo.setVisible(bookList.getVisible());
        detailBasicInfo.setTenantName(bookList.getTenantName());
        detailBasicInfo.setTenantId(String.valueOf(bookList.getTenantId()));
        items.add(detailBasicInfo);


        // A fresh control replaces the old one, so star and comment state is reset from bookList
        // on every build.
        commentControl = new CommentControlInfo(listId, this);
        commentControl.setCommentStr("评论");
        commentControl.setCommentCount(bookList.getCommentCount());
        commentControl.setStarStr("点赞");
        commentControl.setStarCount(bookList.getZanCount());
        // The summary row sits at index position, so position + 1 is the control's own index in
        // items, which replaceItemsAfterComment relies on.
        commentControl.setAdapterPosition(position + 1);
        commentControl.setStar(bookList.isZaned());
        items.add(commentControl);
        getView().appendItems(items);
    }

    /**
     * 可加入书架的书
     */
    public ArrayList<BookDetailsTwo> selectableBooks;

    /**
     * 建立未加入书架的书的集合
     */
    public final void buildSelectableBooks() {
        // With no themes it returns before touching selectableBooks, so the previous set and
        // button state remain.
        List<BooklistThemeInfo> bookThemes = bookList.getKnows();
        if (bookThemes == null) return;
        // Created lazily and then reused, so the view keeps receiving the same list instance.
        if (selectableBooks == null) selectableBooks = new ArrayList<>();
        selectableBooks.clear();
        for (int i = 0, size = bookThemes.size(); i < size; i++) {
            BooklistThemeInfo bookTheme = bookThemes.get(i);
            // Null themes are skipped; only books whose join-shelf flag is false are collected.
            if (bookTheme == null) continue;
            List<BookDetailsTwo> books = bookTheme.getBooks();
            if (books != null) {
                for (BookDetailsTwo bookInfo : books) {
                    if (!bookInfo.isJoinShelf())
                        selectableBooks.add(bookInfo);
                }
            }
        }
        getView().updateShelfButton(selectableBooks);
    }

    /**
     * 将书单加入书架
     */
    public void addAllToShelf() {
        // Does nothing when there is nothing to add or no detail has loaded yet.
        if (selectableBooks == null || selectableBooks.isEmpty() || bookList == null) return;
        PluginRely.showLoading("加入中...");
        // The request sends only the list id; the local state below marks exactly the books that
        // were in selectableBooks.
        Shelf.booklistAddBookShelf(String.valueOf(bookList.getId()), new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> data, boolean isFresh) {
                PluginRely.hideLoading();
                // On success the books are marked locally instead of refetching, then the set is
                // emptied so the button reflects that nothing is left to add.
                for (BookDetailsTwo book : selectableBooks) {
                    book.setJoinShelf(true);
                }
                selectableBooks.clear();
                getView().refreshList();
                getView().updateShelfButton(selectableBooks);
                Bundle data1 = new Bundle();
                // Posts an update bundle with type 2 through PUManager after the shelf change.
                data1.putInt("type", 2);
                PUManager.getInstance().update(data1, 1);
            }

            @Override
            public void showError(int resultCode, String msg) {
                PluginRely.hideLoading();
                PluginRely.showToast(msg);
            }
        });

    }

    /**
     * 移除书的时候更新按钮
     */
    public void removeBook(BookDetailsTwo book) {
        // selectableBooks may still be null here, and updateShelfButton then receives null.
        if (selectableBooks != null) selectableBooks.remove(book);
        getView().updateShelfButton(selectableBooks);
    }

    /**
     * 打开编辑
     */
    public void openBookListEditor() {
        // Both the permission check and a loaded list are needed; the editor opens with request
        // code 888.
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/newBookList")) return;
        if (bookList == null) return;
        long id = bookList.getId();
        String url = Router.makePluginUrl("meta_bookstore") + "/newBookList2";
        Bundle data = new Bundle();
        data.putString("id", String.valueOf(id));
        data.putBoolean("newActivity", true);
        Router.startActivityOrFragmentForResult(getView().getActivity(), url, data, 888);
    }


    /**
     * 收藏或取消收藏书单
     */
    public void toggleCollect() {

        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) return;
        if (bookList == null) return;
        // The progress dialog is hidden in the success and error callbacks.
        getView().showProgressDialog("");
        JSONObject object = new JSONObject();
        // isCancel carries the current state, so a list that is already collected is un-collected.
        object.put("isCancel", bookList.isCollected());
        object.put("listId", listId);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(object.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isFresh) {
                        // On success the flag is flipped and the count is adjusted locally by one
                        // without a refetch. For example, collected with 10 becomes uncollected
                        // with 9.
                        boolean collected = bookList.isCollected();
                        bookList.setCollected(!collected);
                        if (collected)
                            bookList.setCollectCount(bookList.getCollectCount() - 1);
                        else
                            bookList.setCollectCount(bookList.getCollectCount() + 1);
                        getView().hideProgressDialog();
                        getView().updateCollectButton(bookList);
                    }

                    @Override
                    public void showError(int resultCode, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                    }
                })
                .build(BookListPresenter.this::parseCollectResult)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/collect");
    }

    /**
     * A TypeReference keeps the generic payload type so fastjson builds a NetInfo holding a
     * Boolean.
     */
    private NetInfo parseCollectResult(String s) {
        return JSON.parseObject(s, new TypeReference<NetInfo<Boolean>>() {});
    }

    /**
     * Same pattern as parseCollectResult, but it builds a NetInfo holding a BookListInfo.
     */
    private NetInfo parseDetailInfo(String s) {
        return JSON.parseObject(s, new TypeReference<NetInfo<BookListInfo>>() {
        });
    }

}
