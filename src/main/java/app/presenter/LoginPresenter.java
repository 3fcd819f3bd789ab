/*
 * Handles the login page's actions: it opens the agreement, password and register pages and reacts
 * to the captcha result. After a captcha passes, it asks for the login SMS code for the number
 * typed in the fragment's name field. Once the code is sent, it calls count on the fragment's
 * send-code view; a failure shows the server's message.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import app.login.LoginFragment;
import app.login2.LoginRegisterFragment;

/**
 * 登录页的 Presenter：协议、找回密码、注册页跳转和图形验证结果。
 */
public class LoginPresenter extends FragmentPresenter<LoginFragment> {

    public LoginPresenter(LoginFragment view) {
        super(view);
    }

    /**
     * 用户协议/隐私协议（jump 102 按标题选页）
     */
    public void openAgreement(String title) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        // newActivity asks for the agreement page to open as its own activity.
        intent.putExtra("newActivity", true);
        PluginRely.jump(102, intent);
    }

    /**
     * 找回/设置密码：手机验证页（page ps，type 0）
     */
    public void findPassword() {
        Bundle bundle = new Bundle();
        // Type 0 selects the set or recover password flow of the phone-verify page.
        bundle.putInt("type", 0);
        startUrl(Router.makePageUrl("ps"), bundle);
    }

    /**
     * 注册页（page RegisterFragment）
     */
    public void startRegister(int rootPageType, int registerType, int registerLimitType, String ext) {
        // The trailing false is one of createArguments' flags, passed as is along with the
        // caller's register values.
        startUrl(Router.makePageUrl("RegisterFragment"),
                LoginRegisterFragment.createArguments(rootPageType, registerType, registerLimitType, false, ext));
    }

    /**
     * The pages this presenter opens return no result, so every result is left to the fragment.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Permission results need no handling here.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 图形验证通过后发送登录短信验证码
     */
    public void onCaptchaResult(String ticket) {
        // An empty ticket means the captcha did not pass, so no SMS is requested.
        if (TextUtils.isEmpty(ticket)) {
            PluginRely.showToast("验证失败");
            return;
        }
        LoginFragment fragment = getView();
        // The same captcha kinds as VerifyFetcher.sendSMS: word clicks on iReader, block puzzle elsewhere.
        String captchaType = PluginRely.isIReader() ? "clickWord" : "blockPuzzle";
        // The typed number is sent with the USER_LOGIN scene together with the captcha type and
        // ticket.
        VerifyFetcher.realSendSMS(fragment.nameEdit.getText().toString(), "USER_LOGIN", captchaType, ticket,
                new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showView(NetInfo<Object> data, boolean endFlag) {
                        // The view may already be gone when the response arrives, so it is checked
                        // before count runs.
                        if (fragment.sendCodeView != null) {
                            fragment.sendCodeView.count();
                        }
                    }

                    @Override
                    public void showError(int errCode, String msg) {
                        PluginRely.showToast(msg);
                    }
                });
    }
}
