/*
 * Runs one HTTP request described by a Build and hands the parsed result to the Build's listener.
 * The fetch methods write the url and request type into the shared Build. judgeFetch then either
 * calls realFetch at once or, when verifyToken is set, passes this Fetcher to
 * TokenVerifier.verify; reRequest continues with realFetch only for code 200. realFetch and upload
 * give HttpRequest the Build's settings, this object as JSON parser through jsonParse, and a
 * callback that stores mData before fetchSuccess or fetchFail reports to the listener. Successes
 * go straight to the listener for sync builds and through HttpRequest otherwise; failures always
 * go through HttpRequest.showError.
 */
package com.selmero.reader.global.net;

import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.callback.OnFetchParseCallback;
import com.selmero.reader.callback.OnJsonParseCallback;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.Logger;

import com.selmero.reader.account.TokenVerifier;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class Fetcher<T> implements OnJsonParseCallback<T> {
    public static int CODE_COMMENT_SENSITIVE = 6001001;

    /**
     * NO_NET is the error text OnFetchFinishListener shows when a null result arrives; NO_WEB is
     * what fetchSuccess reports when the request succeeded but getData is null.
     */
    public static String NO_NET = "网络错误";
    public static String NO_WEB = "服务异常";
    public Build<T> build;
    /**
     * Set by the HttpRequest callback just before notifySuccess, so getData returns the newest
     * result; a later failed request does not clear it.
     */
    public T mData;

    public Fetcher(Build<T> build) {
        this.build = build;
    }

    /**
     * Logs first, then stops without reporting when no listener is set. A non-null msg is matched
     * on exception names in order, timeout first, and replaced by a short user-facing text; for
     * example "java.net.UnknownHostException: host" becomes the network-error text. A message
     * matching none, or null, is passed on unchanged, and the code is always passed through as
     * given.
     */
    private void fetchFail(int code, String msg) {
        Logger.E("fetch", "请求失败 url=" + build.url + ",,,,,code=" + code + ",,msg=" + msg);
        OnFetchFinishEventListener<T> listener = getListener();
        if (listener == null) {
            return;
        }
        if (msg != null) {
            if (msg.contains("SocketTimeoutException")) {
                msg = "连接超时！";
            } else if (msg.equals("net invalid") || msg.contains("UnknownHostException") || msg.contains("IOException")) {
                msg = "网络异常！";
            } else if (msg.contains("ConnectException")) {
                msg = "连接异常！";
            }
        }
        HttpRequest.showError(listener, code, msg);
    }

    /**
     * Sync builds call listener.showViews directly on the calling thread; otherwise
     * HttpRequest.showViews does the delivery. A null result is reported as error -1 with NO_WEB
     * instead of calling showViews.
     */
    private void fetchSuccess(boolean cache) {
        OnFetchFinishEventListener<T> listener = getListener();
        if (listener == null) {
            return;
        }
        if (getData() != null) {
            if (sync()) {
                listener.showViews(getData(), cache);
            } else {
                HttpRequest.showViews(listener, getData(), cache);
            }
        } else {
            HttpRequest.showError(listener, -1, NO_WEB);
        }
    }

    /**
     * With verifyToken false the request starts at once; otherwise starting it is left to
     * TokenVerifier, which receives this Fetcher.
     */
    private void judgeFetch() {
        if (!build.verifyToken) {
            realFetch();
            return;
        }
        TokenVerifier.verify(this);
    }

    /**
     * Keeps whatever requestType the Build already holds (0 by default), so it repeats the type of
     * an earlier fetch_* call on the same Build.
     */
    public final void fetch(String url) {
        build.url = url;
        judgeFetch();
    }

    /**
     * Each fetch_* variant overwrites the shared Build's url and requestType (3 here, 0 for get, 1
     * for post, 4 for put) before the same token check.
     */
    public final void fetch_Delete(String url) {
        build.url = url;
        build.requestType = 3;
        judgeFetch();
    }

    public final void fetch_Get(String url) {
        build.url = url;
        build.requestType = 0;
        judgeFetch();
    }

    public final void fetch_Post(String url) {
        build.url = url;
        build.requestType = 1;
        judgeFetch();
    }

    public final void fetch_put(String url) {
        build.url = url;
        build.requestType = 4;
        judgeFetch();
    }

    public T getData() {
        return mData;
    }

    private OnFetchFinishEventListener<T> getListener() {
        return build.mOnFetchFinishEventListener;
    }

    /**
     * Subclass parser for the raw response text; it is skipped whenever the Build has a
     * parseCallback.
     */
    public abstract T parse(String json);

    @Override
    public T jsonParse(String json) {
        if (build.parseCallback != null) {
            return build.parseCallback.parse(json);
        }
        return parse(json);
    }

    public final void realFetch() {
        // Passes every request setting from the Build, with this object as the parser. The
        // callback assigns mData before notifySuccess because fetchSuccess reads the result
        // through getData.
        HttpRequest.fetchAll(build.sync, build.commentHeader, build.requestType, build.postParamsType, build.heads, build.url, build.params, build.cacheType, this, new OnFetchFinishCallback<T>() {
            public void onFetchFail(int code, String msg) {
                notifyFail(Fetcher.this, code, msg);
            }

            public void onFetchSuccess(T data, boolean cache) {
                mData = data;
                notifySuccess(Fetcher.this, cache);
            }
        });
    }

    /**
     * Resumes a request from a status code: 200 starts realFetch, and any other code is reported
     * through fetchFail. Code 40009 also calls PluginRely.openLogin(0), but only for async builds
     * and only after the failure has been reported.
     */
    public final void reRequest(int code, String msg) {
        if (code != 200) {
            fetchFail(code, msg);
            if (!build.sync && code == 40009) {
                PluginRely.openLogin(0);
            }
            return;
        }
        realFetch();
    }

    public boolean sync() {
        // A null Build counts as asynchronous.
        return build != null && build.sync;
    }


    /**
     * Unlike fetch, takes the url as an argument without storing it in build.url, and skips the
     * token check; build.pathName is passed along as well, and the success log records this url.
     */
    public final void upload(String url) {
        HttpRequest.upload(build.sync, build.commentHeader, build.requestType, build.postParamsType, build.heads, url, build.params, build.pathName, this, new OnFetchFinishCallback<T>() {
            public void onFetchFail(int code, String msg) {
                notifyFail(Fetcher.this, code, msg);
            }

            public void onFetchSuccess(T data, boolean cache) {
                mData = data;
                notifySuccess(Fetcher.this, cache);
                Logger.E("fetch", "请求成功 url=" + url);
            }
        });
    }

    /**
     * Mutable, chainable request settings; each set method returns this. Defaults are async,
     * comment header on, requestType 0, postParamsType 1, NET_ONLY caching and token check on. The
     * same Build is read and written by the Fetcher it creates.
     */
    public static class Build<T> {
        public Map<String, String> heads;
        public Map<String, String> params;
        public String pathName;
        public OnFetchFinishEventListener<T> mOnFetchFinishEventListener;

        public boolean sync = false;
        public boolean commentHeader = true;
        public int requestType = 0;
        public int postParamsType = 1;
        public Object tag = null;
        public String url;
        public OnFetchParseCallback<T> parseCallback;
        public CacheMode cacheType = CacheMode.NET_ONLY;
        public boolean verifyToken = true;


        /**
         * Reflection needs a constructor declared with exactly one Build parameter that this code
         * can access. A missing constructor, an abstract class or a throwing constructor is
         * printed and yields null, so callers must check the result.
         */
        public <R extends Fetcher<T>> R build(Class<R> clazz) {
            try {
                Constructor<R> constructor = clazz.getDeclaredConstructor(Build.class);
                return constructor.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds an anonymous Fetcher whose parse delegates to the given function; a parseCallback
         * on this Build still wins in jsonParse.
         */
        public Fetcher<T> build(Function<String, T> parse) {
            return new Fetcher<T>(this) {
                @Override
                public T parse(String json) {
                    return parse.apply(json);
                }
            };
        }

        /**
         * Forces network-only caching and asks for an event stream in the Accept header.
         */
        public Build<T> setEventStream() {
            setCacheType(CacheMode.NET_ONLY);
            return setHeadParams("Accept", "text/event-stream");
        }

        /**
         * Stores the raw json under the "params" key, replacing any earlier value there, and
         * switches postParamsType to 0.
         */
        public Build<T> setJsonParams(String json) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("params", json);
            setPostParamsType(0);
            return this;
        }

        /**
         * Keeps the caller's map itself, so later setHeadParams(key, value) calls write into that
         * map; setParams(Map) behaves the same for params.
         */
        public Build<T> setHeadParams(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Build<T> setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Merges into the JSON already stored under "params" instead of replacing it: the existing
         * text is parsed, each given key is overwritten, and the result is serialised back.
         * Example: "params" holding {"a":"1"} plus {"a":"2","b":"3"} gives {"a":"2","b":"3"}. Also
         * sets postParamsType to 0.
         */
        public Build<T> setPostParams(Map<String, String> postParams) {
            setPostParamsType(0);
            if (params == null) {
                params = new HashMap<>();
            }
            String string = params.get("params");
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(string)) {
                jsonObject = JSON.parseObject(string);
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            for (String key : postParams.keySet()) {
                jsonObject.put(key, postParams.get(key));
            }
            params.put("params", jsonObject.toJSONString());
            return this;
        }

        public Build<T> setHeadParams(String key, String value) {
            if (heads == null) {
                heads = new HashMap<>();
            }
            heads.put(key, value);
            return this;
        }

        public Build<T> setParams(String key, String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * This parser is used in preference to the Fetcher subclass parse; see jsonParse.
         */
        public Build<T> parse(OnFetchParseCallback<T> parseCallback) {
            this.parseCallback = parseCallback;
            return this;
        }

        public Build<T> setCacheType(CacheMode cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Build<T> setCommentHeader(boolean commentHeader) {
            this.commentHeader = commentHeader;
            return this;
        }

        public Build<T> setDefHeadContent() {
            return setHeadParams("Content-Type", "application/json");
        }

        public Build<T> setOnFetchListener(OnFetchFinishEventListener<T> onFetchListener) {
            this.mOnFetchFinishEventListener = onFetchListener;
            return this;
        }

        public Build<T> setPathName(String pathName) {
            this.pathName = pathName;
            return this;
        }

        public Build<T> setPostParamsType(int postParamsType) {
            this.postParamsType = postParamsType;
            return this;
        }

        public Build<T> setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Build<T> setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public Build<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Build<T> verifyToken(boolean verifyToken) {
            this.verifyToken = verifyToken;
            return this;
        }
    }

    public static class OnFetchFinishListener<T> implements OnFetchFinishEventListener<T> {
        public void showError(int code, String msg) {
        }

        /**
         * A null result becomes error -1 with NO_NET. A NetInfo must report success and carry
         * non-null data to reach showView; otherwise its own code and message, or -1 with a
         * no-data text, go to showError. Any other type reaches showView directly, so subclasses
         * override showView and showError.
         */
        public void showViews(T t, boolean cache) {
            if (t != null) {
                if (t instanceof NetInfo) {
                    NetInfo info = (NetInfo) t;
                    if (info.isSuccess()) {
                        if (info.getData() == null) {
                            showError(-1, "暂无数据!");
                        } else {
                            showView(t, cache);
                        }
                    } else {
                        showError(info.getCode(), info.getMsg());
                    }
                } else {
                    showView(t, cache);
                }
            } else {
                showError(-1, NO_NET);
            }
        }

        public void showLoadMoreError() {
        }

        public void showNone() {
        }

        public void showView(T t, boolean cache) {
        }
    }

    /**
     * A parse step given inline to Build.build.
     */
    public static abstract class JSONProcess<T> implements Function<String, T> {
        public abstract T parse(String json);

        @Override
        public T apply(String json) {
            return parse(json);
        }
    }

    /**
     * Uses a fresh default Build, so the result has no url or listener yet, and it is null when
     * reflection fails.
     */
    public static <T, R extends Fetcher<T>> R createFetcher(Class<R> tClass) {
        return new Build<T>().build(tClass);
    }

    /**
     * Static bridges into the private fetchFail and fetchSuccess, used by the anonymous callbacks
     * in realFetch and upload.
     */
    public static void notifyFail(Fetcher fetcher, int code, String msg) {
        fetcher.fetchFail(code, msg);
    }

    public static void notifySuccess(Fetcher fetcher, boolean cache) {
        fetcher.fetchSuccess(cache);
    }
}
