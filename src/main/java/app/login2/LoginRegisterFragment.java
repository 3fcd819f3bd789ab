/*
 * Runs one registration or institution-binding screen. It turns its launch arguments into a page
 * mode, shows the input fields that mode needs, checks the input, and hands SMS, email and captcha
 * requests and the final registration to the presenter. The arguments are built by createArguments
 * or launch and read in onCreate, where registerLimitType gives registerKind and registerKind with
 * registerType and rootPageType gives pageMode. onViewCreated finds the views, then runs the
 * shared setup, the mode-specific setup, the listener binding and the title height, in that order.
 * Every click goes through onClick. The fragment joins PagerNotifyManager in onCreate and leaves
 * it in onDestroy, so call can finish a WeChat login.
 */
package app.login2;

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
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterTwoListDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InputNumberView;
import com.selmero.reader.util.ClickableSpan;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import app.lifecycle.ActivityStack;

import presenter.LoginRegisterPresenter;

/**
 * One onClick serves every clickable view by comparing the view it gets against the fields. The
 * INotify side is only the call method at the end of the class.
 */
public class LoginRegisterFragment extends BaseFragment<LoginRegisterPresenter> implements View.OnClickListener,
        PagerNotifyManager.INotify {
    /**
     * All view fields are null until onViewCreated assigns them, so nothing that touches them may
     * run earlier.
     */
    public TitleBar titleBar;
    public TextView tvTitle1;
    public TextView tvTitle2;
    public TextView tvTitle3;
    public RelativeLayout tabContent;
    /**
     * What each field holds depends on the mode. editText0 is the extra account field, editText1
     * the phone, email or account, editText2 the code or password, editText3 the password or its
     * confirmation, and editText4 the image captcha.
     */
    public EditText editText0, editText1, editText2, editText3, editText4;
    /**
     * The buttons beside fields 2 to 4. In this class the first argument of show is 0 with a
     * boolean for the password eye, 1 with a label for sending a code, and 2 with text for the
     * captcha.
     */
    public InputNumberView inputNumber2, inputNumber3, inputNumber4;
    /**
     * loginWxButton is shown only by onMainInit. loginCbContent is the tap area that flips agreed.
     */
    public FrameLayout loginWxButton, loginCbContent;
    public Button loginButton;
    public Button loginSelectButton;
    public ImageView loginCbIcon;
    public RelativeLayout loginCbRoot;
    public TextView loginTxt, sdkTxt;
    /**
     * Each line view is hidden or shown together with its field.
     */
    public View editText0Line, editText1Line, editText2Line, editText3Line, editText4Line;

    ///注册类型  默认手机 1
    public int registerType = 1;
    /**
     * Stays -1 when onCreate finds no arguments. Otherwise it is one of 0 to 4 and picks the
     * page-mode family.
     */
    public int registerKind = -1;
    //类型小类，比如手机 密码 等
    public int pageMode;
    /**
     * Drives registerKind, getAccountLabel, isEmailMode (8) and isImportMode (5).
     */
    public int registerLimitType;
    /**
     * Read from the "ext" argument and passed unchanged to register2.
     */
    public String extra;
    /**
     * agreed is the agreement checkbox state and gates registration and WeChat login;
     * setupBindPage forces it to true. general changes how limit types 3 and 4 are labelled and
     * mapped.
     */
    public boolean agreed = false, general;
    /**
     * 1 selects the binding flow: "绑定" labels, page modes 13 to 15 and no WeChat button. 0 selects
     * registration.
     */
    public int rootPageType = 0;

    /**
     * The presenter is created here, so mPresenter is ready before any lifecycle callback runs.
     */
    public LoginRegisterFragment() {
        setPresenter(new LoginRegisterPresenter(this));
    }

    /**
     * A root page type of 0 always makes a registration screen.
     */
    public static Bundle createArgumentsWithRoot(int registerType, int registerLimitType, boolean general, String extra) {
        return createArguments(0, registerType, registerLimitType, general, extra);
    }

    /**
     * These keys must match the ones onCreate reads. The string goes under "ext" and comes back as
     * extra.
     */
    public static Bundle createArguments(int rootPageType, int registerType, int registerLimitType, boolean general, String extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("rootPageType", rootPageType);
        bundle.putInt("registerType", registerType);
        bundle.putInt("registerLimitType", registerLimitType);
        bundle.putBoolean("general", general);
        bundle.putString("ext", extra);
        return bundle;
    }

    /**
     * Only opens registration screens, because it goes through createArgumentsWithRoot. It is used
     * to switch to account-and-password (registerType 2) and to open the WeChat phone screen
     * (registerType 4).
     */
    public static void launch(BaseFragment<?> from, int registerLimitType, boolean general, int registerType, String extra) {
        Bundle bundle = createArgumentsWithRoot(registerType, registerLimitType, general, extra);
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        fragment.setArguments(bundle);
        from.getCustomFragmentManager().startFragment(fragment);
    }

    /**
     * A GONE field reads as "", so hidden fields reach register2 as empty strings. An INVISIBLE
     * field is still read.
     */
    public final String getTxt(EditText bt) {
        return bt.getVisibility() == View.GONE ? "" : bt.getText().toString().trim();
    }

    /**
     * Only VISIBLE counts, so submitRegister skips checks for INVISIBLE and GONE fields alike.
     */
    public final boolean getVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, LayoutInflater ignores the layout_ attributes of the layout's root.
        return inflater.inflate(R.layout.fragment_register_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the arguments check, so the listener is in place even without
        // arguments; onDestroy removes it.
        PagerNotifyManager.getInstance().addListener(this);

        Bundle arguments = getArguments();
        // Without arguments, every field keeps its initial value and registerKind stays -1.
        if (arguments == null) return;

        rootPageType = arguments.getInt("rootPageType", 0);
        registerLimitType = arguments.getInt("registerLimitType");
        registerType = arguments.getInt("registerType", 1);
        general = arguments.getBoolean("general", false);
        extra = arguments.getString("ext");

        // Example: limit type 3 with general true gives kind 4, the email family. With general
        // false it gives kind 0, the account family. Types 5 to 8 and 10 give kind 3.
        switch (registerLimitType) {
            case 1:
                registerKind = 1;
                break;
            case 2:
                registerKind = 2;
                break;
            case 3:
            case 4:
                registerKind = general ? 4 : 0;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                registerKind = 3;
                break;
            case 9:
            case 11:
                registerKind = 4;
                break;
            default:
                registerKind = 0;
        }

        // Each family's method maps registerType onto its block of four modes. Example: limit 6
        // with registerType 2 at root 0 gives kind 3, then getCodePageMode returns 6, so the
        // screen is the account page titled "导入借阅证注册". At root 1 the same kind gives 15, the bind
        // page.
        switch (registerKind) {
            case 3:
                pageMode = rootPageType == 1 ? 15 : getCodePageMode();
                break;
            case 4:
                pageMode = rootPageType == 1 ? 14 : getEmailPageMode();
                break;
            default:
                pageMode = rootPageType == 1 ? 13 : getAccountPageMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PagerNotifyManager.getInstance().removeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = findViewById(R.id.login_title);
        tvTitle1 = findViewById(R.id.tv_title1);
        tvTitle2 = findViewById(R.id.tv_title2);
        tvTitle3 = findViewById(R.id.tv_title3);
        tabContent = findViewById(R.id.tab_content);
        editText0 = findViewById(R.id.et0);
        editText0Line = findViewById(R.id.et0_line);
        editText1 = findViewById(R.id.et1);
        editText1Line = findViewById(R.id.et1_line);
        editText2 = findViewById(R.id.et2);
        editText2Line = findViewById(R.id.et2_line);
        inputNumber2 = findViewById(R.id.bt_slect2);
        editText3 = findViewById(R.id.et3);
        editText3Line = findViewById(R.id.et3_line);
        inputNumber3 = findViewById(R.id.bt_slect3);
        editText4 = findViewById(R.id.et4);
        editText4Line = findViewById(R.id.et4_line);
        inputNumber4 = findViewById(R.id.bt_slect4);
        loginCbRoot = findViewById(R.id.login_cb_root);
        loginCbContent = findViewById(R.id.login_cb_content);
        loginCbIcon = findViewById(R.id.login_cb);
        loginTxt = findViewById(R.id.login_txt);
        loginButton = findViewById(R.id.login_bt_login);
        loginWxButton = findViewById(R.id.login_bt_wx_login);
        sdkTxt = findViewById(R.id.tv_sdk_txt);
        loginSelectButton = findViewById(R.id.login_select);
        // onMainInit has to run before initView, because the email and phone setups hide the
        // WeChat button that onMainInit may have just shown.
        onMainInit();  //主要统一功能
        initView();    //只是统一显示
        bindListener();
        setParams();
    }

    /**
     * Sets the title area to 19% of the display height, for example 380 px on a 2000 px screen. It
     * changes the existing layout params object and never calls setLayoutParams.
     */
    public final void setParams() {
        FrameLayout titleContent = findViewById(R.id.rl_title_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContent.getLayoutParams();
        layoutParams.height = (int) (Device.DisplayHeight() * 0.19f);
    }

    public final void bindListener() {
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> onNavBack(v));
        tvTitle3.setOnClickListener(this);
        inputNumber2.setOnClickListener(this);
        inputNumber3.setOnClickListener(this);
        inputNumber4.setOnClickListener(this);
        loginCbContent.setOnClickListener(this);
        loginSelectButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginWxButton.setOnClickListener(this);
    }

    private void onNavBack(View v) {
        finish();
    }

    public final void onMainInit() {

        // One radius, dp_22, rounds both the gradient login button and the WeChat button frame.
        tvTitle3.setTextColor(PluginRely.getHighlightColor());
        int loginCbRadius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        loginButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, loginCbRadius));
        loginCbIcon.setBackground(ViewUtil.frameSelectedImageDrawable_res(R.mipmap.selected_true, PluginRely.getHighlightColor(), R.mipmap.selected_false));

        // Character offsets, with end exclusive: "用户协议" occupies 7 to 11 and "隐私协议" 14 to 18. The
        // leading "以阅读并同意" takes 0 to 5 and a space sits at 6. Changing the text means recounting
        // both spans.
        final SpannableStringBuilder builder = new SpannableStringBuilder("以阅读并同意 用户协议 和 隐私协议");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.jumpToUrl("用户协议");
            }
        };
        builder.setSpan(span1, 7, 11, 0);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.jumpToUrl("隐私协议");
            }
        };
        builder.setSpan(span2, 14, 18, 0);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan handlers.
        loginTxt.setMovementMethod(LinkMovementMethod.getInstance());
        loginTxt.setText(builder);

        //是否显示微信登录
        if (PluginRely.isPhone() && rootPageType == 0) {
            loginWxButton.setVisibility(View.VISIBLE);
            sdkTxt.setText("微信" + getActionLabel());
            loginWxButton.setBackground(ViewUtil.frameDrawable3(2, loginCbRadius, getResources().getColor(com.selmero.reader.resources.R.color.segment_line_color)));
        }
    }

    public final void initView() {
        // registerType picks the setup method and registerKind picks the offset: 1 to 4 from
        // getAccountPageMode, 5 to 8 from getCodePageMode, 9 to 12 from getEmailPageMode. Within
        // each block the default type gives the code page, 2 the account page, 3 the email page
        // and 4 the phone page. For example, registerType 3 with kind 4 gives 12 and
        // setupEmailPage.
        switch (pageMode) {
            //账号密码
            case 2:
            case 6:
            case 10:
                setupAccountPage();
                break;
            //手机号
            case 3:
            case 7:
            case 11:
                setupPhonePage();
                break;
            //邮箱地址
            case 4:
            case 8:
            case 12:
                setupEmailPage();
                break;
            //绑定机构，不显示 tvTitle3
            case 13:
            case 14:
            case 15:
                setupBindPage();
                break;
            //手机号验证码
            default:
                setupCodePage();
        }
    }

    /**
     * editText4 and its captcha button stay visible here, so submitRegister requires an image
     * captcha. editText3 is the confirmation that must match editText2.
     */
    public final void setupAccountPage() {
        if (pageMode == 2) {
            tvTitle1.setText("账号密码" + getActionLabel());
            Util.hideViews(editText0, editText0Line); /*隐藏账号*/
        }
        if (pageMode == 6) {
            tvTitle1.setText("导入" + getAccountLabel() + getActionLabel());
            Util.showViews(editText0, editText0Line);
            editText0.setHint("请输入" + getAccountLabel());/*显示账号*/
        }
        if (pageMode == 10) {
            tvTitle1.setText(getAccountLabel() + "账号" + getActionLabel());
            Util.showViews(editText0, editText0Line); /*显示账号*/
            editText0.setHint("请输入" + getAccountLabel());
        }

        editText1.setHint("请输入账号");
        editText2.setHint("请输入密码");
        editText3.setHint("请确认密码");
        editText4.setHint("请输入验证码");

        // The password toggles start in their hidden-text state to match the masked password input
        // type set below.
        inputNumber2.show(0, false);
        inputNumber3.show(0, false);
        inputNumber4.show(2, "");

        // The two password fields start masked.
        editText0.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        editText1.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText4.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        loginSelectButton.setText("手机号验证码" + getActionLabel());
    }

    /**
     * No mode on this page needs an image captcha. Mode 8 hides editText0 in email mode and shows
     * it, labelled by limit type, otherwise. The switch button and the WeChat button are always
     * hidden.
     */
    public final void setupEmailPage() {
        if (pageMode == 4) {
            tvTitle1.setText("邮箱验证码" + getActionLabel());
            Util.hideViews(editText0, editText0Line);
            Util.hideViews(editText4, editText4Line, inputNumber4); /*邮箱不需要验证图片验证码 隐藏掉*/
        }
        if (pageMode == 8) {
            tvTitle1.setText("导入" + getAccountLabel() + getActionLabel());
            if (isEmailMode()) {
                Util.hideViews(editText0, editText0Line);
                Util.hideViews(editText4, editText4Line, inputNumber4);
            } else {  /*显示账号*/
                Util.showViews(editText0, editText0Line);
                Util.hideViews(editText4, editText4Line, inputNumber4);
                editText0.setHint("请输入" + getAccountLabel());
            }
        }
        if (pageMode == 12) {
            tvTitle1.setText(getAccountLabel() + "邮箱" + getActionLabel());
            Util.showViews(editText0, editText0Line);
            Util.hideViews(editText4, editText4Line, inputNumber4);  /*邮箱不需要验证图片验证码 隐藏掉*/
            editText0.setHint("请输入" + getAccountLabel());
        }
        editText1.setHint("请输入邮箱");
        editText2.setHint("请输入邮箱验证码");
        editText3.setHint("请输入密码");
        inputNumber2.show(1, "获取验证码");
        inputNumber3.show(0, false);
        editText0.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        // The email field here uses the same input type as email in the phone and code pages.
        editText1.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        // The emailed code is entered as digits.
        editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Util.hideViews(loginSelectButton, loginWxButton);
    }

    /**
     * Every branch hides the password and captcha rows, so only editText0 to editText2 can be
     * submitted. In email mode (limit type 8) the same page takes an email instead of a phone
     * number. Mode 3 uses a fixed title without getActionLabel.
     */
    public final void setupPhonePage() {
        if (pageMode == 3) {
            tvTitle1.setText("绑定手机号");
            Util.hideViews(editText0, editText0Line);
            Util.hideViews(editText3, editText3Line, inputNumber3);
            Util.hideViews(editText4, editText4Line, inputNumber4); /*手机号不需要验证图片验证码 隐藏掉*/
        }
        if (pageMode == 7) {
            tvTitle1.setText("导入" + getAccountLabel() + "微信" + getActionLabel());
            if (isImportMode() || isEmailMode()) {
                Util.hideViews(editText0, editText0Line);
                Util.hideViews(editText3, editText3Line, inputNumber3);
                Util.hideViews(editText4, editText4Line, inputNumber4);
            } else { /*显示账号*/

                Util.showViews(editText0, editText0Line);
                Util.hideViews(editText3, editText3Line, inputNumber3);
                Util.hideViews(editText4, editText4Line, inputNumber4); /*手机号不需要验证图片验证码 隐藏掉*/
                editText0.setHint("请输入" + getAccountLabel());
            }
        }
        if (pageMode == 11) {
            tvTitle1.setText(getAccountLabel() + "微信" + getActionLabel());
            Util.showViews(editText0, editText0Line); /*显示账号*/
            Util.hideViews(editText3, editText3Line, inputNumber3);
            Util.hideViews(editText4, editText4Line, inputNumber4); /*手机号不需要验证图片验证码 隐藏掉*/

            editText0.setHint("请输入" + getAccountLabel());
        }
        editText1.setHint(isEmailMode() ? "请输入邮箱号" : "请输入手机号");
        editText2.setHint(isEmailMode() ? "请输入邮箱验证码" : "请输入验证码");
        inputNumber2.show(1, "获取验证码");
        editText0.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        // Phone numbers get the phone keypad. Email mode falls back to the plain variation used
        // elsewhere.
        editText1.setInputType(isEmailMode() ? InputType.TYPE_TEXT_VARIATION_PHONETIC : InputType.TYPE_CLASS_PHONE);
        editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        Util.hideViews(loginSelectButton, loginWxButton);
    }

    /**
     * Also reached with pageMode 0 when there are no arguments. None of the branches match then,
     * so editText0 and editText4 keep the visibility set in the layout. In mode 5, import mode and
     * email mode both hide editText0.
     */
    public final void setupCodePage() {
        if (pageMode == 1) {
            tvTitle1.setText("手机号验证码" + getActionLabel());
            Util.hideViews(editText0, editText0Line);
            Util.hideViews(editText4, editText4Line, inputNumber4);  /*手机号验证码不需要图片验证码*/
        }
        if (pageMode == 5) {
            tvTitle1.setText("导入" + getAccountLabel() + getActionLabel());
            if (isImportMode()) {
                Util.hideViews(editText0, editText0Line);
                Util.hideViews(editText4, editText4Line, inputNumber4);
            } else if (isEmailMode()) {
                Util.hideViews(editText0, editText0Line);
                Util.hideViews(editText4, editText4Line, inputNumber4);
            } else {
                Util.showViews(editText0, editText0Line);
                Util.hideViews(editText4, editText4Line, inputNumber4);
                editText0.setHint("请输入" + getAccountLabel());
            }

        }
        if (pageMode == 9) {
            tvTitle1.setText(getAccountLabel() + "手机号" + getActionLabel());
            Util.showViews(editText0, editText0Line);
            Util.hideViews(editText4, editText4Line, inputNumber4);
            editText0.setHint("请输入" + getAccountLabel());
        }
        editText1.setHint(isEmailMode() ? "请输入邮箱号" : "请输入手机号");
        editText2.setHint(isEmailMode() ? "请输入邮箱验证码" : "请输入验证码");
        editText3.setHint("请输入密码");
        inputNumber2.show(1, "获取验证码");
        inputNumber3.show(0, false);
        editText0.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        editText1.setInputType(isEmailMode() ? InputType.TYPE_TEXT_VARIATION_PHONETIC : InputType.TYPE_CLASS_PHONE);
        editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // From this page, the switch button opens account-and-password registration (see onClick).
        loginSelectButton.setText("账号密码" + getActionLabel());
    }

    /**
     * agreed is forced to true, so submitRegister never shows the agreement dialog here. Mode 13
     * hides every input, so register2 receives only empty strings. Modes 14 and 15 keep only
     * editText0.
     */
    public final void setupBindPage() {
        tvTitle1.setText("输入" + getAccountLabel() + getActionLabel());
        loginButton.setText("绑定机构");
        agreed = true;
        if (pageMode == 13) {
            Util.hideViews(tvTitle2, tvTitle3, loginCbRoot);
            Util.hideViews(editText0, editText0Line);
            Util.hideViews(editText1, editText1Line);
            Util.hideViews(editText2, editText2Line, inputNumber2);
            Util.hideViews(editText3, editText3Line, inputNumber3);
            Util.hideViews(editText4, editText4Line, inputNumber4);
        }
        if (pageMode == 14 || pageMode == 15) {
            Util.hideViews(tvTitle2, tvTitle3, loginCbRoot);
            Util.hideViews(editText1, editText1Line);
            Util.hideViews(editText2, editText2Line, inputNumber2);
            Util.hideViews(editText3, editText3Line, inputNumber3);
            Util.hideViews(editText4, editText4Line, inputNumber4);
            editText0.setHint("请输入" + getAccountLabel()); /*显示账号*/
        }

        editText0.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
    }

    /**
     * Labels editText0 for titles, hints and toasts. Limit types 3 and 4 depend on general, and
     * unlisted types fall back to "账号".
     */
    public final String getAccountLabel() {
        switch (registerLimitType) {
            case 3:
            case 4:
                return general ? "通行证" : "账号";
            case 5:
                return "手机号";
            case 6:
                return "借阅证";
            case 7:
                return "学工号";
            case 8:
                return "邮箱号";
            case 9:
                return "兑换码";
            case 10:
                return "身份证";
            case 11:
                return "通行码";
            default:
                return "账号";
        }
    }

    /**
     * Labels editText1 from registerType alone. Types 1 and 4 both give "手机号".
     */
    public final String getIdentifierLabel() {
        if (registerType == 3) return "邮箱";
        if (registerType == 2) return "账号";
        return "手机号";
    }

    /**
     * Every "注册" or "绑定" in titles, toasts and dialogs comes from here.
     */
    public final String getActionLabel() {
        return rootPageType == 1 ? "绑定" : "注册";
    }

    /**
     * Modes 5 to 8. Their order by registerType matches the other two families.
     */
    public final int getCodePageMode() {
        switch (registerType) {
            case 2:
                return 6;
            case 3:
                return 8;
            case 4:
                return 7;
            default:
                return 5;
        }
    }

    public final int getEmailPageMode() {
        switch (registerType) {
            case 2:
                return 10;
            case 3:
                return 12;
            case 4:
                return 11;
            default:
                return 9;
        }
    }

    public final int getAccountPageMode() {
        switch (registerType) {
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Limit type 8 makes the phone and code pages collect an email, and makes code sending use
     * sendEmailCode.
     */
    public boolean isEmailMode() {
        return registerLimitType == 8;
    }

    /**
     * Limit type 5 picks the "IMPORT_USER" SMS scene and hides editText0 on the import pages.
     */
    public boolean isImportMode() {
        return registerLimitType == 5;
    }

    @Override
    public void onClick(View v) {
        // This finishes the hosting activity, not just this fragment.
        if (v == tvTitle3) {
            if (getActivity() != null) getActivity().finish();
            return;
        }
        if (v == loginCbContent) {
            // The icon drawable set in onMainInit follows the selected state. The dialog handlers
            // call this method with loginCbContent to tick the box, which works because they only
            // run while agreed is false.
            agreed = !agreed;
            loginCbIcon.setSelected(agreed);
            return;
        }

        //切换密码显示  获取验证码
        if (v == inputNumber2) {
            // On account pages the button beside editText2 is a password eye. Everywhere else it
            // sends a code.
            if (registerType == 2) {
                togglePasswordVisibility(editText2, inputNumber2);
            } else {
                // Nothing is sent while the button reports it cannot be clicked.
                if (!inputNumber2.isClick()) {
                    return;
                }
                if (editText0.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getTxt(editText0))) {
                    PluginRely.showToast("请输入" + getAccountLabel());
                    return;
                }

                String txt = getTxt(editText1);
                if (TextUtils.isEmpty(txt)) {
                    PluginRely.showToast("请输入" + getIdentifierLabel());
                    return;
                }
                // Only phone numbers have their format checked (see isValidAccount).
                if (!isValidAccount(txt)) {
                    PluginRely.showToast("请输入正确的" + getIdentifierLabel());
                    return;
                }
                mPresenter.focusInput(editText2);  /*获取验证码*/
                // The email check comes first, so limit type 8 sends an email even when
                // registerType is 4. After that, the scene string is chosen by registerType 4,
                // then import mode, then ordinary registration.
                if (registerType == 3 || isEmailMode()) {//邮箱地址
                    mPresenter.sendEmailCode(txt);
                } else if (registerType == 4) {
                    mPresenter.sendSmsCode("WECHAT_MOBILE", txt);
                } else if (isImportMode()) {
                    mPresenter.sendSmsCode("IMPORT_USER", txt);
                } else {
                    mPresenter.sendSmsCode("USER_REGISTER", txt);
                }
                JsonObject json = new JsonObject().put("page", pageTag)
                        .put("element", inputNumber2.getIndex() == 1 ? "sms" : "captcha");
                BuryingPointAPI.trackClick(json);
            }
        } else if (v == inputNumber3) {
            togglePasswordVisibility(editText3, inputNumber3);
        } else if (v == inputNumber4) {
            //验证码
            showProgressDialog("加载中...");
            // The progress dialog is shown before the request starts.
            mPresenter.downloadCaptcha();

            JsonObject json = new JsonObject().put("page", pageTag)
                    .put("element", inputNumber4.getIndex() == 1 ? "sms" : "captcha");
            BuryingPointAPI.trackClick(json);
        } else if (v == loginSelectButton) {
            // A phone-code screen opens a new account-and-password screen on top of itself. Any
            // other screen just closes, returning to the one below.
            if (registerType == 1) {  //手机号注册时切换到账号密码注册
                launch(this, registerLimitType, general, 2, null);
            } else {
                finish();
            }
        } else if (v == loginButton) {
            submitRegister();
        } else if (v == loginWxButton) {
            // WeChat login needs agreement first. Confirming the dialog ticks the box and then
            // starts authorization (onWxBindDialogClick).
            if (!agreed) {
                showAgreementDialog("同意隐私协议和用户协议,并微信注册", (dialog, which, view) ->
                        onWxBindDialogClick(dialog, which, view));
                return;
            }
            PluginRely.wxAuthorization(getContext());
        }

    }

    /**
     * Checks run in order and stop at the first failure with a single toast. Empty-field checks
     * apply only to visible fields, and hidden fields still pass "" to register2.
     */
    public final void submitRegister() {
        String etTxt0 = getTxt(editText0);
        String etTxt1 = getTxt(editText1);
        String etTxt2 = getTxt(editText2);
        String etTxt3 = getTxt(editText3);
        String etTxt4 = getTxt(editText4);
        if (getVisible(editText0) && TextUtils.isEmpty(etTxt0)) {
            PluginRely.showToast("请输入" + getAccountLabel());
            return;
        } else if (getVisible(editText1) && TextUtils.isEmpty(etTxt1)) {
            PluginRely.showToast("请输入" + getIdentifierLabel());
            return;
        } else if (getVisible(editText2) && TextUtils.isEmpty(etTxt2)) {
            PluginRely.showToast("请输入" + getCredentialLabel());
            return;
        } else if (getVisible(editText3)) { /*密码*/
            // On account pages editText3 confirms editText2. For example, "abc12345X" against
            // "abc12345x" gives "两次输入不一致". An empty editText2 has already been caught above with
            // "请输入密码".
            if (registerType == 2) {
                if (TextUtils.isEmpty(etTxt3)) {
                    PluginRely.showToast("请再次输入密码");
                    return;
                } else if (!etTxt2.equals(etTxt3)) {
                    PluginRely.showToast("两次输入不一致");
                    return;
                }
            } else if (TextUtils.isEmpty(etTxt3)) {
                PluginRely.showToast("请输入密码");
                return;
            }

            // Passes 8, 20 and 3, the limits stated in the toast. For account registration
            // editText3 equals editText2 at this point, so this checks the chosen password.
            if (!StringUtil.checkPasswordRule(etTxt3, 8, 20, 3)) {
                PluginRely.showToast("密码最少8位,最大20位,三种字符");
                return;
            }
        }
        if (getVisible(editText4)) {
            if (TextUtils.isEmpty(etTxt4)) {
                PluginRely.showToast("请输入验证码");
                return;
            }
        }

        // The lambda captures the values read above. If the user confirms, those values are
        // submitted even if the fields changed while the dialog was open.
        if (!agreed) {
            showAgreementDialog("同意隐私协议和用户协议,并" + getActionLabel(), (dialog, which, view) ->
                    onRegisterDialogClick(etTxt0, etTxt1, etTxt2, etTxt3, etTxt4, dialog, which, view));
            return;
        }

        showProgressDialog("正在" + getActionLabel());
        // The captcha key comes from the presenter and is sent together with all five field
        // values.
        mPresenter.register2(registerLimitType, pageMode, mPresenter.getCaptchaKey(), extra, etTxt0, etTxt1, etTxt2, etTxt3, etTxt4);

        // WeChat phone screens (registerType 4) are tracked as "registerWx", all others as
        // "registerBtn".
        JsonObject json = new JsonObject().put("page", pageTag)
                .put("element", registerType == 4 ? "registerWx" : "registerBtn");
        BuryingPointAPI.trackClick(json);
    }

    /**
     * Writes the text into the captcha button in its mode-2 form. It touches a view, so it must
     * run on the UI thread.
     */
    private void updateCaptchaButton(String text) {
        inputNumber4.show(2, text);
    }

    /**
     * Emails, accounts and email mode pass without a check. Only registerType 1 or 4 outside email
     * mode goes through Util.isPhoneNumber.
     */
    public final boolean isValidAccount(String account) {
        if (registerType == 3) return true;
        if (registerType == 2) return true;
        if (isEmailMode()) {
            return true;
        }
        return Util.isPhoneNumber(account);
    }

    /**
     * The left button cancels and the right button is styled as "确定". The callers here treat which
     * == 1 as confirmation.
     */
    public final void showAgreementDialog(String message, OnDialogClickListener onDialogClickListener) {
        new CenterCommentDialog(getContext())
                .setTitle("友情提示")
                .setContent(message)
                .setLeft("取消")
                .setOnDialogClickListener(onDialogClickListener)
                .right(LoginRegisterFragment::styleConfirmText)
                .show();
    }

    /**
     * which 0, the first row, clears the phone field so another number can be entered. which 1
     * closes the activity and sends the phone number to listeners as type 1, which this class's
     * own call ignores.
     */
    public void showBindConflictDialog(String data) {
        new CenterTwoListDialog(getContext())
                .setTitle("当前手机号以绑定其他账号")
                .content1(LoginRegisterFragment::styleRebindPhoneText)
                .content2(LoginRegisterFragment::styleLoginByPhoneText)
                .left(LoginRegisterFragment::styleCancelText)
                .setOnDialogClickListener((dialog, which, view) -> onBindConflictDialogClick(data, dialog, which, view))
                .show();
    }

    /**
     * 处理注册报错
     */
    public boolean handleRegisterError(int code, String msg) {
        // Returns true only when a dialog has been shown for the code. -1 and any code not listed
        // return false, leaving them to the caller.
        if (code == -1) return false;
        if (code == 4001024) {
            new CenterCommentDialog(getContext())
                    .setTitle("提示")
                    .setContent(msg)
                    .setLeft("直接登录")
                    .right(LoginRegisterFragment::styleReenterText)
                    .setOnDialogClickListener((dialog, which, view) -> onExitDialogClick(dialog, which, view))
                    .show();
            return true;
        }

        // On the WeChat phone screen this becomes the rebind choice, using the current editText1.
        // Elsewhere the dialog hides its left button, so only "关闭" remains.
        if (code == 4001075) {
            if (registerType == 4) {
                showBindConflictDialog(getTxt(editText1));
                return true;
            }

            new CenterCommentDialog(getContext())
                    .setTitle(msg)
                    .setContent("请联系机构管理员后再" + getActionLabel())
                    .left(LoginRegisterFragment::hideTextView)
                    .right(LoginRegisterFragment::styleCloseText)
                    .setOnDialogClickListener((dialog, which, view) -> onCloseDialogClick(dialog, which, view))
                    .show();
            return true;
        }
        return false;
    }

    /**
     * which 0 is the left button, "直接登录", and closes the activity. The right button, "重新输入", only
     * dismisses so the user can edit the fields.
     */
    private void onExitDialogClick(BaseDialog dialog, int which, View view) {
        dialog.dismiss();
        if (which == 0) getActivity().finish();
    }

    private void onBindConflictDialogClick(String data, BaseDialog dialog, int which, View view) {
        dialog.dismiss();
        // Focus and clearing the field happen together, so the user can type a new number right
        // away.
        if (which == 0) {
            mPresenter.focusInput(editText1);
            editText1.setText("");
        }
        if (which == 1) {
            // The activity is finished before the notification goes out. This fragment stays
            // registered until onDestroy runs.
            getActivity().finish();
            PagerNotifyManager.getInstance().call(1, data);
        }
    }

    private void onRegisterDialogClick(String etTxt0, String etTxt1, String etTxt2, String etTxt3,
                                       String etTxt4, BaseDialog dialog, int which, View view) {
        dialog.dismiss();
        // Confirming ticks the checkbox through onClick and then repeats the last steps of
        // submitRegister with the captured values.
        if (which == 1) {
            onClick(loginCbContent);
            showProgressDialog("正在" + getActionLabel());
            mPresenter.register2(registerLimitType, pageMode, mPresenter.getCaptchaKey(), extra, etTxt0, etTxt1, etTxt2, etTxt3, etTxt4);

            JsonObject json = new JsonObject().put("page", pageTag)
                    .put("element", registerType == 4 ? "registerWx" : "registerBtn");
            BuryingPointAPI.trackClick(json);
        }
    }

    private void onWxBindDialogClick(BaseDialog dialog, int which, View view) {
        dialog.dismiss();
        // Same pattern as onRegisterDialogClick: tick the box, then start WeChat authorization.
        if (which == 1) {
            onClick(loginCbContent);
            PluginRely.wxAuthorization(getContext());
        }
    }

    public void refreshCaptcha() {
        // The null check covers calls made before onViewCreated assigns the view.
        if (inputNumber2 != null) inputNumber2.count();
    }

    public void updateCaptchaOnUiThread(String msg) {
        // getActivity() is null once detached, so a late callback here is dropped.
        if (getActivity() == null) return;
        // Posted to the UI thread because the button is a view. The caller may be on another
        // thread.
        getActivity().runOnUiThread(() -> updateCaptchaButton(msg));
    }

    /**
     * Labels editText2: a password on account pages, a verification code everywhere else.
     */
    public final String getCredentialLabel() {
        return registerType == 2 ? "密码" : "验证码";
    }

    public int getRegisterType() {
        return registerType;
    }

    @Override
    public void call(int type, String extra) {
        // Only type 0 is handled; it carries the WeChat auth code. The parameter named extra hides
        // the field extra, so inside this method extra is that code, not the launch argument.
        switch (type) {
            case 0:
                showProgressDialog(null);
                Account.getInstance().wxLoginAccount("YOUR_WX_APP_ID", extra,
                        new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                            @Override
                            public void showError(int code, String msg) {
                                hideProgressDialog();
                                PluginRely.showToast(msg);
                            }

                            @Override
                            public void showView(NetInfo<?> data, boolean updated) {
                                hideProgressDialog();
                                // 999 opens a new WeChat phone screen (registerType 4), passing
                                // the response extra along as its ext. Any other success closes
                                // every activity except home.
                                if (data.getCode() == 999) {
                                    launch(LoginRegisterFragment.this, registerLimitType, general, 4, (String) data.getExtra());
                                } else {
                                    ActivityStack.getInstance().finishAllButHome();
                                    JsonObject json = new JsonObject().put("page", pageTag)
                                            .put("element", "loginWx");
                                    BuryingPointAPI.trackClick(json);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * The static helpers below are passed as method references to style or hide dialog buttons.
     */
    public static void styleReenterText(TextView txt) {
        txt.setText("重新输入");
        txt.setTextColor(PluginRely.getHighlightColor());
    }

    public static void onCloseDialogClick( BaseDialog dialog, int which, View view) {
        dialog.dismiss();
    }
    /**
     * Used in handleRegisterError to remove the left button so only the close button shows.
     */
    public static void hideTextView(TextView txt) {
        txt.setVisibility(View.GONE);
    }
    public static void styleCloseText(TextView txt) {
        txt.setText("关闭");
    }

    public static void styleCancelText(TextView txt) {
        txt.setText("取消");
        txt.setTextColor(PluginRely.getHighlightColor());
    }

    /**
     * Row which 0 of the bind conflict dialog.
     */
    public static void styleRebindPhoneText(TextView txt) {
        txt.setText("换个手机号绑定");
        txt.setTextColor(PluginRely.getHighlightColor());
    }

    /**
     * Row which 1 of the bind conflict dialog.
     */
    public static void styleLoginByPhoneText(TextView txt) {
        txt.setText("用改手机号登录");
        txt.setTextColor(PluginRely.getHighlightColor());
    }

    public static void styleConfirmText(TextView txt) {
        txt.setTextColor(PluginRely.getHighlightColor());
        txt.setText("确定");
    }

    //在密文(129)与明文(144)之间切换
    public static void togglePasswordVisibility(EditText editText, InputNumberView inputNumberView) {
        String trim = editText.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            PluginRely.showToast("输入后操作");
        } else {
            // Any type other than the masked password, including the one some fields start with,
            // is switched to the masked state.
            if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                inputNumberView.show(0, true);
                return;
            }
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            inputNumberView.show(0, false);
        }
    }

}
