/*
 * Runs account work on its own looper: handleMessage copies each message into currentMessage and
 * routes it by what to a startup refresh (1), a state refresh (2), an account action (3), tourist
 * login (4), a tenant refresh (5) or WeChat login (6). Login results come back through
 * userListener; a usable user resets the local session and then requests tenant config, whose
 * result comes back through tenantListener. Every outcome leaves through sendMessageWithData,
 * which posts the caller's AccountMsg to resultHandler on the main looper, tagged with the what of
 * currentMessage. NetState.USER_STATE and TAB_STATE are set to 1 after a cached or failed step, so
 * a later what 2 message redoes only that step.
 */
package app.account;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.font.FontManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.NetUtil;

public class AccountHandler extends Handler {

    /**
     * Built with the main looper, so results posted here reach callers on the main thread.
     */
    public final AccountMainHandler resultHandler = new AccountMainHandler();
    /**
     * A copy is held because the Looper recycles the dispatched Message after handleMessage
     * returns, and listener callbacks may run after that. Each handled message overwrites this
     * copy, so a result is tagged with the what and obj of whatever message was handled last.
     */
    public Message currentMessage = new Message();


    /**
     * Login, registration and bind-login requests all report here. A success passes the unwrapped
     * User and the cache flag to onLoginSuccess.
     */
    public final Fetcher.OnFetchFinishListener<NetInfo<User>> userListener = new Fetcher.OnFetchFinishListener<NetInfo<User>>() {

        public void showView(NetInfo<User> NetInfo,boolean cache) {
                AccountHandler.this.onLoginSuccess(NetInfo.getData(),cache);
        }

        public void showError(int code, String msg) {
                AccountHandler.this.onLoginFailed(code, msg);
        }

    };


    public final Fetcher.OnFetchFinishListener<NetInfo<Tenant>> tenantListener = new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {

        public void showView(NetInfo<Tenant> NetInfo,boolean cache) {
            // The extra, cast to Tenant, becomes the first argument of onTenantSuccess and the
            // data becomes the second.
            AccountHandler.this.onTenantSuccess((Tenant) NetInfo.getExtra(),NetInfo.getData(),cache);
        }

        public void showError(int code, String msg) {
            AccountHandler.this.onTenantFailed(code, msg);
        }

    };

    public AccountHandler(Looper looper) {
        super(looper);
    }

    /**
     * Requests the reader config and loads reader data; initUserSession calls this once per new
     * session.
     */
    public static void initReaderConfig(){
        com.selmero.reader.fetcher.Config.requestReadConfig();
        Router.loadReaderData();
    }

    /**
     * The status decides the path. Status 1 during a what 6 message posts 999 with the authId and
     * leaves the session untouched; status 1 in any other message falls through to a normal
     * session. Status 3 stores the register limit and posts 998 with the user. Any other status
     * resets the session, then loads the tenant.
     */
    public final void onLoginSuccess(User user,final boolean isCache) {
            int state = user.getStatus();
            // 微信登录且状态为1时，回传authId
            if (isWxLoginMessage() && state == 1) {
                sendMessageWithData(999, null, user.getAuthId());
                return;
            }

            if (state == 3) {
                UserDataManager.getInstance().updateCurrentTenantRegisterLimit(user.getRegisterLimit());
                sendMessageWithData(998, null, user);
                return;
            }

            initUserSession(user);
            // A user served from cache sets USER_STATE to 1, so the next what 2 message refreshes
            // the user again.
            NetState.USER_STATE = isCache ? (byte) 1 : (byte) 0;

            loadTenantConfig(user.getId(), user.getTenantId());


    }


    /**
     * Only valid while currentMessage is still the message that started the login.
     */
    public final boolean isWxLoginMessage() {
        return currentMessage != null && currentMessage.what == 6;
    }

    /**
     * The stored tenant's start URL is posted only when NetUtil.isNetInvalid() is false; otherwise
     * null is posted. In both cases the tenant config is then requested without a loading
     * indicator. The userId argument is not read here.
     */
    public final void loadTenantConfig(long userId, long tenantId) {

        //门户 主要拿开始页
        Tenant tenant = UserDataManager.getInstance().getCurrentTenant(tenantId);
        if (tenant != null) {
            notifyStartUrl(NetUtil.isNetInvalid() ? null : tenant.getStartUrl());
        } else {
            notifyStartUrl(null);

            //机构不存在时，新建只带tenantId的机构去请求网络
            tenant = new Tenant();
            tenant.setTenantId(tenantId);
        }

        requestTenantConfig(false, tenant);

    }

    /**
     * In the SDK with a Uri, the stored user is reused only when both query values match. For
     * example, tenantId 42 needs tId "42", and uId must equal the user's borrow account. Otherwise
     * a fresh login runs from the Uri. Outside that path, the stored user is reused unless it is
     * null or isBase() returns true.
     */
    public final void refreshCurrentUser(Object obj) {

        if(PluginRely.isAppSdk()&&obj instanceof Uri){
            final Uri uri = (Uri) obj;

            Account.nikeName = uri.getQueryParameter("uName");

            User user = UserDataManager.getInstance().getCurrentUser();
            if (user!= null&&String.valueOf(user.getTenantId()).equals(uri.getQueryParameter("tId"))
                    && (user.getBorrowAccount()).equals(uri.getQueryParameter("uId"))) {
                // Reusing the stored user skips initUserSession, so cached shelf and reader data
                // stay in place. Only the network config and the analytics user are refreshed.
                NetState.USER_STATE = 0;
                NetConfig.instance().init(user);
                Log.e("测试刷新消息","启动进入刷新");
                BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));
                loadTenantConfig(user.getId(), user.getTenantId());
            }else{
                notifyStartUrl(null);
                loginFromIntent(obj);
            }

        }else{
            User user = UserDataManager.getInstance().getCurrentUser();
            if (user == null || user.isBase()) {

                notifyStartUrl(null);
                loginFromIntent(obj);

            }
            else {
                NetState.USER_STATE = 0;
                NetConfig.instance().init(user);
                Log.e("测试刷新消息","启动进入刷新");
                BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));

                loadTenantConfig(user.getId(), user.getTenantId());

            }

        }



    }

    /**
     * Needs a current user, because its tenant ID is read unguarded. If the stored current tenant
     * does not match the user's tenant, permissions and that tenant are dropped first, and the
     * next check treats it as null. A different tenant then gets the config synced and becomes
     * current. The same tenant only has its config synced.
     */
    public final void switchTenantData(Tenant tenant, Tenant loadTenant) {
        Tenant currentTenant = UserDataManager.getInstance().getCurrentTenant();
        long userTenantId=UserDataManager.getInstance().getCurrentUser().getTenantId();

        if(currentTenant!=null&&userTenantId!=currentTenant.getTenantId()){
            AccountPermissionManager.getInstance().removePermission();
            UserDataManager.getInstance().removeCurrentTenant();
            currentTenant=null;
        }

        //当前机构为Null，或者不是当前机构时将数据转储
        if (currentTenant == null || !currentTenant.getTenantId().equals(tenant.getTenantId())) {
            UserDataManager.getInstance().syncTenantConfigTenant(tenant, loadTenant);

            UserDataManager.getInstance().switchTenant(tenant);
        }

        //同一机构时只同步配置
        else {
                UserDataManager.getInstance().syncCurrentTenantConfig(loadTenant);
                UserDataManager.getInstance().updateCurrentTenantFromUser(null);

        }
    }


    public static void initFont() {

        FontManager.requestTypeface();
    }

    /**
     * Posts what 7 to the app-level handler, with null when no start URL applies.
     */
    public final void notifyStartUrl(String url) {


            APP.sendMessage2(7, url);

    }

    /**
     * The SDK path passes the uId, uName and tId query values with login type 5. Every other case,
     * including a null obj, passes nulls with type 2. Both paths report to userListener.
     */
    public final void loginFromIntent(Object obj) {

        if(PluginRely.isAppSdk()&&obj instanceof Uri){
            final Uri uri = (Uri) obj;

            com.selmero.reader.fetcher.Account.login0(true, uri.getQueryParameter("uId"), uri.getQueryParameter("uName"), uri.getQueryParameter("tId"), 5, userListener);

        }else{
            com.selmero.reader.fetcher.Account.login0(true, null, null, null, 2, userListener);
        }

    }

    /**
     * Marks the user step as failed, so what 2 retries refreshCurrentUser, and forwards the code
     * and msg as a failure result.
     */
    public final void onLoginFailed(int code, String msg) {
        NetState.USER_STATE = 1;
        sendMessageCode(code, msg);
    }

    /**
     * Tries three sources in order: the tourist ID from AccountPermissionManager, unless it is -1
     * or has no stored user; then the base user; then a fresh login. Passing null makes
     * loginFromIntent take its non-Uri branch with type 2.
     */
    public final void loginTourist() {
        long uid = AccountPermissionManager.getInstance().touristId();
        if (uid != -1) {
            User base = UserDataManager.getInstance().query_id(uid);
            if (base != null) {
                initUserSession(base);
                NetState.USER_STATE = 0;

                loadTenantConfig(base.getId(), base.getTenantId());
                return;
            }
        }

        User base = UserDataManager.getInstance().getBase();
        if (base != null) {

            initUserSession(base);
            NetState.USER_STATE = 0;
            loadTenantConfig(base.getId(), base.getTenantId());


        } else {
            loginFromIntent(null);
        }
    }

    public final void loginByWx() {
        // Expects currentMessage.obj to be an AccountMsg holding "wxAppId" and "code". These are
        // sent as the second and third login arguments with type 4.
        final AccountMsg accountMsg = (AccountMsg) currentMessage.obj;
        final String wxAppId = accountMsg.getString("wxAppId");
        final String code = accountMsg.getString("code");
        com.selmero.reader.fetcher.Account.login0(true, wxAppId, code, null, 4, userListener);
    }

    public final void refreshTenant() {

        // The tenant is read from the bundle key "tenant" and requested with the loading indicator
        // on.
        final AccountMsg accountMsg = (AccountMsg) currentMessage.obj;
        Tenant tenant = (Tenant) accountMsg.getParcelable("tenant");
        requestTenantConfig(true, tenant);

    }

    /**
     * The parameter is a Tenant despite its name and must not be null. The request, the permission
     * update for the current user ID and this tenant's ID, and the privacy config request are
     * issued in that order.
     */
    public final void requestTenantConfig(boolean showLoading, final Tenant tenantId) {

        com.selmero.reader.fetcher.Account.requestTenantConfig(showLoading, tenantId, tenantListener);
        AccountPermissionManager.getInstance().updateNetPermission(UserDataManager.getInstance().getUserId(),tenantId.getTenantId());
        com.selmero.reader.fetcher.Config.requestPrivacyConfig();
    }

    /**
     * NetConfig switches to the ID of the loaded data (second argument), while analytics records
     * the ID of the requested tenant (first argument). 888 is posted before analytics
     * registration.
     */
    public final void onTenantSuccess(final Tenant loadTenant, final Tenant currentTenant, boolean isCache) {
        Log.e("测试刷新消息","机构网络成功");
        NetState.TAB_STATE = isCache ? (byte) 1 : (byte) 0;

        switchTenantData(loadTenant, currentTenant);

        NetConfig.instance().switchTenant(currentTenant.getTenantId());


        sendMessageCode(888, null);
        BuryingPointAPI.registerSuperPropertiesTent(String.valueOf(loadTenant.getTenantId()));
    }

    /**
     * Only a tenant switch (what 5) falls back to the local database. If a row with the requested
     * ID exists, the switch completes from it with TAB_STATE 0 and 888; otherwise the error is
     * forwarded. Other failures set TAB_STATE to 1, so what 2 retries the tenant.
     */
    public final void onTenantFailed(int code, String msg) {
        Log.e("测试刷新消息","机构网络失败");
        //切换机构的请求
        if (currentMessage.what == 5) {
            AccountMsg accountMsg = (AccountMsg) currentMessage.obj;
            Tenant tenant = (Tenant) accountMsg.getParcelable("tenant");
            Tenant t = UserDataManager.getInstance().findByTenantId(tenant.getTenantId());

            //数据库拿得到，那么就走数据库
            if (t != null) {
                NetState.TAB_STATE = 0;
                switchTenantData(tenant, t);
                NetConfig.instance().switchTenant(t.getTenantId());
                sendMessageCode(888, null);
            }

            //拿不到就提示 网络加载机构失败
            else {
                sendMessageCode(code, msg);

            }

        } else {
            NetState.TAB_STATE = 1;
            sendMessageCode(code, msg);

        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Copied before dispatch so that every method below, and any later callback, reads the
        // same what and obj.
        currentMessage.copyFrom(msg);
        Log.e("测试刷新消息","1类型="+msg.what+"，内容"+currentMessage.toString());
        switch (msg.what) {
            case 1:
                handleRefreshMessage(msg.obj);
                break;
            case 2:
                //状态刷新只做狀態檢測
                handleStateRefresh(msg.obj);
                break;
            case 3:
                handleAccountAction();
                break;
            case 4:
                loginTourist();
                break;
            case 5:
                refreshTenant();
                break;
            case 6:
                loginByWx();
                break;
        }
    }

    /**
     * The user step takes priority. The tenant is reloaded only when USER_STATE is not 1 and
     * TAB_STATE is 1, and that branch needs a current user. When both are 0, nothing happens and
     * no result is posted.
     */
    public final void handleStateRefresh(Object obj) {

        if(NetState.USER_STATE==1){
            Log.e("测试刷新消息","状态进入刷新User数据");
            refreshCurrentUser(obj);

        }
        else if(NetState.TAB_STATE==1){

            Log.e("测试刷新消息","状态进入刷新机构数据");

                User user = UserDataManager.getInstance().getCurrentUser();

                loadTenantConfig(user.getId(), user.getTenantId());

        }
    }

    public final void handleRefreshMessage(Object obj) {
        //应用启动初始化用户数据
        refreshCurrentUser(obj);

        //初始化字体
        initFont();
    }

    // 1: 账号密码登录，2: 注册，3: 绑定登录
    public final void handleAccountAction() {
        // The code is reset to 0 because this same AccountMsg is reused as the result. A later 888
        // result sets only success, so it then carries code 0 instead of the action code 1, 2 or
        // 3.
        final AccountMsg accountMsg = (AccountMsg) currentMessage.obj;
        int code = accountMsg.getCode();
        accountMsg.setCode(0);
        if (code == 1) {
            String userName = accountMsg.getString("name");
            String password = accountMsg.getString("ps");
            // The "type" int from the bundle is passed through as the login type.
            int psType = accountMsg.getInt("type");
            com.selmero.reader.fetcher.Account.login0(true, userName, password, null, psType, userListener);
        }
        else if (code == 2) {
            JSONObject params = (JSONObject) accountMsg.getSerializable("json");
            com.selmero.reader.fetcher.Account.registerUser(params, userListener);
        }

        else if (code == 3) {
            // Bind login takes "userId" and "code" from the JSON. The Tenant argument is null and
            // both coordinates are zero.
            JSONObject params = (JSONObject) accountMsg.getSerializable("json");
            String nickName = params.getString("userId");
            Tenant headerUrl = null;
            double longitude = 0d;
            double latitude = 0d;
            String openId = params.getString("code");
            com.selmero.reader.fetcher.Account.requestBindLogin(nickName, headerUrl, longitude, latitude, openId, userListener);
        }

    }

    /**
     * Network state and config are cleared first, then cached user, shelf, download and reader
     * resources. The stored user is removed unless the account is a tourist. Only after these
     * removals is the new user installed, the reader config requested and the built-in books put
     * on the shelf.
     */
    public final void initUserSession(User user) {

        NetState.reset();
        NetConfig.instance().clear();


        //做一些删除操作
        UserDataManager.getInstance().removeRes();
        ShelfDataManager.getInstance().removeALLRes();
        DownloadBookManager.getInstance().removeALLRes();
        ReaderDataManager.getInstance().removeALLRes();
        if (!AccountPermissionManager.getInstance().isTourist())
            UserDataManager.getInstance().removeUser();
        NetConfig.instance().init(user);
        UserDataManager.getInstance().setCurrentUser(user);
        initReaderConfig();
        InnerDataManager.getInstance().innerBookToShelf();

        BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));
    }

    /**
     * Each call starts a new HandlerThread named "account" and binds the handler to its looper;
     * nothing here quits that thread.
     */
    public static AccountHandler createAccountHandler() {
        HandlerThread thread = new HandlerThread("account");
        thread.start();

        return new AccountHandler(thread.getLooper());
    }

    public final void sendMessageCode(int code, String msg) {
        sendMessageWithData(code, msg, null);
    }

    /**
     * Reusing the AccountMsg from currentMessage returns the caller's listener along with the
     * result. The outgoing what is the request's what, not the result code. For example,
     * onLoginFailed(401, "x") during a what 3 message posts what 3 with success false and code
     * 401. 998 and 999 succeed with extra bundle values, and 888 only sets success.
     */
    public final void sendMessageWithData(int code, String msg, Object data) {
        Log.e("测试刷新消息","3类型="+currentMessage.toString());
        Message handlerMsg = resultHandler.obtainMessage();
        AccountMsg accountMsg;
        final Object obj = currentMessage.obj;
        if (obj instanceof AccountMsg) {
            accountMsg = (AccountMsg) obj;
        } else {
            // When the request carried no AccountMsg, a new one is created with no listener.
            accountMsg = new AccountMsg(null);
        }
        handlerMsg.what = currentMessage.what;
        switch (code) {
            default:
                accountMsg.setSuccess(false);
                accountMsg.setCode(code);
                accountMsg.setMsg(msg);
                break;
            // 888: 数据加载完成
            case 888: {
                accountMsg.setSuccess(true);

            }
            break;
            // 999: 回传authId
            case 999:
                accountMsg.setSuccess(true);
                accountMsg.setCode(code);
                accountMsg.setMsg(msg);
                accountMsg.putString("authId", (String) data);
                break;
            // 998: 回传注册限制与用户id
            case 998:
                accountMsg.setSuccess(true);
                accountMsg.setCode(code);
                accountMsg.setMsg(msg);
                User user = (User) data;
                accountMsg.putInt("registerLimit", user.getRegisterLimit());
                accountMsg.putLong("userId", user.getId());
                break;
        }
        handlerMsg.obj = accountMsg;
        resultHandler.sendMessage(handlerMsg);

    }

}
