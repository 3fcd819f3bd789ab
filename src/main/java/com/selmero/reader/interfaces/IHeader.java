/*
 * bindHeader places the header in the list view and bindHeadData fills it from page data passed as
 * a plain Object. notifyDataSetChanged and updateCollection refresh it, and getCustomTabLayout
 * exposes its tabs.
 */
package com.selmero.reader.interfaces;

import android.content.Context;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.SuperRecycleView;

/**
 * The header of a detail page: added to the list, bound with the page data, and holding the tabs.
 */
public interface IHeader {
    void bindHeadData(Context context, Object data);

    void bindHeader(SuperRecycleView recyclerView);

    void setListener(OnActionClickListener listener);

    void notifyDataSetChanged();

    void updateCollection();

    CustomTabLayout getCustomTabLayout();
}
