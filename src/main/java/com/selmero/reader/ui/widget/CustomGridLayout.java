/*
 * Lays children out in a grid with a set column count, 3 by default, filling rows in child order.
 * onMeasure sizes every child from the first child's LayoutParams. It either splits the width into
 * equal columns or, for a fixed child width, derives the horizontal gap. It then sums each row's
 * tallest child plus vertical spacing. onLayout places children by index and moves each row down
 * by the previous row's tallest child. setData builds or rebinds children through the adapter, so
 * setAdapter must come first.
 */
package com.selmero.reader.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.selmero.reader.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * 功能：方格子布局（可平均间距）。
 */
public class CustomGridLayout<DATA> extends ViewGroup {
    private static final int COLUMN_NUMBER = 3; //默认显示3列

    private BaseListAdapter<DATA, ?> mAdapter;
    public List<?> data;
    /**
     * onMeasure overwrites this when children have a fixed width. onLayout overwrites it when
     * there is more than one row. A value from setHSpacingPX survives only when neither applies.
     */
    public int mHspacing; //水平间距
    public int mVerticalSpacing; //垂直间距
    public int mColumNum = COLUMN_NUMBER; //列数
    /**
     * Per-row scratch maximum during onMeasure. Afterwards it holds the last partial row's
     * maximum, or 0.
     */
    public int mMaxChildHeight; //子view的最大高度
    private boolean average = true; //是否对列平均间距
    public int mSuggestItemWidth = 0; //控件建议列宽度

    public CustomGridLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0 || getVisibility() == GONE) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childRow = 0;
        int childNum = getChildCount();

        for (int i = 0; i < childNum; i++) {
            View v = getChildAt(i);

            // Despite the comment, this is the row index. With 3 columns, child 4 is in row 1,
            // column 1.
            int columnNum = i / mColumNum; //在第几行
            int columnIndex = i % mColumNum; //在第几列

            // At each new row, paddingTop advances by the previous row's tallest child and the row
            // maximum restarts. This runs before the GONE check, so a hidden child still occupies
            // its cell.
            if (columnIndex == 0) {
                paddingTop += childRow;
                childRow = 0;
            }
            if (v.getVisibility() == GONE) {
                continue;
            }

            int childW = v.getMeasuredWidth();
            int childH = v.getMeasuredHeight();
            if (childH >= childRow) {
                childRow = childH;
            }


            int colNum = mColumNum;
            // 多于一行时，则按列均分水平间距
            if (childNum > mColumNum && colNum > 1) {
                // 减去 1 项间距
                colNum--;
                // 进行均分处理
                if (colNum > 0) {
                    // The leftover width after the children is shared by columns-1 gaps. Example:
                    // width 1000, padding 20+20 and three 300-wide children give (1000-40-900)/2 =
                    // 30. The result is written to the field that later measures read.
                    mHspacing = (getMeasuredWidth() - paddingLeft - paddingRight - childW * mColumNum) / colNum;
                }
            }

            // Continuing the example, column 2 starts at 2*(30+300)+20 = 680. The top adds one
            // vertical spacing per earlier row to the accumulated row heights.
            int childL = columnIndex * (mHspacing + childW) + paddingLeft;
            int childT = columnNum * mVerticalSpacing + paddingTop;
            int childR = childL + childW;
            int childB = childT + childH;
            v.layout(childL, childT, childR, childB);
        }
    }

    /*测量layout*/
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxChildHeight = 0;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        int childCount;
        // With zero columns the default measure is used, which avoids the divisions by mColumNum
        // below.
        if (getChildCount() == 0 || getVisibility() == GONE || mColumNum == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
            childCount = this.getChildCount();
            // The first child's LayoutParams decide the size of every child.
            ViewGroup.LayoutParams childParams = this.getChildAt(0).getLayoutParams();
            int childWidth = 0;
            int childHeight = 0;
            if (childParams != null) {
                childWidth = childParams.width;
                childHeight = childParams.height;
            }
            int childWidthSpec;
            // MATCH_PARENT, WRAP_CONTENT and 0 all mean an equal split. Example: spec 1000,
            // padding 40, gap 30 and 3 columns give (1000-40-60)/3 = 300 each.
            if (childWidth <= 0) {
                childWidth = (specWidth - paddingLeft - paddingRight - (mColumNum - 1) * mHspacing) / mColumNum;
                childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            } else {
                // With a fixed width the gap is derived instead; one column has no gap to derive.
                if (mColumNum > 1) {
                    mHspacing = (specWidth - paddingLeft - paddingRight - mColumNum * childWidth) / (mColumNum - 1);
                }
                childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            }

            // Without a fixed child height, the parent's own height spec goes to each child
            // unchanged.
            int childHeightSpec = heightMeasureSpec;
            if (childHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            }

            // Rows are closed by index up to the last visible child, as onLayout places them.
            int childRowNum = 0;
            // Ends at the last visible child, so trailing GONE children add no row. GONE children
            // before it still take their index slot.
            for (int i = 0; i < childCount; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    childRowNum = i + 1;
                }
            }
            int childRowHeight = 0;
            for (int i = 0; i < childRowNum; i++) {
                View v = this.getChildAt(i);
                if (v.getVisibility() != GONE) {
                    v.measure(childWidthSpec, childHeightSpec);
                    int measuredHeight = childHeight;
                    if (childHeight <= 0) {
                        measuredHeight = v.getMeasuredHeight();
                    }
                    if (measuredHeight >= mMaxChildHeight) {
                        mMaxChildHeight = measuredHeight;
                    }
                }

                // Closes a row after every mColumNum-th index, adding its tallest child plus one
                // vertical spacing.
                if ((i + 1) % mColumNum == 0) {
                    childRowHeight += mMaxChildHeight + mVerticalSpacing;
                    mMaxChildHeight = 0;
                }
            }

            // Adds the final partial row, if any.
            if (childRowNum % mColumNum != 0) {
                childRowHeight += mMaxChildHeight + mVerticalSpacing;
            }
            // Every row added one trailing spacing, so one is removed. Example: 5 visible children
            // 100 tall, 3 columns and spacing 10 give 110+110-10 = 210 plus vertical padding.
            // Width is always the spec size.
            setMeasuredDimension(specWidth, childRowHeight - mVerticalSpacing + paddingTop + paddingBottom);
        }
    }

    /**
     * 保持控件结构不变的情况下，设置数据
     */
    public void setData(List<?> data) {
        // Without an adapter, or with null or empty data, nothing changes and existing children
        // stay.
        if (mAdapter == null || data == null || data.size() == 0) {
            return;
        }

        // With equal data and one child per item, the existing children are rebound in place.
        if (data.equals(this.data) && data.size() == getChildCount()) {
            // Each existing child is passed as convertView and the return value is ignored, so the
            // adapter must update that view in place.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mAdapter.getView(i, getChildAt(i), null);
            }
        } else {
            this.data = data;
            // Unchecked cast: the list must hold DATA items.
            mAdapter.setData((List<DATA>) data);
            removeAllViews();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View v = mAdapter.getView(i, null, null);
                // Views without LayoutParams get full width and wrap-content height. onMeasure
                // still replaces the width with an exact column width.
                if (v.getLayoutParams() == null) {
                    addView(v, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // v 的 LayoutParams 为空
                } else {
                    addView(v, i);
                }
            }
        }
        requestLayout();
    }

    /**
     * 设置列数
     */
    public void setColumnNumber(int count) {
        // Requests layout only when the count actually changes.
        if (mColumNum != count) {
            mColumNum = count;
            requestLayout();
        }
    }

    /**
     * 设置列间垂直间距
     */
    public void setVerticalSpacing(int vspacing) {
        mVerticalSpacing = vspacing;
        requestLayout();
    }

    /**
     * 设置列间水平间距
     */
    public void setHSpacingPX(int spacing) {
        // Measure or layout may replace this value; see mHspacing.
        mHspacing = spacing;
        requestLayout();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseListAdapter<DATA, ?> adapter) {
        this.mAdapter = adapter;
    }

    public void setSuggestItemWidth(int suggestItemWidth) {
        mSuggestItemWidth = suggestItemWidth;
    }
}
