/*
 * Wraps the server's account and tenant routes: login in several modes, secret sign-in, session
 * refresh, registration and its pre-check, tenant switching, binding a user to a tenant, tenant
 * info and config, user info and logout. Each method fills a Fetcher.Build with parameters and
 * headers, picks a parser (LoginFetcher, LogOutFetcher, Config.TenantConfigFetcher or an inline
 * JSONProcess) and fires a single request, so results return only through the listener. login0 and
 * requestTenantConfig check NetUtil first and, without a network, answer the listener from local
 * data without calling the server.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.Fetcher.OnFetchFinishListener;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.security.MD5;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Account {

    /**
     * Shared parser for every call here that returns a user (tourist, login, secret sign-in,
     * refresh, switch tenant, user info), so all of them expect the same NetInfo<User> reply
     * shape.
     */
    public static class LoginFetcher extends Fetcher<NetInfo<User>> {

        public LoginFetcher(Build<NetInfo<User>> build) {
            super(build);
        }

        @Override
        public NetInfo<User> parse(String netJson) {
            return JSON.parseObject(netJson, new TypeReference<NetInfo<User>>() {
            });
        }

    }

    //游客登录
    public static void login1(OnFetchFinishListener<NetInfo<User>> listener) {
        // Tourist login: posts no body parameters, only the JSON content type, always
        // synchronously and with token verification turned off.
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        new Fetcher.Build<NetInfo<User>>()
                .setHeadParams(headParams)
                .setSync(true)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/tourist");
    }


    /**
     * 登录
     *
     * @param async   是否同步请求
     * @param account 账号
     * @param secret  秘钥 密码 验证码
     * @param area    主体id
     * @param type    登录类型
     */
    public static void login0(boolean async, String account, String secret, String area,
                              int type, OnFetchFinishListener<NetInfo<User>> listener) {
        // Offline branch: reuses the stored user or, when none exists, builds a placeholder with
        // id 0, app id "1", the default tenant and the role and base flags set, then reports it as
        // success code 0. The account, secret and type are ignored here, and Long.parseLong throws
        // if the default tenant id is not numeric.
        if (NetUtil.isNetInvalid()) {
            //本地模式
            User user = UserDataManager.getInstance().getCurrentUser();
            if (user == null) {
                user = new User();
                //是否有用户权限
                user.setRole(true);
                user.setId(0L);
                user.setAppId("1");
                user.setTenantId(Long.parseLong(APP.getDefaultTenantId()));
                user.setBase(true);
            }
            NetInfo<User> info = new NetInfo<>();
            info.setSuccess(true);
            info.setCode(0);
            info.setData(user);
            listener.showView(info, true);
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> headParams = new HashMap<>();
        // A null area leaves tenantId out of the request.
        if (area != null) {
            params.put("tenantId", area);
        }

        // Each type sets its own grantType and fields; for example type 0 with account "u" and
        // secret "p" sends username "u", password MD5 of "p", the device IMEI, baseUser and
        // grantType FRONT_PASSWORD. Type 4 reads account as wechatAppId and secret as code, type 5
        // reads them as userId and nickName. A type outside 0 to 5 adds no grantType but the
        // request is still posted.
        switch (type) {
            case 0:
                //账号密码
                params.put("grantType", "FRONT_PASSWORD");
                // Only the MD5 result of the secret is sent, never the secret itself.
                params.put("password", MD5.md5(secret));
                params.put("username", account);
                params.put("imei", Device.getIMEI());
                // baseUser carries the id of the user currently stored, written as text.
                params.put("baseUser", String.valueOf(UserDataManager.getInstance().getUserId()));
                break;
            case 1:
                //手机验证码
                params.put("grantType", "FRONT_MOBILE");
                params.put("code", secret);
                params.put("phone", account);
                params.put("imei", Device.getIMEI());
                params.put("baseUser", String.valueOf(UserDataManager.getInstance().getUserId()));
                break;
            case 2:
                //游客
                params.put("grantType", "FRONT_TOURIST");
                params.put("imei", Device.getIMEI());
                // Only tourist mode adds a TenantId header, and it always uses the default tenant
                // whatever area holds.
                headParams.put("TenantId", APP.getDefaultTenantId());
                break;
            case 3:
                //注册
                params.put("grantType", "FRONT_IREADER_REGISTER");
                params.put("imei", Device.getIMEI());
                break;
            case 4:
                //微信
                params.put("wechatAppId", account);
                params.put("code", secret);
                params.put("grantType", "FRONT_WECHAT");
                params.put("imei", Device.getIMEI());
                break;
            case 5:
                //SDK
                params.put("userId", account);
                params.put("nickName", secret);
                params.put("grantType", "FRONT_SDK_LOGIN");
                params.put("imei", Device.getIMEI());
                break;
        }
        // Set after the switch so every mode, including unknown types, posts with the JSON content
        // type.
        headParams.put("Content-Type", "application/json");

        // The async argument is passed to setSync unchanged.
        new Fetcher.Build<NetInfo<User>>()
                .setSync(async)
                .verifyToken(false)
                .setParams(params)
                .setHeadParams(headParams)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/login");
    }

    public static void loginSecret(boolean async,
                                   Map<String, String> params,
                                   OnFetchFinishListener<NetInfo<User>> listener) {
        // The caller's map is modified in place: it must be mutable, and it still holds the imei
        // entry after this call.
        params.put("imei", Device.getIMEI());
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");

        new Fetcher.Build<NetInfo<User>>()
                .setSync(async)
                .setParams(params)
                .setHeadParams(headParams)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/sign");
    }

    /**
     * 刷新用户信息
     *
     * @param async 是否同步请求
     */
    public static void update(boolean async, OnFetchFinishListener<NetInfo<User>> listener) {
        // NetConfig is re-initialised from the stored user before the refresh request is built;
        // the stored user may be null at this point.
        NetConfig.instance().init(UserDataManager.getInstance().getCurrentUser());
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        new Fetcher.Build<NetInfo<User>>()
                .setHeadParams(headParams)
                .setSync(async)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/refresh");
    }

    /**
     * The body goes as a raw JSON string through setJsonParams rather than as a parameter map; the
     * inline parser yields the same NetInfo<User> shape as LoginFetcher.
     */
    public static void registerUser(JSONObject params, OnFetchFinishListener<NetInfo<User>> listener) {

        new Fetcher.Build<NetInfo<User>>()
                .verifyToken(false)
                .setSync(true)
                .setJsonParams(params.toJSONString())
                .setHeadParams("Content-Type", "application/json")
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(new Fetcher.JSONProcess<NetInfo<User>>() {
                    @Override
                    public NetInfo<User> parse(String netJson) {
                        return JSON.parseObject(netJson, new TypeReference<NetInfo<User>>() {
                        });
                    }
                })
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/register");


    }

    /**
     * 校验能否注册账号信息
     *
     * @param registerType 注册类型
     */
    public static void requestTenantVerify(String user,
                                           int registerType,
                                           double latitude,
                                           double longitude,
                                           OnFetchFinishListener<NetInfo<RegisterInfo>> listener) {
        // registerLimit echoes registerType, and coordinates are added only for types 2 and 4. For
        // example, type 2 at 31.2, 121.5 sends {"registerLimit":2,"lt":31.2,"lg":121.5}, while
        // type 1 sends only registerLimit. No setSync call is made, so the builder's default
        // applies.
        JSONObject params = new JSONObject();
        params.put("registerLimit", registerType);
        if (registerType == 2 || registerType == 4) {
            params.put("lt", latitude);
            params.put("lg", longitude);
        }
        // userId is left out when it is null or empty.
        if (!TextUtils.isEmpty(user))
            params.put("userId", user);
        new Fetcher.Build<NetInfo<RegisterInfo>>()
                .setHeadParams("Content-Type", "application/json")
                .setJsonParams(params.toJSONString())
                .setCacheType(CacheMode.NET_ONLY)
                .verifyToken(false)
                .setPostParamsType(0)
                .setOnFetchListener(listener)
                .build(new Fetcher.JSONProcess<NetInfo<RegisterInfo>>() {
                    @Override
                    public NetInfo<RegisterInfo> parse(String netJson) {
                        return JSON.parseObject(netJson, new TypeReference<NetInfo<RegisterInfo>>() {
                        });
                    }
                })
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/register/verify");
    }

    /**
     * 切换主体
     */
    public static void switchTenant(long tenantId, OnFetchFinishListener<NetInfo<User>> listener) {
        // Unlike the login calls, token verification is not turned off here, and the request goes
        // out as a GET carrying tenantId and imei.
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", String.valueOf(tenantId));
        params.put("imei", Device.getIMEI());

        new Fetcher.Build<NetInfo<User>>()
                .setParams(params)
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(LoginFetcher.class)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/auth/switchTenant");
    }

    /**
     * 用户信息
     */
    public static void userInfo(boolean sync,
                                boolean beApp,
                                OnFetchFinishListener<NetInfo<User>> listener) {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        Map<String, String> params = new HashMap<>();
        // beApp is sent as the text "true" or "false" under isBeCipher.
        params.put("isBeCipher", String.valueOf(beApp));

        new Fetcher.Build<NetInfo<User>>()
                .setSync(sync)
                .setHeadParams(headParams)
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(LoginFetcher.class)
                .fetch_Get(UrlManager.getBasePath() + "/api/front/auth/info");
    }

    /**
     * 登出
     */
    public static void logOut(OnFetchFinishListener<NetInfo<Boolean>> listener) {
        // Uses the builder's defaults for sync and headers, and parses the reply into
        // NetInfo<Boolean> through LogOutFetcher.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LogOutFetcher.class)
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/logout");
    }

    public static void requestTenantConfig(boolean next, Tenant tenant, OnFetchFinishListener<NetInfo<Tenant>> listener) {
        // Offline, a bundled default config is served only when the stored user is a base user and
        // no tenant is stored yet; any other offline case, and any read or parse failure, reports
        // code -1 with Fetcher.NO_NET.
        if (NetUtil.isNetInvalid()) {
            //离线模式
            if (UserDataManager.getInstance().isBase() && UserDataManager.getInstance().getCurrentTenant() == null) {
                String json = null;
                try {
                    InputStream is = APP.getContext().getResources().getAssets().open("default/tenant.json");
                    json = FileUtil.read(is);

                    NetInfo<Tenant> info = JSON.parseObject(json, new TypeReference<NetInfo<Tenant>>() {
                    });
                    if (info != null && info.getData() != null) {
                        // The parsed data takes the requested tenant's id and the tenant itself
                        // rides along as extra, so tenant must not be null here or on the online
                        // path.
                        info.getData().setTenantId(tenant.getTenantId());
                        info.setExtra(tenant);
                    }
                    listener.showView(info, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.showError(-1, Fetcher.NO_NET);
                }
            } else {
                listener.showError(-1, Fetcher.NO_NET);
            }
            return;
        }
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");

        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("tenantId", String.valueOf(tenant.getTenantId()));
        // isBeCipher is "true" when the tenant has no cipher; for example, a null or empty cipher
        // gives "true" and any other value gives "false".
        object.put("isBeCipher", String.valueOf(TextUtils.isEmpty(tenant.getCipher())));
        object.put("isSwitch", String.valueOf(next));
        // appVersion is filled from the menu version and configVersion from the theme version.
        object.put("appVersion", String.valueOf(tenant.getMenuVersion()));
        object.put("configVersion", String.valueOf(tenant.getThemeVersion()));
        params.put("params", object.toJSONString());

        // No URL is given here: the tenant is attached as the request tag, and fetcher() on
        // Config.TenantConfigFetcher issues the request synchronously.
        new Fetcher.Build<NetInfo<Tenant>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setParams(params)
                .setTag(tenant)
                .setHeadParams(headParams)
                .setSync(true)
                .setOnFetchListener(listener)
                .build(Config.TenantConfigFetcher.class)
                .fetcher();
    }


    /**
     * Parser for logout replies, whose data is a Boolean.
     */
    public static class LogOutFetcher extends Fetcher<NetInfo<Boolean>> {

        @Override
        public NetInfo<Boolean> parse(String netJson) {
            return JSON.parseObject(netJson, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public LogOutFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }
    }


    public static void requestTenantInfo(String tenantId, OnFetchFinishListener<NetInfo<Tenant>> listener) {
        // Sends tenantId as a GET parameter and leaves sync and cache mode at the builder's
        // defaults.
        new Fetcher.Build<NetInfo<Tenant>>()
                .setParams("tenantId", tenantId)
                .setOnFetchListener(listener)
                .build(new Fetcher.JSONProcess<NetInfo<Tenant>>() {
                    @Override
                    public NetInfo<Tenant> parse(String netJson) {
                        return JSON.parseObject(netJson, new TypeReference<NetInfo<Tenant>>() {
                        });
                    }
                })
                .fetch_Get(UrlManager.getBasePath() + "/api/front/tenant/info");
    }


    /**
     * 绑定主体并返回用户信息
     */
    public static void requestBindLogin(String userId,
                                        Tenant t,
                                        double latitude,
                                        double longitude,
                                        String sign,
                                        OnFetchFinishListener<NetInfo<User>> listener) {
        // Tenant fields come from t when it is given (appId, tenantId, and registerLimit from the
        // channel version), otherwise from the stored tenant without appId; when neither exists,
        // all three keys are omitted.
        JSONObject object = new JSONObject();
        if (t != null) {
            int registerLimit = t.getChannelVersion();
            object.put("appId", t.getAppId());
            object.put("tenantId", t.getTenantId());
            object.put("registerLimit", registerLimit);
        } else {
            Tenant t1 = UserDataManager.getInstance().getCurrentTenant();
            if (t1 != null) {
                object.put("tenantId", t1.getTenantId());
                object.put("registerLimit", t1.getChannelVersion());
            }
        }
        // Coordinates are sent only when at least one is non-zero, so lat 0 with lon 121.5 sends
        // both, while an exact (0, 0) is never sent.
        if (latitude != 0 || longitude != 0) {
            object.put("lt", latitude);
            object.put("lg", longitude);
        }
        if (userId != null) {
            object.put("userId", userId);
        }
        if (sign != null) {
            object.put("code", sign);
        }

        // The body travels as one "params" string, and setDefHeadContent replaces an explicit
        // header map.
        new Fetcher.Build<NetInfo<User>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setParams("params", object.toJSONString())
                .setPostParamsType(0)
                .setDefHeadContent()
                .setSync(true)
                .setOnFetchListener(listener)
                .build(new Fetcher.JSONProcess<NetInfo<User>>() {
                    @Override
                    public NetInfo<User> parse(String netJson) {
                        return JSON.parseObject(netJson, new TypeReference<NetInfo<User>>() {
                        });
                    }
                })
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/bind/tenant");

    }


    /**
     * 绑定主体
     */
    public static void requestBind(Tenant t,
                                   double latitude,
                                   double longitude,
                                   String sign,
                                   OnFetchFinishListener<NetInfo<Tenant>> listener) {

        // Same body as requestBindLogin minus userId, with no fallback to the stored tenant: a
        // null t sends no tenant fields at all.
        JSONObject object = new JSONObject();
        if (t != null) {
            int registerLimit = t.getChannelVersion();
            object.put("appId", t.getAppId());
            object.put("tenantId", t.getTenantId());
            object.put("registerLimit", registerLimit);
        }
        if (latitude != 0 || longitude != 0) {
            object.put("lt", latitude);
            object.put("lg", longitude);
        }
        if (sign != null) {
            object.put("code", sign);
        }

        // Leaves sync at the builder's default and posts to the bind route outside anyTenant,
        // parsing the reply as NetInfo<Tenant> rather than a user.
        new Fetcher.Build<NetInfo<Tenant>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setParams("params", object.toJSONString())
                .setPostParamsType(0)
                .setDefHeadContent()
                .setOnFetchListener(listener)
                .build(new Fetcher.JSONProcess<NetInfo<Tenant>>() {
                    @Override
                    public NetInfo<Tenant> parse(String netJson) {
                        return JSON.parseObject(netJson, new TypeReference<NetInfo<Tenant>>() {
                        });
                    }
                })
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/bind/tenant");
    }
}
