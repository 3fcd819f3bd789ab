/*
 * Presenter of the change-password fragment; it adds nothing beyond its base.
 */
package app.presenter;

import com.selmero.reader.mvp.FragmentPresenter;

import app.account2.ModifyPasswordFragment;

/**
 * 修改密码页的 Presenter。
 */
public class ModifyPasswordPresenter extends FragmentPresenter<ModifyPasswordFragment> {

    public ModifyPasswordPresenter(ModifyPasswordFragment view) {
        super(view);
    }
}
