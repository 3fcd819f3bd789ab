/*
 * Presenter of the phone-verify page. Once SMS verification passes, it opens the set or change
 * password page.
 */
package app.presenter;

import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

import app.account2.PhoneBindFragment;

/**
 * 手机验证页的 Presenter：短信验证通过后进入设置/修改密码页。
 */
public class PhoneVerifyPresenter extends FragmentPresenter<PhoneBindFragment> {

    public PhoneVerifyPresenter(PhoneBindFragment view) {
        super(view);
    }

    /**
     * The password page reads the phone, token and type that PhoneBindFragment keeps in its statics.
     */
    public void onSmsVerified() {
        // No arguments are passed; the next page reads PhoneBindFragment's statics, so those must
        // be set before this call.
        startUrl(Router.makePageUrl("ModifyPsFragment"));
    }
}
