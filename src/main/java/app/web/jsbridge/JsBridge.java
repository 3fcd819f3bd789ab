/*
 * Lets scripts running in a BaseWebView page call into the native app through methods marked
 * @JavascriptInterface, and sends results back by loading "javascript:" URLs into that same view.
 * Most calls forward to WebStateHelper, PluginRely, PUManager, Device or APP and return their
 * value unchanged. The one-argument constructor keeps the view and registers the bridge with
 * PagerNotifyManager, so notifications reach call(); detach() undoes both. When the view is a
 * MetaWebView, several methods act on its fragment by setting a result, finishing it, or flagging
 * it to reload.
 */
package app.web.jsbridge;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selmero.reader.app.APP;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.util.ApkUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.web.view.BaseWebView;
import com.selmero.reader.web.view.MetaWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wechat.WxAuthorizer;

public class JsBridge implements PagerNotifyManager.INotify {
    /**
     * Set only by the one-argument constructor and cleared by detach(). It is null with the
     * no-argument constructor, so methods such as finish, call and do_top check it before using
     * it.
     */
    public BaseWebView webView;

    @JavascriptInterface
    public void init() {
        // The script URL goes to APP.sendMessage2 under code 100 instead of being loaded on
        // webView here, so this works even when webView is null.
        APP.sendMessage2(100, "javascript:getParam('" + Device.getUrlParam() + "')");
    }

    public JsBridge(BaseWebView webView) {
        this.webView = webView;
        // detach() is the matching call that removes this listener again.
        PagerNotifyManager.getInstance().addListener(this);
    }

    public JsBridge() {
        // No view is stored and no listener is registered here, so view-dependent calls such as
        // finish and do_top do nothing on an instance built this way.
        super();
    }

    @JavascriptInterface
    public void do_clear_history() {
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void finish() {
        // Only MetaWebView hosts react. RESULT_OK is set before finish() so that the result goes
        // out with the finishing fragment.
        if (webView instanceof MetaWebView) {
            ((MetaWebView) webView).getFragment().setResult(Activity.RESULT_OK);
            ((MetaWebView) webView).getFragment().finish();
        }
    }

    /**
     * 带内容返回
     */
    @JavascriptInterface
    public void finish(String content) {
        if (webView instanceof MetaWebView) {
            // The page's text travels back under the "content" extra with RESULT_OK. A null
            // content is stored as a null extra.
            Intent intent = new Intent();
            intent.putExtra("content", content);
            ((MetaWebView) webView).getFragment().setResult(Activity.RESULT_OK, intent);
            ((MetaWebView) webView).getFragment().finish();
        }
    }

    @JavascriptInterface
    public void uploadMonitorLog(String aLog) {
    }

    @Override
    public void call(int what, String param) {
        // Only what == 0 is handled and every other code is ignored. For example, param "abc"
        // loads javascript:authorizationResult({...}) with an object holding type "wx", the appId
        // value and code "abc".
        switch (what) {
            case 0: {


                // webView is null after detach() or with the no-argument constructor. In that case
                // the code is dropped and no script runs.
                if (webView != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "wx");
                        jsonObject.put("appId", "YOUR_WX_APP_ID");
                        jsonObject.put("code", param);
                        // The JSON text is inserted as a JavaScript object literal, and
                        // JSONObject.toString() quotes and escapes the code string.
                        String finalUrl = "javascript:authorizationResult(" + jsonObject + ")";
                        webView.loadUrl(finalUrl);
                    } catch (JSONException e) {
                        // put() with string keys and values is not expected to fail here. Any
                        // JSONException is rethrown unchecked instead of being hidden.
                        throw new RuntimeException(e);
                    }
                }
                break;
            }

        }
    }

    @Override
    public boolean isResume() {
        // Always false for this bridge.
        return false;
    }

    @JavascriptInterface
    public void closeCurrActivity(String modName, String vars) {
    }

    @JavascriptInterface
    public void setMMAppKey(final String aAppKey) {
    }

    @JavascriptInterface
    public void clearMMAppKey() {
    }

    @JavascriptInterface
    public void cancelAllAutoOrder() {
    }

    @JavascriptInterface
    public void cancelAutoOrder(int aAlertId) {
    }

    @JavascriptInterface
    public void closeOrder(String animate, boolean close) {

    }

    @JavascriptInterface
    public void videoFeeCallBack(boolean b, String data) {
    }

    public void detach() {
        // Unregister before clearing the field. After this, JS calls that need the view skip their
        // work, and notifications no longer reach call().
        PagerNotifyManager.getInstance().removeListener(this);
        webView = null;
    }

    @JavascriptInterface
    public void openBook(long bookId, String bookName, String bookClass, String bookTypeId, String bookAuthor,
                         String bookVersion, int bookLastClassId, String showBuy, int chapterId, boolean fullScreen,
                         int isPre, String preWhy, int format, int isModify) {
        // Passes all fourteen page arguments to PluginRely.openBook unchanged and in the same
        // order.
        PluginRely.openBook(
                bookId,
                bookName,
                bookClass,
                bookTypeId,
                bookAuthor,
                bookVersion,
                bookLastClassId,
                showBuy,
                chapterId,
                fullScreen,
                isPre,
                preWhy,
                format,
                isModify);
    }

    @JavascriptInterface
    public void do_command(String command) {
        Logger.E("robinTest", "------------d---------------do_command--------------------------");

        Activity activity;
        // Prefers the Activity that hosts the view. It falls back to APP.getCurrentActivity() when
        // the view is null or its context is not an Activity.
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrentActivity();
        }
        if (activity != null && activity.getParent() != null) {
            activity.getParent();
        }
    }

    @JavascriptInterface
    public void do_event(String event, String data) {
    }

    @JavascriptInterface
    public void do_top() {
        // The field is copied so the posted lambda keeps its own reference even if detach() nulls
        // the field first. post() moves loadUrl onto the view's UI thread, because bridge methods
        // are invoked on a WebView background thread.
        final BaseWebView view = webView;
        if (view != null) view.post(() -> view.loadUrl("javascript:scroll(0, 0)"));
    }

    @JavascriptInterface
    public void do_alert(String aMsg) {
        APP.sendTextMessage(aMsg);
    }

    @JavascriptInterface
    public void modal_dialog(String aMsg) {

    }

    @JavascriptInterface
    public void uploadTaskList(String taskList) {
    }

    @JavascriptInterface
    public void clearMsg(String msgName) {
    }

    @JavascriptInterface
    public String getParam2() {
        return Device.getUrlParam();
    }

    @JavascriptInterface
    public void decodeOcr(String imgUrl) {
        // The callback is given this bridge, so the OCR result can be tied back to this page.
        WebStateHelper.recognize(imgUrl, new WebOcrCallback(this));
    }

    @JavascriptInterface
    public void oneKeyCall() {
        WebStateHelper.oneKeyCall();
    }

    @JavascriptInterface
    public boolean isLogin() {
        // This and the getters below return WebStateHelper values directly, with no caching in the
        // bridge.
        return WebStateHelper.isLogin();
    }

    @JavascriptInterface
    public boolean isChildDevice() {
        return WebStateHelper.isChildDevice();
    }

    @JavascriptInterface
    public boolean isVisitorLogin() {
        return WebStateHelper.isVisitorLogin();
    }

    @JavascriptInterface
    public String getAccessToken() {
        return WebStateHelper.getAccessToken();
    }

    @JavascriptInterface
    public String getOpenapiAccessToken() {
        return WebStateHelper.getOpenapiAccessToken();
    }

    @JavascriptInterface
    public String getUserCard() {
        return WebStateHelper.getUserCard();
    }

    @JavascriptInterface
    public String getUserName() {
        return WebStateHelper.getUserName();
    }

    @JavascriptInterface
    public String getUserBorId() {
        return WebStateHelper.getUserBorId();
    }

    @JavascriptInterface
    public String getSeatPosition() {
        return WebStateHelper.getSeatPosition();
    }

    @JavascriptInterface
    public String getTheme() {
        return WebStateHelper.getTheme();
    }

    @JavascriptInterface
    public String getUserGender() {
        return WebStateHelper.getUserGender();
    }

    @JavascriptInterface
    public String getUserAvatar() {
        return WebStateHelper.getUserAvatar();
    }

    @JavascriptInterface
    public int getUserAge() {
        return WebStateHelper.getUserAge();
    }

    @JavascriptInterface
    public int getSeatNumber() {
        return WebStateHelper.getSeatNumber();
    }

    @JavascriptInterface
    public String getBorStatus() {
        return WebStateHelper.getBorStatus();
    }

    @JavascriptInterface
    public void exitLogin() {
        WebStateHelper.logout();
    }

    @JavascriptInterface
    public void startLoginScan() {
        WebStateHelper.startLoginScan();
    }

    @JavascriptInterface
    public String getUserInfor() {
        // Always returns an empty string.
        return "";
    }

    @JavascriptInterface
    public int do_getNetwork() {
        // Returns Device.getNetType() as the page sees it, with no mapping.
        return Device.getNetType();
    }

    @JavascriptInterface
    public void openAdPage(String url) {
        APP.getCurrentActivity();
    }

    @JavascriptInterface
    public String do_debug(String aParam) {
        Activity activity;

        // Same activity lookup as do_command: the view's Activity first, then the app's current
        // one.
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrentActivity();
        }
        if (activity != null && activity.getParent() != null) {
            activity.getParent();
        }

        try {
            // nextValue() may return a non-object such as an array or string. The cast then
            // throws, and the catch below logs it.
            JSONObject jsonObject = (JSONObject) new JSONTokener(aParam).nextValue();
            String actionName = jsonObject.getString("Action");
            Logger.I("js", "actionName:" + actionName);
            // The "Action" match ignores case, so "updateapp" and "UpdateApp" take the same
            // branch. A missing "Action" key throws JSONException and is logged. The method
            // returns "" in every case.
            if (actionName.equalsIgnoreCase("UpdateApp")) {

            } else if (actionName.equalsIgnoreCase("NetworkDiagnose")) {

            }
        } catch (Exception e) {
            Logger.E("js", "do_debug error");
        }

        return "";
    }

    @JavascriptInterface
    public int do_checkAppInstalled(String aPackageName) {
        // Returns 1 or 0 instead of a boolean so the page gets a number.
        return ApkUtil.isInstalled(APP.getContext(), aPackageName) ? 1 : 0;
    }

    @JavascriptInterface
    public void switchUser(String aUserInfo) {
        try {
            // Expects {"result":"changeUser","Data":{"UserName","Password","Rgt","NickName"?}}.
            // Any other result value is ignored, and a missing required key throws JSONException,
            // which is logged below.
            JSONObject jsonObject = (JSONObject) new JSONTokener(aUserInfo).nextValue();
            String result = jsonObject.getString("result");
            if (result.equalsIgnoreCase("changeUser")) {
                JSONObject data = jsonObject.getJSONObject("Data");
                String userName = data.getString("UserName");
                String password = data.getString("Password");
                String role = data.getString("Rgt");
                // With the null fallback, a missing NickName gives null. TextUtils.isEmpty treats
                // both null and "" as empty.
                String nickName = data.optString("NickName", null);
                if (TextUtils.isEmpty(nickName)) {

                }
            }
        } catch (Exception e) {
            Logger.E("json", "switchUser error");
        }
    }

    @JavascriptInterface
    public void updateStore() {
        // Passes no bundle and code 2 to PUManager.update.
        PUManager.getInstance().update(null, 2);
    }

    @JavascriptInterface
    public void updateShelf() {
        Bundle bundle = new Bundle();
        // Passes a bundle with type 2 and code 1. This differs from updateStore, which sends no
        // bundle and code 2.
        bundle.putInt("type", 2);
        PUManager.getInstance().update(bundle, 1);
    }

    @JavascriptInterface
    public void sdkAuthorization(String platform) {
        // Comparing the literal first keeps a null platform from throwing. The authorizer is built
        // from webView's context, so the view must still be attached. call() with code 0 is where
        // a wx authorization code is sent to the page.
        if ("wx".equals(platform)) {
            new WxAuthorizer(webView.getContext()).authorize().execute();
        }
    }

    @JavascriptInterface
    public void notice(int result) {
        // Sets the fragment's result code without finishing it, unlike finish().
        if (webView instanceof MetaWebView) {
            ((MetaWebView) webView).getFragment().setResult(result);
        }
    }

    @JavascriptInterface
    public void gotoRouter(String href) {
        Logger.E("测试web调用", "href=" + href);
        // Forwards href with a null first argument and route code 7.
        PluginRely.jump(null,7,href);
    }

    /**
     * 设置剪中板内容
     */
    @JavascriptInterface
    public void setClipboardText(String content) {
        try{
            ClipboardManager cm= (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Any failure, such as a missing service, is swallowed, and the clipboard stays as it
            // was.
            cm.setText(content);
        }catch (Exception e){
        }
    }

    /**
     * 读取剪中板内容
     */
    @JavascriptInterface
    public String getClipboardText() {
        try{
            ClipboardManager clipboardManager = (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // getText() is null when the clipboard holds no text. The resulting
            // NullPointerException is caught, and the page gets "" instead.
            return clipboardManager.getText().toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 获取用户的签名
     */
    @JavascriptInterface
    public String getUserSign() {

        // The device fields and identity are always present. User fields are added only when a
        // current user exists, and tenant fields only when a current tenant exists. For example,
        // with neither, the page gets just platform, appVersion, deviceBrand, deviceModel and
        // identity.
        com.alibaba.fastjson.JSONObject ret = new com.alibaba.fastjson.JSONObject();

        ret.put("platform", Device.PLATFORM);
        ret.put("appVersion", "1.1.9");
        ret.put("deviceBrand", Build.BRAND);
        ret.put("deviceModel", Build.MODEL);


        ret.put("identity", AccountPermissionManager.getInstance().identityType());

        //当前用户
        if (UserDataManager.getInstance().getCurrentUser() != null) {
            //Token
            ret.put("token", UserDataManager.getInstance().getCurrentUser().getToken());
            //角色标识
            ret.put("role", UserDataManager.getInstance().getCurrentUser().getRole());
            //当前用户ID
            ret.put("userId", String.valueOf(UserDataManager.getInstance().getCurrentUser().getId()));
            //secret
            ret.put("secret", UserDataManager.getInstance().getCurrentUser().getSecret());
            //微信昵称
            ret.put("wxNickName", UserDataManager.getInstance().getCurrentUser().getWxNickName());
        }

        //当前租户
        if (UserDataManager.getInstance().getCurrentTenant() != null) {
            //加密信息
            ret.put("cipher", UserDataManager.getInstance().getCurrentTenant().getCipher());
            //租户ID
            ret.put("TenantId", UserDataManager.getInstance().getCurrentTenant().getTenantId());
            //租户名称
            ret.put("tenantName", UserDataManager.getInstance().getCurrentTenant().getName());
            //主题色
            ret.put("themeColor", UserDataManager.getInstance().getThemeColor());
        }


        return ret.toJSONString();
    }

    @JavascriptInterface
    public String platform() {
        JSONObject jsonObject = new JSONObject();
        // Always returns the text "{}".
        return jsonObject.toString();
    }

    /**
     * 设置是否启用手势
     */
    @JavascriptInterface
    public void setEnableGesture(String json) throws JSONException {
        // Malformed JSON throws JSONException back to the calling script. A missing or non-boolean
        // "isenable" becomes false.
        JSONObject data = new JSONObject(json);
        boolean isenable = data.optBoolean("isenable", false);
        // Both flags always get the same value.
        APP.setReserved2(isenable);
        APP.setReserved1(isenable);
    }

    /**
     * 设置是否启用手势
     */
    @JavascriptInterface
    public void guestureLayoutScreen(String json) throws JSONException {
        // Same parsing and flag updates as setEnableGesture, so both entry points behave the same.
        final JSONObject data = new JSONObject(json);
        boolean isenable = data.optBoolean("isenable", false);
        APP.setReserved2(isenable);
        APP.setReserved1(isenable);
    }

    public final void markLoadDetail() {
        if (webView instanceof MetaWebView) {
            ((MetaWebView) webView).getFragment().needReloadOnResume = true;
            ((MetaWebView) webView).getFragment().callbackName = "loadDetail";
        }
    }

    @JavascriptInterface
    public void openUpdateReminder(String s, int i) {
        // The string goes in obj and the int in arg1 under what 173, then APP.dispatchMessage
        // dispatches the message.
        Message message = new Message();
        message.what = 173;
        message.obj = s;
        message.arg1 = i;
        APP.dispatchMessage(message);
    }

    @JavascriptInterface
    public void openLogin() {
        PluginRely.openLogin(1);
        // The login screen is opened first, and the fragment is flagged afterwards.
        markLoadDetail();
    }

    @JavascriptInterface
    public void openURL(String url) {
    }

    @JavascriptInterface
    public void openBookDetail(String params, String v, String t) {
        Logger.e("jsopenBookDetail=bookId=" + params + ",v=" + v + ",t=" + t);
        // The three page strings are logged and then passed unchanged before the fragment is
        // flagged.
        PluginRely.openBookDetail(params, v, t);
        markLoadDetail();
    }

}
