/*
 * Shows a configurable list screen driven by a CommonListPresenter. onCreate reads display and
 * behaviour flags from the fragment arguments. onViewCreated then calls initView, which applies
 * those flags to the title bar, the swipe refresh and the load-more listener, and gives the list a
 * layout manager, an optional decoration and an adapter from the presenter. Refresh, load-more and
 * activity or fragment results are passed back to the presenter, which reports its state through
 * the show* methods.
 */
package com.selmero.reader.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.fragment.common.adapter.CommonListAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SuperRecycleView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CommonListFragment extends BaseFragment<CommonListPresenter> implements
        SwipeRefreshLayout.OnRefreshListener, SuperRecycleView.LoadMoreListener
{

    /**
     * These flags and the paddings are filled only in onCreate. With no arguments bundle they keep
     * Java defaults: false and 0, so the title is hidden and refresh and load-more stay off.
     */
    private boolean isRefreshPage;
    private boolean isLoadMore;
    private boolean isShowBg;
    private boolean isShowTitle;
    private String title;
    private String subTitle;
    private boolean isTitleBack;

    private boolean isImmersive;

    private boolean isShowSubTitle;

    private SwipeRefreshLayout mSwipeRefreshView;
    private SuperRecycleView mSuperRecycleView;
    private EmptyViewGroup mEmptyView;

    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    /**
     * Must run after onCreate has read the arguments and after the layout is inflated, because
     * every findViewById here expects the views from fragment_common_list_layout.
     */
    private void initView()
    {
        TitleBar titleBarView = (TitleBar) findViewById(R.id.title_bar_view);
        TextView mSubTitleView = (TextView) findViewById(R.id.subtitle);

        mSwipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
        mSuperRecycleView = (SuperRecycleView) findViewById(R.id.super_recycle_view);
        mEmptyView = (EmptyViewGroup) findViewById(R.id.empty_view);

        // Subtitle and back navigation are only honoured inside a visible title bar; with
        // isShowTitle false the subtitle stays in its layout state even if isShowSubTitle was
        // passed.
        if (isShowTitle)
        {
            titleBarView.setVisibility(View.VISIBLE);
            titleBarView.setImmersive(isImmersive);
            if (!TextUtils.isEmpty(title))
            {
                titleBarView.setTitleCenter(title);
            }

            if (isTitleBack)
            {
                titleBarView.setNavigationIconDefault();
                titleBarView.setNavigationOnClickListener(v -> finish());
            }

            if(isShowSubTitle)
            {
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.setText(subTitle);
            }
        }

        if (isRefreshPage)
        {
            mSwipeRefreshView.setOnRefreshListener(this);
        } else
        {
            // Disabling rather than just not listening stops the pull gesture entirely, so no
            // spinner can appear without a handler.
            mSwipeRefreshView.setEnabled(false);
        }

        if (isLoadMore)
        {
            mSuperRecycleView.setLoadMoreListener(this);
        }

        // The reload button always routes to onRefresh, even when pull-to-refresh is disabled, so
        // the presenter must handle a refresh in every configuration.
        mEmptyView.setOnReloadListener(this::onRefresh);

        // The layout manager, decoration and item views all come from the presenter, so one
        // fragment can show grids, lists or mixed rows without subclassing.
        mSuperRecycleView.setLayoutManager(mPresenter.getLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = mPresenter.getItemDecoration();
        if (itemDecoration != null)
        {
            mSuperRecycleView.addItemDecoration(itemDecoration);
        }
        mSuperRecycleView.setAdapter(new CommonListAdapter(mPresenter));

        if (isShowBg)
        {
            mSwipeRefreshView.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        }

        // Padding values are applied as raw pixels, in the same order as setPadding: left, top,
        // right, bottom.
        mSuperRecycleView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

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
            // Title text, back button, immersion and subtitle are read only when the title is
            // shown; otherwise they keep their defaults (null and false).
            isShowTitle = bundle.getBoolean("isShowTitle", true);
            if (isShowTitle)
            {
                title = bundle.getString("showTitleText");
                isTitleBack = bundle.getBoolean("showTitleBack", true);
                isImmersive = bundle.getBoolean("isImmersive", true);
                isShowSubTitle = bundle.getBoolean("isShowSubTitle", false);
                subTitle = bundle.getString("showSubTitleText");
            }

            // When a bundle is present, missing keys fall back to refresh and load-more on and
            // background off, unlike the all-false state left when there is no bundle.
            isRefreshPage = bundle.getBoolean("isRefreshPage", true);
            isLoadMore = bundle.getBoolean("isLoadMore", true);
            isShowBg = bundle.getBoolean("isShowBg", false);
            topPadding = bundle.getInt("topPadding", 0);
            bottomPadding = bundle.getInt("bottomPadding", 0);
            leftPadding = bundle.getInt("leftPadding", 0);
            rightPadding = bundle.getInt("rightPadding", 0);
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
        // The views and adapter are wired before super.onViewCreated, so anything the base class
        // does there sees a fully set-up list.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    // Empty view states: -1 error, -2 no data, -3 loading, 0 success
    public void showError()
    {
        // Each state change first stops the refresh spinner, so a pull that ends in any state,
        // including loading, does not leave it spinning.
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-1, null);
    }

    public void showLoading()
    {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-3, null);
    }

    public void showNoData()
    {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-2, null);

    }

    public void showSuccess()
    {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(0, null);
    }

    public void showError(String msg)
    {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-1, msg);
    }

    public void showNoData(String msg)
    {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-2, msg);
    }

    public SuperRecycleView getSuperRecycleView()
    {
        return mSuperRecycleView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout root is not attached to the container at this
        // point.
        return inflater.inflate(R.layout.fragment_common_list_layout, null);
    }

    @Override
    public void onLoadMore()
    {
        mPresenter.onLoadMore();
    }

    @Override
    public void onRefresh()
    {
        mPresenter.onRefresh();
    }
}
