/*
 * Frame layout that shows a list of items as wrapping rows of tag views and places each tag only
 * through its top and left margins. Both setKeywords and onSizeChanged call showKeywords. That
 * method builds only while the status is UNDO, moving it to DOING and then COMPLETED, so each item
 * list is built once. Each tag comes from the callback's createTextView when that returns a view,
 * otherwise from the built-in TextView, and clicks go to the callback.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流
 */
public class TabStreamLayout<DATA> extends FrameLayout {
    private int maxLines = 0;
    private boolean isShowAll = true;
    /**
     * Display width is read once in init, and rows are fitted against it rather than against this
     * view's own measured width.
     */
    private int mScreenWidth;

    private int mLeftMargin;
    private int mRightMargin;
    private int horizontalMargin;
    private int verticalMargin;
    private int firstTopMargin;

    private List<DATA> mKeywords;
    private TabLayoutCallback<DATA> mCallback;

    /**
     * Keeps repeated size changes from adding the same tags again; only setKeywords puts it back
     * to UNDO.
     */
    private Status mStatus;

    public TabStreamLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Default tag: a single-line, centred, end-ellipsized TextView whose tag is its item. Text is
     * set only for String and HistoryInfo items, so items of any other type show an empty tag.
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
        mScreenWidth = Device.DisplayWidth();
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        firstTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mStatus = Status.UNDO;
        mKeywords = new ArrayList<>();
    }

    public enum Status {
        UNDO, DOING, COMPLETED
    }

    public interface TabLayoutCallback<DATA> {
        /**
         * 自定义 tabView
         */
        View createTextView(DATA name);

        void onClicked(View v, DATA data);
    }

    private void showKeywords() {
        Log.e("测试作用啊啊啊", "showKeywords=开始加数据=w=" + getWidth() + ",empty=" + mKeywords.isEmpty() + "," + mStatus);
        // Nothing is built while the display width is unknown or the list is empty, or once a
        // build has already run for the current list.
        if (mScreenWidth == 0 || mKeywords.isEmpty() || mStatus != Status.UNDO) {
            return;
        }
        Log.e("测试作用啊啊啊", "showKeywords:开始加数据");
        mStatus = Status.DOING;
        // Usable row width: the display width minus the side margins set by setLeftMargin and
        // setRightMargin and this view's horizontal padding.
        final int pw = mScreenWidth - mLeftMargin - mRightMargin - getPaddingRight() - getPaddingLeft();
        int tw = 0;
        int w = 0;
        int h = 0;
        int imageTops = firstTopMargin;

        int ln = 0;

        for (int index = 0, size = mKeywords.size(); index < size; index++) {
            // A positive maxLines stops the loop once the wrapped-row counter ln has gone past it;
            // zero or less never stops it.
            if (0 < maxLines && ln > maxLines) break;
            DATA word = mKeywords.get(index);
            final View textView;
            if (mCallback != null) {
                textView = mCallback.createTextView(word);
            } else {
                textView = null;
            }
            final View _view = textView != null ? textView : createTextView(word);

            // The listener reads mCallback at click time, so a callback set after the tags exist
            // still gets clicks, even though createTextView was consulted only during the build.
            _view.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onClicked(v, word);
                }
            });

            _view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            tw = _view.getMeasuredWidth();
            h = _view.getMeasuredHeight();
            Log.e("测试流式tab的宽高", index + ",tw=" + tw);
            int end = w + tw;

            Log.e("测试流式tab的宽高", index + ",安装w=" + end + ",总w=" + pw);
            // w already includes the gap after the previous tag. With pw 300, a gap of 6 and tags
            // 120 wide, the first tag sits at 0 and the second at 126. The third would end at 372,
            // so it starts a new row at left 0, and the top grows by its height plus
            // verticalMargin.
            if (end > pw) {
                w = 0;
                ln++;
                imageTops += h + verticalMargin;
            }

            final LayoutParams imageParam = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            imageParam.topMargin = imageTops;
            imageParam.leftMargin = w;
            _view.setVisibility(VISIBLE);
            addView(_view, imageParam);
            w += tw + horizontalMargin;
        }
        mStatus = Status.COMPLETED;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showKeywords();
    }

    /**
     * Copies the items into the held list, drops the old tag views and resets the status so the
     * new list is built at once; null leaves the layout empty.
     */
    public void setKeywords(List<DATA> datas) {
        mKeywords.clear();
        if (datas != null) {
            mKeywords.addAll(datas);
        }
        removeAllViews();
        mStatus = Status.UNDO;
        showKeywords();
    }

    public TabStreamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStreamLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<DATA> getKeywords() {
        return mKeywords;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(TabLayoutCallback<DATA> callback) {
        this.mCallback = callback;
    }

    /**
     * These setters return this for chaining and affect only later builds, because existing tags
     * keep the margins they were added with.
     */
    public TabStreamLayout<DATA> setFirstTopMargin(int firstTopMargin) {
        this.firstTopMargin = firstTopMargin;
        return this;
    }

    public TabStreamLayout<DATA> setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public TabStreamLayout<DATA> setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    public TabStreamLayout<DATA> setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TabStreamLayout<DATA> setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
        return this;
    }

    public TabStreamLayout<DATA> setShowAll(boolean showAll) {
        isShowAll = showAll;
        return this;
    }

    public TabStreamLayout<DATA> setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        return this;
    }
}
