/*
 * Runs the login screen, which has two modes: account and password, or phone number and SMS code.
 * WeChat login is also offered. Each path to a network call first checks that the agreement is
 * accepted, and if not, it shows a dialog that accepts it and then continues. Login results arrive
 * through Account callbacks. A successful login ends in setResult(1) and finishAllButHome. Code
 * 998 from login, or code 999 from WeChat, goes to registration instead. WeChat authorization
 * results and phone numbers from elsewhere arrive through call(), which is registered with
 * PagerNotifyManager from onCreate until onDestroy.
 */
package app.login;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.account.Account;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InputNumberView;
import com.selmero.reader.util.ClickableSpan;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import app.lifecycle.ActivityStack;

import app.presenter.LoginPresenter;

import org.json.JSONException;

import app.login2.LoginRegisterFragment;

/**
 * 登录页
 */
public class LoginFragment extends BaseFragment<LoginPresenter> implements View.OnClickListener, PagerNotifyManager.INotify {

    public TitleBar titleBar;
    public TextView registerText;
    public EditText nameEdit;
    public EditText passwordEdit;
    public InputNumberView sendCodeView;
    public TextView phoneTab;
    public TextView accountTab;
    public View phoneTitleLine;
    public FrameLayout agreeLayout;
    public ImageView agreeCheck;
    public TextView agreementText;
    public Button loginButton;
    public FrameLayout wxLoginLayout;
    public TextView forgetPasswordText;

    /**
     * Kept in step with the tab colours and field setup by onClick, which changes it only after
     * calling the matching show method. Login and SMS validation branch on this value.
     */
    public int loginMode = 0; // 0 账号登录,1 手机号登录
    /**
     * Text colour for the active tab; the other tab gets secondaryLevelColor. Both are read in
     * setupViews before either show method runs.
     */
    public int accountLevelColor;
    public int secondaryLevelColor;
    /**
     * Flipped only by a click on agreeLayout, including the indirect clicks made by the
     * after-agreement callbacks. Each of those callbacks runs only while this is false, so the
     * flip always sets it to true.
     */
    public boolean agreed = false; // 登录协议确认状态

    /**
     * 初始化 Presenter
     */
    public LoginFragment(){
        super();
        // Each fragment instance builds its own presenter, so mPresenter is usable from onCreate
        // onward.
        setPresenter(new LoginPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so call() can fire while the fragment exists,
        // even before its views are bound.
        PagerNotifyManager.getInstance().addListener(this);

        Bundle bundle = getArguments();
        if (bundle != null){
            // A "type" of 1 requests phone mode, and a missing key means account mode. Views do
            // not exist yet, so only the field is set here; setupViews applies it later.
            loginMode = bundle.getInt("type",0);
            if (loginMode == 1 && AccountPermissionManager.getInstance().hide("meta_home/phone_login",false)){
                // 如果手机号登录因权限关掉则变成账号登录模式
                loginMode = 0;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = findViewById(R.id.login_title);
        registerText = findViewById(R.id.tv_title3);
        nameEdit = findViewById(R.id.login_name);
        passwordEdit = findViewById(R.id.login_password);
        sendCodeView = findViewById(R.id.login_bt_sele_bt);
        phoneTab = findViewById(R.id.tab_phone);
        accountTab = findViewById(R.id.tab_num);
        phoneTitleLine = findViewById(R.id.title_phone_line);
        agreeLayout = findViewById(R.id.login_cb_content);
        agreeCheck = findViewById(R.id.login_cb);
        agreementText = findViewById(R.id.login_txt);
        loginButton = findViewById(R.id.login_bt_login);
        wxLoginLayout = findViewById(R.id.login_bt_wx_login);
        forgetPasswordText = findViewById(R.id.login_forget_ps);

        // Needs the views bound above, because it reads the title container's layout params.
        adjustTitleHeight();

        int radius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        loginButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius));
        // The WeChat button starts hidden and is shown only when PluginRely reports a phone. The
        // permission check below can still hide it.
        if (PluginRely.isPhone()) {
            wxLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setBackground(ViewUtil.frameDrawable3(
                    2, radius, getResources().getColor(com.selmero.reader.resources.R.color.segment_line_color)));
        }

        agreeCheck.setBackground(ViewUtil.frameSelectedImageDrawable_res(R.mipmap.selected_true, PluginRely.getHighlightColor(),
                R.mipmap.selected_false));
        registerText.setTextColor(PluginRely.getHighlightColor());

        // Runs before the permission checks below, because the show method called from setupViews
        // makes forgetPasswordText visible. The checks afterwards must win over that.
        setupViews();

        if (AccountPermissionManager.getInstance().hide("meta_home/register",false)){
            registerText.setVisibility(View.GONE);
        }
        if (AccountPermissionManager.getInstance().hide("meta_home/phone_login",false)){
            phoneTab.setVisibility(View.GONE);// 关掉手机号登录
            phoneTitleLine.setVisibility(View.GONE);
        }
        if (AccountPermissionManager.getInstance().hide("meta_mine/phone_info",false)){
            forgetPasswordText.setVisibility(View.GONE);
        }
        if (AccountPermissionManager.getInstance().hide("meta_home/wx_login",false)){
            wxLoginLayout.setVisibility(View.GONE);
        }
    }

    public final void adjustTitleHeight() {
        FrameLayout titleLayout = findViewById(R.id.rl_title_content);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        // The title area takes 19% of the display height, truncated; for example, 2000 px gives
        // 380 px. The cast requires the container's params to be RelativeLayout.LayoutParams.
        layoutParams.height = (int) (Device.DisplayHeight() * 0.19f);
    }

    public final void setupViews() {
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> onNavigationBack(v));
        titleBar.setImmersive(true);

        String str1 = "已阅读并同意 用户协议 和 隐私协议";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str1);
        // The span offsets index into str1 as follows. Characters 7 to 10 are 用户协议, so the end is
        // exclusive at 11. Characters 14 to 17 are 隐私协议, ending at 18. Editing the sentence means
        // recomputing both ranges.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.openAgreement("用户协议");
            }
        },7, 11, 0);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.openAgreement("隐私协议");
            }
        },14, 18, 0);

        // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(stringBuilder);

        sendCodeView.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);

        // Must be read before showPhoneLoginMode or showAccountLoginMode below, because both
        // colour the tabs with these values.
        accountLevelColor = getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        secondaryLevelColor = getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color);

        //默认账号登陆
        if(loginMode != 0){
            showPhoneLoginMode();
        }else{
            showAccountLoginMode();
        }

        forgetPasswordText.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    public final void showAccountLoginMode() {
        nameEdit.setHint("手机号/邮箱/用户名/借阅证号");
        // The account field takes a phone number, email, user name or card number.
        nameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        passwordEdit.setHint("请输入密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // In account mode the code view acts as a password-visibility toggle rather than a
        // send-code button; onClick handles that branch.
        sendCodeView.show(0,false);
        forgetPasswordText.setVisibility(View.VISIBLE);

        phoneTab.setTextColor(secondaryLevelColor);
        accountTab.setTextColor(accountLevelColor);
    }

    public final void showPhoneLoginMode() {
        nameEdit.setHint("请输入手机号码");
        nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordEdit.setHint("请输入验证码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Turns the view into the send-code button; its isClick state gates repeat sends in
        // onClick.
        sendCodeView.show(1,"获取验证码");
        forgetPasswordText.setVisibility(View.GONE);

        phoneTab.setTextColor(accountLevelColor);
        accountTab.setTextColor(secondaryLevelColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets the first look at every result; if it consumes it, the fragment's own
        // request codes below are not checked.
        if (mPresenter.handleActivityResult(requestCode,resultCode,data)){
            return;
        }
        // Request 888 returning result 1 fills the name field with the "phone" extra.
        if (resultCode == 1 && requestCode == 888){
            String phone = data.getStringExtra("phone");
            nameEdit.setText(phone);
        }
        if (resultCode == 555 && requestCode == 889){
            // For the captcha result, "passCode" is preferred and "code" is the fallback when it
            // is empty. The ticket stays null when no intent came back, and the presenter receives
            // it anyway.
            String ticket = null;
            if (data != null){
                ticket = data.getStringExtra("passCode");
                if (TextUtils.isEmpty(ticket)){
                    ticket = data.getStringExtra("code");
                }
            }
            mPresenter.onCaptchaResult(ticket);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPresenter.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton){ // 提交登录
            String name = nameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Validation runs in field order and stops at the first toast. Phone mode also rejects
            // numbers that fail Util.isPhoneNumber, and it maps to login type 1.
            int loginType = 0;
            if (loginMode == 0){
                if (TextUtils.isEmpty(name)) {
                    PluginRely.showToast("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                loginType = 0;
            } else {
                if (TextUtils.isEmpty(name)) {
                    PluginRely.showToast("请输入手机号");
                    return;
                } else if (!Util.isPhoneNumber(name)) {
                    PluginRely.showToast("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    PluginRely.showToast("请输入验证码");
                    return;
                }
                loginType = 1;
            }
            if (!agreed){
                // The copy is needed because the lambda can only capture an effectively final
                // local. Name and password are captured as they were at click time, so edits made
                // while the dialog is open are ignored.
                int finalLoginType = loginType;
                showAgreementDialog("同意隐私协议和用户协议,并登录", (dialog, clickType, view) -> loginAfterAgreement(name,password,finalLoginType,dialog, clickType, view));
            } else {
                doLogin(name,password,loginType);
            }

        } else if (v == wxLoginLayout){ // 微信登录
            if (!agreed){
                showAgreementDialog("同意隐私协议和用户协议,并微信登录", (dialog, clickType, view) -> wxLoginAfterAgreement(dialog, clickType, view));
            } else {
                PluginRely.wxAuthorization(getContext());
            }
        } else if (v == sendCodeView) { // 获取验证码
            if (loginMode == 0){
                // In account mode this view only shows or hides the password, and nothing is sent.
                LoginRegisterFragment.togglePasswordVisibility(passwordEdit,sendCodeView);
            } else {
                // Ignores taps while the view reports it is not clickable, such as while a
                // countdown started by count() is running.
                if (!sendCodeView.isClick()){
                    return;
                }
                String name = nameEdit.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    PluginRely.showToast("请输入手机号");
                    return;
                } else if (!Util.isPhoneNumber(name)) {
                    PluginRely.showToast("请输入正确手机号");
                    return;
                }

                if (!agreed) {
                    showAgreementDialog("同意隐私协议和用户协议,并获取发送验证码", (dialog, clickType, view) -> smsAfterAgreement(name,dialog, clickType, view));
                } else {
                    sendSmsCode(name);
                }
            }
        } else if (v == forgetPasswordText){ // 找回/设置密码
            mPresenter.findPassword();
        } else if (v == accountTab){ // 账号登录
            // The fields and colours are redrawn only on a real mode change; the field is then set
            // to the new mode either way.
            if (loginMode == 1){
                showAccountLoginMode();
            }
            loginMode = 0;
        } else if (v == phoneTab){ // 手机动态登录
            if (loginMode == 0){
                showPhoneLoginMode();
            }
            loginMode = 1;
        } else if (v == agreeLayout){ // 同意登录协议
            // The checkbox's selected state mirrors the flag, so its selector drawable shows the
            // current choice.
            agreed = !agreed;
            agreeCheck.setSelected(agreed);
        } else if (v == registerText){
            mPresenter.startRegister(0,1,-1,null);
        }
    }

    /**
     * 同意用户协议和隐私协议后，执行登录
     */
    private void loginAfterAgreement(String name, String password, int loginType, BaseDialog baseDialog, int clickType, View view){
        // The dialog is dismissed for either button. Only clickType 1 accepts the agreement, by
        // toggling agreeLayout, and then logs in with the captured values.
        baseDialog.dismiss();
        if (clickType == 1) {
            onClick(agreeLayout);
            doLogin(name, password, loginType);
        }
    }

    /**
     * 同意用户协议和隐私协议后，执行微信登录
     */
    private void wxLoginAfterAgreement(BaseDialog baseDialog, int clickType, View view){
        // Same pattern as loginAfterAgreement: dismiss always, and on clickType 1 accept the
        // agreement and start WeChat authorization.
        baseDialog.dismiss();
        if (clickType == 1) {
            onClick(agreeLayout);
            PluginRely.wxAuthorization(getContext());
        }
    }

    /**
     * 同意用户协议和隐私协议后，发送登录验证码
     */
    private void smsAfterAgreement(String name, BaseDialog baseDialog, int clickType, View view){
        // Dismiss always; on clickType 1, accept the agreement and then send the code to the
        // number captured when the button was tapped.
        baseDialog.dismiss();
        if (clickType == 1) {
            onClick(agreeLayout);
            sendSmsCode(name);
        }
    }

    /**
     * 执行登录
     */
    public final void doLogin(String name, String password, int loginType) {
        // Both callbacks below hide this dialog, so it cannot stay up after the request finishes
        // either way.
        showProgressDialog(null);

        Account.getInstance().login(name, password, loginType, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int errCode, String msg) {
                hideProgressDialog();
                PluginRely.showToast(msg);
            }

            @Override
            public void showView(NetInfo<?> data, boolean endFlag) {
                Logger.E("测试机构调用","登录成功2");
                hideProgressDialog();

                // Code 998 routes to registration, using registerLimit and userId from the
                // JsonObject extra. If the extra is another type, or either key fails to parse,
                // only a stack trace is printed and the screen stays as it is.
                if (data.getCode() == 998) {
                    if (data.getExtra() instanceof JsonObject) {
                        try {
                            int registerLimit = ((JsonObject) data.getExtra()).getInt("registerLimit");
                            long id = ((JsonObject) data.getExtra()).getLong("userId");
                            // 进入注册界面
                            mPresenter.startRegister(1,0,registerLimit,String.valueOf(id));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any other success code sets result 1 for the calling activity, closes every
                    // activity except home, and records a loginBtn click.
                    getActivity().setResult(1);
                    ActivityStack.getInstance().finishAllButHome();
                    BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag).put("element", "loginBtn"));
                }
            }
        });
    }

    /**
     * 发送登录验证码
     *
     * @param phone 手机
     */
    public final void sendSmsCode(String phone) {
        // Moves focus to the code field so the keyboard opens there once the send succeeds.
        nameEdit.clearFocus();
        passwordEdit.requestFocus();
        passwordEdit.findFocus();
        VerifyFetcher.sendSMS(phone, "USER_LOGIN", new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
            @Override
            public void showView(NetInfo<Object> data, boolean endFlag) {
                if (sendCodeView != null) {
                    // The countdown starts only after the server accepts the request; on error the
                    // button stays usable. The null check covers a callback that arrives when
                    // sendCodeView is null.
                    sendCodeView.count();
                }
                Util.showInputMethodManagerKeyStore(passwordEdit,true);
            }

            @Override
            public void showError(int errCode, String msg) {
                PluginRely.showToast(msg);
            }
        });

        // The sms click is recorded as soon as the request is issued, whatever its outcome.
        BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag).put("element", "sms"));
    }

    private void onNavigationBack(View v) {
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so call() no longer reaches this fragment
        // after destruction.
        PagerNotifyManager.getInstance().removeListener(this);
    }

    @Override
    public void call(int event, String content) {
        // Event 0 carries the WeChat authorization code in content, which is exchanged for a
        // login. Event 1 carries a phone number to prefill.
        if (event == 0){ // 微信授权回调
            showProgressDialog(null);
            Account.getInstance().wxLoginAccount("YOUR_WX_APP_ID", content, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                @Override
                public void showError(int errCode, String msg) {
                    hideProgressDialog();
                    PluginRely.showToast(msg);
                }

                @Override
                public void showView(NetInfo<?> data, boolean endFlag) {
                    hideProgressDialog();
                    // Code 999 means the login did not complete, so the extra, read as a String,
                    // is passed as the openId for the register prompt.
                    if (data.getCode() == 999) {
                        promptRegister((String) data.getExtra());
                    } else {
                        // Other codes count as success: PUManager is updated, result 1 is set,
                        // every activity except home is closed, and a loginWx click is recorded.
                        PUManager.getInstance().update(null,0);
                        getActivity().setResult(1);
                        ActivityStack.getInstance().finishAllButHome();
                        BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag).put("element", "loginWx"));
                    }
                }
            });
        } else if (event == 1) { // 切到手机号登录并回填号码
            if (loginMode == 0) {
                // Goes through onClick so the phone fields and tab colours are redrawn and
                // loginMode becomes 1 before the number is filled in.
                onClick(phoneTab);
            }
            nameEdit.setText(content);
        }
    }

    /**
     * 提示用户未绑定，是否要进入注册流程
     */
    public final void promptRegister(String openId) {
        CenterCommentDialog centerCommentDialog = new CenterCommentDialog(getContext());//自定义对话框
        centerCommentDialog.setTitle("提示")
            .setContent("当前微信未注册账号")
            .setLeft("取消")
            .setRight("注册")
            .setOnDialogClickListener((baseDialog, clickType, view) -> registerAfterPrompt(openId,baseDialog, clickType, view))
            .show();
    }

    private void registerAfterPrompt(String openId, BaseDialog baseDialog, int clickType, View view) {
        // Dismissed for either button; only clickType 1 opens registration with the WeChat openId.
        baseDialog.dismiss();
        if (clickType == 1) {
            mPresenter.startRegister(0,4,-1,openId);
        }
    }

    /**
     * 登录协议确认对话框
     * @param content 主体内容
     * @param listener 左右事件回调监听
     */
    public final void showAgreementDialog(String content, OnDialogClickListener listener) {
        // The right button is styled through setConfirmText rather than setRight. The single
        // listener receives clicks from both buttons and tells them apart by clickType.
        CenterCommentDialog centerCommentDialog = new CenterCommentDialog(getContext());//自定义对话框
        centerCommentDialog.setTitle("友情提示")
                .setContent(content)
                .setLeft("取消")
                .setOnDialogClickListener(listener)
                .right(v -> setConfirmText(v))
                .show();
    }

    public static void setConfirmText(TextView rightView) {
        // The confirm label uses the same highlight colour as the register link and checkbox.
        rightView.setTextColor(PluginRely.getHighlightColor());
        rightView.setText("确定");
    }
}
