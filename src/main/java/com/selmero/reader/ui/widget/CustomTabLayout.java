/*
 * A two-tab header with a count beside each title and a "more" control, inflated from a layout
 * resource in every constructor. Clicks on a tab's title, count or container go through onClick.
 * onClick ignores the already selected tab and any tab whose count is 0. Otherwise selectIndex
 * recolors the titles, shows only the chosen tab's container, records index and reports to the
 * listener. The more controls report selected_more with the current index and leave the selection
 * unchanged.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;

public class CustomTabLayout extends RelativeLayout implements View.OnClickListener {
    private TextView mTvTab1;
    private TextView mTvTab1Num;
    private TextView mTvTab2;
    private TextView mTvTab2Num;
    private FrameLayout mViewTab1;
    private FrameLayout mViewTab2;
    private TextView mIvMore;
    private TextView mTvMore;

    public static final int selected_item1 = 0;
    public static final int selected_item2 = 1;
    public static final int selected_more = 2;

    /**
     * -1 means nothing is selected yet, so the first defaultIndex(0) or defaultIndex(1) always
     * goes through.
     */
    private int index = -1; //默认的是-1
    private int select;
    private int normal;
    private int num1;
    private int num2;
    private OnActionClickListener listener; //回调
    /**
     * Starts false, so a tab can be chosen by click only while its count is non-zero.
     */
    private boolean num0Click = false;

    public CustomTabLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tag_layout_custom, this, true);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab1Num = findViewById(R.id.tv_tab1_num);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mTvTab2Num = findViewById(R.id.tv_tab2_num);

        mViewTab1 = findViewById(R.id.view_tab1);
        mViewTab2 = findViewById(R.id.view_tab2);
        mIvMore = findViewById(R.id.iv_more);
        mTvMore = findViewById(R.id.tv_more);

        // Title colors for the selected and the unselected tab.
        select = getResources().getColor(R.color.text_one_level_color);
        normal = getResources().getColor(R.color.text_two_level_color);

        mTvTab1.setOnClickListener(this);
        mTvTab1Num.setOnClickListener(this);
        mViewTab1.setOnClickListener(this);
        mTvTab2.setOnClickListener(this);
        mTvTab2Num.setOnClickListener(this);
        mViewTab2.setOnClickListener(this);

        mIvMore.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
    }

    //选中tab
    private void selectIndex(int select, View v) {
        // Any value other than 0 selects the second tab. For example, defaultIndex(2) shows tab 2
        // and stores index 2.
        if (select == 0) {
            mTvTab1.setTextColor(this.select);
            mTvTab2.setTextColor(normal);
            mViewTab1.setVisibility(VISIBLE);
            mViewTab2.setVisibility(GONE);
        } else {
            mTvTab1.setTextColor(normal);
            mTvTab2.setTextColor(this.select);
            mViewTab2.setVisibility(VISIBLE);
            mViewTab1.setVisibility(GONE);
        }
        index = select;
        // The listener is called without a null check, so setOnActionClickListener must come
        // before defaultIndex. v is null when the selection comes from defaultIndex.
        listener.onActionClick(select, v, null);
    }

    public void setNum1(int num1) {
        // The stored count decides in onClick whether this tab can be chosen.
        this.num1 = num1;
        mTvTab1Num.setText(String.valueOf(num1));
    }

    public void setNum2(int num2) {
        this.num2 = num2;
        mTvTab2Num.setText(String.valueOf(num2));
    }

    public void setTabText(String numStr1, String numStr2) {
        mTvTab1.setText(numStr1);
        mTvTab2.setText(numStr2);
    }

    public void setOnActionClickListener(OnActionClickListener l) {
        listener = l;
    }

    public void defaultIndex(int in) {
        if (index == in) {
            return;
        }
        selectIndex(in, null);
    }

    public void showMove(boolean show) {
        mIvMore.setVisibility(show ? VISIBLE : GONE);
        mTvMore.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks never change the selection.
        if (listener == null) {
            return;
        }
        if (mIvMore == v || mTvMore == v) {
            // Passes the current index as the extra argument, which is -1 before any selection.
            listener.onActionClick(selected_more, v, index);
            return;
        }
        if (mTvTab1 == v || mTvTab1Num == v || mViewTab1 == v) {
            if (index == 0) {
                return;
            }
            // Example: with num1 at 0, a tap on the first tab is ignored.
            if (num0Click || num1 != 0) {
                selectIndex(0, v);
            }
        } else if (mTvTab2 == v || mTvTab2Num == v || mViewTab2 == v) {
            if (index == 1) {
                return;
            }
            if (num0Click || num2 != 0) {
                selectIndex(1, v);
            }
        }
    }
}
