/*
 * Presenter behind a login/register fragment: it downloads an image captcha into a local file,
 * sends SMS or email verification codes, and submits registration. onViewCreated creates
 * captchaImage and params only when the view's register type is 2, so downloadCaptcha and
 * getCaptchaKey rely on that call having run first. The timestamp stored under "key" is sent with
 * the captcha request and can be read back through getCaptchaKey. register2 remaps the form fields
 * for each register type, then either hands them back to the calling page or hashes the passwords
 * and posts them through Account.
 */
package presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.AbsHttpHandler;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.HttpRequest;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.security.MD5;

import app.lifecycle.ActivityStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.login2.LoginRegisterFragment;

public class LoginRegisterPresenter extends FragmentPresenter<LoginRegisterFragment> {
    /**
     * Built once when the presenter is constructed, so it uses the base path in effect at that
     * moment.
     */
    public String captchaUrl = UrlManager.getBasePath()+"/api/front/captcha/anyTenant/send";
    /**
     * Together with params, this stays null unless onViewCreated saw register type 2, and
     * downloadCaptcha dereferences both.
     */
    public File captchaImage;
    public Map<String, String> params;
    public  LoginRegisterPresenter(LoginRegisterFragment view) {
        super(view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reacts to two states only: state 0 shows data as a toast when it is a String, otherwise the
     * default message; state 7 passes the downloaded file path to the view. Any other state is
     * ignored and leaves the dialog up.
     */
    private void onDownloadCallback(AbsHttpHandler upHandler, int state, Object data){
        if(state == 0) {
            getView().hideProgressDialog();
            String err = "访问网络失败";
            if(data instanceof String) {
                err = (String)data;
            }
            PluginRely.showToast(err);
        }
        if(state == 7) {
            getView().hideProgressDialog();
            getView().updateCaptchaOnUiThread(captchaImage.getAbsolutePath());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int registerType = getView().getRegisterType();
        if(registerType  == 2) {
            // A fixed file name, so each captcha download targets the same file.
            String pathName = PathHelper.getImageSaveDirs()+"a";
            captchaImage = new File(pathName);
            params = new HashMap<String,String>();
            downloadCaptcha();
        }
    }

    public void downloadCaptcha() {
        // Deletes the old image first so the previous captcha is not left at the path the view
        // will be given.
        if(captchaImage.exists()) {
            captchaImage.delete();
        }
        // Overwrites the previous key with the current time in milliseconds, so getCaptchaKey
        // always returns the key of the latest request.
        params.put("key", String.valueOf(System.currentTimeMillis()));
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.setOnHttpCallback((AbsHttpHandler handler, int state, Object data) -> {
            onDownloadCallback(handler, state, data);
        });
        String url = HttpRequest.createUrlFromParams(captchaUrl,params);
        httpHandler.sendRequestForFile(url,captchaImage.getAbsolutePath());
    }

    /**
     * Returns null when params was never created, which is any register type other than 2.
     */
    public String getCaptchaKey(){
        if(params != null){
            return params.get("key");
        }
        return null;
    }

    public void jumpToUrl(String url) {
        PluginRely.jump(url, 102, null);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such fields are left out of the JSON
     * entirely rather than sent as empty values.
     */
    public static void putIfNotEmpty(JSONObject object, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        object.put(key, value);
    }

    /**
     * 请求注册接口
     */
    public void register2(int registerLimit, int registerType, String registerKey, String authId, String userName, String phone, String password, String rePassword, String captchaCode) {
        String grantType;
        // 最终作为 username 提交的值
        String account = null;
        JSONObject params = new JSONObject();
        params.put("registerLimit", registerLimit);
        // Each case decides which input fills each request field; a field set to null here is
        // later dropped by putIfNotEmpty.
        switch (registerType){
            // The phone input is submitted as username, passCode and phone are omitted, and the
            // password is kept as typed.
            case 2:
                grantType = "FRONT_ACCOUNT_REGISTER";
                account = phone;
                phone = null;
                userName = null;
                break;
            case 3:
            case 7:
            case 11:
                // The password input carries the verification code and no password is sent;
                // username is the phone when registerLimit is 8, otherwise the user name, which
                // also stays as passCode.
                captchaCode = password;
                password = null;
                rePassword = null;
                if(registerLimit == 8){
                    account = phone;
                }else{
                    account = userName;
                }
                if(registerType == 11){
                    grantType = "FRONT_CODE_WECHAT_REGISTER";
                }else{
                    grantType = "FRONT_WECHAT_REGISTER";
                }
                break;
            case 4:
            case 8:
                // The password input holds the code and rePassword becomes password, so password
                // and confirmPassword end up from the same input.
                grantType = "FRONT_IMPORT_REGISTER";
                captchaCode = password;
                password = rePassword;
                account = phone;
                phone = null;
                userName = null;
                break;
            case 5:
                grantType = "FRONT_IMPORT_REGISTER";
                captchaCode = password;
                password = rePassword;
                // Limit 8 sends the phone as username and drops phone; limit 5 sends no username;
                // any other limit sends the user name.
                if (registerLimit == 8) {
                    account = phone;
                    phone = null;
                } else if (registerLimit != 5) {
                    account = userName;
                }
                userName = null;
                break;
            case 6:
            case 12:
                // Only registerLimit, key, imei and authId can remain in the request.
                grantType = null;
                userName = null;
                phone = null;
                password = null;
                rePassword = null;
                captchaCode = null;
                break;
            case 9:
                // Code and password are shifted as in the default case, but the user name and
                // phone are both kept.
                grantType = "FRONT_CODE_PHONE_REGISTER";
                captchaCode = password;
                password = rePassword;
                break;
            case 10:
                // The phone becomes username, while password and captchaCode are sent as entered.
                grantType = "FRONT_CODE_ACCOUNT_REGISTER";
                account = phone;
                phone = null;
                break;
            case 14:
                // The user name is sent as username, and every other form field is cleared.
                grantType = null;
                account = userName;
                userName = null;
                phone = null;
                password = null;
                rePassword = null;
                captchaCode = null;
                break;
            case 15:
                // Only the user name survives, sent as passCode.
                grantType = null;
                phone = null;
                password = null;
                rePassword = null;
                captchaCode = null;
                break;
            default:
                // Covers every unlisted type, for example 1: phone is kept, the password input is
                // the code and rePassword becomes the password.
                grantType = "FRONT_PHONE_REGISTER";
                captchaCode = password;
                password = rePassword;
                userName = null;
                break;
        }
        int rootPageType = getView().rootPageType;
        // Root page type 1 returns the mapped passCode and account to the caller with result 555
        // and makes no request; this runs before hashing, and no password is returned.
        if (rootPageType == 1) {
            Intent intent = new Intent();
            intent.putExtra("passCode", userName);
            intent.putExtra("code", account);
            getView().setResult(555, intent);
            getView().finish();
            return;
        }

        // Both fields are hashed only when a password is present, so confirmPassword is also sent
        // as a hash.
        if (!TextUtils.isEmpty(password)) {
            password =  MD5.md5(password);
            rePassword =  MD5.md5(rePassword);
        }
        putIfNotEmpty(params, "grantType", grantType);
        putIfNotEmpty(params, "code", captchaCode);
        putIfNotEmpty(params, "key", registerKey);
        putIfNotEmpty(params, "imei", Device.getIMEI());
        putIfNotEmpty(params, "passCode", userName);
        putIfNotEmpty(params, "password", password);
        putIfNotEmpty(params, "confirmPassword", rePassword);
        putIfNotEmpty(params, "phone", phone);
        putIfNotEmpty(params, "username", account);
        putIfNotEmpty(params, "authId", authId);
        // On error the view gets the first chance to handle the code, and a toast appears only
        // when it declines. On success the fragment is finished, the activity result is set to 1,
        // every activity except home is closed, and tenant binding opens if the user has no
        // tenant.
        Account.getInstance().register(params, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int code, String failReason) {
                getView().hideProgressDialog();
                if (!getView().handleRegisterError(code, failReason)) {
                    PluginRely.showToast(failReason);
                }
            }

            @Override
            public void showView(NetInfo<?> result, boolean usedCache) {
                getView().hideProgressDialog();
                getView().finish();
                getView().getActivity().setResult(1);
                ActivityStack.getInstance().finishAllButHome();
                if (UserDataManager.getInstance().isNoBindTenant()) {
                    PluginRely.openBindTenant(true);
                }
            }
        });
    }

    /**
     * requestFocus only succeeds on a focusable view, so both focus flags are set first.
     */
    public void focusInput(EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.findFocus();
    }

    /**
     * The argument is sent as the "email" parameter in a GET request that skips the cache and
     * token check. On success it refreshes the captcha; errors go to the view first, as in
     * register2.
     */
    public void sendEmailCode(String phoneNumber) {
        VerifyFetcher fetcher = new Fetcher.Build<NetInfo<Object>>()
                .setCacheType(CacheMode.NET_ONLY)
                .verifyToken(false)
                .setParams("email", phoneNumber)
                .setHeadParams("Content-Type", "application/json")
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showError(int actionCode, String failReason) {
                        getView().hideProgressDialog();
                        if (!getView().handleRegisterError(actionCode, failReason)) {
                            PluginRely.showToast(failReason);
                        }
                    }

                    @Override
                    public void showView(NetInfo<Object> result, boolean usedCache) {
                        getView().hideProgressDialog();
                        getView().refreshCaptcha();
                    }
                }).build(VerifyFetcher.class);
        String url = UrlManager.getBasePath()+"/api/front/email/anyTenant/send";
        fetcher.fetch_Get(url);

    }

    public void sendSmsCode(String phoneNumber, String areaCode) {
        // Shows a progress dialog that every callback path hides again.
        getView().showProgressDialog("发送中");
        VerifyFetcher.sendSMS(areaCode, phoneNumber, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
            @Override
            public void showError(int actionCode, String failReason) {
                getView().hideProgressDialog();
                if (!getView().handleRegisterError(actionCode, failReason)) {
                    PluginRely.showToast(failReason);
                }
            }

            @Override
            public void showView(NetInfo<Object> result, boolean usedCache) {
                getView().hideProgressDialog();
                // A successful response carrying this code opens the bind-conflict dialog with the
                // area code instead of refreshing the captcha.
                if (result.getCode() == 4001075) {
                    getView().showBindConflictDialog(areaCode);
                    return;
                }
                getView().refreshCaptcha();
            }
        });
    }

}
