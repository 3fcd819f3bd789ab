/*
 * Generic ListView adapter over a list set by setData. getView creates a holder once per new row
 * and stores it on the row view under a tag id; on every call it binds the item at the position
 * through onBindHolder.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmero.reader.common.R;

import java.util.List;

public abstract class BaseListAdapter<T,VH extends BaseListViewHolder> extends BaseAdapter {

    public Context mContext;

    private List<T> mDatas;

    public BaseListAdapter(Context context) {
        this.mContext=context;
    }

    @Override
    public final int getCount() {
        // Null data counts as empty. setData only swaps the reference and does not call
        // notifyDataSetChanged.
        if(mDatas==null) return 0;
        return mDatas.size();
    }

    @Override
    public final T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        BaseListViewHolder vh=null;
        if(convertView==null){
            // The position is passed as the type argument of onCreateViewHolder.
            vh=onCreateViewHolder(mContext,position);
            convertView=vh.itemView;
            convertView.setTag(R.id.base_list_adapter_holder,vh);
        }else{
            // A recycled row already carries the holder created for it, so no view lookup is
            // repeated.
            vh= (BaseListViewHolder) convertView.getTag(R.id.base_list_adapter_holder);
        }
        onBindHolder((VH)vh,getItem(position),position);
        return convertView;
    }

    public final void setData(List<T> datas){
        this.mDatas=datas;
    }

    public abstract VH onCreateViewHolder(Context context, int type);

    public abstract  void onBindHolder(VH vh, T t, int position);

}
