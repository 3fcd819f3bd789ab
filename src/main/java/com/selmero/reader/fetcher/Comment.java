/*
 * Sends note, reply and like requests and parses comment lists, each through a small Fetcher
 * subclass that fixes an endpoint and a response type. The static request methods build the
 * subclass with Fetcher.Build and then call its fetcher method; the POST calls wrap their JSON in
 * one form field named "params", send a JSON Content-Type header and use post type 0.
 * SingleCommentCommentsFetcher runs toNewData on successful pages, which rebuilds the shared
 * replys map and returns a flat list.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comment requests. The static replys map holds the third-level replies that were moved out during
 * flattening, keyed by the id of the reply they answer (getCommentId).
 */
public class Comment {
    //评论ID--子评论
    public static Map<Long, List<CommentSingleInfo>> replys = new HashMap<>();

    /**
     * The caller supplies the params string already serialized; it is forwarded unchanged as the
     * params field, and sync decides whether the builder runs the request on the calling thread.
     */
    public static void addComment(boolean sync, String params, Fetcher.OnFetchFinishListener<NetInfo<Long>> onFetchFinishListener) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/json");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("params", params);

        AddCommentFetcher addCommentFetcher = new Fetcher.Build<NetInfo<Long>>().setSync(sync).setParams(paramsMap).setHeadParams(headerParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(onFetchFinishListener).build(AddCommentFetcher.class);
        addCommentFetcher.fetcher();

    }

    /**
     * Posts to the note save endpoint and parses the response data as a Long.
     */
    public static class AddCommentFetcher extends Fetcher<NetInfo<Long>> {

        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/note/save");
        }

        @Override
        public NetInfo<Long> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<Long>>() {
            });
        }

        public AddCommentFetcher(Fetcher.Build<NetInfo<Long>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    /**
     * star is sent as the type field and isUnLike as a boolean; the request mode is left at the
     * builder's default.
     */
    public static void likeStar(long noteId, long commentId, int star, boolean isUnLike, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> onFetchFinishListener) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/json");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("noteId", noteId);
        jsonObject.put("commentId", commentId);
        jsonObject.put("isUnLike", isUnLike);
        jsonObject.put("type", star);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("params", JSON.toJSONString(jsonObject));

        LikeStarCommentFetcher likeStarCollectionFetcher = new Fetcher.Build<NetInfo<Boolean>>().setParams(paramsMap).setHeadParams(headerParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(onFetchFinishListener).build(LikeStarCommentFetcher.class);
        likeStarCollectionFetcher.fetcher();
    }

    /**
     * Posts a like or unlike to the like endpoint and parses a Boolean result.
     */
    public static class LikeStarCommentFetcher extends Fetcher<NetInfo<Boolean>> {


        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/like");
        }

        @Override
        public NetInfo<Boolean> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public LikeStarCommentFetcher(Fetcher.Build<NetInfo<Boolean>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    /**
     * Sends noteId as a string parameter over GET, without the JSON header the POST calls set.
     */
    public static void requestSingleCommentDetails(long noteId, OnFetchFinishEventListener<NetInfo<CommentHeadDetailInfo>> onFetchFinishListener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("noteId", String.valueOf(noteId));
        SingleCommentDetailFetcher singleCommentDetailFetcher = new Fetcher.Build<NetInfo<CommentHeadDetailInfo>>().setParams(paramsMap).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(onFetchFinishListener).build(SingleCommentDetailFetcher.class);
        singleCommentDetailFetcher.fetcher();
    }

    public static class SingleCommentDetailFetcher extends Fetcher<NetInfo<CommentHeadDetailInfo>> {


        public void fetcher() {
            super.fetch_Get(UrlManager.getBasePath() + "/api/front/comment/single/info");
        }

        @Override
        public NetInfo<CommentHeadDetailInfo> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<CommentHeadDetailInfo>>() {
            });
        }

        public SingleCommentDetailFetcher(Fetcher.Build<NetInfo<CommentHeadDetailInfo>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    /**
     * All ids go into the JSON body as numbers alongside the content; the parsed response data is
     * a CommentSingleInfo.
     */
    public static void sendAddComment(long noteId, long rootCommentId, long toCommentId, long toUserId, String content, Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> onFetchFinishListener) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Content-Type", "application/json");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("noteId", noteId);
        jsonObject.put("rootCommentId", rootCommentId);
        jsonObject.put("toCommentId", toCommentId);
        jsonObject.put("toUserId", toUserId);
        jsonObject.put("content", content);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("params", JSON.toJSONString(jsonObject));

        AddReplyFetcher addCommentFetcher = new Fetcher.Build<NetInfo<CommentSingleInfo>>().setParams(paramsMap).setHeadParams(headerParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(onFetchFinishListener).build(AddReplyFetcher.class);
        addCommentFetcher.fetcher();
    }

    public static class AddReplyFetcher extends Fetcher<NetInfo<CommentSingleInfo>> {


        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/reply/save");
        }

        @Override
        public NetInfo<CommentSingleInfo> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<CommentSingleInfo>>() {
            });
        }

        public AddReplyFetcher(Fetcher.Build<NetInfo<CommentSingleInfo>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    public static class SingleCommentCommentsFetcher extends Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> {


        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/comment/single/list");
        }

        @Override
        public NetInfo<NetPagerInfo<CommentSingleInfo>> parse(String body) {
            NetInfo<NetPagerInfo<CommentSingleInfo>> netInfo = JSON.parseObject(body, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            });
            // Flattening runs only for a successful response with a non-null record list;
            // otherwise the parsed result, possibly null, is returned untouched.
            if (netInfo != null && netInfo.isSuccess() && netInfo.getData() != null&&netInfo.getData().getRecords()!=null) {
                List<CommentSingleInfo> list = netInfo.getData().getRecords();
                list = toNewData(list);
                netInfo.getData().setRecords(list);
            }
            return netInfo;
        }

        public SingleCommentCommentsFetcher(Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    /**
     * Parses a page of users for a comment as is, with no post-processing.
     */
    public static class SingleCommentStarFetcher extends Fetcher<NetInfo<NetPagerInfo<CommentUser>>> {


        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/comment/single/like");
        }

        @Override
        public NetInfo<NetPagerInfo<CommentUser>> parse(String body) {

            return JSON.parseObject(body, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>() {
            });


        }

        public SingleCommentStarFetcher(Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>> netInfoBuild) {
            super(netInfoBuild);
        }
    }

    /**
     * Lists each root comment followed by its replies, with the root's own sub-list cleared. For a
     * root A whose replies are B (sub-replies C and D, count 2) and E, the result is [A, B, E],
     * replys maps B's commentId to [C, D], and B is marked open with its sub-list cleared.
     */
    public static List<CommentSingleInfo> toNewData(List<CommentSingleInfo> commentSingleInfos) {
        // Clearing first means the map holds only the third-level replies of the latest page
        // parsed; each parse drops the entries of the page before.
        replys.clear();
        List<CommentSingleInfo> data = new ArrayList<>();
        for (CommentSingleInfo rootSingleInfo : commentSingleInfos) {
            // This local list shadows the static field, which is why the map is reached through
            // Comment.replys below.
            List<CommentSingleInfo> replys = rootSingleInfo.getSubComments();
            rootSingleInfo.setSubComments(null);
            data.add(rootSingleInfo);
            if (replys != null) {
                for (CommentSingleInfo commentInfo : replys) {
                    // Only replies reporting a positive sub-comment count are moved out; a reply
                    // with count 0 keeps whatever sub-list it had.
                    if (commentInfo.getSubCommentsCount() > 0) {
                        Comment.replys.put(commentInfo.getCommentId(), commentInfo.getSubComments());
                        commentInfo.setSubComments(null);
                        commentInfo.setOpen(true);
                    }
                }
                data.addAll(replys);
            }

        }
        return data;
    }

    /**
     * Only parses a Boolean result; unlike the other fetchers in this class it names no endpoint.
     */
    public static class DeleteCommentFetcher extends Fetcher<NetInfo<Boolean>> {

        @Override
        public NetInfo<Boolean> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public DeleteCommentFetcher(Fetcher.Build<NetInfo<Boolean>> netInfoBuild) {
            super(netInfoBuild);
        }
    }
}
