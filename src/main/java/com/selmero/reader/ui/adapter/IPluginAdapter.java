/*
 * Parses string content into items, accepts item lists and exposes a RecyclerView adapter.
 */
package com.selmero.reader.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IPluginAdapter {
     void setData (List<?> list);
    RecyclerView.Adapter<?> getAdapter();
    List<?> parse(String content);
}
