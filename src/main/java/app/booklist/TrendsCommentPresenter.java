/*
 * Drives a detail screen for a single reading trend (a note): it loads the note header, pages its
 * comments and likers, and keeps a flat comment list where each root comment is followed by the
 * replies currently shown under it. onCreate reads the note id, onStart loads the header once, and
 * the comment and like fetchers fill the comments and likes lists through their listeners before
 * handing them to the view. Selection state from the base presenter (selectedComment,
 * selectedIndex) is set before reply, delete and expand requests and read again inside their
 * callbacks, so it must not change until the callback runs, which then clears it with
 * selectComment(-1). Replies are tied to their root through getParent, getShowCount and
 * getShowIndex, and every insert or removal renumbers them with updateShowIndex.
 */
package app.booklist;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;

import app.booklist.detail.CommentDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendsCommentPresenter extends CommentPresenter {
    /**
     * Set to false by onStart after its first header load, so later onStart calls skip it unless a
     * caller sets it back to true.
     */
    public boolean needLoad = true;
    /**
     * Read from the fragment arguments in onCreate and sent as the trend id in every request; it
     * stays 0 when there are no arguments.
     */
    public long noteId;

    /**
     * Shared by comment and like paging; each load call overwrites its current page before
     * serialising it, so it always holds the page of the most recent request of either kind.
     */
    public final PageParams<String> pageParams = new PageParams<>();

    /**
     * Form parameters handed to commentFetcher; loadComments writes the serialised paging JSON
     * under the "params" key just before each fetch.
     */
    public final Map<String, String> commentParams;
    public final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentFetcher;


    /**
     * Form parameters handed to likeFetcher, filled by loadLikes in the same way as commentParams.
     */
    public final Map<String, String> likeParams;
    public final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> likeFetcher;


    public TrendsCommentPresenter(CommentDetailFragment view) {
        super(view);

        // The listeners below use 10 as the full-page size, so a page with fewer records marks the
        // end of the data.
        pageParams.setSize(10);

        commentParams = new HashMap<>();
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                // pageParams is shared with like paging, so this check reflects whichever list was
                // requested last; only a failed first page replaces the screen with the error
                // view.
                if(pageParams.getCurrent()==1) getView().showError();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> result, boolean newAdd) {
                if(result.getData()!=null){
                    NetPagerInfo<CommentSingleInfo> page = result.getData();
                    if(page.getRecords()==null || page.getRecords().isEmpty()){
                        getView().setNoMoreData();
                        // The loading view is hidden here only when the comment tab is still on
                        // its first page.
                        if(TrendsCommentPresenter.this.commentPage==1){
                            getView().hideLoading();
                        }
                        return;
                    }
                    // A short page means the server has nothing further; with size 10, a page of 7
                    // records still gets appended but loading more stops.
                    if(page.getRecords().size()<10) getView().setNoMoreData();

                    // The page number comes from the server reply, so loadMore asks for the page
                    // after the one actually received.
                    TrendsCommentPresenter.this.commentPage = page.getCurrent();
                    if(comments ==null)
                        comments = page.getRecords();
                    else{
                        // A page-1 reply replaces the list, as after addReply reloads it; any
                        // later page is appended, so page 2 with 10 records after a full page 1
                        // yields 20 entries.
                        if(TrendsCommentPresenter.this.commentPage==1){
                            comments.clear();
                        }
                        comments.addAll(page.getRecords());
                    }
                    if(comments ==null || comments.size()==0){
                        if(TrendsCommentPresenter.this.commentPage==1) {
                            getView().hideLoading();
                            return;
                        }
                    }
                    // Passes the whole accumulated list, not just the new page, together with the
                    // header's total comment count.
                    getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
                }else{
                    // A reply without data also stops further paging and shows the server message.
                    getView().setNoMoreData();
                    PluginRely.showToast(result.getMsg());
                }
            }
        };

        commentFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setPostParamsType(0)
                .setParams(commentParams)
                .setOnFetchListener(commentListener)
                .build(this::parseCommentPage);

        likeParams = new HashMap<>();
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>> likeListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                if(pageParams.getCurrent()==1) getView().showError();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentUser>> result, boolean newAdd) {
                if(result.getData()!=null){
                    NetPagerInfo<CommentUser> page = result.getData();
                    if(page.getRecords()==null || page.getRecords().isEmpty()){
                        getView().setNoMoreData();
                        if(TrendsCommentPresenter.this.likePage==1){
                            getView().hideLoading();
                        }
                        return;
                    }
                    if(page.getRecords().size()<10) getView().setNoMoreData();

                    TrendsCommentPresenter.this.likePage = page.getCurrent();
                    if(likes ==null)
                        likes = page.getRecords();
                    else{
                        // Unlike comments, likes are never cleared on page 1, so records are only
                        // ever appended once the list exists.
                        likes.addAll(page.getRecords());
                    }
                    if(likes ==null || likes.size()==0){
                        if(TrendsCommentPresenter.this.likePage==1) {
                            getView().hideLoading();
                            return;
                        }
                    }
                    getView().onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
                }else{
                    getView().setNoMoreData();
                    PluginRely.showToast(result.getMsg());
                    // Here the loading view is also hidden, which the comment listener does not do
                    // for a reply without data.
                    getView().hideLoading();
                }
            }
        };

        likeFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>()
                .setDefHeadContent()
                .setPostParamsType(0)
                .setParams(likeParams)
                .setOnFetchListener(likeListener)
                .build(this::parseLikePage);


    }


    // Renumbers the replies shown directly below a root comment
    public final void updateShowIndex(int start, CommentSingleInfo comment){
        if(comment.getParent()!=null || comment.getReplyCount()<=0) return;
        int showAll = comment.getShowCount();
        if(showAll<=0) return;
        for(int i=0;i<showAll;i++){
            comments.get(start + i + 1).setShowIndex(i);
        }
    }

    public final void addReply(CommentSingleInfo newComment){

        // No selection means a top-level comment on the note: it is not inserted locally; the list
        // is reloaded from page 1, or the view switches to the comment tab.
        if(selectedComment ==null){
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);
            if(currentTab !=0)
                getView().setDefaultTab(0);
            else
                loadComments(1);
            return;
        }
        // The new reply goes directly below the selected row, whether that row is the root or one
        // of its shown replies.
        comments.add(selectedIndex+1, newComment);
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);
        CommentSingleInfo parentComment = selectedComment.getParent();
        if(parentComment==null){
            // The root had no replies yet, so the new one becomes its only shown reply.
            if(selectedComment.getReplyCount()<=0){
                selectedComment.setReplyCount(1);
                selectedComment.setShowCount(1);
                newComment.setShowIndex(0);
                newComment.setParent(selectedComment);
                getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                selectComment(-1);
            }else{
                // The root has replies but none are shown, so only the new one becomes visible
                // while the reply total still grows by one.
                if(selectedComment.getShowCount()<=0){
                    selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
                    selectedComment.setShowCount(1);
                    newComment.setShowIndex(0);
                    newComment.setParent(selectedComment);
                    getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                    selectComment(-1);
                }else{
                    selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
                    selectedComment.setShowCount(selectedComment.getShowCount() + 1);
                    newComment.setShowIndex(0);
                    newComment.setParent(selectedComment);
                    // The new reply now occupies position 0 under the root, so every shown reply
                    // after it is renumbered; e.g. showCount 2 becomes 3 and indexes become 0, 1,
                    // 2.
                    updateShowIndex(selectedIndex, selectedComment);
                    getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                    selectComment(-1);
                }
            }
        }else{
            parentComment.setReplyCount(parentComment.getReplyCount() + 1);
            parentComment.setShowCount(parentComment.getShowCount() + 1);
            newComment.setParent(parentComment);
            int showIndex = selectedComment.getShowIndex();
            // The root sits showIndex + 1 rows above a selected reply; a reply at list index 7
            // with showIndex 2 puts its root at index 4.
            updateShowIndex(selectedIndex - (showIndex + 1), parentComment);
            getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
            selectComment(-1);
        }
    }

    public final void removeReply(){
        // Only the selected row is removed here; for a root, its shown replies then slide into
        // selectedIndex and are removed by the loop below.
        comments.remove(selectedIndex);
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - 1);
        CommentSingleInfo parent = selectedComment.getParent();
        if(parent!=null){
            parent.setReplyCount(parent.getReplyCount() - 1);
            parent.setShowCount(parent.getShowCount() - 1);

            int showIndex = selectedComment.getShowIndex();
            // Locates the root from the removed reply's own show index, then renumbers the
            // remaining shown replies so they stay contiguous from 0.
            updateShowIndex(selectedIndex - (showIndex + 1), parent);
            getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
            selectComment(-1);
        }else{
            // A removed root comment takes its shown replies with it
            int num = selectedComment.getShowCount();
            if(num>0){
                int index = 0;
                // Each removal shifts the next reply into selectedIndex; the size check stops
                // early if the list ends first.
                while(index<num && selectedIndex<comments.size()){
                    comments.remove(selectedIndex);
                    index++;
                }
                // Only the shown replies are subtracted, so deleting a root with showCount 2
                // lowers the total by 3 in all.
                getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - num);
            }
            getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);
            selectComment(-1);
        }
    }

    @Override
    public void loadComments(int page) {
        // The serialised paging carries the note id as model, size 10 and this page number.
        pageParams.setCurrent(page);
        commentParams.put("params", JSON.toJSONString(pageParams));
        commentFetcher.fetch_Post(
                UrlManager.getBasePath() + "/api/front/reading/trends/comments");
    }

    @Override
    public void loadLikes(int page) {
        pageParams.setCurrent(page);
        likeParams.put("params", JSON.toJSONString(pageParams));
        likeFetcher.fetch_Post(
                UrlManager.getBasePath() + "/api/front/reading/trends/likes");
    }


    @Override
    public void showReplies(int position) {
        // The header and a valid selection are needed to locate the comment list and the root
        // whose replies are expanded.
        if(getHeaderInfo()==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        selectComment(position);

        if(selectedComment ==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        CommentSingleInfo comment;
        // Tapping a reply expands its root, since replies are paged per root comment.
        if(selectedComment.getParent()!=null){
            comment = selectedComment.getParent();
        }else{
            comment = selectedComment;
        }
        PageParams<Object> pageParams = comment.getPage();
        PageParams<Object> mPageParams = new PageParams<>();
        mPageParams.setModel(comment.getId());
        // Replies are fetched five at a time, separately from the size-10 comment pages.
        mPageParams.setSize(5);
        if(pageParams==null){
            mPageParams.setCurrent(1);
        }else{
            // Continues from the last stored reply page; a stored current of 2 requests page 3,
            // and no stored page or a collapsed one (current 0) requests page 1.
            mPageParams.setCurrent(1 + pageParams.getCurrent());
        }
        getView().showProgressDialog("加载中");
        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setJsonParams(JSON.toJSONString(mPageParams))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {

                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> result, boolean newAdd) {
                        getView().hideProgressDialog();
                        NetPagerInfo<CommentSingleInfo> mPageInfo = result.getData();
                        if(mPageInfo==null){
                            // Routing through showError also hides the dialog and clears the
                            // selection.
                            showError(-1, "数据异常！");
                            return;
                        }

                        // Recomputed from the selection at reply time, so the selection must still
                        // match the row that started the request.
                        CommentSingleInfo parentComment = selectedComment;
                        int parentIndex = selectedIndex;
                        if(parentComment.getParent()!=null){
                            parentComment = selectedComment.getParent();
                            parentIndex = selectedIndex - (selectedComment.getShowIndex() + 1);
                        }

                        mPageParams.setCurrent(mPageInfo.getCurrent());
                        // The page is stored before the empty check, so the next expansion asks
                        // for the page after the one just returned even if it held no records.
                        parentComment.setPage(mPageParams);

                        List<CommentSingleInfo> list = mPageInfo.getRecords();
                        if(list==null || list.isEmpty()){
                            showError(-1, "数据异常！");
                            return;
                        }
                        // Linking each fetched reply to its root lets later adds, removals and
                        // collapses find the root through getParent.
                        setParentOfAll(list, parentComment);
                        parentComment.setShowCount(parentComment.getShowCount() + list.size());
                        // New replies go right after the tapped row, which is expected to be the
                        // root or its last shown reply so the shown block stays contiguous.
                        comments.addAll(selectedIndex+1, list);
                        updateShowIndex(parentIndex, parentComment);

                        getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                        selectComment(-1);
                    }
                }).build(this::parseReplyPage)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/reply");

    }

    /**
     * The anonymous TypeReference subclass keeps the full generic type so fastjson can build the
     * nested page and record objects.
     */
    private NetInfo parseCommentPage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>(){});
    }

    private NetInfo parseLikePage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>(){});
    }

    private NetInfo parseReplyPage(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>(){});
    }

    private NetInfo parseTrendsInfo(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<CommentHeadDetailInfo>>(){});
    }

    private NetInfo parseComment(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<CommentSingleInfo>>(){});
    }

    private NetInfo parseBoolean(String json){
        return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>(){});
    }

    // Hides the replies shown under the root comment and resets its paging
    @Override
    public void collapseReplies(int position) {
        if(getHeaderInfo()==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        selectComment(position);

        if(selectedComment ==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        CommentSingleInfo parentComment = selectedComment;
        if(selectedComment.getParent()!=null){
            parentComment = selectedComment.getParent();
        }
        // Assumes position is the last shown reply: with the root at 4 and showCount 3, a tap at 7
        // gives firstIndex 5 and removes indices 5 to 7.
        int listSize = parentComment.getShowCount();
        int firstIndex = position + 1 - listSize;
        int count = 0;
        while(count < listSize){
            comments.remove(firstIndex);
            count ++;
        }
        parentComment.setShowCount(0);
        PageParams<Object> page = parentComment.getPage();
        if(page!=null){
            // Resetting to 0 makes the next showReplies request page 1 again.
            page.setCurrent(0);
        }

        // Steps back from the first removed reply to the root row, index 4 in the example, so the
        // view anchors on the root.
        if (firstIndex>0)
            firstIndex--;
        getView().onMoreCommentsLoaded(getHeaderInfo().getCommentCount(), firstIndex, comments);
        selectComment(-1);
    }

    @Override
    public void loadMore() {
        // Tab 0 is comments and any other tab is likes; each continues from the page last stored
        // by its own listener.
        if(currentTab ==0)
            loadComments(commentPage+1);
        else
            loadLikes(likePage+1);
    }

    @Override
    public void deleteSelectedComment() {
        if(selectedComment ==null){
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }
        getView().showProgressDialog("删除中...");
        // The reply id is sent as a form parameter; on success the row, and for a root its shown
        // replies, are dropped locally without reloading.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams("id", String.valueOf(selectedComment.getId()))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> result, boolean newAdd) {
                        getView().hideProgressDialog();
                        removeReply();
                        // Result code 2 is also used after posting a comment and toggling a like,
                        // while deleting the whole note uses 1.
                        getView().setResultData(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/delete/reply");
    }

    @Override
    public void deleteNote() {
        if(getHeaderInfo()==null){
            PluginRely.showToast("数据异常，请重新进入！");
            return;
        }
        // Sent as a JSON body holding the note id and a fixed content string.
        JSONObject params = new JSONObject();
        params.put("id", getHeaderInfo().getId());
        params.put("content", "强制删除");
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                    }

                    @Override
                    public void showView(NetInfo<Boolean> result, boolean newAdd) {
                        // A reply without data counts as a failure and shows the server message
                        // through showError.
                        if(result.getData()!=null){
                            getView().hideProgressDialog();
                            getView().setResultData(1);
                            getView().finish();
                        }else{
                            showError(-1, result.getMsg());
                        }
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/deleteTrends");

    }

    @Override
    public BookDetail getBookDetail() {
        if(getHeaderInfo()==null) return null;
        return getHeaderInfo().toDetail();
    }

    @Override
    public CommentHeadDetailInfo getHeaderInfo() {
        // Narrows the header stored by the base class; loadData stores a CommentHeadDetailInfo
        // there, and any other type would make this cast throw.
        return (CommentHeadDetailInfo) super.getHeaderInfo();
    }

    @Override
    public Chapter_Sign getChapterSign() {
        if(getHeaderInfo()==null) return null;
        return getHeaderInfo().toShareChapterSign();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments noteId stays 0 and the paging model is left unset.
        Bundle dataBundle = getView().getArguments();
        if(dataBundle!=null){
            noteId = dataBundle.getLong("noteId");
            pageParams.setModel(String.valueOf(noteId));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag first means the header is requested once per presenter, not on each
        // return to the screen.
        if(needLoad) {
            needLoad = false;
            loadData();
        }
    }

    public final void loadData(){
        // Skips any cache and sends the id as a query parameter through fetch rather than
        // fetch_Post.
        new Fetcher.Build<NetInfo<CommentHeadDetailInfo>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setParams("id", String.valueOf(noteId))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentHeadDetailInfo>>() {
                    @Override
                    public void showView(NetInfo<CommentHeadDetailInfo> result, boolean newAdd) {
                        if(result.getData()!=null){
                            setHeaderInfo(result.getData());

                            // Extension type 1 is set before binding, so the view receives the
                            // header already marked.
                            getHeaderInfo().setExtType(1);
                            getView().bindHeadInfo(getHeaderInfo());

                        }
                    }
                })
                .build(this::parseTrendsInfo)
                .fetch(UrlManager.getBasePath() + "/api/front/reading/trendsInfo");
    }

    public final void setParentOfAll(List<CommentSingleInfo> list, CommentSingleInfo parent){
        for(int i=0;i<list.size();i++){
            CommentSingleInfo comment = list.get(i);
            comment.setParent(parent);
        }
    }

    /**
     * With no selection only the content and trend id are sent, which posts a top-level comment.
     */
    public final JSONObject buildReplyParams(String content){
        JSONObject param = new JSONObject();
        param.put("content", content);
        if(selectedComment !=null){
            int gradeType;
            // Tree grade 1 is a root comment: the reply targets it directly and toReplyId is 0.
            if((gradeType = selectedComment.getTreeGrade())==1){
                param.put("rootReplyId", selectedComment.getId());
                param.put("toReplyId", 0);
            }
            // Grades 2 and 3 are replies, so the root is the selected comment's parent and the
            // selected reply becomes toReplyId; these grades require getParent to be non-null.
            if(gradeType==2 || gradeType==3){
                param.put("rootReplyId", selectedComment.getParent().getId());
                param.put("toReplyId", selectedComment.getId());
            }
            param.put("toUserId", selectedComment.getAuthor().getId());
        }
        param.put("trendsId", String.valueOf(noteId));
        return param;
    }

    /**
     * Type 1 likes the note itself; any other type likes the comment at index in comments.
     */
    public final JSONObject buildLikeParams(int type, int index){
        JSONObject params = new JSONObject();
        params.put("partyId", String.valueOf(noteId));
        if(type==1){
            params.put("dataId", String.valueOf(getHeaderInfo().getId()));
            // The flag sent is the negation of the current like state, read before any change,
            // since state flips only after the server agrees.
            params.put("isUnLike", !getHeaderInfo().isLike());
        }else{
            CommentSingleInfo comment = comments.get(index);
            params.put("dataId", String.valueOf(comment.getId()));
            params.put("isUnLike", !comment.isLike());
        }
        params.put("type", type);
        return params;
    }

    @Override
    public void submitComment(String content){
        getView().showProgressDialog("发布中...");
        new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                .setDefHeadContent()
                .setJsonParams(buildReplyParams(content).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<CommentSingleInfo> result, boolean newAdd) {
                        getView().hideProgressDialog();
                        addReply(result.getData());
                        getView().setResultData(2);
                    }
                })
                .build(this::parseComment)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/save/reply");
    }

    @Override
    public void openBookDetail() {
        if(getHeaderInfo()==null) return;
        PluginRely.openBookDetail(String.valueOf(getHeaderInfo().getBookId()), getHeaderInfo().getBookVersion(),
                getHeaderInfo().getBookName(), getHeaderInfo().getBookType());
    }

    @Override
    public void toggleLike(int type, int index) {
        if(getHeaderInfo()==null)
            return;

        getView().showProgressDialog(null);
        new Fetcher.Build<NetInfo<Boolean>>().setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(buildLikeParams(type, index).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorCode, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> result, boolean newAdd) {
                        getView().hideProgressDialog();
                        // On success the state is flipped locally: a liked note with 5 likes
                        // becomes unliked with 4, an unliked one gets 6.
                        if (type == 1) {
                            int like = getHeaderInfo().getLikesCount();
                            boolean isLike = getHeaderInfo().isLike();
                            getHeaderInfo().setLike(!isLike);
                            getHeaderInfo().setLikesCount(isLike ? like - 1 : like + 1);
                            // Represents the current user in the likers list; removal depends on
                            // how CommentUser defines equality.
                            CommentUser user = new CommentUser();
                            user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                            user.setId(UserDataManager.getInstance().getUserId());
                            user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                            if (likes != null) {
                                if (isLike)
                                    likes.remove(user);
                                else
                                    likes.add(0, user);
                                // The likers list is only pushed to the view when the like tab is
                                // showing, though the local list is updated either way.
                                if (currentTab == 1) {
                                    getView().onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
                                }
                            }
                            getView().refreshLikeState(type);
                        } else {
                            // Uses the same index as buildLikeParams, so comments must not have
                            // shifted between the request and this reply.
                            CommentSingleInfo comment = comments.get(index);
                            boolean isLike = comment.isLike();
                            int likeCount = comment.getLikesCount();
                            comment.setLike(!isLike);
                            comment.setLikesCount(isLike ? likeCount - 1 : likeCount + 1);

                            getView().onCommentsLoadedAll(getHeaderInfo().getCommentCount(), comments);

                        }
                        getView().setResultData(2);
                    }
                })
                .build(this::parseBoolean)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/like");
    }
}
