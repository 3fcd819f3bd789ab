/*
 * Builds and sends HTTP requests through HttpHandler and turns their string results into typed
 * objects for the caller. The fetchAll and upload methods each set up a fresh handler with common
 * headers, extra headers and parameters. They then register two listeners: a cache listener that
 * routes cached text through onParseCache, and an event listener that routes final text or errors
 * through onFetchFinish and onFetchFail. Both paths end in OnFetchFinishCallback, where the cache
 * flag tells cached results from network ones. fromParams and createUrlFromParams encode
 * parameters as a query string, and the show methods forward list-state updates to the main
 * thread.
 */
package com.selmero.reader.global.net;

import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.callback.OnJsonParseCallback;
import com.selmero.reader.callback.OnUrlGetCallback;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    /**
     * Map key whose value is sent as the raw request body when parameters are neither put in the
     * URL nor sent as form fields.
     */
    public static final String POST_PARAMS = "params";
    /**
     * With this postParamsType (0), parameters are appended to the URL as a query string rather
     * than placed in the body; any other type picks a body mode based on postMethod.
     */
    public static final int POST_PARAMS_JSON = 0;
    /**
     * Compared against postMethod, not postParamsType: value 1 sends each map entry as a form body
     * parameter.
     */
    public static final int POST_PARAMS_FROM = 1;
    /**
     * Event codes passed to OnHttpCallback; the listeners in this class act only on
     * EVENT_ON_FINISH_STRING and EVENT_ON_ERROR and let every other code fall through.
     */
    public static final int EVENT_ON_ERROR = 0;
    @Deprecated
    public static final int EVENT_ON_CONNECT = 1;
    @Deprecated
    public static final int EVENT_ON_SEND = 3;
    public static final int EVENT_ON_RECV = 4;
    public static final int EVENT_ON_FINISH_STRING = 5;
    public static final int EVENT_ON_FINISH_BYTE_ARRAY = 6;
    public static final int EVENT_ON_FINISH_FILE = 7;
    public static final int EVENT_ON_FILE_WRITE = 8;
    public static final int EVENT_ON_FINISH_304 = 9;
    public static final int EVENT_ON_RESP_HEAD = 10;
    public static final int EVENT_ON_HTTPS_ERR_STATUS = 11;
    public static final int EVENT_ON_CACHE_STRING = 12;
    public static final int EVENT_ON_FINISH_OBJECT = 13;

    /**
     * Shortcut that takes the URL from urlCallback and uses synchronous sending, common headers,
     * no parameters and cache-then-network mode; a null urlCallback returns without any callback.
     */
    public static <T> void fetchAll(OnUrlGetCallback urlCallback,
                                    OnJsonParseCallback<T> jsonParseCallback,
                                    OnFetchFinishCallback<T> fetchFinishCallback) {
        if (urlCallback == null) {
            return;
        }
        fetchAll(true, true, POST_PARAMS_JSON, 1, null, urlCallback.getUrl(), null, CacheMode.CACHE_THEN_NET, jsonParseCallback, fetchFinishCallback);
    }

    /**
     * Sends the file at path to url, applying headers and parameters the same way fetchAll does;
     * an empty url returns without calling fetchFinishCallback. Unlike fetchAll, it reports errors
     * with an empty message and builds no separate encoded query.
     */
    public static <T> void upload(boolean sync, boolean header, int postParamsType, int postMethod, Map<String, String> requestProperty, String url, Map<String, String> params, String path, OnJsonParseCallback<T> jsonParseCallback, OnFetchFinishCallback<T> fetchFinishCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        // Common headers from NetConfig are set before the caller's own requestProperty, so both
        // sets reach the handler in that order.
        if (header) {
            httpHandler.setRequestProperty(NetConfig.instance().getCommentHeaderParms());
        }
        if (requestProperty != null && requestProperty.size() > 0) {
            httpHandler.setRequestProperty(requestProperty);
        }
        if (params != null) {
            if (postParamsType == POST_PARAMS_JSON) {
                url = createUrlFromParams(url, params);
            } else {
                if (postMethod == POST_PARAMS_FROM) {
                    httpHandler.addBodyParameter(params);
                } else {
                    httpHandler.setPostParamsData(params.get(POST_PARAMS));
                }
            }
            Logger.E("http:请求参数", params.toString());
        }
        // The lambda returns onParseCache's result, which is true only when the cached text parsed
        // to a non-null object.
        httpHandler.setOnHttpCacheCallback((content) -> onParseCache(content, jsonParseCallback, fetchFinishCallback));
        httpHandler.setOnHttpCallback((handler, event, data) -> {
            switch (event) {
                case EVENT_ON_FINISH_STRING:
                    onFetchFinish(data, jsonParseCallback, fetchFinishCallback);
                    break;
                case EVENT_ON_ERROR:
                    onFetchFail(fetchFinishCallback, -1, "");
                    break;
            }
        });
        httpHandler.sendRequestForPostFile(sync, url, null, path, true);
    }

    /**
     * Fetches url as text, parses it with jsonParseCallback and reports the object or a failure;
     * an empty url returns without any callback. cacheMode must be non-null because its request
     * type is read when sending.
     */
    public static <T> void fetchAll(boolean sync, boolean header, int postParamsType, int postMethod, Map<String, String> requestProperty, String url, Map<String, String> params, CacheMode cacheMode, OnJsonParseCallback<T> jsonParseCallback, OnFetchFinishCallback<T> fetchFinishCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        if (header) {
            httpHandler.setRequestProperty(NetConfig.instance().getCommentHeaderParms());
        }
        if (requestProperty != null && requestProperty.size() > 0) {
            httpHandler.setRequestProperty(requestProperty);
        }
        // Stays empty when params is null; otherwise holds the encoded form of every entry, built
        // even when the same params were already appended to the URL.
        String query = "";
        if (params != null) {
            if (postParamsType == POST_PARAMS_JSON) {
                url = createUrlFromParams(url, params);
            } else {
                if (postMethod == POST_PARAMS_FROM) {
                    httpHandler.addBodyParameter(params);
                } else {
                    httpHandler.setPostParamsData(params.get(POST_PARAMS));
                }
            }
            query = fromParams(null, params);
        }
        httpHandler.setOnHttpCacheCallback((content) -> onParseCache(content, jsonParseCallback, fetchFinishCallback));
        httpHandler.setOnHttpCallback((handler, event, data) -> {
            switch (event) {
                case EVENT_ON_FINISH_STRING:
                    onFetchFinish(data, jsonParseCallback, fetchFinishCallback);
                    break;
                case EVENT_ON_ERROR:
                    // Error data becomes the message only when it is a String; any other data
                    // gives an empty message.
                    onFetchFail(fetchFinishCallback, -1, data instanceof String ? (String) data : "");
                    break;
            }
        });
        httpHandler.sendRequestForString(sync, postParamsType, url, cacheMode.getRequstType(), query, 1);
    }

    /**
     * Parses cached text and, on a non-null result, reports it as a success with cache=true.
     * Returns false when there is no parser, the parser yields null, or anything throws (including
     * a cast of non-String data), so the handler sees the cache as unusable.
     */
    private static <T> boolean onParseCache(Object data, OnJsonParseCallback<T> jsonParseCallback, OnFetchFinishCallback<T> fetchFinishCallback) {
        try {
            String json = (String) data;
            if (jsonParseCallback != null) {
                T object = jsonParseCallback.jsonParse(json);
                if (object != null) {
                    onFetchSuccess(fetchFinishCallback, true, object);
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Turns network text into a success with cache=false, or into a failure with code -1. The
     * message is empty when the parser returns null or throws, and "no parse callback" when there
     * is no parser.
     */
    private static <T> void onFetchFinish(Object data, OnJsonParseCallback<T> jsonParseCallback, OnFetchFinishCallback<T> fetchFinishCallback) {
        try {
            String json = (String) data;
            if (jsonParseCallback != null) {
                T object = jsonParseCallback.jsonParse(json);
                if (object == null) {
                    onFetchFail(fetchFinishCallback, -1, "");
                } else {
                    onFetchSuccess(fetchFinishCallback, false, object);
                }
            } else {
                onFetchFail(fetchFinishCallback, -1, "no parse callback");
            }
        } catch (Throwable e) {
            // If logging or the failure callback itself throws, the failure callback is tried once
            // more.
            try {
                Logger.e(e);
                onFetchFail(fetchFinishCallback, -1, "");
            } catch (Throwable err) {
                Logger.e(err);
                onFetchFail(fetchFinishCallback, -1, "");
            }
        }
    }

    /**
     * Appends key=value& for each entry, encoding values as UTF-8 form data and writing null or
     * empty values as empty strings; keys are not encoded. Example: {a:"x y", b:null} gives
     * "a=x+y&b=", in the map's iteration order. params must be non-null.
     */
    public static String fromParams(StringBuilder builder, Map<String, String> params) {
        try {
            if (builder == null) {
                builder = new StringBuilder();
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
            // drop the trailing separator
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return builder.toString();
    }

    /**
     * Joins url and the encoded params with & when url already has a ? or & after its first
     * character, and with ? otherwise. Example: "h/a?x=1" with {b:"c"} gives "h/a?x=1&b=c"; an
     * empty map returns url unchanged because fromParams drops the appended separator.
     */
    public static String createUrlFromParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        fromParams(builder, params);
        return builder.toString();
    }

    /**
     * Both result helpers ignore a null callback and call it directly on the current thread,
     * unlike the show methods below.
     */
    public static <T> void onFetchSuccess(OnFetchFinishCallback<T> fetchFinishCallback, boolean cache, T t) {
        if (fetchFinishCallback != null) {
            fetchFinishCallback.onFetchSuccess(t, cache);
        }
    }

    public static <T> void onFetchFail(OnFetchFinishCallback<T> fetchFinishCallback, int what, String message) {
        if (fetchFinishCallback != null) {
            fetchFinishCallback.onFetchFail(what, message);
        }
    }

    /**
     * Each show method posts its work through APP.postToMain and checks the listener for null only
     * when the task runs.
     */
    public static <T> void showLoadMoreError(OnFetchFinishEventListener<T> onFetchFinishEventListener) {
        APP.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onFetchFinishEventListener != null) {
                    onFetchFinishEventListener.showLoadMoreError();
                }
            }
        });
    }

    public static <T> void showNone(OnFetchFinishEventListener<T> onFetchFinishEventListener) {
        APP.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onFetchFinishEventListener != null) {
                    onFetchFinishEventListener.showNone();
                }
            }
        });
    }

    public static <T> void showViews(OnFetchFinishEventListener<T> onFetchFinishEventListener, T o, boolean hasMoreData) {
        APP.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onFetchFinishEventListener != null) {
                    onFetchFinishEventListener.showViews(o, hasMoreData);
                }
            }
        });
    }

    public static <T> void showError(OnFetchFinishEventListener<T> onFetchFinishEventListener, int code, String message) {
        APP.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onFetchFinishEventListener != null) {
                    onFetchFinishEventListener.showError(code, message);
                }
            }
        });
    }
}
