/*
 * Adds a disk response cache and host rewriting on top of AbsHttpHandler. Each request method that
 * takes urlType stores it and calls commonCacheStrategy. That method builds a key from the url
 * stripped of session and signature parameters, the version code and a caller suffix, and loads a
 * cached entry when bit 1 is set. A request is sent when bit 2 is set, or when bit 4 is set and no
 * usable cache was found. setOnHttpCallback puts ProxyHttpEventListener between the base class and
 * the caller, so responses are saved under that key when bit 8 is set. Most url-taking overrides
 * pass the url through HostReplacer first.
 */
package com.selmero.reader.global.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.callback.ICacheFile;
import com.selmero.reader.global.net.callback.ILog;
import com.selmero.reader.global.net.callback.INetWork;
import com.selmero.reader.global.net.callback.OnHttpCacheCallback;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import host.HostReplacer;

import net.zendezo.DiskCacheFile;

import u3.HttpUtil;

public class HttpHandler extends AbsHttpHandler {
    /**
     * These four flags are bits of urlType combined with OR; the code tests the literals 1, 2, 4
     * and 8 rather than these names. Example: 1|4|8 = 13 loads the cache, requests only if the
     * entry is missing or rejected, and saves the response.
     */
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
    public static final int GET_URL_REQUEST = 2;
    public static final int GET_URL_SAVE_CACHE = 8;
    public static final int GET_URL_USE_CACHE = 1;
    private ICacheFile mCache;
    /**
     * Set by commonCacheStrategy only when bit 1 or 8 is on; the proxy listener opens a
     * DiskCacheFile with this key when saving finds no open cache.
     */
    private String mCacheKey = "";
    private OnHttpCacheCallback mHttpCacheAvailableListener;
    private boolean mIsIgnoreHttpsConf = true;
    private ProxyHttpEventListener mProxyHttpEventListener = new ProxyHttpEventListener();
    /**
     * Holds the last urlType given to a cache-aware request method. The proxy reads bit 8 from it
     * when a response arrives, so it must be set before the request is sent.
     */
    private int mRequestUrlType = 0;

    public class ProxyHttpEventListener implements OnHttpCallback {
        public OnHttpCallback callback;

        @Override
        public void onHttpCallback(AbsHttpHandler absHttpHandler, int what, Object arg) {
            // With no callback set, events are dropped and nothing is cached either.
            if (this.callback != null) {
                this.callback.onHttpCallback(absHttpHandler, what, arg);
                // Caching runs after the caller has been notified and inside its own catch, so a
                // failed save is only logged and never reaches the caller.
                try {
                    // For events 5 and 6 with bit 8, the payload is saved as text: a String as is,
                    // a byte[] decoded as UTF-8; other payload types are not saved. Event 0 closes
                    // any open cache file.
                    if (what == 5 || what == 6) {
                        if ((HttpHandler.getRequestUrlType(HttpHandler.this) & 8) == 8) {
                            if (HttpHandler.getCache(HttpHandler.this) == null) {
                                HttpHandler.setCache(HttpHandler.this, new DiskCacheFile(HttpHandler.getCacheKey(HttpHandler.this)));
                            }
                            Log.e("测试保存混淆失败", "开始缓存=" + HttpHandler.this.mUrl);
                            if (arg instanceof String) {
                                HttpHandler.getCache(HttpHandler.this).save((String) arg);
                            } else if (arg instanceof byte[]) {
                                try {
                                    HttpHandler.getCache(HttpHandler.this).save(new String((byte[]) arg, "UTF-8"));
                                } catch (Throwable e) {
                                    Logger.e(e);
                                }
                            }
                        }
                    } else if (what == 0 && HttpHandler.getCache(HttpHandler.this) != null) {
                        HttpHandler.getCache(HttpHandler.this).close();
                    }
                } catch (Throwable ex) {
                    Logger.e(ex);
                }
            }
        }

        public void setCallback(OnHttpCallback callback) {
            this.callback = callback;
        }
    }

    private boolean commonCacheStrategy(String url, int requestUrlType, int localVersionCode, String cacheKey) {
        boolean isCacheAvailable = false;
        if ((requestUrlType & 1) == 1 || (requestUrlType & 8) == 8) {
            this.mCacheKey = toConversion(url) + localVersionCode + cacheKey;
            if ((requestUrlType & 1) == 1) {
                this.mCache = new DiskCacheFile(this.mCacheKey);
                String result = this.mCache.load();
                if (!TextUtils.isEmpty(result)) {
                    if (this.mHttpCacheAvailableListener == null) {
                        isCacheAvailable = true;
                    } else {
                        isCacheAvailable = this.mHttpCacheAvailableListener.isCacheAvailable(result);
                    }
                    if (!isCacheAvailable) {
                        this.mCache.delete();
                    }
                }
            }
        }
        return isCacheAvailable;
    }

    /**
     * These static accessors let ProxyHttpEventListener reach the private cache state.
     */
    public static ICacheFile getCache(HttpHandler handler) {
        return handler.mCache;
    }

    public static String getCacheKey(HttpHandler handler) {
        return handler.mCacheKey;
    }

    public static int getRequestUrlType(HttpHandler handler) {
        return handler.mRequestUrlType;
    }

    public static void setCache(HttpHandler handler, ICacheFile cacheFile) {
        handler.mCache = cacheFile;
    }

    /**
     * Returns the last-modified time of the cache file opened by the latest commonCacheStrategy or
     * save, or 0 when none was opened.
     */
    public long getCacheTime() {
        if (this.mCache != null) {
            return this.mCache.getLastModifyTime();
        }
        return 0;
    }

    @Override
    public ILog getLogHandler() {
        // Each call returns a new adapter that forwards to Logger.
        return new ILog() {
            @Override
            public void E(String tag, String error) {
                Logger.E(tag, error);
            }

            @Override
            public void I(String tag, String msg) {
                Logger.I(tag, msg);
            }
        };
    }

    @Override
    public INetWork getNetWorkHandler() {
        return new INetWork() {
            @Override
            public int getNetWorkType() {
                return Device.getNetType();
            }
        };
    }

    @Override
    public void getUrlHead(String url) {
        // Rewrites the host before delegating, as do the string, byte-array and post-file
        // overrides; the two sendRequestForFile overrides pass the url unchanged.
        super.getUrlHead(HostReplacer.getInstance().replaceHost(url));
    }

    @Override
    public void getUrlStringSync(String url, byte[] post) {
        super.getUrlStringSync(HostReplacer.getInstance().replaceHost(url), post);
    }

    public void isIgnoreHttpsConf(boolean isIgnoreHttpsConf) {
        this.mIsIgnoreHttpsConf = isIgnoreHttpsConf;
    }

    /**
     * The cache key suffix is empty here, so the key depends only on the filtered url and the
     * version code.
     */
    public void sendRequestForByteArray(String url, int urlType, int localVersionCode) {
        this.mRequestUrlType = urlType;
        boolean isCacheAvailable = commonCacheStrategy(url, urlType, localVersionCode, "");
        if ((urlType & 2) == 2 || ((urlType & 4) == 4 && !isCacheAvailable)) {
            sendRequestForByteArray(url);
        }
    }

    @Override
    public void sendRequestForByteArray(String url, byte[] post) {
        super.sendRequestForByteArray(HostReplacer.getInstance().replaceHost(url), post);
    }

    @Override
    public void sendRequestForByteArray(String url) {
        super.sendRequestForByteArray(HostReplacer.getInstance().replaceHost(url));
    }

    @Override
    public void sendRequestForFile(String url, Uri filePath) {
        super.sendRequestForFile(url, filePath);
    }

    @Override
    public void sendRequestForFile(String url, String filePath) {
        super.sendRequestForFile(url, filePath);
    }

    @Override
    public void sendRequestForPostFile(String urlhead, byte[] post, String fileType) {
        super.sendRequestForPostFile(HostReplacer.getInstance().replaceHost(urlhead), post, fileType);
    }

    /**
     * The key suffix is headName followed by the current tenant id, so different headers or
     * tenants get separate entries; sync is stored on the handler before the request.
     */
    public void sendRequestForString(boolean sync, int count, String url, int urlType, String headName, int localVersionCode) {
        this.mRequestUrlType = urlType;
        this.sync = sync;
        boolean isCacheAvailable = commonCacheStrategy(url, urlType, localVersionCode, headName + UserDataManager.getInstance().getCurrentTenantId());
        if ((this.mRequestUrlType & 2) == 2 || ((this.mRequestUrlType & 4) == 4 && !isCacheAvailable)) {
            sendRequestForString(url, count);
        }
    }

    public void sendRequestForString(String url, byte[] post, int urlType, int localVersionCode) {
        this.mRequestUrlType = urlType;
        // The post body's Arrays.hashCode is the key suffix, so requests to the same url with
        // different bodies are cached separately; bodies with equal hashes share an entry.
        boolean isCacheAvailable = commonCacheStrategy(url, urlType, localVersionCode, String.valueOf(Arrays.hashCode(post)));
        if ((urlType & 2) == 2 || ((urlType & 4) == 4 && !isCacheAvailable)) {
            sendRequestForString(url, post);
        }
    }

    @Override
    public void sendRequestForString(String url, int count) {
        super.sendRequestForString(HostReplacer.getInstance().replaceHost(url), count);
    }

    public void sendRequestForString(String url) {
        // The count is fixed at 0 for this overload.
        super.sendRequestForString(HostReplacer.getInstance().replaceHost(url), 0);
    }

    @Override
    public void sendRequestForString(String url, byte[] post) {
        super.sendRequestForString(HostReplacer.getInstance().replaceHost(url), post);
    }

    public void sendRequestForString(boolean sync, int count, String url, int urlType, int localVersionCode) {
        this.mRequestUrlType = urlType;
        this.sync = sync;
        UserDataManager.getInstance().getCurrentTenant().getTenantId().longValue();
        // The key suffix is the current tenant id alone.
        boolean isCacheAvailable = commonCacheStrategy(url, urlType, localVersionCode, String.valueOf(UserDataManager.getInstance().getCurrentTenantId()));
        if ((this.mRequestUrlType & 2) == 2 || ((this.mRequestUrlType & 4) == 4 && !isCacheAvailable)) {
            sendRequestForString(url, count);
        }
    }

    /**
     * Decides whether a loaded cache entry may be used; an entry it rejects is deleted.
     */
    public void setOnHttpCacheCallback(OnHttpCacheCallback listener) {
        this.mHttpCacheAvailableListener = listener;
    }

    @Override
    public void setOnHttpCallback(OnHttpCallback listener) {
        // The caller's listener goes inside the proxy, and the proxy is what the base class calls,
        // so each event passes through the proxy, which forwards it and then handles caching.
        this.mProxyHttpEventListener.setCallback(listener);
        super.setOnHttpCallback(this.mProxyHttpEventListener);
    }

    // Builds the cache key from the url, leaving out session and signature query parameters.
    public String toConversion(String url) {
        StringBuilder result = new StringBuilder();
        try {
            // Without a "?", indexOf gives -1, substring throws, and the catch uses the whole url
            // as the key. Parameters whose text starts with usr, rgt, sid or eid are dropped
            // whatever follows, for example "usrid=5"; each kept parameter gets a trailing "&".
            int index = url.indexOf("?");
            String uri = url.substring(0, index);
            int length = url.length();
            result.append(uri);
            result.append("?");
            if (index > 0) {
                for (String value : url.substring(index + 1, length).split("&")) {
                    if (!value.startsWith("usr") && !value.startsWith("rgt") && !value.startsWith("sid") && !value.startsWith("eid") && !value.startsWith("p1=") && !value.startsWith("p3=") && !value.startsWith("p21=") && !value.startsWith("timestamp=") && !value.startsWith("sign=")) {
                        result.append(value);
                        result.append("&");
                    }
                }
            }
        } catch (Exception e) {
            result.setLength(0);
            result.append(url);
        }
        return result.toString();
    }

    @Override
    public String transformUrl(String url) {
        // True by default, which keeps the base class handling. When false, HttpUtil
        // rewrites the url.
        if (this.mIsIgnoreHttpsConf) {
            return super.transformUrl(url);
        }
        return HttpUtil.resolveUrl(url);
    }
}
