/*
 * Abstract presenter that a list fragment calls back for its data and rows. Subclasses report the
 * item count and create and bind view holders in the RecyclerView adapter manner. They may also
 * override the decoration, the layout manager and the refresh, load-more and result hooks, which
 * do nothing by default.
 */
package com.selmero.reader.ui.fragment.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.fragment.common.CommonListFragment;

/**
 * Base of the presenters (mostly from plug-ins) that drive a CommonListFragment: they own the list
 * data and make and bind its rows; the fragment asks them to refresh and load the next page.
 */
public abstract class CommonListPresenter extends FragmentPresenter<CommonListFragment> {

    public CommonListPresenter(CommonListFragment view) {
        super(view);
    }

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        // Every row has a single view type unless a subclass returns more; the type returned here
        // is what onCreateViewHolder receives.
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /** @return a decoration for the rows, or null for none */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        // The default is a vertical list, and a new manager is made on each call.
        return new LinearLayoutManager(context);
    }

    /** Pull to refresh, or reload from the empty view. */
    public void onRefresh() {
    }

    /** The list reached its end: load the next page. */
    public void onLoadMore() {
    }

    /** A result for the fragment (activity or fragment result). */
    public void result(int requestCode, int resultCode, Intent data) {
    }
}
