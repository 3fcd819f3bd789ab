/*
 * View group that lays out a list of items as wrapping rows of tag views. setKeywords rebuilds the
 * children, taking each view from the callback's createTextView or from a built-in TextView.
 * onMeasure measures every child and simulates the row breaks to find the total height, and
 * onLayout repeats the row breaking to place the children. The first row is pushed down by
 * firstTopMargin, tags on a row are spaced by horizontalMargin, and rows are spaced by
 * verticalMargin.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流
 */
public class TabStreamLayout2<DATA> extends ViewGroup {

    private int horizontalMargin;
    private int verticalMargin;
    private int firstTopMargin;

    private List<DATA> mKeywords;
    private TabLayoutCallback<DATA> mCallback;

    public TabStreamLayout2(Context context) {
        super(context);
        init();
    }

    /**
     * Default tag: a single-line, centred, end-ellipsized TextView whose tag is its item; only
     * String and HistoryInfo items get text.
     */
    private TextView createTextView(DATA name) {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.shape1_bg);
        int dp_12 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dp_3 = getResources().getDimensionPixelSize(R.dimen.dp_6);
        textView.setPadding(dp_12, dp_3, dp_12, dp_3);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.text_two_level_color));
        textView.setMaxEms(9);
        textView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.dp_56));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTag(name);
        if (name instanceof String) {
            textView.setText((String) name);
        }
        if (name instanceof HistoryInfo) {
            textView.setText(((HistoryInfo) name).getKeyword());
        }
        return textView;
    }

    private void init() {
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        firstTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mKeywords = new ArrayList<>();
    }

    public interface TabLayoutCallback<DATA> {
        /**
         * 自定义 tabView
         */
        View createTextView(DATA name);

        void onClicked(View v, DATA data);
    }

    /**
     * The callback's createTextView is consulted only here, while the click listener reads
     * mCallback at click time, so a callback set later still gets clicks but does not change views
     * that already exist.
     */
    private void addKeywords() {
        if (mKeywords.isEmpty()) return;
        for (int i = 0, size = mKeywords.size(); i < size; i++) {
            DATA word = mKeywords.get(i);
            final View textView;
            if (mCallback != null) {
                textView = mCallback.createTextView(word);
            } else {
                textView = null;
            }
            final View _view = textView != null ? textView : createTextView(word);
            _view.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onClicked(v, word);
                }
            });
            addView(_view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onLayout(boolean changed, int position, int l, int t, int r) {
        if (getChildCount() == 0) return;
        int cw = getChildCount();
        // 每一行最大的宽度
        int max_width = getWidth() - getPaddingRight();
        // 以 paddingLeft 作为起始 left，paddingTop 作为起始 top
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // nextLeft is where the next tag would start if it stays on this row; left is where the
        // current child is actually placed.
        int nextLeft = this.getPaddingLeft();
        // True until the first child is placed; that first placement adds firstTopMargin to top
        // instead of moving left.
        boolean isOneLine = true;
        for (int i = 0; i < cw; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // 换行逻辑处理
            if (nextLeft + horizontalMargin + w <= max_width){
                // 不用换行
                if (isOneLine) {
                    isOneLine = false;
                    top += firstTopMargin;
                } else {
                    left = nextLeft;
                }
                nextLeft = nextLeft + (horizontalMargin + w);
            }else {
                // 不加间距时仍能放下则不换行
                int t_left = nextLeft + w;
                if (t_left <= max_width) {
                    if (isOneLine) {
                        isOneLine = false;
                        top += firstTopMargin;
                    }else {
                        left = nextLeft;
                    }
                    nextLeft = t_left;
                }else {// 需要换行
                    left = getPaddingLeft();
                    // The row advance uses the height of the child that wraps, not the tallest
                    // child of the row it leaves.
                    top = top + h + verticalMargin;
                    nextLeft = this.getPaddingLeft() + w + horizontalMargin;
                }
            }
            child.layout(left, top, left + w, top + h);
            Log.e("测试标签", "layout:l=" + left + ",t=" + top + ",r=" + (left + w) + ",b=" + (top + h));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int specH = getPaddingTop() + getPaddingBottom();
        int realW = width - getPaddingLeft() - getPaddingRight();
        // For exact or unspecified widths the children get an at-most spec of the content width,
        // so no tag is measured wider than the space inside the padding. An at-most spec from the
        // parent is passed to the children unchanged.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(realW, MeasureSpec.AT_MOST);
        }

        int lw = 0;
        int lh = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Each child is measured with an unspecified height so it keeps its own height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tvWidth = getChildAt(i).getMeasuredWidth();
            int tvHeight = getChildAt(i).getMeasuredHeight();
            // Height starts with firstTopMargin plus the first child's height; every later row
            // adds the height of the child that starts it plus verticalMargin.
            if (i == 0) {
                lh = firstTopMargin + tvHeight;
            }
            // dis is the space left on the current row. Either the tag fits with its gap, or it
            // does not fit even without the gap and starts a new row, or it fits only without the
            // gap and is added without one.
            int dis = realW - lw;
            if (dis >= tvWidth + horizontalMargin) {
                lw += tvWidth + horizontalMargin;
            } else if (dis < tvWidth) {
                lh += tvHeight + verticalMargin;
                // A tag exactly as wide as the content area fills its row, so no gap is counted
                // after it.
                lw = tvWidth != realW ? tvWidth + horizontalMargin : tvWidth;
            } else {
                lw += tvWidth;
            }
        }
        specH = specH + lh;
        // The width is the spec size as given, whatever its mode; only the height comes from the
        // simulated rows.
        setMeasuredDimension(width, specH);
    }

    /**
     * Copies the items, drops the old children and adds new ones, and addView requests a new
     * measure and layout; null leaves the group empty.
     */
    public void setKeywords(List<DATA> datas) {
        mKeywords.clear();
        if (datas != null) {
            mKeywords.addAll(datas);
        }
        removeAllViews();
        addKeywords();
    }

    public TabStreamLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStreamLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TabStreamLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setCallback(TabLayoutCallback<DATA> callback) {
        this.mCallback = callback;
    }

    /**
     * These setters do not request a layout themselves, so they take effect on the next measure
     * and layout pass.
     */
    public TabStreamLayout2<DATA> setFirstTopMargin(int firstTopMargin) {
        this.firstTopMargin = firstTopMargin;
        return this;
    }

    public TabStreamLayout2<DATA> setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public TabStreamLayout2<DATA> setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        return this;
    }
}
