/*
 * Runs phone verification: sending an SMS code after a captcha, validating a code, and binding a
 * phone to the current user. sendSMS shows a captcha dialog, a word captcha when
 * PluginRely.isIReader() is true and a block puzzle otherwise. The dialog's result is passed to
 * realSendSMS. All three requests use VerifyFetcher as the parser and NET_ONLY cache mode. Each
 * sends its fields as one JSON string under the "params" entry, with a JSON Content-Type header
 * and setPostParamsType(0). The send and validate calls turn off token verification; uploadPhone
 * keeps the Build default.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.BlockPuzzleDialog;
import com.selmero.reader.ui.dialog.WordCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

public class VerifyFetcher extends Fetcher<NetInfo<Object>>{
    public VerifyFetcher(Build<NetInfo<Object>> build) {
        super(build);
    }

    @Override
    public NetInfo<Object> parse(String jsonData) {
        // The data part is left as a plain Object, so callers read only the envelope or cast the
        // data themselves.
        return JSON.parseObject(jsonData, new TypeReference<NetInfo<Object>>() {
        });
    }

    /**
     * No request is made until the dialog reports a result. The dialog is created on
     * APP.getCurrentActivity(), so there must be a current activity.
     */
    public static void sendSMS(String phone, String type, OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener){
        if (PluginRely.isIReader()){
            WordCaptchaDialog dialog=new WordCaptchaDialog(APP.getCurrentActivity());
            dialog.setOnResultsListener((captchaType, captchaVerification) -> {
                realSendSMS(phone,type,captchaType,captchaVerification,onFetchFinishListener);
            });
            dialog.show();
        }else {
            BlockPuzzleDialog dialog=new BlockPuzzleDialog(APP.getCurrentActivity());
            dialog.setOnResultsListener((captchaType,captchaVerification)->{
                realSendSMS(phone,type,captchaType,captchaVerification,onFetchFinishListener);
            });
            dialog.show();
        }
    }

    /**
     * Bundles the phone, SMS type and both captcha values into the JSON body, so the send call
     * carries the captcha result alongside the phone number.
     */
    public static void realSendSMS(String phone, String type,String captchaType,String captchaVerification, OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener){
        Map<String,String> map=new HashMap<>();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("mobile",phone);
        jsonObject.put("smsType",type);
        jsonObject.put("captchaType",captchaType);
        jsonObject.put("captchaVerification",captchaVerification);
        map.put("params",jsonObject.toJSONString());
        Map<String,String> heads=new HashMap<>();
        heads.put("Content-Type","application/json");
        new Fetcher.Build<NetInfo<Object>>()
                .setParams(map)
                .setHeadParams(heads)
                .verifyToken(false)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(onFetchFinishListener)
                .build(VerifyFetcher.class)
                .fetch_Post(UrlManager.getBasePath()+"/api/front/sms/anyTenant/send");
    }

    /**
     * The body also carries the current user id from UserDataManager, along with the code, phone
     * and SMS type.
     */
    public static void checkSMS(String phone, String code,String type, OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener){
        Map<String,String> map=new HashMap<>();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("code",code);
        jsonObject.put("mobile",phone);
        jsonObject.put("smsType",type);
        jsonObject.put("userId",UserDataManager.getInstance().getUserId());
        map.put("params",jsonObject.toJSONString());
        Map<String,String> heads=new HashMap<>();
        heads.put("Content-Type","application/json");
        new Fetcher.Build<NetInfo<Object>>()
                .setParams(map)
                .verifyToken(false)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setHeadParams(heads)
                .setOnFetchListener(onFetchFinishListener)
                .build(VerifyFetcher.class)
                .fetch_Post(UrlManager.getBasePath()+"/api/front/sms/anyTenant/validate");
    }

    /**
     * Uses the key "phone" instead of "mobile" and sends no SMS type. Token verification is not
     * turned off here, unlike the two SMS calls.
     */
    public static void uploadPhone(String phone,String code,OnFetchFinishListener<NetInfo<Object>> onFetchFinishListener){
        Map<String,String> map=new HashMap<>();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("code",code);
        jsonObject.put("phone",phone);
        jsonObject.put("userId",UserDataManager.getInstance().getUserId());
        map.put("params",jsonObject.toJSONString());
        Map<String,String> heads=new HashMap<>();
        heads.put("Content-Type","application/json");
        new Fetcher.Build<NetInfo<Object>>()
                .setParams(map)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setHeadParams(heads)
                .setOnFetchListener(onFetchFinishListener)
                .build(VerifyFetcher.class)
                .fetch_Post(UrlManager.getBasePath()+"/api/front/user/update/phone");
    }
}
