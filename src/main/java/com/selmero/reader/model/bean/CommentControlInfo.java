/*
 * Keeps the comment and like ("star") state for one book list and runs its network calls, passing
 * results to the detail fragment reached through the presenter. Comments live in one flat list:
 * each top-level comment is followed by the replies currently expanded under it, which the parent
 * tracks with a show count and each reply with a show index. Adapter rows map to this list through
 * a fixed offset. Paged loads of comments and likers reuse two prebuilt fetchers whose listeners
 * append pages, while open, close, send, delete and star send one-off requests and then patch the
 * list in place. Reply and delete callbacks read the selected comment and then clear it, so the
 * selection must be set before those requests go out.
 */
package com.selmero.reader.model.bean;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.util.Util;

import app.booklist.detail.BookListDetailFragment;

import java.util.List;

import app.booklist.BookListPresenter;

/**
 * 评论参数管理
 */
public class CommentControlInfo implements OnActionClickListener {

    private final String dataId;
    /**
     * Page size for both paged lists; a page with fewer records than this marks the list as having
     * no more data.
     */
    private final int pager_size = 10;
    private boolean isStar;
    private int starCount;
    private String starStr;
    private int commentCount;
    private String commentStr;
    /**
     * Selected tab: -1 until a tab is chosen, 0 for comments, 1 for liking users.
     */
    private int currentItem = -1;
    private final String commentType = "BOOK_LIST";

    /**
     * Last page loaded for comments, starting at 1; the listener overwrites it with the page
     * number the server reports.
     */
    private int current_pager_comment = 1;
    /**
     * Starts true and is restored into the view when the comment tab is shown again from the
     * cached list.
     */
    private boolean commentNoMoreData = true;
    private int current_pager_star= 1;
    private boolean starNoMoreData = true;

    private CommentSingleInfo selectCommentItem; //选中的评论
    /**
     * Data index of selectCommentItem in comments, or -1 when nothing is selected.
     */
    private int selectCommentIndex;
    /**
     * Adapter row just before the first comment, so comment data index 0 sits at this row + 1 and
     * the row itself is refreshed after like or count changes.
     */
    private int adapterPosition;
    private List<CommentUser> stars;
    private List<CommentSingleInfo> comments;
    private final BookListPresenter mPresenter;
    private final PageParams<JSONObject> params_comment;
    private final PageParams<JSONObject> params_star;
    private final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> fetcher_comment;
    private final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> fetcher_star;

    /**
     * Builds shared page parameters for both lists; both get the same model JSON object, so both
     * requests carry the same type and dataId.
     */
    public CommentControlInfo(String dataId, BookListPresenter presenter) {
        mPresenter = presenter;
        this.dataId = dataId;
        params_comment = new PageParams<>();
        params_star = new PageParams<>();
        params_comment.setSize(pager_size);
        params_star.setSize(pager_size);
        JSONObject commentJSON = new JSONObject();
        commentJSON.put("type",commentType);
        commentJSON.put("dataId",dataId);
        params_comment.setModel(commentJSON);
        params_star.setModel(commentJSON);

        //评论数据请求
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> fetchCommentListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorType, String errorMsg) {
                // Only the first page opens a progress dialog (see selectedTab), so only a
                // first-page failure has one to close.
                if(current_pager_comment == 1){ //第一页时隐藏加载框
                    getView().hideProgressDialog();
                }

                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> t, boolean isCache) {
                NetPagerInfo<CommentSingleInfo> data = t.getData();
                // An empty page marks the end without advancing current_pager_comment, so a later
                // requestMore asks for the same page again.
                if(data.getRecords() == null || data.getRecords().isEmpty()){
                    getView().setHasNoMoreData(commentNoMoreData = true);
                    if(current_pager_comment == 1)
                        getView().hideProgressDialog();
                    return;
                }

                // Example: 7 records with a page size of 10 give 7 < 10, so no more data; 10
                // records leave paging open.
                getView().setHasNoMoreData(commentNoMoreData = data.getRecords().size() < pager_size );
                current_pager_comment = (int) data.getCurrent();
                // The first response's record list becomes the backing list itself; later pages
                // are added to it.
                if(comments == null){
                    comments = data.getRecords();
                }else {
                    // Page 1 is a refresh, such as after a new top-level comment, so earlier rows
                    // and any expanded replies are dropped before the new page is added.
                    if(current_pager_comment == 1)
                        comments.clear();

                    comments.addAll(data.getRecords());
                }

                if(current_pager_comment == 1)
                    getView().hideProgressDialog();

                getView().appendComments(comments);
            }
        };

        fetcher_comment = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setOnFetchListener(fetchCommentListener)
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {}));

        //点赞用户数据请求
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>> fetchStarListener = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
            @Override
            public void showError(int errorType, String errorMsg) {
                if(current_pager_star == 1){ //第一页时隐藏加载框
                    getView().hideProgressDialog();
                }

                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentUser>> t, boolean isCache) {
                // A response without data is reported with the server message and ends paging for
                // the likers list.
                if(t.getData() == null){
                    getView().setHasNoMoreData(starNoMoreData = true);
                    PluginRely.showToast(t.getMsg());
                    getView().hideProgressDialog();
                    return;
                }

                NetPagerInfo<CommentUser> data = t.getData();
                if(data.getRecords() == null || data.getRecords().isEmpty()){
                    getView().setHasNoMoreData(starNoMoreData = true);
                    if(current_pager_star == 1)
                        getView().hideProgressDialog();
                    return;
                }

                getView().setHasNoMoreData(starNoMoreData = data.getRecords().size() < pager_size );
                current_pager_star = (int) data.getCurrent();
                // Unlike comments, page 1 here does not clear earlier users; records are always
                // appended.
                if(stars == null){
                    stars = data.getRecords();
                }else {
                    stars.addAll(data.getRecords());
                }

                if(current_pager_star == 1)
                    getView().hideProgressDialog();

                getView().appendCommentUsers(stars);

            }
        };

        fetcher_star = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>()
                .setDefHeadContent()
                .setOnFetchListener(fetchStarListener)
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>() {}));
    }

    /**
     * Collapses the replies expanded under a comment. Example with the offset taken as 0: parent
     * at data index 4 with show count 3 holds replies at 5, 6 and 7. A tap on data index 7 gives
     * dataIndex 8 and showIndex 8 - 3 = 5, so index 5 is removed three times, and the update
     * starts from 4, the parent.
     */
    public void close(int adapterPosition) {
        int dataIndex = position(adapterPosition);
        setSelectCommentItem(dataIndex);
        // setSelectCommentItem returns the previous selection when comments is null or empty, so
        // null here means nothing is loaded or selected.
        if(selectCommentItem == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        CommentSingleInfo item = selectCommentItem.getParent() != null ? selectCommentItem.getParent() : selectCommentItem;
        int showCount = item.getShowCount();
        dataIndex ++;
        int showIndex = dataIndex - showCount;
        for (int i = 0; i < showCount ; i++) {
            comments.remove(showIndex);
        }

        // With show count 0 and page current reset to 0, the next open requests page 0 + 1 = 1
        // again.
        item.setShowCount(0); //清除偏移量

        PageParams<Object> pages = item.getPage();
        if(pages != null)
            pages.setCurrent(0L);

        // Steps back one row to the parent so the refresh includes it, unless the removal started
        // at index 0.
        dataIndex = showIndex > 0 ? showIndex - 1 : showIndex;
        adapterPosition = adapterPosition(dataIndex);
        getView().updateCommentsAt(adapterPosition, comments);
        setSelectCommentItem(-1);
    }

    public void deleteReply() {
        // Permission gate; when it fails the method returns with nothing shown or requested.
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) return;
        if(selectCommentItem == null){
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }

        getView().showProgressDialog("删除中...");
        JSONObject params = new JSONObject();
        // Deletes the currently selected comment, so selectedComment must have set the selection
        // first.
        params.put("id",selectCommentItem.getCommentId());
        params.put("type",commentType);

        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorType, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> t, boolean isCache) {
                        getView().hideProgressDialog();
                        // deleteSuccess runs before the selection is cleared, because it reads
                        // selectCommentItem and selectCommentIndex.
                        deleteSuccess();
                        getView().returnResult(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    /**
     * With no tab chosen it picks comments if any exist, otherwise likers, without storing that
     * choice; only when both counts are 0 does it store 0. Example: commentCount 0 and starCount 3
     * return 1 while currentItem stays -1.
     */
    public int getCurrentItem() {
        if(currentItem == - 1){ //没有选择tab 默认
            if(commentCount > 0)
                return 0;

            if(starCount > 0)
                return 1;
            
            currentItem = 0;
        }

        return currentItem;
    }

    @Override
    public void onActionClick(int action, View view, Object params) {
        // Actions 0 and 1 switch to the comment and liker tabs; any other action is ignored.
        switch (action){
            case 0:
               selectedTab(0);
                break;
            case 1:
                selectedTab(1);
                break;
        }
    }

    /**
     * Loads the next page of up to 5 replies under the root of the tapped comment and inserts them
     * right after the tapped row.
     */
    public void open(int adapterPosition) {
        int dataPosition = position(adapterPosition);
         setSelectCommentItem(dataPosition);

        if(selectCommentItem == null){
            PluginRely.showToast("退出重新进入！");
            return;
        }

        // A tapped reply resolves to its parent, so the paging state always lives on the top-level
        // comment.
        CommentSingleInfo item = selectCommentItem.getParent() != null ? selectCommentItem.getParent() : selectCommentItem;
        PageParams<Object> pages = item.getPage();
        PageParams<Object> pageParams = new PageParams<>();
        JSONObject obj = new JSONObject();
        obj.put("commentId",item.getCommentId());
        obj.put("dataId",dataId);
        obj.put("type",commentType);
        pageParams.setModel(obj);
        pageParams.setSize(5L);
        // With no stored page, paging starts at 1; otherwise it continues from the last page the
        // server reported.
        if(pages == null){
            pageParams.setCurrent(1L);
        }else {
            pageParams.setCurrent(pages.getCurrent() + 1);
        }

        getView().showProgressDialog("加载中");
        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setJsonParams(JSON.toJSONString(pageParams))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    @Override
                    public void showError(int errorType, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> t, boolean isCache) {
                        getView().hideProgressDialog();
                        NetPagerInfo<CommentSingleInfo> data = t.getData();
                        if(data == null){
                            showError(-1,"数据异常！");
                            return;
                        }

                        // Recomputes the root's data index. Example: a root at 2 with 5 replies at
                        // 3 to 7 and a tap on index 7 (show index 4) gives 7 - (4 + 1) = 2.
                        CommentSingleInfo item = selectCommentItem;
                        int parentIndex = selectCommentIndex;
                        if(selectCommentItem.getParent() != null){
                            item = selectCommentItem.getParent();
                            parentIndex = selectCommentIndex - (selectCommentItem.getShowIndex() + 1);
                        }

                        // The page is stored on the root before the empty check, so a later open
                        // continues past this page even when it returned no rows.
                        pageParams.setCurrent(data.getCurrent());
                        item.setPage(pageParams);
                        List<CommentSingleInfo> list = data.getRecords();
                        if(list == null || list.isEmpty()){
                            showError(-1,"数据异常！");
                            return;
                        }

                        setParent(list, item);
                        // Continuing the example, 5 new replies go to indices 8 to 12, the show
                        // count becomes 10 and the re-index below sets show indexes 0 to 9 on
                        // indices 3 to 12.
                        item.setShowCount(item.getShowCount() + list.size());
                        comments.addAll(selectCommentIndex+1, list);

                        amendChildCommentsIndex(parentIndex, item);
                        getView().updateCommentsAt(adapterPosition(selectCommentIndex), comments);
                        setSelectCommentItem(-1);
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {}))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/subComments");
    }

    /**
     * Writes the page into the shared parameters and reuses the single comment fetcher, so
     * fetchCommentListener handles the result of every call.
     */
    public void requestCommentList(int pager){
        params_comment.setCurrent(pager);
        fetcher_comment.build.setJsonParams(JSON.toJSONString(params_comment));
        fetcher_comment.fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/list");
    }

    /**
     * Any tab other than 0, including the unset -1, pages the likers list.
     */
    public void requestMore(){
        if(currentItem == 0)
            requestCommentList(current_pager_comment + 1);
        else
            requestStarList(current_pager_star + 1);
    }

    public void requestStarList(int pager){
        params_star.setCurrent(pager);
        fetcher_star.build.setJsonParams(JSON.toJSONString(params_star));
        fetcher_star.fetch_Post(UrlManager.getBasePath() + "/api/front/common/like/users");
    }

    /**
     * Selects the tapped comment. The author gets a copy/delete sheet titled with the comment
     * text; anyone else gets the reply input aimed at that comment.
     */
    public void selectedComment(int adapterPosition) {
        int dataIndex = position(adapterPosition);
        CommentSingleInfo item = setSelectCommentItem(dataIndex);
        if(item.getAuthor().getId() == UserDataManager.getInstance().getUserId()){ //账号相同可删除
            BottomLineDialog dialog = new BottomLineDialog(getContext());
            BottomLineDialog.TextInfo info = new BottomLineDialog.TextInfo();
            info.text = "复制";
            BottomLineDialog.TextInfo deleteInfo = new BottomLineDialog.TextInfo();
            deleteInfo.text = "删除";
            deleteInfo.textColor = ContextCompat.getColor(getContext(),R.color.msg_point_out);
            dialog.setDataView(info, deleteInfo);
            dialog.setOnActionClickListener((int action, View view, Object o) -> {
                // -1 means the sheet was cancelled; copy also clears the selection, but delete
                // keeps it because deleteReply needs it.
                if(action == -1){//取消
                    setSelectCommentItem(-1);
                }

                if(action == 0) { //复制
                    Util.copyText(dialog.getTitleContent());
                    PluginRely.showToast("拷贝到剪切板");
                    setSelectCommentItem(-1);
                }

                if(action == 1){ //删除
                    deleteReply();
                }
            });

            BottomLineDialog.TextInfo textInfo = new BottomLineDialog.TextInfo();
            textInfo.text = item.getContent();
            textInfo.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.dp_14);
            textInfo.textColor = getContext().getResources().getColor(R.color.text_two_level_color);
            dialog.setTitle(textInfo);
            dialog.show();
        }else{
            getView().prepareReply(item);
        }
    }

    /**
     * Posts a new comment, or a reply when a comment is selected (see toSendCommentParams); the
     * callbacks use the same selection to place it.
     */
    public void sendComment(String content) {
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) return;

        getView().showProgressDialog("发布中...");
        new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                .setDefHeadContent()
                .setJsonParams(toSendCommentParams(content).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
                    @Override
                    public void showError(int errorType, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<CommentSingleInfo> t, boolean isCache) {
                        getView().hideProgressDialog();
                        commentsSuccess(t.getData());
                        getView().clearCommentInput();
                        getView().returnResult(2);
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<CommentSingleInfo>>() {}))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    /**
     * Type 1 toggles the like on the book list itself; any other type toggles the like on the
     * comment at the tapped row.
     */
    public void star(int type, int adapterPosition) {
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) return;

        int dataIndex = position(adapterPosition);
        // The data index is taken before the request and reused in the callback to find the same
        // comment.
        getView().showProgressDialog(null);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(toStarParams(type, dataIndex).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorType, String errorMsg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(errorMsg);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> t, boolean isCache) {
                        getView().hideProgressDialog();
                        if(type == 1){//点赞结果
                            // Local state flips only after the server confirms. Example: liked
                            // with 5 likes becomes unliked with 4.
                            isStar = !isStar;
                            starCount = isStar ? starCount + 1 : starCount - 1;
                            // When likers are already loaded, the current user is added at the
                            // front or removed locally; if none are loaded and that tab is
                            // showing, page 1 is fetched instead.
                            if(stars != null && !stars.isEmpty()){
                                CommentUser user = new CommentUser();
                                user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                                user.setId(UserDataManager.getInstance().getUserId());
                                user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                                if(isStar)
                                    stars.add(0,user);
                                else
                                    stars.remove(user);

                                if(currentItem == 1){
                                    getView().appendCommentUsers(stars);
                                }
                            }else if(currentItem == 1){
                                requestStarList(1);
                            }

                            // Refreshes the book list header row, which sits at the stored adapter
                            // offset.
                            getView().refreshItem(CommentControlInfo.this.adapterPosition);
                            getView().updateLikeButton(isStar,starCount);
                        }else {//评论点赞结果
                            CommentSingleInfo item = comments.get(dataIndex);
                            boolean itemLike = item.isLike();
                            int likeCount = item.getLikesCount();

                            item.setLike(!itemLike);
                            // Example: a liked comment with 3 likes becomes unliked with 2; an
                            // unliked one with 3 becomes liked with 4.
                            item.setLikesCount(itemLike ? likeCount - 1 : likeCount + 1);
                            getView().refreshItem(adapterPosition);
                        }

                        getView().returnResult(2);
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {}))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/like");
    }

    /**
     * Rewrites the show index of each expanded reply after a root so that each reply's offset
     * matches its position. A reply at parentIndex + 1 + i gets i. It acts only on a top-level
     * comment that has replies and at least one of them shown.
     */
    private void amendChildCommentsIndex(int parentIndex, CommentSingleInfo parent) {
        CommentSingleInfo item = parent;
        int dataIndex = parentIndex;
        if(item.getParent() == null){
            if(item.getReplyCount() > 0 ){
                int showCount = item.getShowCount();
                if(showCount <= 0) return;
                for (int i = 0; i < showCount; i++) {
                    comments.get(dataIndex + i + 1).setShowIndex(i);
                }
            }
        }
    }

    /**
     * Places a new comment in the local list. With nothing selected it counts as a top-level
     * comment and the list is reloaded; otherwise it is inserted right below the selected row and
     * the parent's counters are updated.
     */
    private void commentsSuccess(CommentSingleInfo data) {
        if(selectCommentItem == null){
            // Counting first matters, because selectedTab refuses tab 0 while commentCount is 0.
            commentCount ++;
            getView().refreshItem(adapterPosition);
            if(currentItem != 0) {
                selectedTab(0);
            } else {
                requestCommentList(1);
            }
        }else {
            // Inserted right after the selected row, so when replying to a root the new reply
            // becomes its first shown reply.
            comments.add(selectCommentIndex + 1, data);
            commentCount ++;
            CommentSingleInfo item = selectCommentItem.getParent();
            if(item == null){ //父类评论回复
                // With no replies or none expanded, the new reply is the only one shown, at show
                // index 0.
                if(selectCommentItem.getReplyCount() <= 0){
                    selectCommentItem.setReplyCount(1);
                    selectCommentItem.setShowCount(1);
                    data.setShowIndex(0);
                    data.setParent(selectCommentItem);

                    getView().refreshItem(adapterPosition);
                    getView().updateCommentsAt(selectCommentIndex, comments);
                    setSelectCommentItem(-1);
                }else {
                    if(selectCommentItem.getShowCount() <= 0){
                        selectCommentItem.setReplyCount(selectCommentItem.getReplyCount() + 1);
                        selectCommentItem.setShowCount(1);
                        data.setShowIndex(0);
                        data.setParent(selectCommentItem);

                        getView().refreshItem(adapterPosition);
                        getView().updateCommentsAt(selectCommentIndex, comments);
                        setSelectCommentItem(-1);
                    }else {
                        selectCommentItem.setReplyCount(selectCommentItem.getReplyCount() + 1);
                        selectCommentItem.setShowCount(selectCommentItem.getShowCount() + 1);
                        data.setShowIndex(0);
                        data.setParent(selectCommentItem);

                        // Other replies are already expanded, so the new one at show index 0
                        // pushes them down; the re-index shifts each of their show indexes up by
                        // one.
                        amendChildCommentsIndex(selectCommentIndex, selectCommentItem);

                        getView().refreshItem(adapterPosition);
                        getView().updateCommentsAt(selectCommentIndex, comments);
                        setSelectCommentItem(-1);
                    }
                }
            }else { //评论的评论回复
                // Replying to a reply: the counters go on the shared root, whose index comes from
                // the selected reply's show index, and the re-index also sets the new reply's show
                // index.
                item.setReplyCount(item.getReplyCount() + 1);
                item.setShowCount(item.getShowCount() + 1);
                data.setParent(item);
                int showIndex = selectCommentItem.getShowIndex();
                amendChildCommentsIndex(selectCommentIndex - (showIndex + 1), item);
                getView().refreshItem(adapterPosition);
                getView().updateCommentsAt(selectCommentIndex, comments);
                setSelectCommentItem(-1);
            }
        }
    }

    /**
     * The reply target comes from the selected comment's tree grade. Grade 1 is a root being
     * answered; grades 2 and 3 are replies, whose parent supplies the root id. Any other grade, or
     * no selection, sends only content, dataId and type, which makes a top-level comment.
     */
    private JSONObject toSendCommentParams(String content) {
        JSONObject params = new JSONObject();
        params.put("content",content);
        params.put("dataId", dataId);
        params.put("type", commentType);

        if(selectCommentItem != null){
            int treeGrade = selectCommentItem.getTreeGrade();
            if(treeGrade == 1){ //回复(根评论 二级)
                params.put("rootCommentId",selectCommentItem.getCommentId());
                params.put("toUserId",selectCommentItem.getUserId());
            }

            if(treeGrade == 2 || treeGrade == 3){ //回复（回复的回复）
                params.put("rootCommentId",selectCommentItem.getParent().getCommentId());
                params.put("toCommentId",selectCommentItem.getCommentId());
                params.put("toUserId",selectCommentItem.getUserId());
            }
        }

        return params;
    }

    /**
     * isUnLike is sent as the negation of the current state before the toggle. For a comment, the
     * comment's own like flag and id replace the book list values.
     */
    private JSONObject toStarParams(int type, int position) {
        JSONObject params = new JSONObject();
        params.put("dataId",dataId);
        params.put("isUnLike",!isStar);
        params.put("type",commentType);
        if(type != 1){
            CommentSingleInfo item = comments.get(position);
            params.put("isUnLike",!item.isLike());
            params.put("commentId",String.valueOf(item.getCommentId()));
        }
        return params;
    }

    /**
     * Does nothing if the tab is already selected or its list count is 0. An empty list is fetched
     * from the last loaded page behind a progress dialog; a loaded list is shown again with its
     * saved no-more flag.
     */
    private void selectedTab(int tab){
        if(currentItem == tab) return;
        if(tab == 0 && commentCount == 0) return;
        if(tab == 1 && starCount == 0) return;
        if(tab == 0){ //选择评论
            if(comments == null || comments.size() == 0){
                getView().showProgressDialog("");
                requestCommentList(current_pager_comment);
            } else {
                getView().setHasNoMoreData(commentNoMoreData);
                getView().appendComments(comments);
            }
        }

        if (tab == 1) {
            if(stars == null || stars.size() == 0){
                getView().showProgressDialog("");
                requestStarList(current_pager_star);
            }else {
                getView().setHasNoMoreData(starNoMoreData);
                getView().appendCommentUsers(stars);
            }
        }

        // Set right away, before any fetch finishes, so requestMore already pages this tab.
        currentItem = tab;
    }

    /**
     * Removes the selected comment from the list. A removed reply updates its parent's counters
     * and re-indexes the siblings; a removed root also drops its expanded replies and subtracts
     * them from the count.
     */
    private void deleteSuccess() {
        comments.remove(selectCommentIndex);
        commentCount --;
        CommentSingleInfo item = selectCommentItem.getParent();
        if(item != null){ //评论的评论删除
            item.setReplyCount(item.getReplyCount() - 1);
            item.setShowCount(item.getShowCount() - 1);
            int showIndex = selectCommentItem.getShowIndex();
            // The root index is computed from the deleted reply's show index, which is still
            // readable on the removed object.
            amendChildCommentsIndex(selectCommentIndex - (showIndex + 1), item);
            getView().refreshItem(adapterPosition);
            getView().updateCommentsAt(selectCommentIndex, comments);
            setSelectCommentItem(-1);
        }else {//父类评论删除
            //删除展开的数据
            int showCount = selectCommentItem.getShowCount();
            if(showCount > 0){
                // After the root is removed its replies slide into its index. Example: a root at 4
                // with 3 shown replies leaves them at 4, 5 and 6, so index 4 is removed three
                // times; the bound check stops at the list end.
                for (int i = 0; i < showCount; i++) {
                    if(selectCommentIndex < comments.size())
                        comments.remove(selectCommentIndex);
                }

                commentCount -= showCount;
            }

            getView().refreshItem(adapterPosition);
            getView().updateCommentsAt(selectCommentIndex, comments);
            setSelectCommentItem(-1);
        }
    }

    /**
     * Inverse of position: data index 2 with an offset of 3 maps to row 6.
     */
    private int adapterPosition(int dataIndex){
        return dataIndex + 1 + adapterPosition;
    }

    private Context getContext(){
        return mPresenter.getView().getContext();
    }

    private BookListDetailFragment getView(){
        return mPresenter.getView();
    }

    /**
     * A negative index clears the selection. A valid index selects that comment only when the list
     * has items; otherwise the earlier selection stays and is returned.
     */
    private CommentSingleInfo setSelectCommentItem(int dataIndex) {
        if(dataIndex < 0){
            selectCommentItem = null;
            selectCommentIndex = -1;
        }else{
            if(comments != null && comments.size() > 0){
                selectCommentItem = comments.get(dataIndex);
                selectCommentIndex = dataIndex;
            }
        }

        return selectCommentItem;
    }

    /**
     * Maps an adapter row to a comment data index. Example: an offset of 3 and row 5 give 5 - 3 -
     * 1 = 1.
     */
    private int position(int adapterPosition) {
        return adapterPosition - this.adapterPosition - 1;
    }

    /**
     * Links each loaded reply to its top-level comment so later taps on it resolve to that root.
     */
    private void setParent(List<CommentSingleInfo> list, CommentSingleInfo item) {
        for (int i = 0; i < list.size(); i++) {
            CommentSingleInfo single = list.get(i);
            single.setParent(item);
        }
    }

    public List<CommentUser> getStars() {
        return stars;
    }

    public void setStars(List<CommentUser> stars) {
        this.stars = stars;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getStarStr() {
        return starStr;
    }

    public void setStarStr(String starStr) {
        this.starStr = starStr;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public List<CommentSingleInfo> getComments() {
        return comments;
    }

    /**
     * Replaces the flat list that all index arithmetic here works on; any parent links, show
     * counts and show indexes in it must already agree with its order.
     */
    public void setComments(List<CommentSingleInfo> comments) {
        this.comments = comments;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * Sets the offset used by position and adapterPosition; every row-to-index mapping here
     * depends on it.
     */
    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
