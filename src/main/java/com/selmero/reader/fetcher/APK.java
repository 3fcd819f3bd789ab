/*
 * Asks the server whether a newer app build is available. updateApk reads the stored user and
 * builds a JSON body holding the app version, version code, tenant id and the version of each
 * registered plugin. It wraps that body as one "params" string and sends it through
 * ApkUpdateFetcher, which posts to the version route and parses the reply into
 * NetInfo<UpdateApkInfo>. Results and errors reach the caller only through the listener passed in.
 */
package com.selmero.reader.fetcher;

import app.plugin.PluginInfo;
import app.plugin.PluginRegistry2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateApkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class APK {

    /**
     * Fetcher bound to the version route: fetch() posts to the base path plus that route, and
     * parse() turns the reply into NetInfo<UpdateApkInfo>.
     */
    public static class ApkUpdateFetcher extends Fetcher<NetInfo<UpdateApkInfo>> {

        public void fetch() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/app/version");
        }

        @Override
        public NetInfo<UpdateApkInfo> parse(String netJson) {
            return JSON.parseObject(netJson, new TypeReference<NetInfo<UpdateApkInfo>>() {
            });
        }

        public ApkUpdateFetcher(Build<NetInfo<UpdateApkInfo>> build) {
            super(build);
        }
    }

    public static void updateApk(boolean sync, Fetcher.OnFetchFinishListener<NetInfo<UpdateApkInfo>> listener) {
        User user = UserDataManager.getInstance().getCurrentUser();
        // The request needs the user's tenant id, so without a stored user the listener gets code
        // -1 with Fetcher.NO_NET and nothing is sent.
        if (user == null) {
            listener.showError(-1, Fetcher.NO_NET);
            return;
        }
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");

        JSONObject params = new JSONObject();
        // The version name and code are fixed literals, and cpuBit 0 and type 2 are likewise sent
        // unchanged on every call.
        params.put("version", "1.1.9");
        params.put("versionCode", 10001906);
        params.put("cpuBit", 0);
        params.put("pluginList", getPluginVersions());

        params.put("tenantId", String.valueOf(user.getTenantId()));
        params.put("type", 2);

        // The whole JSON body travels as one string under the form key "params".
        Map<String, String> parms = new HashMap<>();
        parms.put("params", params.toJSONString());

        new Fetcher.Build<NetInfo<UpdateApkInfo>>()
                .setSync(sync)
                .setParams(parms)
                .setHeadParams(headParams)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(ApkUpdateFetcher.class)
                .fetch();
    }


    /**
     * Builds one {key, version} object per registry entry, e.g. a plugin "x" at version 1.2 gives
     * {"key":"x","version":1.2}; an empty registry gives an empty array.
     */
    private static JSONArray getPluginVersions() {
        JSONArray array = new JSONArray();


        ConcurrentHashMap<String, PluginInfo> map = PluginRegistry2.getPlugins();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            // The map is concurrent, so a key seen in keySet can be removed before get returns;
            // such entries are skipped rather than dereferenced.
            PluginInfo info = map.get(key);
            if (info == null)
                continue;
            Double version = info.getVersionNumber();
            JSONObject obj = new JSONObject();
            obj.put("key", key);
            obj.put("version", version);
            array.add(obj);
        }
        return array;
    }
}
