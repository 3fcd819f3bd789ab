/*
 * Collects a password in two text boxes and submits it through PsUploadFetcher once
 * PhoneBindFragment has verified the phone by SMS. The flow comes from PhoneBindFragment's static
 * type, which must be set before onCreate runs. It picks the title and hints in onCreate and the
 * validation and upload call in onClick, and only types 0, 1 and 2 are handled. The upload also
 * reads PhoneBindFragment's static verifyToken and phone. On success, uploadCallback returns the
 * phone as the host activity's result and closes it.
 */
package app.account2;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.PsUploadFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.ViewUtil;

import app.presenter.ModifyPasswordPresenter;

/*****************************
 * 修改密码界面
 *****************************/
public class ModifyPasswordFragment extends BaseFragment<ModifyPasswordPresenter> implements View.OnClickListener {

    public TitleBar titleBar;
    // 第二个密码输入框
    public EditText confirmPasswordInput;
    // 第一个密码输入框
    public EditText newPasswordInput;
    //  确认按钮
    public Button confirmButton;
    // 标题内容
    public String titleText;
    // 输入框提示
    public String hint1,hint2;

    /**
     * The presenter is attached at construction, so it exists before any lifecycle callback runs.
     */
    public ModifyPasswordFragment() {
        setPresenter(new ModifyPasswordPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_modify_ps_layout, null);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts depend on the flow that opened this screen. For type 1 the first box takes the old
        // password and the second the new one, while 0 and 2 ask for the same password twice. Any
        // other type leaves titleText, hint1 and hint2 null.
        switch (PhoneBindFragment.type){
            case 0:
                titleText = "修改密码";
                hint1 = "请输入新密码";
                hint2 = "请再次输入新密码";
                break;
            case 1:
                titleText = "修改新密码";
                hint1 = "请输入旧密码";
                hint2 = "请输入新密码";
                break;
            case 2:
                titleText = "设置密码";
                hint1 = "请输入密码";
                hint2 = "请再次输入密码";
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        newPasswordInput = (EditText) findViewById(R.id.ps_new_name);
        confirmPasswordInput = (EditText) findViewById(R.id.ps_new_name2);
        confirmButton = (Button) findViewById(R.id.ps_bt_confirm);
        initTitleBar();
        confirmButton.setBackground(ViewUtil.normalDrawable(12f, PluginRely.getHighlightColor()));
        confirmButton.setOnClickListener(this);
        // hint1 labels the first box and hint2 the second, in the same order onClick reads them.
        newPasswordInput.setHint(hint1);
        confirmPasswordInput.setHint(hint2);
        int radius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        confirmButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,radius));
        //确定按钮
        confirmButton.setText(titleText);
    }


    public final void initTitleBar() {
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(true);
        //设置返回键点击效果
        titleBar.setNavigationOnClickListener(v -> onNavigationClick(v));
        // titleText is filled in onCreate, which runs before onViewCreated, so the title is
        // already known here.
        titleBar.setTitleCenter(titleText);
    }

    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The names are crossed: confirmPassword holds the first box (newPasswordInput) and
        // newPassword holds the second. Both are trimmed, so input made only of spaces counts as
        // empty.
        String confirmPassword = newPasswordInput.getText().toString().trim();
        String newPassword = confirmPasswordInput.getText().toString().trim();
        // Checks stop at the first failure with a toast, and nothing is sent unless all of them
        // pass. Types other than 0, 1 and 2 make the tap do nothing.
        switch (PhoneBindFragment.type){
            case 0:
                //修改密码
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                // The arguments 8, 20 and 3 match the toast's wording: 8 to 20 characters drawn
                // from three kinds of characters.
                if (!StringUtil.checkPasswordRule(confirmPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最大20位,三种字符");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请再次输入密码");
                    return;
                }
                // Equality is checked only after both boxes pass, so a mismatch is reported only
                // for a non-empty, rule-valid first entry.
                if (!confirmPassword.equals(newPassword)) {
                    PluginRely.showToast("两次输入不相同");
                    return;
                }
                // Type 0 sends the verified phone and both entries, which are equal by this point.
                PsUploadFetcher.psUpload0(PhoneBindFragment.verifyToken, PhoneBindFragment.phone, confirmPassword, newPassword, uploadCallback);
                break;
            case 1:
                //修改新密码
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请输入新密码");
                    return;
                }
                // For type 1 only the second box (the new password) is held to the rule; the first
                // box (the old password) must just be non-empty.
                if (!StringUtil.checkPasswordRule(newPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最大20位,三种字符");
                    return;
                }
                // The argument order is the second box and then the first, that is, the new
                // password before the old one.
                PsUploadFetcher.psUpload1(PhoneBindFragment.verifyToken, newPassword, confirmPassword, uploadCallback);
                break;
            case 2:
                //设置密码
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                if (!StringUtil.checkPasswordRule(confirmPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最大20位,三种字符");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请再次输入密码");
                    return;
                }
                if (!confirmPassword.equals(newPassword)) {
                    PluginRely.showToast("两次输入不相同");
                    return;
                }
                // Type 2 sends only the token and the first entry; the phone is not passed.
                PsUploadFetcher.psUpload2(PhoneBindFragment.verifyToken, confirmPassword, uploadCallback);
                break;
        }

    }

    /**
     * Shared by all three upload calls. The success path ignores the returned NetInfo and treats
     * any showView as success.
     */
    public Fetcher.OnFetchFinishListener<NetInfo<Boolean>>uploadCallback=new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
        @Override
        public void showView(NetInfo<Boolean> netInfo, boolean fromNet) {
            //密码设置成功
            PluginRely.showToast("设置成功");
            // The host may already be gone or finishing when the response arrives, and then only
            // the toast appears. Otherwise result code 1, with the verified phone under "phone",
            // is set before finish so the caller receives it.
            if (getContext() != null && !getContext().isFinishing()) {
                Intent result = new Intent();
                result.putExtra("phone", PhoneBindFragment.phone);
                getContext().setResult(1, result);
                getContext().finish();
            }
        }
        @Override
        public void showError(int code, String msg) {
            // The server message is shown as it is, and the screen stays open so the user can
            // retry.
            PluginRely.showToast(msg);
        }
    };
}
