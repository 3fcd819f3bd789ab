/*
 * Abstract presenter for a tabbed pager fragment: the subclass lists the pages and creates the
 * fragment for one page on request. The result hook does nothing by default.
 */
package com.selmero.reader.ui.fragment.common.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.fragment.common.CommonVpFragment;

import java.util.List;

/**
 * Base of the presenters (mostly from plug-ins) that drive a CommonVpFragment: they give the tabs
 * and build the fragment of each page.
 */
public abstract class CommonVpPresenter extends FragmentPresenter<CommonVpFragment> {

    public CommonVpPresenter(CommonVpFragment view) {
        super(view);
    }

    public abstract List<ChannelPage> getChannelPage();

    /**
     * Called with a page position and a bundle; must return the fragment for that page.
     */
    public abstract BaseFragment<?> initFragment(int position, Bundle bundle);

    /** A result for the fragment (activity or fragment result). */
    public void result(int requestCode, int resultCode, Intent data) {
    }
}
