/*
 * Serves each ChannelPage as a ViewPager page by placing its BaseFragment's view straight into the
 * pager, without a FragmentManager, and calling the fragment lifecycle methods itself.
 * instantiateItem reuses or creates the fragment kept in the page's FragmentWrapper, attaches its
 * view, tags that view with its ChannelPage and restores any saved state. destroyItem reads the
 * tag to either tear down a recyclable fragment after recording it in the wrapper, or merely
 * detach a non-recyclable one for later reattachment. setPrimaryItem moves pause/stop and
 * start/resume between the outgoing and incoming fragment.
 */
package com.selmero.reader.ui.adapter;

import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentWrapper;
import com.selmero.reader.ui.widget.InterceptScrollViewPager;

import java.util.List;

public abstract class PageAdapter extends PagerAdapter {

    /**
     * Supplies the arguments and configuration given to each fragment that instantiateItem
     * creates.
     */
    private final BaseFragment<?> mParentFragment;
    /** 需要处理的的项 */
    public List<ChannelPage> mChannelList;

    /** 当前Fragment */
    private BaseFragment<?> mCurrentFragment;

    /** 暂存的ViewPager */
    private ViewPager mViewPager;

    /** 暂存的ViewPager初始化item回调 */
    private OnInstantiateItemCallBack mOnInstantiateItemCallBack;

    public PageAdapter(BaseFragment<?> parentFragment, List<ChannelPage> channelList) {
        mParentFragment = parentFragment;
        mChannelList = channelList;
        // Pages that still hold a fragment have it torn down, so instantiateItem builds a new one
        // for them.
        clearChannelData();
    }

    /**
     * 按ViewPager的尺寸布局Fragment的视图并恢复其状态
     *
     * @param fragment 将要恢复的Fragment
     */
    private void restoreFragment(BaseFragment fragment, Bundle saveState) {

        // Without saved state nothing is measured or restored.
        if (null == saveState) {
            return;
        }
        try {

            // The view is measured and laid out at the pager's exact size before
            // onViewStateRestored, so the restore acts on a view that already has its final
            // dimensions. This needs setViewPager to have been called first; any exception here is
            // swallowed and leaves the state unrestored.
            int specWidth = mViewPager.getMeasuredWidth();
            int specHeight = mViewPager.getMeasuredHeight();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    specWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    specHeight, View.MeasureSpec.EXACTLY);

            ViewPager.LayoutParams lps = new ViewPager.LayoutParams();
            fragment.getView().setLayoutParams(lps);
            fragment.getView().measure(widthMeasureSpec, heightMeasureSpec);
            fragment.getView().layout(0, 0,
                    fragment.getView().getMeasuredWidth(),
                    fragment.getView().getMeasuredHeight());
            fragment.onViewStateRestored(saveState);
        } catch (Throwable th) {
        }

    }

    /**
     * 清除所有Fragment数据
     *
     */
    public void clearChannelData() {
        int count = 0;
        if (mChannelList != null) {
            count = mChannelList.size();
        }

        // Teardown runs the same calls as destroyItem's recycling path, but the whole wrapper is
        // dropped, so nothing saved in it survives.
        for (int i = 0; i < count; i++) {
            ChannelPage channel = mChannelList.get(i);

            FragmentWrapper fragmentClient = channel.mFragmentClient;
            if (fragmentClient != null) {
                if (fragmentClient.getFragment() != null) {
                    fragmentClient.getFragment().onDetach();
                    fragmentClient.getFragment().onPause();
                    fragmentClient.getFragment().onStop();
                    fragmentClient.getFragment().onDestroyView();
                    fragmentClient.getFragment().onDestroy();
                    channel.mFragmentClient = null;
                }
            }

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Views that are not in the container's child list are left alone, tag included.
        if (container.indexOfChild(view) == -1) {
            return;
        }
        if (view.getParent() != null) {
            // The ChannelPage tag set in instantiateItem links the view back to its wrapper.
            // Untagged views stay in the container.
            ChannelPage page = (ChannelPage) view.getTag(getPageId());
            FragmentWrapper fragmentClient = page != null ? page.mFragmentClient : null;
            if (fragmentClient != null) {
                if (fragmentClient.getFragment() != null) {
                    // A recyclable fragment is removed for good. The wrapper is given the fragment
                    // through setInitialSavedState before the lifecycle runs down to onDestroy,
                    // and the wrapper's fragment is then cleared. The next instantiateItem for
                    // this position creates a new fragment and reads getSaveState from this
                    // wrapper.
                    if (fragmentClient.getFragment().canRecyle()) {
                        container.removeView(view);
                        if (fragmentClient.getFragment().canRecyle()) {

                            BaseFragment fragment = fragmentClient.getFragment();

                            fragmentClient.setInitialSavedState(fragment);

                            fragment.onDetach();
                            fragment.onPause();
                            fragment.onStop();
                            fragment.onDestroyView();
                            fragment.onDestroy();

                        }
                        fragmentClient.setfragment(null);
                    } else {
                        // A non-recyclable fragment keeps its view. The view is detached without a
                        // layout pass and stays in the wrapper, so instantiateItem can reattach
                        // the same view.
                        container.clearChildFocus(view);
                        ((InterceptScrollViewPager)container).detachViewFromParent(view);
                        ViewCompat.postInvalidateOnAnimation(container);
                        ViewCompat.postInvalidateOnAnimation(view);
                    }
                }
            }
        } else {
            container.clearChildFocus(view);
            ((InterceptScrollViewPager)container).detachViewFromParent(view);
            ViewCompat.postInvalidateOnAnimation(container);
            ViewCompat.postInvalidateOnAnimation(view);
        }
        view.setTag(getPageId(), null);
    }

    /**
     * 获得对应栏目fragment的方法
     */
    public BaseFragment getFragment(int pos) {
        // Returns null for an empty list, an out-of-range position, a null page, or a page whose
        // fragment was never created or has been recycled.
        if (mChannelList == null || mChannelList.isEmpty()) {
            return null;
        }

        if (pos < 0 || pos >= mChannelList.size() || mChannelList.get(pos) == null
                || mChannelList.get(pos).mFragmentClient == null) {
            return null;
        }

        return mChannelList.get(pos).mFragmentClient.getFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // A view belonging to any live fragment gets the base class result, POSITION_UNCHANGED.
        // Any other view, such as one left over after setChannelList, gets POSITION_NONE, so the
        // pager destroys it on notifyDataSetChanged.
        for (int index = 0; index < mChannelList.size(); index++) {
            if (mChannelList.get(index).mFragmentClient != null
                    && mChannelList.get(index).mFragmentClient.getFragment() != null) {
                if (mChannelList.get(index).mFragmentClient.getFragment().getView() == object) {
                    return super.getItemPosition(object);
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the list and pages without a name both give an empty title.
        if (mChannelList != null && position < mChannelList.size()) {
            String title = mChannelList.get(position).name;
            return TextUtils.isEmpty(title) ? "" : title;
        }
        return "";
    }

    /**
     * 获取子频道
     */
    public ChannelPage getSubChannel(int position) {
        if (mChannelList != null && position < mChannelList.size()) {
            return mChannelList.get(position);
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.setClipChildren(false);
        BaseFragment fragment = null;
        Bundle fragmentSaveState = null;
        // A null list or null page skips all fragment work, and a plain empty View is returned as
        // the page key.
        if (mChannelList != null && mChannelList.get(position) != null) {
            FragmentWrapper fragmentWrapper = mChannelList.get(position).mFragmentClient;
            if (fragmentWrapper != null) {
                fragment = fragmentWrapper.getFragment();
                fragmentSaveState = fragmentWrapper.getSaveState();
            }

            // A missing or recycled fragment is rebuilt from the parent's arguments. The state
            // read from the old wrapper is handed to configFragment, and the page then gets a new
            // wrapper around the new fragment.
            if (fragment == null) {
                fragment = initFragment(position, mParentFragment.getArguments());
                BaseFragment.configFragment(mParentFragment, fragment, fragmentSaveState);
                mChannelList.get(position).mFragmentClient = new FragmentWrapper(fragment);
            }

            if (fragment.getView().getParent() != null) {
                ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
            }

            // A view with no pending layout request is reattached without triggering layout. A
            // view that needs layout, for example after notifyDataSetChanged called forceLayout on
            // it, goes through addView instead.
            if (!fragment.getView().isLayoutRequested()) {
                ((InterceptScrollViewPager)container).attachViewToParent(fragment.getView(), -1, fragment.getView().getLayoutParams());
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(fragment.getView());
            } else {
                container.addView(fragment.getView());
            }
            // destroyItem reads this tag to find the page's wrapper.
            fragment.getView().setTag(getPageId(), mChannelList.get(position));

            restoreFragment(fragment, fragmentSaveState);
        }

        if (mOnInstantiateItemCallBack != null) {
            mOnInstantiateItemCallBack.onInstantiateItem(position);
        }

        // The page key is the fragment's view, which isViewFromObject compares by identity.
        return fragment != null ? fragment.getView() : new View(container.getContext());
    }

    /**
     * 初始化Fragment.
     *
     * @see #instantiateItem(ViewGroup, int)
     */
    public abstract BaseFragment<?> initFragment(int position, Bundle fragmentArguments);

    @Override
    public void notifyDataSetChanged() {
        // forceLayout on each live fragment view makes isLayoutRequested true, so instantiateItem
        // re-adds those views with addView rather than the attach shortcut.
        if (null != mChannelList) {
            int count = mChannelList.size();
            for (int index = 0; index < count; index++) {
                ChannelPage channel = mChannelList.get(index);
                FragmentWrapper fragmentClient = channel.mFragmentClient;

                if (fragmentClient != null) {
                    if (fragmentClient.getFragment() != null) {
                        if (fragmentClient.getFragment().getView() != null) {
                            mChannelList.get(index).mFragmentClient.getFragment().getView().forceLayout();
                        }
                    }

                }
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        return view == arg1;
    }

    /**
     * 分发configuration给Fragment
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != mChannelList) {
            int count = mChannelList.size();
            for (int index = 0; index < count; index++) {
                FragmentWrapper fragmentClient = mChannelList.get(index).mFragmentClient;
                // Only pages with a live fragment receive the new configuration.
                if (fragmentClient != null && fragmentClient.getFragment() != null) {
                    mChannelList.get(index).mFragmentClient.getFragment().onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Runs the same forceLayout pass as notifyDataSetChanged when an observer registers, such
        // as the pager on setAdapter.
        if (null != mChannelList) {
            int count = mChannelList.size();
            for (int index = 0; index < count; index++) {
                ChannelPage channel = mChannelList.get(index);

                FragmentWrapper fragmentClient = channel.mFragmentClient;

                if (fragmentClient != null) {
                    if (fragmentClient.getFragment() != null) {
                        if (fragmentClient.getFragment().getView() != null) {
                            mChannelList.get(index).mFragmentClient.getFragment().getView().forceLayout();
                        }
                    }


                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    /**
     * 使用新的子频道栏目
     */
    public void setChannelList(List<ChannelPage> channelList) {
        // The old fragments are torn down and the pager emptied before the new list is stored. The
        // caller still has to call notifyDataSetChanged for the pager to rebuild its pages.
        clearChannelData();
        mCurrentFragment = null;
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }

        mChannelList = channelList;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseFragment fragment = null;
        // If the page has no fragment yet, fragment stays null, and the outgoing fragment is only
        // paused and stopped.
        if (mChannelList != null && !mChannelList.isEmpty() && mChannelList.get(position) != null) {
            if (mChannelList.get(position).mFragmentClient != null) {
                fragment = mChannelList.get(position).mFragmentClient.getFragment();
            }
        }

        // Lifecycle calls move only when the primary page changes. Going from page 0 to page 1
        // calls onPause and onStop on the first fragment, then onStart and onResume on the second.
        // Nothing is sent while the container isn't shown, yet mCurrentFragment is still updated.
        if (fragment != mCurrentFragment) {

            if (mCurrentFragment != null && container.isShown()) {
                mCurrentFragment.onPause();
                mCurrentFragment.onStop();
            }

            if (fragment != null && container.isShown()) {
                fragment.onStart();
                fragment.onResume();
            }

            mCurrentFragment = fragment;

            container.clearDisappearingChildren();

        }
    }

    private int getPageId() {
        // Tag key under which each fragment view holds its ChannelPage.
        return R.id.item_viewpager_adapter;
    }

    public List<ChannelPage> getChannelList() {
        return mChannelList;
    }

    @Override
    public int getCount() {
        if (null == mChannelList) {
            return 0;
        }
        return mChannelList.size();
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public List<ChannelPage> getPages() {
        return mChannelList;
    }

    public void setOnInstantiateItemCallBack(OnInstantiateItemCallBack onInstantiateItemCallBack) {
        mOnInstantiateItemCallBack = onInstantiateItemCallBack;
    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    public interface OnInstantiateItemCallBack {
        void onInstantiateItem(int position);
    }
}
