/*
 * Sends the three password requests (forget, update and set) as JSON posts whose reply data is a
 * Boolean. Each public method fills a JSONObject with the token and hashed passwords, then hands
 * it to post along with its path. Only the forget request passes false to the builder's
 * verifyToken.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.security.MD5;

/**
 * Password changes after an SMS check: each request carries the token that
 * sms/anyTenant/validate returned. Passwords travel only as their MD5, as in login.
 */
public class PsUploadFetcher extends Fetcher<NetInfo<Boolean>> {

    public PsUploadFetcher(Build<NetInfo<Boolean>> build) {
        super(build);
    }

    @Override
    public NetInfo<Boolean> parse(String jsonData) {
        return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
        });
    }

    /**
     * Shared by all three requests: default headers, the params as a JSON body, no cache, and
     * parsing through this class's parse.
     */
    private static void post(boolean verifyToken, JSONObject params, String path, OnFetchFinishListener<NetInfo<Boolean>> listener) {
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .verifyToken(verifyToken)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(PsUploadFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + path);
    }

    /**
     * 忘记密码：通过手机验证后重设，未登录也可用
     */
    public static void psUpload0(String verifyToken, String phone, String password, String confirmPassword, OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("verifyToken", verifyToken);
        params.put("phone", phone);
        // The two fields are hashed separately, and equal inputs give equal digests, so the server
        // can still compare password with confirmPassword. Example: typing abc twice sends the
        // same digest twice.
        params.put("password", MD5.md5(password));
        params.put("confirmPassword", MD5.md5(confirmPassword));
        // Passes false to the builder's verifyToken, unlike the other two requests.
        post(false, params, "/api/front/user/anyTenant/password/forget", listener);
    }

    /**
     * 修改密码：需要旧密码
     */
    public static void psUpload1(String verifyToken, String newPassword, String oldPassword, OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("verifyToken", verifyToken);
        params.put("password", MD5.md5(newPassword));
        // The new and old password are both sent as digests.
        params.put("oldPassword", MD5.md5(oldPassword));
        post(true, params, "/api/front/user/password/update", listener);
    }

    /**
     * 设置密码：账号还没有密码时
     */
    public static void psUpload2(String verifyToken, String password, OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("verifyToken", verifyToken);
        params.put("password", MD5.md5(password));
        // Unlike psUpload1, this sends no old password.
        post(true, params, "/api/front/user/password/set", listener);
    }
}
