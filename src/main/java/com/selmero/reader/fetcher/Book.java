/*
 * Loads book details, end-of-book data and recommendations, and posts user book requests, each
 * through a Fetcher.Build chain that sets parameters, a parse lambda and a URL. Book details
 * follow a cache-then-network path: bookDetail picks the calling thread, getLocalInfo reads the
 * book's info file and hands it to the listener on the UI thread, and getNetInfo then queries the
 * server and rewrites that file when the response code is 0. When a cached copy was delivered and
 * no update is asked for, the network call still runs, but with a null listener, so it only
 * refreshes the file.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateRecommendInfo;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class Book {
    /**
     * Shortcut for a detail load that always takes the network result after any cached copy, with
     * request type "10" supplied by the next overload.
     */
    public static void bookDetail(boolean sync, String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        bookDetail(sync, true, bookId, onFetchFinishListener);
    }

    /**
     * 获取书籍结尾信息
     */
    public static void bookEndInfo(String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        // Uses the builder's default request mode and cache settings; an empty body becomes a
        // failed NetInfo with code -1 instead of being handed to the JSON parser.
        new Fetcher.Build<NetInfo<BookDetail>>().setOnFetchListener(onFetchFinishListener).setParams(params).
                build((result) -> {
                    if (TextUtils.isEmpty(result)) {
                        NetInfo<BookDetail> netInfo = new NetInfo<>();
                        netInfo.setCode(-1);
                        netInfo.setSuccess(false);
                        netInfo.setMsg("服务出错");
                        return netInfo;
                    } else {
                        return JSON.parseObject(result, new TypeReference<NetInfo<BookDetail>>() {
                        });
                    }
                }).fetch(UrlManager.getBasePath() + "/api/front/book/end");
    }

    /**
     * 获取推荐的书籍信息
     */
    public static void bookRecommend(String chainId, String type, int size, String bookId,
                                     List<String> bids, Fetcher.OnFetchFinishListener<NetInfo<UpdateRecommendInfo>> onFetchFinishListener) {
        // chainId and bookId are left out of the JSON body when null or empty, while size, type
        // and bids are always sent.
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(chainId))
            jsonObject.put("chainId", chainId);
        if (!TextUtils.isEmpty(bookId))
            jsonObject.put("bookId", bookId);
        jsonObject.put("size", size);
        jsonObject.put("type", type);
        jsonObject.put("bids", bids);
        new Fetcher.Build<NetInfo<UpdateRecommendInfo>>().setJsonParams(jsonObject.toJSONString()).setDefHeadContent().setOnFetchListener(onFetchFinishListener).
                build((result) -> {
                    NetInfo<UpdateRecommendInfo> netInfo = JSON.parseObject(result, new TypeReference<NetInfo<UpdateRecommendInfo>>() {
                    });
                    UpdateRecommendInfo updateRecommendInfo = netInfo.getData();
                    // Copies the response-level chainId onto every returned book so each item
                    // carries it on its own; skipped when there are no books or the chainId is
                    // empty.
                    if (updateRecommendInfo != null && updateRecommendInfo.getBooks() != null && !updateRecommendInfo.getBooks().isEmpty() && !TextUtils.isEmpty(updateRecommendInfo.getChainId())) {
                        for (BookDetailsTwo bookDetailsTwo : updateRecommendInfo.getBooks()) {
                            bookDetailsTwo.setChainId(updateRecommendInfo.getChainId());
                        }
                    }
                    return netInfo;
                }).fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/refresh");

    }

    /**
     * Returns true only when the cached info file parsed to a non-null NetInfo and a listener was
     * there to receive it; the delivery itself is posted to the UI thread. A missing book
     * directory is created and reported as no cache, and a malformed file is logged and also
     * reported as false.
     */
    private static boolean getLocalInfo(String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        File bookinfoDir = new File(PathHelper.getBookPath(bookId));
        if (!bookinfoDir.isDirectory()) {
            bookinfoDir.mkdirs();
        } else {
            String bookFilePath = PathHelper.getBookInfoFile(bookId);
            File bookInfo = new File(bookFilePath);
            if (bookInfo.exists()) {
                NetInfo<BookDetail> tempData = null;
                try {
                    String data = FileUtil.read(bookFilePath);
                    tempData = JSON.parseObject(data, new TypeReference<NetInfo<BookDetail>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (tempData != null) {
                    if (onFetchFinishListener != null) {
                        NetInfo<BookDetail> finalTempData = tempData;
                        PluginRely.runOnUiThread(() -> onFetchFinishListener.showViews(finalTempData, true));
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Runs the network half of a detail load. The wrapper listener moves callbacks onto the UI
     * thread and drops them when no listener was given; the local flag tells it whether cached
     * data already reached the caller.
     */
    private static void getNetInfo(boolean sync, String bookId, String type, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener, boolean local) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("type", type);
        new Fetcher.Build<NetInfo<BookDetail>>().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookDetail>>() {
            @Override
            public void showViews(NetInfo<BookDetail> netInfo, boolean islocal) {
                if (onFetchFinishListener == null)
                    return;
                PluginRely.runOnUiThread(() -> onFetchFinishListener.showViews(netInfo, islocal));
            }

            @Override
            public void showError(int code, String msg) {
                if (onFetchFinishListener == null) {
                    return;
                }
                // Suppresses the error when cached data was already delivered, so a failed refresh
                // does not replace a shown result with an error.
                if (!local) {
                    PluginRely.runOnUiThread(() -> onFetchFinishListener.showError(code, msg));
                }
            }
        }).setParams(params).setSync(sync).setCacheType(CacheMode.NET_ONLY).
                build((result) -> {

                    if (TextUtils.isEmpty(result)) {
                        NetInfo<BookDetail> netInfo = new NetInfo<>();
                        netInfo.setCode(-1);
                        netInfo.setSuccess(false);
                        netInfo.setMsg("服务出错");
                        return netInfo;
                    } else {
                        NetInfo<BookDetail> netInfo = JSON.parseObject(result, new TypeReference<NetInfo<BookDetail>>() {
                        });

                        // Only a response with code 0 overwrites the cache file, and it stores the
                        // raw body, which getLocalInfo later parses back into the same NetInfo
                        // type.
                        if (netInfo.getCode() == 0) {
                            String bookFilePath = PathHelper.getBookInfoFile(bookId);
                            FileUtil.writePathContent(bookFilePath, result);
                        }
                        return netInfo;
                    }
                }).fetch(UrlManager.getBasePath() + "/api/front/book/info");
    }

    /**
     * Runs both halves on the calling thread and passes sync=true to the fetcher, so the method
     * returns after the request finishes.
     */
    private static void syncBookDetail(boolean isUpdate, String bookId, String type, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        boolean local = getLocalInfo(bookId, onFetchFinishListener);
        // For example, isUpdate false with a readable cache gives local true, so the else branch
        // passes a null listener; isUpdate true with the same cache delivers the cached copy and
        // then the network result, while errors stay hidden because local is true.
        if (isUpdate || !local) {
            getNetInfo(true, bookId, type, onFetchFinishListener, local);
            return;
        } else {
            getNetInfo(true, bookId, type, null, local);
        }
    }

    /**
     * Same decision as syncBookDetail, but the whole sequence runs as one task on the start thread
     * pool; the fetch inside stays synchronous on that pool thread, so cache read, request and
     * file write happen in order.
     */
    private static void asynBookDetail(boolean isUpdate, String bookId, String type, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        ThreadUtils.getStartThreadPool().execute(() -> {
            boolean local = getLocalInfo(bookId, onFetchFinishListener);
            if (isUpdate || !local) {
                getNetInfo(true, bookId, type, onFetchFinishListener, local);
                return;
            } else {
                getNetInfo(true, bookId, type, null, local);
            }
        });
    }

    public static void bookDetail(boolean sync, boolean isUpdate, String bookId,
                                  Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        bookDetail(sync, isUpdate, bookId, "10", onFetchFinishListener);
    }

    /**
     * 先取本地再获取最新的
     */
    public static void bookDetail(boolean sync, boolean isUpdate, String bookId, String type,
                                  Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {

        // sync chooses only the calling thread; in both paths the cache is read before the network
        // request is sent.
        if (sync)
            syncBookDetail(isUpdate, bookId, type, onFetchFinishListener);
        else
            asynBookDetail(isUpdate, bookId, type, onFetchFinishListener);
    }

    /**
     * Skips the cache entirely and issues a non-blocking request; errors always reach the listener
     * because local is false, and a code 0 response still rewrites the cache file.
     */
    public static void updateBookDetail(String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> onFetchFinishListener) {
        getNetInfo(false, bookId, "10", onFetchFinishListener, false);
    }

    /**
     * 用户提交推荐/求书
     *
     * @param type                推荐-10 求书-20 反馈-邮件通知 - 20
     * @param bookId              书籍ID （求书、反馈必填 ）
     * @param name                书籍名称（推荐必填）
     * @param authors             书籍作者（推荐必填）
     * @param publisher           出版者(推荐必填)
     * @param onFetchFinishListener $NetInfo
     */
    public static void userBookRecommend(int type, String bookId, String name, String authors, String publisher, Fetcher.OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener) {
        // Passes null for isbn, notes and the contact fields, so the body carries only type and
        // the fields that type selects.
        userBookRecommend(type, null, bookId, name, authors, publisher, null, null, null, null, onFetchFinishListener);
    }

    /**
     * @param type                推荐-10 求书-20 求书-30
     * @param isbn                ISBN
     * @param bookId              推荐-否   求书-是
     * @param name                推荐-是
     * @param authors             推荐-是
     * @param publisher           推荐-是
     * @param bookNotes           书籍说明
     * @param userName            用户名
     * @param phone               电话
     * @param career              职业
     * @param onFetchFinishListener $NetInfo
     */
    public static void userBookRecommend(int type, String isbn, String bookId, String name, String authors, String publisher, String bookNotes, String userName, String phone, String career, Fetcher.OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        // Type 10 sends title, authors and publisher; types 20, 30, 40 and 50 send bookId instead,
        // and any other type sends neither group.
        if (type == 10) {
            jsonObject.put("name", name);
            jsonObject.put("authors", authors);
            jsonObject.put("publisher", publisher);
        }
        if (type == 20 || type == 30 || type == 40 || type == 50) {
            jsonObject.put("bookId", bookId);
        }

        // Optional fields are added only when non-null, so an empty string is still sent while
        // null omits the key.
        if (isbn != null) {
            jsonObject.put("isbn", isbn);
        }
        if (userName != null) {
            jsonObject.put("userName", userName);
        }

        if (phone != null) {
            jsonObject.put("phone", phone);
        }
        if (career != null) {
            jsonObject.put("userCareer", career);
        }

        if (bookNotes != null) {
            jsonObject.put("notes", bookNotes);
        }
        // Posts the JSON body with the builder's default headers; the response data is parsed as
        // an untyped Object.
        new Fetcher.Build<NetInfo<Object>>().setDefHeadContent().setJsonParams(jsonObject.toJSONString()).setOnFetchListener(onFetchFinishListener).
                build((body -> JSON.parseObject(body, new TypeReference<NetInfo<Object>>() {
                }))).fetch_Post(UrlManager.getBasePath() + "/api/front/book/recommends");
    }
}
