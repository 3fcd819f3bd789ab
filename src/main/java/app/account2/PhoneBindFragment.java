/*
 * Verifies a phone number with an SMS code. Then, depending on the static type, it either obtains
 * a token for a password change, binds the phone to the account, or registers through a WeChat
 * authorization. A tap on the code button sends an SMS for the flow's bizType, locks the phone
 * box, unlocks the code box and starts a 60-second countdown on timerHandler. A tap on confirm
 * validates both boxes and calls the request for that flow. The static fields phone, verifyToken
 * and type are later read by ModifyPasswordFragment, so they outlive this instance.
 */
package app.account2;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import app.lifecycle.ActivityStack;
import app.presenter.PhoneVerifyPresenter;
import presenter.LoginRegisterPresenter;
import com.selmero.reader.account.Account;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterTwoListDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

/*****************************
* 手机号码绑定页面
*****************************/
public class PhoneBindFragment extends BaseFragment<PhoneVerifyPresenter> implements View.OnClickListener {

    public TitleBar titleBar;
    public EditText phoneInput;
    public EditText codeInput;
    public Button confirmButton;
    public Button getCodeButton;
    //手机号码
    public static String phone;
    public TextView titleText;
    public TextView phoneHintText;
    //是否开始倒计时获取验证码
    public boolean isStartCount = false;
    //验证码的倒计时
    public int countdonw = 60;

    //手机号验证通过后返回的凭证
    public static String verifyToken;
    /**
     * 0-忘记密码
     * 1-修改密码
     * 2-设置密码
     * 3-修改绑定的手机号
     * 4、绑定手机号码
     * 5、微信绑定手机号
     **/
    public static int type;
    /**
     * bizType is passed to sendSMS and checkSMS; types 3 and 4 use the same value.
     */
    public String bizType;
    public String description;
    public String title;
    public String buttonText;

    public PhoneBindFragment() {
        setPresenter(new PhoneVerifyPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist and lack the key, type defaults to 0. With no arguments at all, the
        // static type keeps whatever an earlier instance stored.
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type", 0);
        }

        // Any type outside 0 to 5 leaves title, description, bizType and buttonText null.
        switch (type) {
            case 0:
                title = "安全验证";
                description = "为了您的帐号安全，请先验证所绑定的手机";
                bizType = "FORGET_PASSWORD";
                buttonText = "下一步";
                break;
            case 1:
                title = "安全验证";
                description = "为了您的帐号安全，请先验证所绑定的手机";
                bizType = "UPDATE_PASSWORD";
                buttonText = "下一步";
                break;
            case 2:
                title = "安全验证";
                description = "为了您的帐号安全，请先验证所绑定的手机";
                bizType = "BINDING_PASSWORD";
                buttonText = "下一步";
                break;
            case 3:
                title = "更换绑定的手机号";
                description = "通过手机号验证码更改绑定";
                bizType = "UPDATE_PHONE";
                buttonText = "确定";
                break;
            case 4:
                title = "绑定手机号";
                description = "通过手机号验证码绑定";
                bizType = "UPDATE_PHONE";
                buttonText = "确定";
                break;
            case 5:
                title = "绑定手机号";
                description = "通过手机号验证码绑定";
                bizType = "WECHAT_MOBILE";
                buttonText = "确定";
                break;
        }
    }

    //倒计时Handler
    public Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message 1 shows the remaining seconds, schedules the next tick one second
            // later, then decrements. Starting at 60, the ticks show 60, 59 and so on down to 1.
            // The tick after the one showing 1 sees 0 and restores the button text, so the
            // countdown lasts about 60 seconds. While it runs, isStartCount blocks further SMS
            // requests.
            if (msg.what == 1) {
                if (countdonw <= 0) {
                    isStartCount = false;
                    getCodeButton.setText("发送验证码");
                    // Drops any tick still queued, so none is pending once the countdown ends.
                    removeMessages(1);
                } else {
                    isStartCount = true;
                    getCodeButton.setText("(" + countdonw + ")秒");
                    sendEmptyMessageDelayed(1, 1000);
                    countdonw--;
                }

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending ticks are dropped and the handler is nulled, so no delayed message touches
        // getCodeButton after the view is gone. The SMS callback checks for null before it starts
        // a countdown.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ps_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.ps_txt);
        phoneHintText = (TextView) findViewById(R.id.ps_phone_txt);
        phoneInput = (EditText) findViewById(R.id.ps_name);
        codeInput = (EditText) findViewById(R.id.ps_password);
        confirmButton = (Button) findViewById(R.id.ps_bt_confirm);
        getCodeButton = (Button) findViewById(R.id.ps_bt_get_number);
        initTitleBar();
        titleText.setText(description);
        //验证码字体变色
        getCodeButton.setTextColor(PluginRely.getHighlightColor());
        confirmButton.setBackground(ViewUtil.normalDrawable(12f, PluginRely.getHighlightColor()));
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        int radius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        confirmButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius));
        getCodeButton.setTextColor(PluginRely.getHighlightColor());
        //确认按钮的文字
        confirmButton.setText(buttonText);
    }

    /**
     * Needs titleText to be found already, because it also writes the description there;
     * onViewCreated calls it after the lookups.
     */
    public final void initTitleBar() {
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> onNavigationClick(v));
        titleBar.setTitleCenter(title);
        titleText.setText(description);
    }

    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by reference.
        if (v == getCodeButton) {
            // This local phone shadows the static field; only the confirm path stores the number
            // statically.
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                PluginRely.showToast("请输入手机号码");
                return;
            }
            if (!Util.isPhoneNumber(phone)) {
                PluginRely.showToast("请输入正确手机号");
                return;
            }
            // Validation runs first, so an invalid number still gets a toast during a countdown,
            // but a running countdown blocks a new request.
            if (isStartCount) return;
            //发送验证码
            VerifyFetcher.sendSMS(phone, bizType, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                @Override
                public void showError(int code, String msg) {
                    // The bound-phone code is handled in both callbacks: as an error here, and as
                    // the code of a normal response in showView. Both open the same dialog.
                    if (code == 4001075) {//手机号已绑定其他账号
                        showBoundDialog(phone);
                    } else {
                        PluginRely.showToast(msg);
                    }
                }

                @Override
                public void showView(NetInfo<Object> netInfo, boolean fromNet) {
                    if (netInfo.getCode() == 4001075) {//手机号已绑定其他账号
                        showBoundDialog(phone);
                    } else {
                        //把手机号码输入框锁定
                        disableEdit(phoneInput);
                        //允许输入验证码
                        enableEdit(codeInput);
                        //开始倒计时60秒
                        countdonw = 60;
                        // timerHandler is null after onDestroyView, so a response that arrives
                        // later still swaps the box states but starts no countdown.
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessage(1);
                        }
                    }
                }
            });

        }
        if (v == confirmButton) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                PluginRely.showToast("请输入手机号");
                return;
            }
            if (!Util.isPhoneNumber(phone)) {
                PluginRely.showToast("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                PluginRely.showToast("请输入验证码");
                return;
            }
            // Case order is not match order. The default label, placed before case 5, takes only
            // types without a label of their own (3, 4 and any others), while 5 still reaches its
            // own case.
            switch (type) {
                case 0:
                case 1:
                case 2:
                    // Stored before the request so that ModifyPasswordFragment can read the number
                    // once the token arrives.
                    PhoneBindFragment.phone = phone;
                    VerifyFetcher.checkSMS(phone, code, bizType, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                        @Override
                        public void showView(NetInfo<Object> netInfo, boolean fromNet) {
                            // A successful check must carry the token as a String. Anything else,
                            // null included, is reported through showError with Fetcher.NO_WEB as
                            // the message.
                            if (netInfo.getData() instanceof String) {
                                verifyToken = (String) netInfo.getData();
                                // verifyToken is set before the presenter is told, so whatever
                                // runs next can already read it.
                                mPresenter.onSmsVerified();
                            } else {
                                showError(-1, Fetcher.NO_WEB);
                            }
                        }

                        @Override
                        public void showError(int code, String msg) {
                            PluginRely.showToast(msg);
                        }
                    });
                    break;
                default:
                    // Types 3 and 4 bind the phone directly with the code, and this screen closes
                    // on success.
                    VerifyFetcher.uploadPhone(phone, code, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                        @Override
                        public void showView(NetInfo<Object> netInfo, boolean fromNet) {
                            PluginRely.showToast("完成操作");
                            finish();
                        }

                        @Override
                        public void showError(int code, String msg) {
                            PluginRely.showToast(msg);
                        }
                    });
                    break;
                case 5:
                    // Type 5 registers an account from a WeChat authorization. The SMS code,
                    // device IMEI and phone go into the request, and authId is read from this
                    // fragment's arguments.
                    JSONObject params = new JSONObject();
                    LoginRegisterPresenter.putIfNotEmpty(params, "grantType", "FRONT_WECHAT_REGISTER");
                    LoginRegisterPresenter.putIfNotEmpty(params, "code", code);
                    LoginRegisterPresenter.putIfNotEmpty(params, "imei", Device.getIMEI());
                    LoginRegisterPresenter.putIfNotEmpty(params, "phone", phone);
                    LoginRegisterPresenter.putIfNotEmpty(params, "authId", getArguments().getString("authId"));

                    Account.getInstance().register(params, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                        @Override
                        public void showView(NetInfo<?> netInfo, boolean fromNet) {
                            // After registration, every activity except the home one is closed,
                            // which ends the whole bind flow.
                            ActivityStack.getInstance().finishAllButHome();
                        }

                        @Override
                        public void showError(int code, String msg) {
                            PluginRely.showToast(msg);
                        }
                    });
                    break;
            }
        }

    }


    /**
     * 禁止编辑
     *
     * @param view
     */
    public final void disableEdit(EditText view) {
        // Turning off both focus flags and clearing focus stops the keyboard from typing into the
        // box, while its text stays on screen.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.clearFocus();
    }

    /**
     * 允许编辑
     *
     * @param view
     */
    public final void enableEdit(EditText view) {
        // Both flags must be restored before requestFocus, which does not take focus on a view
        // that is not focusable.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    /**
     * 手机号码已被绑定
     */
    public final void showBoundDialog(String phone) {
        // The phone that triggered the bound code is captured in the listener and passed on
        // together with the clicked index.
        new CenterTwoListDialog(getContext())
            .setTitle("当前手机号以绑定其他账号")
            .content1(PhoneBindFragment::styleChangeBind)
            .content2(PhoneBindFragment::styleLoginWithNewPhone)
            .left(PhoneBindFragment::styleCancel)
            .setOnDialogClickListener((baseDialog, index, clickView) ->
                    onDialogResult(phone, baseDialog, index, clickView)
            ).show();
    }

    /**
     * Each style method sets the label of one dialog entry and paints it in the highlight color.
     */
    public static void styleCancel(TextView rightView) {
        rightView.setText("取消");
        rightView.setTextColor(PluginRely.getHighlightColor());
    }

    public static void styleLoginWithNewPhone(TextView secondView) {
        secondView.setText("用改手机号登录");
        secondView.setTextColor(PluginRely.getHighlightColor());
    }

    public static void styleChangeBind(TextView firstView) {
        firstView.setText("换个手机号绑定");
        firstView.setTextColor(PluginRely.getHighlightColor());
    }

    private void onDialogResult(String phone, BaseDialog baseDialog, int index, View clickView) {
        baseDialog.dismiss();
        // Index 0 resets the form for another number: the code box is locked, and the phone box is
        // unlocked and emptied. A running countdown keeps going, so a new code can be requested
        // only after it ends.
        if (index == 0) { // 换个手机号绑定
            //把验证码锁定
            disableEdit(codeInput);
            //把手机号解锁
            enableEdit(phoneInput);
            //清空手机号
            phoneInput.setText("");
        }

        // Index 1 closes this screen and hands the phone to PagerNotifyManager with 1. Any other
        // index only dismisses the dialog.
        if (index == 1) { // 用改手机号登录
            finish();
            PagerNotifyManager.getInstance().call(1, phone);
        }
    }
}
