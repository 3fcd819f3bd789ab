/*
 * Fetches the list of reader fonts in one synchronous GET and hands the reply, parsed as
 * NetInfo<List<TypefaceInfo>>, to the caller's listener.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TypefaceInfo;

import java.util.List;

/**
 * The reader fonts the server offers.
 */
public class Font {

    /**
     * Overrides only parsing; requestFontSync supplies the path and calls fetch_Get itself.
     */
    public static class FontFetcher extends Fetcher<NetInfo<List<TypefaceInfo>>> {

        public FontFetcher(Build<NetInfo<List<TypefaceInfo>>> build) {
            super(build);
        }

        @Override
        public NetInfo<List<TypefaceInfo>> parse(String netJson) {
            return JSON.parseObject(netJson, new TypeReference<NetInfo<List<TypefaceInfo>>>() {
            });
        }
    }

    /**
     * Synchronous: the listener is called before this returns, on the calling thread.
     */
    public static void requestFontSync(Fetcher.OnFetchFinishListener<NetInfo<List<TypefaceInfo>>> listener) {
        // Because the call is both synchronous and NET_ONLY, every call waits for a network reply
        // before it returns.
        new Fetcher.Build<NetInfo<List<TypefaceInfo>>>()
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(FontFetcher.class)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/font/list");
    }
}
