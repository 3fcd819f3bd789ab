/*
 * Adapts a RecyclerView to a CommonListPresenter by passing every count, view-type, create and
 * bind call straight to it. The adapter keeps no items of its own, so the presenter's data is the
 * only source of what is shown.
 */
package com.selmero.reader.ui.fragment.common.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;

public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final CommonListPresenter presenter;

    public CommonListAdapter(CommonListPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount()
    {
        // The count is read live from the presenter, so after its data changes the RecyclerView
        // must still be told through the usual notify calls.
        return presenter.getItemCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        return presenter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        presenter.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return presenter.onCreateViewHolder(parent, viewType);
    }
}
