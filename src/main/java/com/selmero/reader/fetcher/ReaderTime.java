/*
 * Posts one JSON report of reading time or progress to the reading report path and passes the
 * parsed NetInfo<Boolean> to the listener.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Uploads one day of reading time and progress (a TimeOrProgress as JSON).
 */
public class ReaderTime {

    /**
     * Parses the reply only; reportTimeOrProgress sets up the request itself.
     */
    public static class ReaderTimeFetcher extends Fetcher<NetInfo<Boolean>> {

        public ReaderTimeFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }
    }

    /**
     * Synchronous, like the other posts of RequestManager's worker thread.
     */
    public static void reportTimeOrProgress(String json, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        // The json string is sent unchanged as the body, with the default headers; NET_ONLY means
        // no cached reply stands in for the post.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setDefHeadContent()
                .setJsonParams(json)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(ReaderTimeFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/report");
    }
}
