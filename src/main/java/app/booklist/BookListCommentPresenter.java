/*
 * Shows one book list's header, its paged comment thread and its paged list of liking users in a
 * CommentDetailFragment, and sends comment, reply, delete, like and collect requests. onCreate
 * reads the list id into bookListId and baseParams, and onViewCreated calls loadData for the
 * header. Two long-lived fetchers merge comment and liker pages into the inherited comments and
 * likes lists. Replies sit flat in comments, each root followed by its showCount visible replies
 * with parent and showIndex set, and the reply methods keep that layout in step. Reply actions
 * read the inherited selectedComment and selectedIndex and end with selectComment(-1).
 */
package app.booklist;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;

import app.booklist.detail.CommentDetailFragment;

import java.util.List;

/**
 * The header object behind getHeaderInfo is the BookListInfo loaded by loadData, and many actions
 * return early while it is still null.
 */
public class BookListCommentPresenter extends CommentPresenter {

    /**
     * Request model for both paged lists: it gets type here and dataId in onCreate.
     */
    public final JSONObject baseParams;
    public final PageParams<JSONObject> commentListParams = new PageParams<>();
    public String bookListId;
    /**
     * Sent as "type" in every comment, like and delete request, so the server treats the data id
     * as a book list.
     */
    public final String type = "BOOK_LIST";
    public final PageParams<JSONObject> likeUsersParams = new PageParams<>();

    /**
     * Built once and reused for every page; loadComments and loadLikes replace the JSON body
     * before each fetch.
     */
    public final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentFetcher;
    public final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> likeUsersFetcher;

    public BookListCommentPresenter(CommentDetailFragment view) {
        super(view);

        // Page size 10 matches the "fewer than 10 records" checks in both listeners, which mark
        // the list as having no more data.
        commentListParams.setSize(10);
        likeUsersParams.setSize(10);

        baseParams = new JSONObject();
        baseParams.put("type", type);

        commentListParams.setModel(baseParams);
        likeUsersParams.setModel(baseParams);

        // 初始化时，就创建 Fetcher
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                // Only a failed first page switches the view to its error state; a failed later
                // page only shows a toast, so loaded rows stay visible.
                if(commentListParams.getCurrent() == 1){
                    getView().showError();
                }

                PluginRely.showToast(errorMessage);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> netInfo, boolean fromCache) {
                NetPagerInfo<CommentSingleInfo> data = netInfo.getData();
                // An empty page ends paging; the loading state is hidden only if nothing has been
                // shown yet.
                if(data.getRecords() == null || data.getRecords().isEmpty()){
                    getView().setNoMoreData();
                    if(commentPage == 1){
                        getView().hideLoading();
                    }

                    return;
                }

                // A short page, for example 7 records when the size is 10, is still appended but
                // also marks the end of the list.
                if(data.getRecords().size() < 10){
                    getView().setNoMoreData();
                }

                // loadMore asks for commentPage + 1, so the page number comes from the server's
                // reply, not from the request.
                commentPage = data.getCurrent();
                // The first response adopts the returned list itself. Later responses append, but
                // a page-1 response (refresh, or reload after a new top-level comment) clears the
                // old rows first.
                if(comments == null){
                    comments = data.getRecords();
                }
                else{
                    if(commentPage == 1){
                        comments.clear();
                    }

                    comments.addAll(data.getRecords());
                }

                if(comments == null || comments.size() == 0) {
                    if (commentPage == 1) {
                        getView().hideLoading();
                        return;
                    }
                }

                // The view always gets the whole merged list plus the header's total comment
                // count, not just the new page.
                getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
            }
        };

        commentFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>().setDefHeadContent()
                .setOnFetchListener(finishListener)
                .build(netJson -> parseCommentPage(netJson));

        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>> finishListener2 = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                // Same rule as for comments: the error state replaces the view only when the first
                // page fails.
                if(likeUsersParams.getCurrent() == 1){
                    getView().showError();
                }

                PluginRely.showToast(errorMessage);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentUser>> netInfo, boolean fromCache) {
                // A reply without data ends paging and shows the server message instead of
                // treating it as an empty page.
                if(netInfo.getData() == null){
                    getView().setNoMoreData();
                    PluginRely.showToast(netInfo.getMsg());
                    getView().hideLoading();
                    return;
                }

                NetPagerInfo<CommentUser> data = netInfo.getData();
                if(data.getRecords() == null || data.getRecords().isEmpty()){
                    getView().setNoMoreData();
                    if(likePage == 1){
                        getView().hideLoading();
                    }

                    return;
                }

                if(data.getRecords().size() < 10){
                    getView().setNoMoreData();
                }

                // Unlike the comment list, page 1 does not clear likes. Pages are always
                // appended here.
                likePage = data.getCurrent();
                if(likes == null){
                    likes = data.getRecords();
                }
                else{
                    likes.addAll(data.getRecords());
                }

                if(likes == null || likes.size() == 0) {
                    if (likePage == 1) {
                        getView().hideLoading();
                        return;
                    }
                }

                // Passes the header's like total with the full merged liker list.
                getView().onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
            }
        };

        likeUsersFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>().setDefHeadContent()
                .setOnFetchListener(finishListener2)
                .build(netJson -> parseUserPage(netJson));
    }

    /**
     * 1.判断传入的 comment 是否为根评论，是根评论才需要修改
     * 2.判断 该评论回复条目是否大于0，是 才修改
     *
     * 根据 显示的回复数，修改其后各条回复的 showIndex
     */
    public final void updateShowIndexes(int index, CommentSingleInfo comment){
        // Rule: a root comment at index has its visible replies at index+1 through
        // index+showCount, and this renumbers them 0..showCount-1. Example: root at 4 with
        // showCount 3 gives rows 5, 6, 7 the showIndex values 0, 1, 2. Replies and roots with no
        // replies or none shown are left alone.
        if(comment.getParent() != null || comment.getReplyCount() <= 0){
            return;
        }

        int showCount = comment.getShowCount();
        if(showCount <= 0){
            return;
        }

        for(int i = 0; i < showCount; i++){
            comments.get(index + i + 1).setShowIndex(i);
        }
    }

    /**
     * Applies a newly posted comment locally. With no selection it is a top-level comment, and the
     * list is reloaded instead of patched. Otherwise the row goes straight under the selected row
     * and the root's counters and indexes are adjusted.
     */
    public final void addReply(CommentSingleInfo comment) {
        if(selectedComment == null){ // 添加一级评论，需要重新加载
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);
            // On another tab, only the tab is switched to 0 here; on tab 0, page 1 is fetched
            // again, which clears and rebuilds the list.
            if(currentTab != 0){
                getView().setDefaultTab(0);
            }
            else{
                loadComments(1);
            }
        }
        else{ // 添加回复评论，进行评论显示，进行评论统计
            // Inserting at selectedIndex + 1 puts the reply directly under the row it answers,
            // before its parent and showIndex are set below.
            comments.add(selectedIndex + 1, comment);
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);

            CommentSingleInfo parent = selectedComment.getParent();
            if(parent == null){ //  如果需要回复的是一级评论，新评论就置为二级评论，并加到二级评论列表
                // First reply to this root: reply and shown counts both become 1, and the new row
                // is its only visible reply.
                if(selectedComment.getReplyCount() <= 0){
                    selectedComment.setReplyCount(1);
                    selectedComment.setShowCount(1);
                    comment.setShowIndex(0);
                    comment.setParent(selectedComment);

                    getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                    selectComment(-1);
                }
                else{
                    // 尚未展开二级评论时，只显示新回复；否则追加到已展开的回复中并更新 showIndex
                    if(selectedComment.getShowCount() <= 0){
                        selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
                        selectedComment.setShowCount(1);
                        comment.setShowIndex(0);
                        comment.setParent(selectedComment);

                        getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                        selectComment(-1);
                    }
                    else{
                        // Replies are expanded. The new row sits right under the root, so
                        // renumbering gives it 0 and shifts the others. Example: showCount 2
                        // becomes 3, and rows index+1..index+3 get 0, 1, 2.
                        selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
                        selectedComment.setShowCount(selectedComment.getShowCount() + 1);
                        comment.setShowIndex(0);
                        comment.setParent(selectedComment);

                        updateShowIndexes(selectedIndex, selectedComment);

                        getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                        selectComment(-1);
                    }
                }
            }
            else{  // 否则，更新所属一级评论的回复统计
                // Replying to a reply: the new comment hangs off the same root, as the reply tree
                // is kept two levels deep here.
                parent.setReplyCount(parent.getReplyCount() + 1);
                parent.setShowCount(parent.getShowCount() + 1);
                comment.setParent(parent);

                int showIndex = selectedComment.getShowIndex();
                // The root's row lies showIndex + 1 rows above the selected reply. Example:
                // selected row 9 with showIndex 2 gives root row 6, and renumbering then also
                // covers the row just inserted at 10.
                int index = selectedIndex - (showIndex + 1);
                updateShowIndexes(index, parent);

                getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                selectComment(-1);
            }
        }
    }

    /**
     * Removes the selected row after a successful delete, so selectedComment and selectedIndex
     * must still describe the deleted comment when the response arrives.
     */
    public final void removeReply() {
        comments.remove(selectedIndex);

        // 评论数
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - 1);

        // 一级评论
        CommentSingleInfo parent = selectedComment.getParent();
        if(parent != null){
            // The root's counts drop by one and its remaining visible replies are renumbered.
            // Example: root at 6, deleted reply at 8 with showIndex 1, showCount 3 becomes 2, and
            // rows 7 and 8 get 0 and 1.
            parent.setReplyCount(parent.getReplyCount() - 1);
            parent.setShowCount(parent.getShowCount() - 1);

            int showIndex = selectedComment.getShowIndex();
            int index = selectedIndex - (showIndex + 1);
            updateShowIndexes(index, parent);

            getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
            selectComment(-1);
        }
        else{
            // A deleted root takes its visible replies with it. After the root row is removed they
            // move up to selectedIndex, so that index is removed repeatedly. The size check stops
            // at the end of the list.
            int showCount = selectedComment.getShowCount();
            if(showCount > 0){
                for(int i = 0; i < showCount; i++){
                    if(selectedIndex < comments.size()){
                        comments.remove(selectedIndex);
                    }
                }

                // The total drops by one for the root plus one for each visible reply removed.
                getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - showCount);
            }

            getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
            selectComment(-1);
        }
    }

    /**
     * Fetches the book list detail by bookListId and makes it the header object that the rest of
     * the presenter reads counts and like/collect state from.
     */
    public final void loadData(){
        PluginRely.showLoading("加载中...");

        Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                PluginRely.showLoading(errorMessage);
                PluginRely.hideLoading();
            }

            @Override
            public void showView(NetInfo<BookListInfo> netInfo, boolean fromCache) {
                PluginRely.hideLoading();

                BookListInfo booklist = netInfo.getData();
                // Marks the loaded object with ext type 1 before it is stored and bound, so the
                // view gets the flagged object.
                booklist.setExtType(1);
                setHeaderInfo(booklist);
                getView().bindHeadInfo(booklist);
            }
        };

        new Fetcher.Build<NetInfo<BookListInfo>>()
                .setParams("id", bookListId)
                .setOnFetchListener(finishListener)
                .build(netJson -> parseBookListResult(netJson))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    /**
     * Points every record of a fetched reply page at its root, which updateShowIndexes and the
     * reply branches rely on.
     */
    public final void setParentForAll(List<CommentSingleInfo> comments, CommentSingleInfo parent) {
        for(int i = 0; i < comments.size(); i++){
            comments.get(i).setParent(parent);
        }
    }

    /**
     * Builds the body for a new comment. With no selection it carries only content, dataId and
     * type, meaning a top-level comment.
     */
    public final JSONObject buildCommentParams(String commentText){
        JSONObject params = new JSONObject();
        params.put("content", commentText);
        params.put("dataId", bookListId);
        params.put("type", type);

        if(selectedComment != null){
            int grade = selectedComment.getTreeGrade();
            // Grade 1 is a root: the reply is addressed to it as both root and target user, with
            // no toCommentId.
            if(grade == 1){
                // 一级评论
                params.put("rootCommentId", selectedComment.getCommentId());
                params.put("toUserId", selectedComment.getUserId());
                // toCommentId 空
            }

            // Grades 2 and 3 are replies: the root id comes from the selected row's parent, which
            // must be set, and the selected reply becomes toCommentId. Other grades add nothing
            // beyond the base fields.
            if(grade == 2 || grade == 3){
                // 二级评论 三级评论
                params.put("rootCommentId", selectedComment.getParent().getCommentId());
                params.put("toCommentId", selectedComment.getCommentId());
                params.put("toUserId", selectedComment.getUserId());
            }
        }

        return params;
    }

    /**
     * The book list's own like state is used by default. For any tab other than 1, the row at
     * index is a comment, and its state overrides isUnLike. isUnLike is the inverse of the
     * current state (true when the item is not liked yet), so the request flips it.
     */
    public final JSONObject buildLikeParams(int tab, int index){
        JSONObject params = new JSONObject();
        params.put("dataId", bookListId);
        params.put("isUnLike", !getHeaderInfo().isLike());
        params.put("type", type);

        // Tab 1 is the likes tab, where index is ignored and only the book list itself is liked.
        if(tab != 1){
            CommentSingleInfo comment = comments.get(index);
            params.put("isUnLike", !comment.isLike());
            params.put("commentId", String.valueOf(comment.getCommentId()));
        }

        return params;
    }

    @Override
    public void deleteSelectedComment() {
        // runFunction gates the action; when it returns false nothing is sent.
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }

        if(selectedComment == null){
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }

        getView().showProgressDialog("删除中...");

        JSONObject params = new JSONObject();
        // The comment is identified by id and type only; which row to remove is taken from the
        // selection in removeReply.
        params.put("id", selectedComment.getCommentId());
        params.put("type", type);

        Fetcher.OnFetchFinishListener<NetInfo<Boolean>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                PluginRely.showToast(errorMessage);
                getView().hideProgressDialog();
                selectComment(-1);
            }

            @Override
            public void showView(NetInfo<Boolean> netInfo, boolean fromCache) {
                getView().hideProgressDialog();

                removeReply();
                // Result code 2 is also set after liking and after posting, so the caller gets the
                // same result code after any change.
                getView().setResultData(2);
            }
        };

        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(finishListener)
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    @Override
    public void showReplies(int index) {
        if(getHeaderInfo() == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        selectComment(index);
        if(selectedComment == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        CommentSingleInfo parent = selectedComment;
        if(selectedComment.getParent() != null){
            parent = selectedComment.getParent();
        }

        PageParams<Object> page = parent.getPage();
        PageParams params = new PageParams<>();
        JSONObject model = new JSONObject();
        model.put("commentId", parent.getCommentId());
        model.put("dataId", bookListId);
        model.put("type", type);

        params.setModel(model);
        params.setSize(5);
        // Each root keeps its own PageParams. Null means nothing is loaded yet, so page 1 is used;
        // otherwise the stored page plus one. After collapseReplies resets it to 0, the next
        // request is page 1 again.
        if(page == null){
            params.setCurrent(1L);
        }
        else{
            params.setCurrent(page.getCurrent() + 1L);
        }

        getView().showProgressDialog("加载中");

        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMessage);
                selectComment(-1);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> netInfo, boolean fromCache) {
                getView().hideProgressDialog();

                NetPagerInfo<CommentSingleInfo> data = netInfo.getData();
                if(data == null){
                    showError(-1, "数据异常！");
                    return;
                }

                // New replies are inserted right after the tapped row. The root's own row is
                // worked out separately so renumbering starts from the root.
                CommentSingleInfo commentInfo = selectedComment;
                int index = selectedIndex;
                if(selectedComment.getParent() != null){
                    commentInfo = selectedComment.getParent();
                    index = selectedIndex - (selectedComment.getShowIndex() + 1);
                }

                // Saving params with the server's page number on the root lets the next tap
                // request the following page.
                params.setCurrent(data.getCurrent());
                commentInfo.setPage(params);

                List<CommentSingleInfo> tempList = data.getRecords();
                // An empty page is reported as an error, which also clears the selection.
                if(tempList == null || tempList.isEmpty()){
                    showError(-1, "数据异常！");
                    return;
                }

                setParentForAll(tempList, commentInfo);
                // Shown count grows by the page size, for example 2 + 5 = 7, before renumbering
                // runs over all of them.
                commentInfo.setShowCount(commentInfo.getShowCount() + tempList.size());
                comments.addAll(selectedIndex + 1, tempList);

                updateShowIndexes(index, commentInfo);

                getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                selectComment(-1);
            }
        };

        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setJsonParams(JSON.toJSONString(params))
                .setOnFetchListener(finishListener)
                .build(netJson -> parseSubCommentPage(netJson))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/subComments");
    }

    @Override
    public void loadComments(int page) {
        // Only the page number changes between requests; dataId and type come from the shared
        // model set earlier.
        commentListParams.setCurrent(page);

        commentFetcher.build.setJsonParams(JSON.toJSONString(commentListParams));
        commentFetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/list");
    }

    @Override
    public void toggleCollect() {
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }

        if(getHeaderInfo() == null){
            getView().hideProgressDialog();
            return;
        }

        JSONObject params = new JSONObject();
        // isCancel is the current state: already collected means this request removes it.
        params.put("isCancel", getHeaderInfo().isCollected());
        params.put("listId", bookListId);

        Fetcher.OnFetchFinishListener<NetInfo<Boolean>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> netInfo, boolean fromCache) {
                boolean tempState = getHeaderInfo().isCollected();
                getHeaderInfo().setCollected(!tempState);

                // The count moves in the opposite direction to the old state, for example
                // collected with 12 becomes not collected with 11.
                if(tempState){
                    getHeaderInfo().setCollectCount(getHeaderInfo().getCollectCount() - 1);
                }
                else{
                    getHeaderInfo().setCollectCount(getHeaderInfo().getCollectCount() + 1);
                }

                getView().hideProgressDialog();
                getView().refreshCollection();
            }

            @Override
            public void showError(int errorCode, String errorMessage) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMessage);
            }
        };

        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(finishListener)
                .build(netJson -> parseCollectResult(netJson))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/collect");
    }

    @Override
    public void loadMore() {
        if(currentTab == 0){
            loadComments(commentPage + 1);
        }
        else{
            loadLikes(likePage + 1);
        }
    }

    @Override
    public void loadLikes(int page) {
        likeUsersParams.setCurrent(page);

        likeUsersFetcher.build.setJsonParams(JSON.toJSONString(likeUsersParams));
        likeUsersFetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/common/like/users");
    }

    @Override
    public void submitComment(String textBody) {
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }

        getView().showProgressDialog("发布中...");

        JSONObject params = buildCommentParams(textBody);
        Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMessage);
                selectComment(-1);
            }

            @Override
            public void showView(NetInfo<CommentSingleInfo> netInfo, boolean fromCache) {
                getView().hideProgressDialog();

                CommentSingleInfo comment = netInfo.getData();
                addReply(comment);

                getView().clearInputAndHideKeyboard();
                getView().setResultData(2);
            }
        };

        new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(finishListener)
                .build(netJson -> parseCommentResult(netJson))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    /**
     * Takes the book list id from the fragment arguments. It may arrive as a Long or as a String,
     * and both end up as a string in bookListId and in baseParams. Without arguments both stay
     * unset.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        Bundle bundle = getView().getArguments();
        if(bundle != null) {
            Object id = bundle.get("id");
            if(id instanceof Long){
                bookListId = String.valueOf(id);
            }
            else{
                bookListId = bundle.getString("id");
            }

            baseParams.put("dataId", bookListId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadData();
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public Chapter_Sign getChapterSign() {
        return null;
    }

    @Override
    public void toggleLike(int tab, int index) {
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }

        if(getHeaderInfo() == null){
            return;
        }

        getView().showProgressDialog(null);

        // Params are built before the request, so the row at index is read now, while the listener
        // reads comments.get(index) again when the reply comes.
        JSONObject params = buildLikeParams(tab, index);
        Fetcher.OnFetchFinishListener<NetInfo<Boolean>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMessage);
            }

            @Override
            public void showView(NetInfo<Boolean> netInfo, boolean fromCache) {
                getView().hideProgressDialog();
                if(tab == 1){
                    int likeCnt = getHeaderInfo().getLikesCount();
                    boolean tempState = getHeaderInfo().isLike();
                    getHeaderInfo().setLike(!tempState);

                    if(tempState){
                        getHeaderInfo().setLikesCount(likeCnt - 1);
                    }
                    else{
                        getHeaderInfo().setLikesCount(likeCnt + 1);
                    }

                    // 将自己添加到点赞用户里（取消点赞时移除）
                    CommentUser liker = new CommentUser();
                    liker.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                    liker.setId(UserDataManager.getInstance().getUserId());
                    liker.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());

                    // When the liker list was never loaded, it stays null and only the header
                    // changes.
                    if(likes != null){
                        if(tempState){
                            likes.remove(liker);
                        }
                        else{
                            likes.add(0, liker);
                        }

                        // The liker list is redrawn only while the likes tab is visible; otherwise
                        // it is just updated in memory.
                        if(currentTab == 1){ // 当前界面还是点赞界面
                            getView().onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
                        }
                    }

                    getView().refreshLikeState(tab);
                }
                else{
                    CommentSingleInfo comment = comments.get(index);
                    boolean commentState = comment.isLike();
                    int commentLikeCount = comment.getLikesCount();

                    comment.setLike(!commentState);
                    if(commentState){
                        // The comment's count changes the same way as the header's, for example
                        // liked with 5 becomes unliked with 4, then the whole list is redrawn.
                        comment.setLikesCount(commentLikeCount - 1);
                    }
                    else {
                        comment.setLikesCount(commentLikeCount + 1);
                    }

                    getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
                }

                getView().setResultData(2);
            }
        };

        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(finishListener)
                .build(netJson -> parseLikeResult(netJson))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/like");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void collapseReplies(int index) {
        if(getHeaderInfo() == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        selectComment(index);
        if(selectedComment == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        CommentSingleInfo parent = selectedComment;
        if(selectedComment.getParent() != null){
            parent = selectedComment.getParent();
        }

        int showCount = parent.getShowCount();
        // Example: root at 3 with showCount 4 and tapped row 7 gives startIndex 4, and rows 4 to 7
        // are removed one by one at the same position.
        int startIndex = index + 1 - showCount;
        for(int i = 0; i < showCount; i++){
            comments.remove(startIndex);
        }

        // Resetting shown count to 0 and the stored page to 0 makes the next showReplies start
        // again from page 1.
        parent.setShowCount(0);
        PageParams<Object> page = parent.getPage();
        if(page != null){
            page.setCurrent(0);
        }

        // Stepping back one row points the view at the root row (3 in the example) unless the
        // block began at row 0.
        startIndex = startIndex > 0 ? startIndex - 1 : startIndex;
        getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), startIndex, comments);
        selectComment(-1);
    }

    @Override
    public void onDetach() {

    }

    // ================================================ parse response ===================================================

    private NetInfo parseLikeResult(String json){
        // The anonymous TypeReference subclass keeps the full generic type, so fastjson builds the
        // typed nested objects; the other parse helpers below follow the same pattern for their
        // own response shapes.
        return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>(){});
    }

    private NetInfo parseCollectResult(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>(){});
    }

    private NetInfo parseCommentPage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>(){});
    }

    private NetInfo parseUserPage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>(){});
    }

    private NetInfo parseSubCommentPage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>(){});
    }

    private NetInfo parseBookListResult(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<BookListInfo>>(){});
    }

    private NetInfo parseCommentResult(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<CommentSingleInfo>>(){});
    }

    @Override
    public BookListInfo getHeaderInfo() {
        // Narrows the inherited header to BookListInfo. It is null until loadData succeeds, which
        // is why several actions check it first.
        return (BookListInfo) super.getHeaderInfo();
    }

    @Override
    public BookDetail getBookDetail() {
        return null;
    }
}
