/*
 * Builds the pages of CommonVpFragment's pager. The channel list goes to PageAdapter, and creating
 * each page fragment is handed to the host fragment's CommonVpPresenter.
 */
package com.selmero.reader.ui.fragment.common.adapter;

import android.os.Bundle;

import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.PageAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonVpPresenter;

import java.util.List;

public class CommonVpAdapter extends PageAdapter
{
    private CommonVpPresenter presenter;

    public CommonVpAdapter(BaseFragment<?> fragment, List<ChannelPage> channelPages)
    {
        super(fragment, channelPages);
        // The cast throws ClassCastException at construction if the given fragment's presenter is
        // not a CommonVpPresenter.
        presenter = (CommonVpPresenter) fragment.getPresenter();
    }

    @Override
    public BaseFragment<?> initFragment(int position, Bundle bundle)
    {
        // The presenter decides which fragment to create for each position and receives the bundle
        // prepared by PageAdapter.
        return presenter.initFragment(position, bundle);
    }

}
