/*
 * Hosts a tabbed view pager whose pages come from a CommonVpPresenter. onCreate reads title
 * options and a title position from the arguments. onViewCreated lays out the status bar spacer,
 * title bar and tab strip from those options and then attaches a CommonVpAdapter built from the
 * presenter's channel pages. Activity and fragment results go to the presenter, and getters expose
 * the root view, pager and title bar for it to adjust.
 */
package com.selmero.reader.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.fragment.common.adapter.CommonVpAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonVpPresenter;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Util;

public class CommonVpFragment extends BaseFragment<CommonVpPresenter>
{

    private View mStateBarView;
    private TitleBar mTitleBarView;
    private TbViewPager mTbPagerView;

    private String title;
    private boolean isTitleBack;

    private boolean isImmersive;

    private boolean isShowTitle;

    /**
     * Chooses the title layout mode: 1 places the pager below the title bar; any other value,
     * including the default 0, keeps the layout's own placement.
     */
    private int position;

    private View rootView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.result(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // As in the list fragment, the title fields are read only when isShowTitle is true;
            // without a bundle all of them stay false, null or 0.
            isShowTitle = bundle.getBoolean("isShowTitle", true);

            position = bundle.getInt("isShowTitlePosition", 0);

            if (isShowTitle)
            {
                title = bundle.getString("showTitleText");
                isTitleBack = bundle.getBoolean("showTitleBack", true);
                isImmersive = bundle.getBoolean("isImmersive", true);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        mPresenter.result(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        mStateBarView = findViewById(R.id.state_bar_view);
        mTitleBarView = (TitleBar) findViewById(R.id.title_bar_view);
        mTbPagerView = (TbViewPager) findViewById(R.id.tb_pager_view);

        if (isShowTitle)
        {
            if (isImmersive)
            {
                // The spacer grows to the status bar height so that, in immersive mode, the title
                // bar sits below the system status bar instead of under it.
                mStateBarView.getLayoutParams().height = Util.getStatusBarHeight();
            }
            mTitleBarView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title))
            {
                mTitleBarView.setTitleCenter(title);
            }

            // The RelativeLayout cast assumes the pager's parent in fragment_common_vp_layout is a
            // RelativeLayout.
            if (position == 1)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTbPagerView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.title_bar_view);
                if (isTitleBack)
                {
                    mTitleBarView.setNavigationIconDefault();
                    mTitleBarView.setNavigationOnClickListener(v -> finish());
                }
            }else {
                // In this mode the tab strip is narrowed by 60 dip on each side before the back
                // icon is added; only LinearLayout and RelativeLayout params are changed, and
                // other types are left as they are.
                if (isTitleBack)
                {
                    ViewGroup.LayoutParams params1 = mTbPagerView.getTabLayout().getLayoutParams();
                    if (params1 instanceof LinearLayout.LayoutParams)
                    {
                        ((LinearLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams()).leftMargin = Util.dipToPixel2(60);
                        ((LinearLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams()).rightMargin = Util.dipToPixel2(60);
                    }
                    if (params1 instanceof RelativeLayout.LayoutParams)
                    {
                        ((RelativeLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams()).leftMargin = Util.dipToPixel2(60);
                        ((RelativeLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams()).rightMargin = Util.dipToPixel2(60);
                    }

                    mTitleBarView.setNavigationIconDefault();
                    mTitleBarView.setNavigationOnClickListener(v -> finish());
                }
            }

        }

        // The adapter is created after the title layout is settled and takes its page list from
        // the presenter at this moment only.
        mTbPagerView.getViewPager().setAdapter(new CommonVpAdapter(this, mPresenter.getChannelPage()));

        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Kept in a field so getRootView can return it to callers after creation.
        rootView = inflater.inflate(R.layout.fragment_common_vp_layout, null);
        return rootView;
    }

    public View getRootView()
    {
        return rootView;
    }

    public TbViewPager getTbViewPager()
    {
        return mTbPagerView;
    }

    public TitleBar getmTitleBarView()
    {
        return mTitleBarView;
    }
}
