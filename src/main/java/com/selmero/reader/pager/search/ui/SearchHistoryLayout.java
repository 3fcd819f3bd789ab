/*
 * Binds the generic tab stream layout to HistoryInfo items and adds no behaviour of its own; each
 * constructor only passes its arguments to the matching TabStreamLayout constructor.
 */
package com.selmero.reader.pager.search.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.ui.widget.TabStreamLayout;

public class SearchHistoryLayout extends TabStreamLayout<HistoryInfo> {

    public SearchHistoryLayout(Context context) {
        super(context);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
