/*
 * Funnels account operations into messages on one AccountHandler, which does the actual work. Each
 * request method packs its arguments into an AccountMsg together with the caller's listener and
 * posts it under a what code. Login, registration and tenant binding share what code 3 and differ
 * by the task code on the message (1, 2 and 3). Logout uses 4, tenant switching 5 and WeChat code
 * login 6. loadAccount instead posts a raw object under what code 1 or 2.
 */
package com.selmero.reader.account;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.StringUtil;

import app.account.AccountHandler;
import app.account.AccountMsg;

public class Account extends Fetcher.OnFetchFinishListener<NetInfo<User>> {

    /**
     * Eagerly built singleton; getInstance returns this same object, so every caller posts to the
     * one handler.
     */
    public static final Account instance = new Account();
    public final AccountHandler handler;
    public static int loginState = 0;
    public static String nikeName = "";

    private Account() {
        handler = AccountHandler.createAccountHandler();
    }

    public static Account getInstance() {
        return instance;
    }


    public void loadAccount(int flag, Object json) {
        // Only flag 3 maps to what code 2; every other flag, such as the 1 passed by
        // APP.loadAccount2, maps to 1, and json travels as the message object.
        handler.sendMessage(handler.obtainMessage(flag == 3 ? 2 : 1,json));
    }

    public void register(JSONObject json, Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        task.putSerializable("json", json);
        task.setCode(2);
        handler.sendMessage(handler.obtainMessage(3, task));
    }

    public void bindTenantLogin(JSONObject json, Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        task.putSerializable("json", json);
        task.setCode(3);
        handler.sendMessage(handler.obtainMessage(3, task));
    }


    /**
     * 使用微信code进行登录
     */
    public void wxLoginAccount(String wxAppId, String code, Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        task.putString("wxAppId", wxAppId);
        task.putString("code", code);
        // No task code is set here, unlike login, register and bindTenantLogin; what code 6 alone
        // selects this path on the handler.
        handler.sendMessage(handler.obtainMessage(6, task));
    }

    /**
     * 登录
     *
     * @param name 登录名
     * @param ps 登录密码
     * @param type 登录类型
     * @param listener 回调
     */
    public void login(String name, String ps, int type, Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        task.putString("name", name);
        task.putString("ps", ps);
        task.putInt("type", type);
        task.setCode(1);
        // 密码不符合规则时标记为简单密码
        task.putInt("isSimplePs", StringUtil.checkPasswordRule(ps, 8, 20, 3) ? 0 : 1);
        handler.sendMessage(handler.obtainMessage(3, task));
    }

    public void logOut(Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        handler.sendMessage(handler.obtainMessage(4, task));
    }

    public void switchTenant(Tenant tenant, Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        AccountMsg task = new AccountMsg(listener);
        task.putParcelable("tenant", tenant);
        handler.sendMessage(handler.obtainMessage(5, task));
    }

}
