/*
 * Drives the detail screen of one note: the head detail, a paged list of comments, and a paged
 * list of users who liked the note. onCreate reads the note id and builds two fetchers that share
 * one params map and one PageParams. onViewCreated then loads the head detail. loadComments and
 * loadLikes rewrite the shared "params" entry before each request. The list callbacks, like
 * toggling, replying and deleting all edit the inherited comments and likes lists and head counts,
 * then push the whole list back to CommentDetailFragment.
 */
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
     * Read from the fragment's "noteId" argument in onCreate. It stays 0 if there are no
     * arguments. It is used both in the page request model and in deleteNote.
     */
    public long noteId;
    //请求参数
    public Map<String, String> headParams;
    /**
     * Shared by commentsFetcher and starFetcher. Its single "params" key holds the JSON of
     * pageParams as last written by loadComments or loadLikes, so each fetch sends whichever page
     * the latest load call set.
     */
    public Map<String, String> params;
    /**
     * Page size 10 with noteParams as the model; only the current page index changes between
     * requests.
     */
    public PageParams<Object> pageParams;
    /**
     * Carries the note id as the filter for both paged lists.
     */
    public JSONObject noteParams;

    public Comment.SingleCommentCommentsFetcher commentsFetcher;
    public Comment.SingleCommentStarFetcher starFetcher;//获取点赞
    /**
     * Construction only passes the fragment to the base presenter; fetchers and request state are
     * built later in onCreate.
     */
    public CommentDetailPresenter(CommentDetailFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The head detail is requested once the view exists. The list callbacks read comment and
        // like counts from it when they push results.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read before noteParams is filled below, otherwise the request
        // model would carry note id 0.
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            noteId = bundle.getLong("noteId");
        }
        //评论详情页的
        headParams = new HashMap<>();
        // The JSON content type header is reused by both delete requests as well as the two list
        // fetchers.
        headParams.put("Content-Type", "application/json");
        pageParams = new PageParams<>();
        // Ten records per page. With pages 3 and current 3 the callbacks below report no more
        // data.
        pageParams.setSize(10L);
        noteParams = new JSONObject();
        // Taken after the bundle read, so the model has the real note id.
        noteParams.put("noteId", noteId);
        pageParams.setModel(noteParams);
        params = new HashMap<>();
        // Network-only fetcher for the comment list. The page to request comes from params at
        // fetch time, not at build time.
        commentsFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setParams(params)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        // Only a failed first page swaps the screen to the error state. A failed
                        // later page leaves the loaded list and just shows the toast.
                        if (commentPage == 1) {
                            getView().showError();
                        }
                        PluginRely.showToast(errorMsg);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> result, boolean isFromCache) {
                        if (result.getData() != null) {
                            NetPagerInfo<CommentSingleInfo> info = result.getData();
                            // The last page is detected when the server's current page equals its
                            // total pages, e.g. current 3 of 3.
                            if (info.getPages() == info.getCurrent()) {
                                getView().setNoMoreData();
                            }
                            // Stored from the server's answer so loadMore asks for current + 1
                            // next.
                            commentPage = info.getCurrent();
                            // The first result adopts the server's list as the presenter's list.
                            // Later pages are appended to it.
                            if (comments == null) {
                                comments = info.getRecords();
                            } else {
                                comments.addAll(info.getRecords());
                            }
                            // An empty first page just ends loading without pushing an empty list.
                            // An empty later page still falls through and re-pushes the existing
                            // list.
                            if (comments == null || comments.size() == 0) {
                                if (commentPage == 1) {
                                    getView().hideLoading();
                                    return;
                                }
                            }
                            ((CommentDetailFragment) getView()).onCommentsLoadedAll(
                                    getHeaderInfo().getCommentsCount(),
                                    comments);
                        } else {
                            // A response without data only shows the server message; the list and
                            // page counter are untouched.
                            PluginRely.showToast(result.getMsg());
                        }
                    }
                })
                .build(Comment.SingleCommentCommentsFetcher.class);
        // Built over the same params map and headers as commentsFetcher, so it sends whatever page
        // JSON loadLikes wrote last.
        starFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>()
                .setParams(params)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        // Mirrors the comment fetcher: a full error screen only when the first
                        // page is involved, otherwise only a toast.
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
                                // Same last-page rule as the comment list, applied to like users.
                                getView().setNoMoreData();
                            }
                            // likePage tracks the like-user list separately from commentPage, so
                            // switching tabs resumes each list at its own page.
                            likePage = info.getCurrent();
                            // As with comments, the first page becomes the list and later pages
                            // are appended.
                            if (likes == null) {
                                likes = info.getRecords();
                            } else {
                                likes.addAll(info.getRecords());
                            }
                            if (likes == null || likes.size() == 0) {
                                // An empty first page of likers ends loading without calling
                                // onUsersLoaded.
                                if (likePage == 1) {
                                    getView().hideLoading();
                                    return;
                                }
                            }
                            ((CommentDetailFragment) getView())
                                    .onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
                        } else {
                            PluginRely.showToast(data.getMsg());
                            // Unlike the comment path, a data-less like response also clears the
                            // loading state.
                            getView().hideLoading();
                        }
                    }
                })
                .build(Comment.SingleCommentStarFetcher.class);
    }

    @Override
    public CommentHeadDetailInfo getHeaderInfo() {
        // The base presenter holds the head detail untyped; this cast assumes setHeaderInfo was
        // only given a CommentHeadDetailInfo, which requestDetails does.
        return (CommentHeadDetailInfo) super.getHeaderInfo();
    }

    @Override
    public void loadComments(int index) {
        // Sets the page index on the shared PageParams and serializes it into params before
        // firing. Calling loadComments(2) sends page 2 with size 10 and the note model.
        pageParams.setCurrent(index);
        params.put("params", JSON.toJSONString(pageParams));
        commentsFetcher.fetcher();
    }

    @Override
    public void loadMore() {
        // Tab 0 pages the comment list; any other tab pages the like-user list.
        if (currentTab == 0) {
            // Uses the counter from the last successful page, so a failed page is retried by the
            // next loadMore.
            loadComments(commentPage + 1);
        } else {
            loadLikes(likePage + 1);
        }
    }

    @Override
    public void loadLikes(int index) {
        // Same shared PageParams and params map as loadComments. The two loads overwrite each
        // other's page index, which is why each sets it again before fetching.
        pageParams.setCurrent(index);
        params.put("params", JSON.toJSONString(pageParams));
        starFetcher.fetcher();
    }

    @Override
    public BookDetail getBookDetail() {
        // Returns null until loadData has set the head detail.
        return getHeaderInfo() == null ? null : getHeaderInfo().toDetail();
    }

    @Override
    public Chapter_Sign getChapterSign() {
        // Same null rule as getBookDetail, converting the head detail into a share sign.
        return getHeaderInfo() == null ? null : getHeaderInfo().toShareChapterSign();
    }

    //点赞或取消点赞
    @Override
    public void toggleLike(int type, int index) {
        // Nothing can be liked before the head detail arrives. Type 1 targets the note itself; any
        // other type targets the comment at index in comments.
        if (getHeaderInfo() == null) {
            return;
        }
        getView().showProgressDialog("");
        // commentId stays 0 when the note itself is the target.
        long nodeId = 0, commentId = 0;
        boolean isLike = false;
        if (type == 1) {
            nodeId = getHeaderInfo().getNoteId();
            isLike = !getHeaderInfo().isLike();
        } else {
            CommentSingleInfo info = comments.get(index);
            nodeId = info.getNoteId();
            commentId = info.getCommentId();
            isLike = !info.isLike();
        }

        // Java only lets the anonymous listener capture effectively final locals, and nodeId,
        // commentId and isLike are reassigned above. These copies are what the request uses.
        long finalNodeId = nodeId;
        long finalCommentId = commentId;
        boolean finalIsLike = isLike;
        // isLike is the state being requested, the inverse of the current one, so a liked item
        // sends false.
        Comment.likeStar(finalNodeId, finalCommentId, type, finalIsLike, new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int type, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<Boolean> result, boolean isFromCache) {
                // Inside this callback, type is toggleLike's own argument. Only showError declares
                // a parameter with that name.
                getView().hideProgressDialog();
                PluginRely.showToast("成功");
                if (type == 1) {
                    // The local state is flipped only after the server succeeds. If the note was
                    // liked with 5 likes, it becomes unliked with 4; if unliked with 5, liked with
                    // 6.
                    boolean noteIsLike = getHeaderInfo().isLike();
                    int like_cnt = getHeaderInfo().getLikesCount();
                    getHeaderInfo().setLike(!noteIsLike);
                    getHeaderInfo().setLikesCount(noteIsLike ? (like_cnt - 1) : (like_cnt + 1));

                    //构建用户
                    CommentUser user = new CommentUser();
                    // A user entry for the current account is built from UserDataManager so the
                    // like list can change without refetching.
                    user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                    user.setId(UserDataManager.getInstance().getUserId());
                    user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                    //更新点赞用户列表
                    if (likes != null) {
                        if (noteIsLike) {
                            // Removal matches through CommentUser.equals, since this is a freshly
                            // built object and not the one from the list.
                            likes.remove(user);
                        } else {
                            // A new like puts the current user at the top of the list.
                            likes.add(0, user);
                        }
                        // The like list is only re-pushed to the fragment while its tab (presenter
                        // currentTab 1) is showing; the parameter type here is the like target, not the
                        // tab.
                        if (CommentDetailPresenter.this.currentTab == 1) {
                            ((CommentDetailFragment) getView()).onUsersLoaded(getHeaderInfo().getLikesCount(), likes);
                        }
                    }
                    // Called for note likes whether or not the like list has been loaded.
                    getView().refreshLikeState(type);
                } else {
                    // The comment is looked up again by index, so the list must not have been
                    // reordered between the request and the reply.
                    CommentSingleInfo info =
                            CommentDetailPresenter.this.comments.get(index);
                    boolean noteIsLike = info.isLike();
                    int like_cnt = info.getLikesCount();
                    info.setLike(!noteIsLike);
                    // Same ±1 rule as the note, e.g. a liked comment with 2 likes becomes unliked
                    // with 1.
                    info.setLikesCount(noteIsLike ? (like_cnt - 1) : (like_cnt + 1));
                    ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeaderInfo().getCommentsCount(), comments);
                }
                // Each successful like change reports result code 2 to the view. deleteNote
                // reports 1 instead.
                getView().setResultData(2);
            }
        });
    }

    @Override
    public void submitComment(String content) {
        // The dialog is hidden in both callbacks, including when the server returns no data.
        getView().showProgressDialog("");
        Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> listener = new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
            @Override
            public void showError(int type, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<CommentSingleInfo> data, boolean isFromCache) {
                // Without data, nothing is added and the count is unchanged; the dialog is still
                // hidden below.
                if (data.getData() != null) {
                    //添加该评论
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }
                    CommentSingleInfo info = data.getData();
                    //添加评论，更新评论数量
                    if (selectedComment == null) {
                        // A reply to the note itself goes to the top; a reply to a comment is
                        // inserted right after that comment, so selectedIndex must still point at
                        // selectedComment.
                        comments.add(0, info);
                    } else {
                        // With selectedIndex 3 the reply is placed at 4, directly under the
                        // comment it answers.
                        int pos = selectedIndex + 1;
                        comments.add(pos, data.getData());
                    }
                    // The head count is the figure shown with the list, so it is raised locally
                    // instead of refetched.
                    getHeaderInfo().setCommentsCount(getHeaderInfo().getCommentsCount() + 1);
                    ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeaderInfo().getCommentsCount(), comments);
                    getView().setResultData(2);
                }
                getView().hideProgressDialog();
            }

        };
        // The reply target decides the thread ids sent. With no selected comment, the reply goes
        // to the note and both ids are 0L.
        if (selectedComment != null) {
            long noteId = 0, rootId = 0;
            //根据当前回复的内容判断
            switch (selectedComment.getTreeGrade()) {
                case 1:
                    noteId = selectedComment.getCommentId();
                    break;
                case 2:
                case 3:
                    noteId = selectedComment.getRootCommentId();
                    rootId = selectedComment.getCommentId();
                    break;
            }
            // The notified author is the author of the selected comment; for a note reply it is
            // the note's author.
            Comment.sendAddComment(selectedComment.getNoteId(), noteId, rootId, selectedComment.getAuthor().getId(), content, listener);
        } else {
            //单评页面
            Comment.sendAddComment(getHeaderInfo().getNoteId(), 0L, 0L, getHeaderInfo().getAuthor().getId(), content, listener);
        }
    }

    //查看书籍详情
    @Override
    public void openBookDetail() {
        // Needs the head detail for the book id, version, name and type; the numeric id is passed
        // as a string.
        if (getHeaderInfo() == null) {
            return;
        }
        PluginRely.openBookDetail(
                String.valueOf(getHeaderInfo().getBookId()),
                getHeaderInfo().getBookVersion(),
                getHeaderInfo().getBookName(),
                getHeaderInfo().getBookType());
    }

    @Override
    public void showReplies(int position) {
        if (getHeaderInfo() == null) {
            return;
        }
        // Only grade-2 comments whose open flag is set can expand. Other grades, or an item
        // already expanded, leave the list alone.
        CommentSingleInfo singleInfo = comments.get(position);
        int grade = singleInfo.getTreeGrade();
        if (grade == 2) {//二级评论
            boolean isOpen = singleInfo.isOpen();
            if (isOpen) {
                // The flag is cleared before inserting, so a second tap on the same item does not
                // insert the replies twice. The replies come from the static cache in Comment,
                // keyed by comment id, and go directly after the item.
                singleInfo.setOpen(false);
                //加载列表
                List<CommentSingleInfo> list = Comment.replys.get(singleInfo.getCommentId());
                //加到评论列表后
                comments.addAll(position + 1, list);
                ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeaderInfo().getCommentsCount(), comments);
            }
        }
    }


    @Override
    public void deleteSelectedComment() {
        // With no comment selected, nothing is deleted and no dialog appears.
        if (selectedComment == null) {
            return;
        }
        getView().showProgressDialog("");
        JSONArray array = new JSONArray();
        // The server takes a JSON array of ids, so a single deletion is sent as a one-element
        // array.
        array.add(selectedComment.getCommentId());
        Map<String, String> deleteParams = new HashMap<>();
        deleteParams.put("params", JSON.toJSONString(array));
        // Sent as a DELETE to the reply delete path under UrlManager's base path, with the same
        // JSON header.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams(deleteParams)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int type, String errorMsg) {
                        PluginRely.showToast(errorMsg);
                        getView().hideProgressDialog();
                        // selectComment(-1) resets the reply target on both success and failure.
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> info, boolean isFromCache) {
                        getView().hideProgressDialog();
                        //找到被删除的评论位置，从列表中移除,并更新列表
                        comments.remove(selectedIndex);
                        getHeaderInfo().setCommentsCount(getHeaderInfo().getCommentsCount() - 1);
                        ((CommentDetailFragment) getView()).onCommentsLoadedAll(getHeaderInfo().getCommentsCount(), comments);
                        // Clears the selection so the next reply goes to the note instead of the
                        // deleted comment.
                        selectComment(-1);
                        getView().setResultData(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/books/reply/delete");
    }

    //删除内容
    @Override
    public void deleteNote() {
        JSONArray array = new JSONArray();
        // Deletes the whole note by the id read in onCreate, sent as a one-element JSON array like
        // comment deletion.
        array.add(noteId);
        Map<String, String> deleteParams = new HashMap<>();
        deleteParams.put("params", JSON.toJSONString(array));
        new Fetcher.Build<NetInfo<Boolean>>()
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
                        // A success with no data is routed through this listener's own showError
                        // with type -1, which shows the message and hides the dialog.
                        if (data.getData() != null) {
                            getView().hideProgressDialog();
                            getView().setResultData(1);
                            // A deleted note closes the screen after reporting result code 1.
                            getView().finish();
                        } else {
                            showError(-1, data.getMsg());
                        }

                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath() + "/api/front/books/note/delete");
    }

    public final void loadData() {
        // Only showView is overridden. The head detail is stored first and then bound, so
        // getHeaderInfo already returns it when the view reads it, and the later list callbacks
        // rely on it for counts.
        Comment.requestSingleCommentDetails(noteId, new Fetcher.OnFetchFinishListener<NetInfo<CommentHeadDetailInfo>>() {
            @Override
            public void showView(NetInfo<CommentHeadDetailInfo> data, boolean isFromCache) {
                if (data.getData() != null) {
                    setHeaderInfo(data.getData());
                    getView().bindHeadInfo(getHeaderInfo());
                }
            }
        });
    }
}
