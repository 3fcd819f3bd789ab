/*
 * Shows each page's fragment view directly inside a ViewPager and drives the fragment lifecycle
 * callbacks by hand, without a FragmentManager. Each ChannelPage holds a FragmentWrapper:
 * instantiateItem asks the subclass's initFragment for a fragment when the wrapper has none, then
 * attaches its view, tags the view with its page and restores any saved state. destroyItem either
 * only detaches the view, keeping the fragment alive, or removes the view and tears the fragment
 * down, depending on canRecyle(). setPrimaryItem moves start/resume from the previous current
 * fragment to the new one. setViewPager must be called before saved state can be restored, because
 * the restore measures against the pager's size.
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

/**
 * Subclasses only supply initFragment; the adapter owns creating, attaching, detaching and tearing
 * down every page's fragment.
 */
public abstract class PageAdapter2<T extends ChannelPage> extends PagerAdapter {
    /**
     * Called at the end of every instantiateItem with the position, even when no fragment could be
     * made for it.
     */
    public interface OnInstantiateItemCallBack {
        void onInstantiateItem(int position);
    }
    /**
     * Fragment that setPrimaryItem last started and resumed; it is compared by identity to detect
     * a page change and cleared by setChannelList.
     */
    private BaseFragment<?> mCurrentFragment;
    private final BaseFragment<?> mParentFragment;
    /**
     * The list is kept by reference, not copied; getChannelList and getPages return this same
     * list.
     */
    public List<T> mChannelList;
    private OnInstantiateItemCallBack mOnInstantiateItemCallBack;
    private ViewPager mViewPager;

    public PageAdapter2(BaseFragment<?> parentFragment, List<T> list) {
        mParentFragment = parentFragment;
        mChannelList = list;
        // Tears down any fragments already attached to the given pages, so pages reused from an
        // earlier adapter are rebuilt fresh in instantiateItem.
        clearChannelData();
    }
    /**
     * 按ViewPager的尺寸重新测量、布局Fragment的View，然后恢复其保存的状态
     */
    private void restoreFragment(BaseFragment<?> curFragment, Bundle saveState) {
        // Freshly created fragments with no saved state skip the manual layout entirely.
        if (null == saveState) {
            return;
        }
        try {
            // The view is measured EXACTLY at the pager's measured size and laid out before
            // onViewStateRestored, e.g. a 1080x1920 pager gives a 1080x1920 view; any Throwable,
            // such as from a null pager or view, abandons the restore silently.
            int viewpagerWidth = mViewPager.getMeasuredWidth();
            int viewpagerHeight = mViewPager.getMeasuredHeight();
            int viewWidth = View.MeasureSpec.makeMeasureSpec(viewpagerWidth, View.MeasureSpec.EXACTLY);
            int viewHeight = View.MeasureSpec.makeMeasureSpec(viewpagerHeight, View.MeasureSpec.EXACTLY);
            ViewPager.LayoutParams paramI = new ViewPager.LayoutParams();
            curFragment.getView().setLayoutParams(paramI);
            curFragment.getView().measure(viewWidth, viewHeight);
            curFragment.getView().layout(0, 0,
                    curFragment.getView().getMeasuredWidth(),
                    curFragment.getView().getMeasuredHeight());
            curFragment.onViewStateRestored(saveState);
        } catch (Throwable e) {
        }
    }

    /**
     * For each page, runs detach, pause, stop, destroyView and destroy in that order on its
     * fragment, then drops the wrapper, so the next instantiateItem builds a new fragment with no
     * saved state; a null list counts as empty.
     */
    public void clearChannelData() {
        int count = mChannelList != null ? mChannelList.size() : 0;
        for (int i = 0; i < count; i++) {
            ChannelPage page = mChannelList.get(i);
            FragmentWrapper mFragmentWrapperI = page.getFragmentClient();
            if(mFragmentWrapperI != null && mFragmentWrapperI.getFragment() != null){
                mFragmentWrapperI.getFragment().onDetach();
                mFragmentWrapperI.getFragment().onPause();
                mFragmentWrapperI.getFragment().onStop();
                mFragmentWrapperI.getFragment().onDestroyView();
                mFragmentWrapperI.getFragment().onDestroy();
                page.setFragmentClient(null);
            }
        }
    }

    /**
     * 可回收的Fragment移除View并销毁，否则仅将View从容器中分离
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((View)object);
        // The object is the view returned by instantiateItem; if it is no longer a child of the
        // container there is nothing to undo and its tag is left as is.
        if(container.indexOfChild(view) == -1){
            return;
        }
        if(view.getParent()!= null){
            // The tag set in instantiateItem maps the view back to its page.
            ChannelPage page =  (ChannelPage) view.getTag(getPageId());
            if(page != null && page.getFragmentClient() != null && page.getFragmentClient().getFragment() != null){
                // Non-recyclable fragments stay alive and their view is only detached, so
                // instantiateItem can reattach it with attachViewToParent; the container must be
                // an InterceptScrollViewPager or the cast fails.
                if (!page.getFragmentClient().getFragment().canRecyle()) {
                    container.clearChildFocus(view);
                    ((InterceptScrollViewPager) container).detachViewFromParent(view);
                    ViewCompat.postInvalidateOnAnimation(container);
                    ViewCompat.postInvalidateOnAnimation(view);
                }else{
                    // Recyclable: the view is removed, the fragment is handed to the wrapper and
                    // torn down, and the wrapper stays on the page with its fragment set to null,
                    // so instantiateItem later passes the wrapper's getSaveState() to a new
                    // fragment.
                    container.removeView(view);
                    if (page.getFragmentClient().getFragment().canRecyle()) {
                        BaseFragment client  =  page.getFragmentClient().getFragment();
                        page.getFragmentClient().setInitialSavedState(client);
                        client.onDetach();
                        client.onPause();
                        client.onStop();
                        client.onDestroyView();
                        client.onDestroy();
                    }
                    page.getFragmentClient().setfragment(null);
                }
            }
        }else {
            // A view without a parent is handled like the non-recyclable case.
            container.clearChildFocus(view);
            ((InterceptScrollViewPager) container).detachViewFromParent(view);
            ViewCompat.postInvalidateOnAnimation(container);
            ViewCompat.postInvalidateOnAnimation(view);
        }
        // Clears the page tag so the view no longer maps to a page.
        view.setTag(getPageId(),null);
    }
    public BaseFragment<?> getFragment(int position) {
        // Returns null for an out-of-range index or a missing page or wrapper; it can still be
        // null when destroyItem has cleared the wrapper's fragment.
        if (mChannelList == null || mChannelList.isEmpty() || position < 0 || position >= mChannelList.size() || mChannelList.get(position) == null || mChannelList.get(position).getFragmentClient() == null) {
            return null;
        }
        return mChannelList.get(position).getFragmentClient().getFragment();
    }
    @Override
    public int getItemPosition(Object object) {
        // A view that is not the current view of any page's fragment reports POSITION_NONE, so
        // after notifyDataSetChanged the pager destroys it; otherwise super reports it unchanged.
        for (int i=0;i<mChannelList.size();i++) {
            if(mChannelList.get(i).getFragmentClient() != null &&
                    mChannelList.get(i).getFragmentClient().getFragment() != null &&
                    mChannelList.get(i).getFragmentClient().getFragment().getView() == object) {
                return super.getItemPosition(object);
            }
        }
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or an index past the end gives an empty title, as does a null or empty name.
        if (mChannelList == null || position >= mChannelList.size()) {
            return "";
        }
        String pageTitle = mChannelList.get(position).getName();
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        }
        return pageTitle;
    }

    public T getSubChannel(int pageIndex) {
        // Returns null for an index past the end.
        if (mChannelList == null || pageIndex >= mChannelList.size()) {
            return null;
        }
        return mChannelList.get(pageIndex);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Lets page views draw outside the pager's bounds.
        container.setClipChildren(false);
        BaseFragment<?> fragment = null;
        if (mChannelList != null && mChannelList.get(position) != null){
            FragmentWrapper mFragmentWrapperI = mChannelList.get(position).getFragmentClient();
            Bundle mSaveState = null;
            if (mFragmentWrapperI != null) {
                fragment =  mFragmentWrapperI.getFragment();
                mSaveState = mFragmentWrapperI.getSaveState();
            }
            if(fragment == null){
                // A new fragment gets the parent fragment's arguments plus any saved state left on
                // the old wrapper; the new wrapper replaces the old one, so that state is used
                // once.
                fragment = initFragment(position,mParentFragment.getArguments());
                BaseFragment.configFragment(mParentFragment, fragment, mSaveState);
                mChannelList.get(position).setFragmentClient(new FragmentWrapper(fragment));
            }
            // A view still held by another parent must be removed before it can be attached here.
            if(fragment.getView() != null && fragment.getView().getParent() != null){
                ((ViewGroup)fragment.getView().getParent()).removeView(fragment.getView());
            }
            // A view that needs no layout is reattached cheaply, pairing with detachViewFromParent
            // in destroyItem; new views and views flagged by forceLayout go through addView.
            if(fragment.getView() != null && !fragment.getView().isLayoutRequested()){
                ((InterceptScrollViewPager) container).attachViewToParent(fragment.getView(), -1, fragment.getView().getLayoutParams());
                ViewCompat.postInvalidateOnAnimation(container);
                ViewCompat.postInvalidateOnAnimation(fragment.getView());
            }else {
                container.addView(fragment.getView());
            }
            // Lets destroyItem find the page from the view.
            fragment.getView().setTag(getPageId(), mChannelList.get(position));
            restoreFragment(fragment,mSaveState);
        }
        if (mOnInstantiateItemCallBack != null) {
            mOnInstantiateItemCallBack.onInstantiateItem(position);
        }
        // Returns an empty placeholder view when no fragment could be made, so isViewFromObject
        // still has a view to match.
        return fragment != null ? fragment.getView() : new View(container.getContext());
    }

    public abstract BaseFragment<?> initFragment(int position,Bundle args);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // forceLayout on every live view makes isLayoutRequested true, so the next instantiateItem
        // re-adds each view with addView instead of attachViewToParent.
        if (mChannelList != null) {
            int count = mChannelList.size();
            for(int i=0; i < count; i++) {
                ChannelPage page = mChannelList.get(i);
                if (page.getFragmentClient() != null && page.getFragmentClient().getFragment() != null && page.getFragmentClient().getFragment().getView() != null) {
                    mChannelList.get(i).getFragmentClient().getFragment().getView().forceLayout();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Forwards the configuration to every live fragment, since no FragmentManager does it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mChannelList != null) {
            int count = mChannelList.size();
            for (int i=0; i < count; i++) {
                ChannelPage page = mChannelList.get(i);
                if (page.getFragmentClient() != null && page.getFragmentClient().getFragment() != null) {
                    mChannelList.get(i).getFragmentClient().getFragment().onConfigurationChanged(newConfig);
                }
            }
        }
    }

    private int getPageId() {
        return R.id.item_viewpager_adapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Marks every live view as needing layout, as notifyDataSetChanged does, before the
        // observer is registered.
        if (mChannelList != null) {
            int count = mChannelList.size();
            for (int i=0; i < count; i++) {
                ChannelPage page = mChannelList.get(i);
                if (page.getFragmentClient() != null && page.getFragmentClient().getFragment() != null && page.getFragmentClient().getFragment().getView() != null) {
                    mChannelList.get(i).getFragmentClient().getFragment().getView().forceLayout();
                }
            }
        }
        super.registerDataSetObserver(observer);
    }

    public void setChannelList(List<T> list) {

        // The old fragments are torn down while the old list is still set, then all views are
        // removed from the pager, and only then is the list swapped.
        clearChannelData();
        mCurrentFragment = null;
        if(mViewPager != null){
            mViewPager.removeAllViews();
        }
        mChannelList = list;
    }



    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseFragment<?> fragment = null;
        if(mChannelList != null && !mChannelList.isEmpty() && mChannelList.get(position) != null && mChannelList.get(position).getFragmentClient() != null){
            fragment = mChannelList.get(position).getFragmentClient().getFragment();
        }
        // Acts only on a page change; e.g. swiping from page 0 to 1 pauses and stops fragment 0,
        // then starts and resumes fragment 1. While the container is not shown, the callbacks are
        // skipped but the current fragment is still updated.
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
            // Drops views still animating out, so a leftover view is not drawn over the new
            // primary page.
            container.clearDisappearingChildren();
        }
    }

    public List<T> getChannelList() {
        return mChannelList;
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    public BaseFragment<?> getCurrentFragment() {
        return mCurrentFragment;
    }

    public List<T> getPages() {
        return this.mChannelList;
    }

    public void setOnInstantiateItemCallBack(OnInstantiateItemCallBack callBack) {
        mOnInstantiateItemCallBack = callBack;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }
}
