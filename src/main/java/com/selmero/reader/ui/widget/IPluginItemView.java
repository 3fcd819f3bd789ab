/*
 * Contract for a plugin item: it exposes its view and takes a listener, page tag, aspect ratio,
 * request code and data.
 */
package com.selmero.reader.ui.widget;

import android.view.View;

import com.selmero.reader.interfaces.IItemActionListener;

public interface IPluginItemView {
    View getItemView();

    void setListener(IItemActionListener listener);

    void setPageTag(String tag);

    void setItemAspectRatio(float ratio);

    void setData(Object... data);

    void setRequestCode(int code);
}
