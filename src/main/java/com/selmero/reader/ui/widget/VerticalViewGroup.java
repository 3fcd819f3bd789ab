/*
 * Shows adapter items as stacked child views in a vertical LinearLayout. setData binds each
 * existing child again through the adapter's getView, with the child passed as convertView. When
 * the list grows it adds views, taking removed ones from a pool first. When it shrinks it moves
 * trailing children into that pool. setAdapter must be called first, or setData does nothing.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmero.reader.common.R;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VerticalViewGroup <T,VH extends BaseListViewHolder<View>> extends LinearLayout {

    private BaseListAdapter<T,VH> mAdapter;
    private int margin;
    //第一个也需要margin
    private boolean firstMargin = false;
    /**
     * Pool of removed children, handed out oldest first by deleteItem.
     */
    private List<View> deletaItems = new ArrayList<>();

    public VerticalViewGroup(Context context) {
        super(context);
        init(context);
    }

    public VerticalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the oldest pooled view, or null when the pool is empty.
     */
    private View deleteItem(){
        if(deletaItems.isEmpty()){
            return null;
        }
        return deletaItems.remove(0);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
        margin =  getResources().getDimensionPixelSize(R.dimen.dp_15);
        // Own params are MATCH_PARENT by WRAP_CONTENT; a parent adding the view may replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<T> items){
        // A null or empty list returns early without removing children, so the previous items stay
        // on screen.
        if(mAdapter==null || items==null || items.size()==0){
            return;
        }
        mAdapter.setData(items);
        int itemCount = getChildCount();
        int newItemCount = items.size();
        if(itemCount == newItemCount){
            for(int i=0;i<mAdapter.getCount();i++){
                View child = getChildAt(i);
                mAdapter.getView(i,child,null);
            }
        }else if(itemCount<newItemCount){
           for(int i=0;i<itemCount;i++){
               mAdapter.getView(i,getChildAt(i),null);
           }
           for (int i=itemCount;i<newItemCount;i++){
               View view = deleteItem();
               LayoutParams layoutParams;
               if(view == null){
                   // Without a pooled view, the adapter creates a new one.
                   view = mAdapter.getView(i,null,null);
                   layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
               }else{
                   mAdapter.getView(i,view,null);
                   // The cast holds because pooled views were added here with LinearLayout params.
                   layoutParams = (LayoutParams) view.getLayoutParams();
               }
               // Example: with the default dp_15 margin and firstMargin off, three new items get
               // top margins 0, 15, 15; with it on, all get 15.
               if(firstMargin){
                   layoutParams.topMargin = margin;
               }else{
                   layoutParams.topMargin = i==0?0:margin;
               }
               addView(view,i,layoutParams);
           }
        }else{
           // Example: 5 children and 2 items remove the last 3 into the pool, then rebind the
           // remaining 2.
           int delete = itemCount - newItemCount;
           for (int i=0;i<delete;i++){
              View child = getChildAt(getChildCount()-1);
              removeView(child);
              deletaItems.add(child);
           }
            for(int i=0;i<getChildCount();i++){
                View child = getChildAt(i);
                mAdapter.getView(i,child,null);
            }
        }
    }

    public void setAdapter(BaseListAdapter<T, VH> adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Builder-style setter; it affects only views added after the call.
     */
    public VerticalViewGroup<T, VH> verticalMargin(int margin){
        this.margin = margin;
        return this;
    }

    public VerticalViewGroup<T, VH> firstMargin(boolean firstMargin){
        this.firstMargin = firstMargin;
        return this;
    }
}
