/*
 * Builds its view through getItemView, then initView, from the constructor, before any subclass
 * field initializers run.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseListViewHolder <VIEW extends View>{
    public VIEW itemView;

    public BaseListViewHolder(Context context){
        itemView=getItemView(context);
        initView(itemView);
    }

    public void initView(VIEW view){}

    public abstract VIEW getItemView(Context context);

}
