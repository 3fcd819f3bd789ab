package app.booklist;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailPresenter extends CommentPresenter {

    /**
     * Read from the fragment arguments in onCreate; stays 0 when no arguments bundle is present,
     * and that 0 is then sent as the note id in every request.
     */
    public long noteId;
    //请求参数
    public Map<String, String> headParams;
    public Map<String, String> params;
    public PageParams<Object> pageParams;
    public JSONObject noteParams;

    public Comment.SingleCommentCommentsFetcher commentsFetcher;
    public Comment.SingleCommentStarFetcher starFetcher;//获取点赞
    public CommentDetailPresenter(CommentDetailFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            noteId = bundle.getLong("noteId");
        }
        //评论详情页的
        headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        // One PageParams instance is shared by the comment list and the like list; each load
        // overwrites its current page before serializing, so the last call decides the page sent.
        pageParams = new PageParams<>();
        pageParams.setSize(10L);
        noteParams = new JSONObject();
        noteParams.put("noteId", noteId);
        pageParams.setModel(noteParams);
        params = new HashMap<>();
        // Both fetchers are given the same params map, so whichever load ran last leaves its
        // serialized "params" entry in place for the other.
        commentsFetcher = new Fetcher.Build<>()
                .setParams(params)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        if (commentPage == 1) {
                            getView().showError();
                        }
                        PluginRely.showToast(errorMsg);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> result, boolean isFromCache) {
                        if (result.getData() != null) {
                            NetPagerInfo<CommentSingleInfo> info = result.getData();
                            // Reaching the last page (pages equal to current) disables further
                            // loading on the view, but the records of this page are still appended
                            // below.
                            if (info.getPages() == info.getCurrent()) {
                                getView().setNoMoreData();
                            }
                            // commentPage follows the page the server reports, not the page
                            // requested, so loadNextPage asks for the page after the one actually
                            // received.
                            commentPage = info.getCurrent();
                            // The first page's list is adopted as the backing list; later pages
                            // are appended to it, so comments grows across calls and is never
                            // cleared here.
                            if (comments == null) {
                                comments = info.getRecords();
                            } else {
                                comments.addAll(info.getRecords());
                            }
                            // An empty first page only hides the loading state and returns without
                            // notifying the fragment; an empty later page still pushes the
                            // unchanged list.
                            if (comments == null || comments.size() == 0) {
                                if (commentPage == 1) {
                                    getView().hideLoading();
                                    return;
                                }
                            }
                            ((CommentDetailFragment) getView()).onCommentsLoadedAll(
                                    getHeadDetail().getCommentsCount(),
                                    comments);
                        } else {
                            PluginRely.showToast(result.getMsg());
                        }
                    }
                })
                .build(Comment.SingleCommentCommentsFetcher.class);
        starFetcher = new Fetcher.Build<>()
                .setParams(params)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        if (commentPage == 1) {
                            getView().showError();
                        }
                        PluginRely.showToast(errorMsg);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentUser>> data, boolean isFromCache) {
                        if (data.getData() != null) {
                            NetPagerInfo<CommentUser> info = data.getData();
                            if (info.getPages() == info.getCurrent()) {
                                getView().setNoMoreData();
                            }
                            // starPage tracks the like-user list separately from commentPage, so
                            // switching tabs resumes each list at its own page.
                            starPage = info.getCurrent();
                            if (users == null) {
                                users = info.getRecords();
                            } else {
                                users.addAll(info.getRecords());
                            }
                            if (users == null || users.size() == 0) {
                                if (starPage == 1) {
                                    getView().hideLoading();
                                    return;
                                }
                            }
                            ((CommentDetailFragment) getView())
                                    .onUsersLoaded(getHeadDetail().getLikesCount(), users);
                        } else {
                            // Unlike the comment fetcher, a null payload here also hides the
                            // loading state so the view is not left spinning.
                            PluginRely.showToast(data.getMsg());
                            getView().hideLoading();
                        }
                    }
                })
                .build(Comment.SingleCommentStarFetcher.class);
    }

    @Override
    public CommentHeadDetailInfo getHeadDetail() {
        // The base presenter holds the head detail untyped; this cast assumes setHeadDetail was
        // only given a CommentHeadDetailInfo, which requestDetails does.
        return (CommentHeadDetailInfo) super.getHeadDetail();
    }

    @Override
    public void loadCommentPage(int index) {
        pageParams.setCurrent(index);
        params.put("params", JSON.toJSONString(pageParams));
        commentsFetcher.fetcher();
    }

    @Override
    public void loadNextPage() {
        // type 0 pages the comment list; any other value pages the like-user list.
        if (type == 0) {
            loadCommentPage(commentPage + 1);
        } else {
            loadStarPage(starPage + 1);
        }
    }

    @Override
    public void loadStarPage(int index) {
        pageParams.setCurrent(index);
        params.put("params", JSON.toJSONString(pageParams));
        starFetcher.fetcher();
    }

    @Override
    public BookDetail getBookDetail() {
        return getHeadDetail() == null ? null : getHeadDetail().toDetail();
    }

    @Override
    public Chapter_Sign getShareChapterSign() {
        return getHeadDetail() == null ? null : getHeadDetail().toShareChapterSign();
    }

    //点赞或取消点赞
    @Override
    public void toggleLike(int type, int index) {
        // Nothing can be liked until requestDetails has delivered the head detail.
        if (getHeadDetail() == null) {
            return;
        }
        getView().showProgressDialog("");
        long nodeId = 0, commentId = 0;
        boolean isLike = false;
        // type 1 likes the note itself and sends commentId 0; otherwise the comment at index is
        // liked, so index must be a valid position in comments.
        if (type == 1) {
            nodeId = getHeadDetail().getNoteId();
            // The request carries the desired new state, the inverse of the current flag.
            isLike = !getHeadDetail().isLike();
        } else {
            CommentSingleInfo info = comments.get(index);
            nodeId = info.getNoteId();
            commentId = info.getCommentId();
            isLike = !info.isLike();
        }

        long finalNodeId = nodeId;
        long finalCommentId = commentId;
        boolean finalIsLike = isLike;
        Comment.likeStar(finalNodeId, finalCommentId, type, finalIsLike, new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int type, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<Boolean> result, boolean isFromCache) {
                getView().hideProgressDialog();
                PluginRely.showToast("成功");
                // The local state is flipped only after the server succeeds, so a failed request
                // leaves count and flag untouched; e.g. liked with 5 likes becomes unliked with 4.
                if (type == 1) {
                    boolean noteIsLike = getHeadDetail().isLike();
                    int like_cnt = getHeadDetail().getLikesCount();
                    getHeadDetail().setLike(!noteIsLike);
                    getHeadDetail().setLikesCount(noteIsLike ? (like_cnt - 1) : (like_cnt + 1));

                    //构建用户
                    CommentUser user = new CommentUser();
                    user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                    user.setId(UserDataManager.getInstance().getUserId());
                    user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                    //更新点赞用户列表
                    if (users != null) {
                        if (noteIsLike) {
                            users.remove(user);
                        } else {
                            // A new like puts the current user at the head of the list.
                            users.add(0, user);
                        }
                        // The like list is only re-pushed to the fragment while its tab (presenter
                        // type 1) is showing; the parameter type here is the like target, not the
                        // tab.
                        if (CommentDetailPresenter.this.type == 1) {
                            ((CommentDetailFragment) getView()).onUsersLoaded(getHeadDetail().getLikesCount(), users);
                        }
                    }
                    getView().refreshLikeState(type);
                } else {
                    CommentSingleInfo info =
                            CommentDetailPresenter.this.comments.get(index);
                    boolean noteIsLike = info.isLike();
                    int like_cnt = info.getLikesCount();
                    info.setLike(!noteIsLike);
                    info.setLikesCount(noteIsLike ? (like_cnt - 1) : (like_cnt + 1));
                    ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeadDetail().getCommentsCount(), comments);
                }
                // Result code 2 tells the caller the detail changed; deleteNote uses 1 when the
                // note is gone.
                getView().setResultData(2);
            }
        });
    }

    @Override
    public void sendComment(String content) {
        getView().showProgressDialog("");
        Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> listener = new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
            @Override
            public void showError(int type, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<CommentSingleInfo> data, boolean isFromCache) {
                if (data.getData() != null) {
                    //添加该评论
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }
                    CommentSingleInfo info = data.getData();
                    //添加评论，更新评论数量
                    if (currentComment == null) {
                        // A reply to the note itself goes to the top; a reply to a comment is
                        // inserted right after that comment, so currentIndex must still point at
                        // currentComment.
                        comments.add(0, info);
                    } else {
                        int pos = currentIndex + 1;
                        comments.add(pos, data.getData());
                    }
                    // The header count is bumped locally by one rather than refetched.
                    getHeadDetail().setCommentsCount(getHeadDetail().getCommentsCount() + 1);
                    ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeadDetail().getCommentsCount(), comments);
                    getView().setResultData(2);
                }
                getView().hideProgressDialog();
            }

        };
        if (currentComment != null) {
            long noteId = 0, rootId = 0;
            //根据当前回复的内容判断
            switch (currentComment.getTreeGrade()) {
                case 1:
                    noteId = currentComment.getCommentId();
                    break;
                case 2:
                case 3:
                    noteId = currentComment.getRootCommentId();
                    rootId = currentComment.getCommentId();
                    break;
            }
            Comment.sendAddComment(currentComment.getNoteId(), noteId, rootId, currentComment.getAuthor().getId(), content, listener);
        } else {
            //单评页面
            Comment.sendAddComment(getHeadDetail().getNoteId(), 0L, 0L, getHeadDetail().getAuthor().getId(), content, listener);
        }
    }

    //查看书籍详情
    @Override
    public void openBookDetail() {
        if (getHeadDetail() == null) {
            return;
        }
        PluginRely.openBookDetail(
                String.valueOf(getHeadDetail().getBookId()),
                getHeadDetail().getBookVersion(),
                getHeadDetail().getBookName(),
                getHeadDetail().getBookType());
    }

    @Override
    public void expandReplies(int position) {
        if (getHeadDetail() == null) {
            return;
        }
        CommentSingleInfo singleInfo = comments.get(position);
        int grade = singleInfo.getTreeGrade();
        // Only grade-2 comments can expand; isOpen true means the replies are still hidden, and
        // the flag is cleared once they are inserted so they are not added twice.
        if (grade == 2) {//二级评论
            boolean isOpen = singleInfo.isOpen();
            if (isOpen) {
                singleInfo.setOpen(false);
                //加载列表
                List<CommentSingleInfo> list = Comment.replys.get(singleInfo.getNoteId());
                //加到评论列表后
                comments.addAll(position + 1, list);
                ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeadDetail().getCommentsCount(), comments);
            }
        }
    }


    @Override
    public void deleteComment() {
        // Deletion acts on the selected comment; without one there is nothing to delete.
        if (currentComment == null) {
            return;
        }
        getView().showProgressDialog("");
        JSONArray array = new JSONArray();
        // The server takes an array of ids, here always a single id.
        array.add(currentComment.getCommentId());
        Map<String, String> deleteParams = new HashMap<>();
        deleteParams.put("params", JSON.toJSONString(array));
        new Fetcher.Build<>()
                .setParams(deleteParams)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                        // setDefaultHint(-1) resets the reply target on both success and failure.
                        setDefaultHint(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> info, boolean isFromCache) {
                        getView().hideProgressDialog();
                        //找到被删除的评论位置，从列表中移除,并更新列表
                        comments.remove(currentIndex);
                        // The header count is decremented locally by one.
                        getHeadDetail().setCommentsCount(getHeadDetail().getCommentsCount() - 1);
                        ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeadDetail().getCommentsCount(), comments);
                        setDefaultHint(-1);
                        getView().setResultData(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/books/reply/delete");
    }

    //删除内容
    @Override
    public void deleteNote() {
        // Deletes the whole note by noteId.
        JSONArray array = new JSONArray();
        array.add(noteId);
        Map<String, String> deleteParams = new HashMap<>();
        deleteParams.put("params", JSON.toJSONString(array));
        new Fetcher.Build<>()
                .setParams(deleteParams)
                .setPostParamsType(0)
                .setHeadParams(headParams)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                    }

                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isFromCache) {
                        // A null payload is treated as a failure and routed through showError,
                        // which hides the progress dialog and shows the server message.
                        if (data.getData() != null) {
                            getView().hideProgressDialog();
                            getView().setResultData(1);
                            // After deleting the note the screen closes, with result code 1 for
                            // the caller.
                            getView().finish();
                        } else {
                            showError(-1, data.getMsg());
                        }

                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/books/note/delete");
    }

    /**
     * Called from onViewCreated, after onCreate has read noteId; the head detail stays null until
     * this succeeds, and only a non-null payload replaces it.
     */
    public final void requestDetails() {
        Comment.requestSingleCommentDetails(noteId, new Fetcher.OnFetchFinishListener<NetInfo<CommentHeadDetailInfo>>() {
            @Override
            public void showView(NetInfo<CommentHeadDetailInfo> data, boolean isFromCache) {
                if (data.getData() != null) {
                    setHeadDetail(data.getData());
                    getView().bindHeadInfo(getHeadDetail());
                }
            }
        });
    }
}
