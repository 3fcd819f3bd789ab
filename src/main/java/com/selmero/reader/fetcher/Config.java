/*
 * Requests tenant and reading settings from the server and stores what comes back. A book's
 * reading key goes to the BOOK_RES table, reader defaults go through ReaderDataManager, and
 * privacy values go into SmallDataManager as ints. Requests are made with the Fetcher builder,
 * either through a Fetcher subclass whose parse also stores data, or through an inline parser and
 * a listener that does the storing. queryTenantPrivateVisible reads the stored privacy values back
 * for whichever tenant is current.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.ReadConfig;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.config.BookResDao;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tenant-level configuration: the tenant config itself, the reader defaults, the privacy
 * (visibility) settings, and the per-book reading key (BookRes).
 */
public class Config {
    /**
     * Privacy values are kept per tenant under this prefix plus tenant id and name.
     */
    private static final String PRIVACY_KEY = "t_p_";

    /**
     * Posting fetcher for the tenant config: fetcher() sends the request and parse() turns the
     * reply into NetInfo<Tenant>.
     */
    public static class TenantConfigFetcher extends Fetcher<NetInfo<Tenant>> {

        public TenantConfigFetcher(Build<NetInfo<Tenant>> build) {
            super(build);
        }

        public void fetcher() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/tenant/config");
        }

        /**
         * The requested tenant, held as the build's tag, goes along as extra, as in the offline
         * branch of Account.requestTenantConfig.
         */
        @Override
        public NetInfo<Tenant> parse(String netJson) {
            NetInfo<Tenant> info = JSON.parseObject(netJson, new TypeReference<NetInfo<Tenant>>() {
            });
            if (info != null) {
                // Only a reply that parsed gets the extra; a null from parseObject is returned as
                // is.
                info.setExtra(build.tag);
            }
            return info;
        }
    }

    /**
     * GET fetcher for one book's reading key; requestResConfig supplies the bookId and bookVersion
     * params.
     */
    public static class ResConfigFetcher extends Fetcher<NetInfo<BookRes>> {

        public ResConfigFetcher(Build<NetInfo<BookRes>> build) {
            super(build);
        }

        public void fetcher() {
            fetch_Get(UrlManager.getBasePath() + "/api/front/book/res");
        }

        /**
         * A key that arrives is stored in BOOK_RES, replacing the row of the same book.
         */
        @Override
        public NetInfo<BookRes> parse(String netJson) {
            NetInfo<BookRes> info = JSON.parseObject(netJson, new TypeReference<NetInfo<BookRes>>() {
            });
            // Nothing is stored unless the reply parsed, reports success and carries data.
            if (info != null && info.isSuccess() && info.getData() != null) {
                BookRes res = info.getData();
                BookResDao dao = UserDataManager.getInstance().bookResDao;
                // Looks up the row already held for this book; unique() expects at most one such
                // row and returns null when there is none.
                BookRes old = dao.queryBuilder().where(BookResDao.Properties.BookId.eq(res.getBookId())).build().unique();
                if (old != null) {
                    // Reusing the old id makes insertOrReplace overwrite that row, which would
                    // otherwise gain a duplicate beside it. Example: the old row for book B has id
                    // 7, so the new key for B gets id 7 and replaces it.
                    res.setId(old.getId());
                }
                dao.insertOrReplace(res);
            }
            return info;
        }
    }

    /**
     * 请求书籍的阅读密钥
     */
    public static void requestResConfig(boolean sync, String bookId, String bookVersion, Fetcher.OnFetchFinishListener<NetInfo<BookRes>> listener) {
        // The two params go along with the GET, and sync is passed straight to the builder.
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("bookVersion", bookVersion);
        new Fetcher.Build<NetInfo<BookRes>>()
                .setSync(sync)
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(ResConfigFetcher.class)
                .fetcher();
    }

    /**
     * 阅读器的默认配置，写入 READ_CONFIG
     */
    public static void requestReadConfig() {
        // No Fetcher subclass is used here: the lambda passed to build is the parser, and
        // fetch_Get is called on the result directly.
        new Fetcher.Build<NetInfo<List<ReadConfig>>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<ReadConfig>>>() {
                    @Override
                    public void showView(NetInfo<List<ReadConfig>> info, boolean cache) {
                        // Each entry is written as group, name and value in list order, so a later
                        // entry with the same group and name is written after an earlier one.
                        for (ReadConfig config : info.getData()) {
                            ReaderDataManager.getInstance().updateReadConfig(false, config.getGroupName(), config.getName(), config.getValue());
                        }
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<List<ReadConfig>>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/tenant/reader/config");
    }

    /**
     * 机构的隐私（可见性）配置，按机构保存
     */
    public static void requestPrivacyConfig() {
        // Read once, before the request, so the reply is stored under the tenant that was current
        // when the request was made, even if the tenant changes in the meantime.
        final long tenantId = UserDataManager.getInstance().getCurrentTenantId();
        new Fetcher.Build<NetInfo<JSONObject>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showView(NetInfo<JSONObject> info, boolean cache) {
                        for (String name : info.getData().keySet()) {
                            // Key example: tenant 12 and name visible give t_p_12_visible.
                            // getIntValue converts each value to an int before it is stored.
                            SmallDataManager.getInstance().putInt(PRIVACY_KEY + tenantId + "_" + name, info.getData().getIntValue(name));
                        }
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/tenant/privacy");
    }

    /**
     * Shortcut for the privacy value named visible.
     */
    public static int queryTenantVisible() {
        return queryTenantPrivateVisible("visible");
    }

    /**
     * The current tenant's stored privacy value, 0 until requestPrivacyConfig has stored one.
     */
    public static int queryTenantPrivateVisible(String name) {
        // Builds the key the same way requestPrivacyConfig does, using the tenant current at call
        // time.
        return SmallDataManager.getInstance().getInt(PRIVACY_KEY + UserDataManager.getInstance().getCurrentTenantId() + "_" + name, 0);
    }
}
