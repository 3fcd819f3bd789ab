/*
 * Lays out a row of equal-width, single-line text tabs and colours the selected one. It also
 * paints an optional bottom divider and a small rounded indicator that can slide between tabs.
 * buildTab creates one TextView child per label, onLayout splits the measured width evenly among
 * them, and dispatchDraw paints over the children after they draw. The selected colour
 * (setIndexSelected) and the indicator position (updateSelectDive) are tracked separately, so
 * callers move each one themselves. buildTab reads the text size and colours, and
 * setOnTabClickedListener only wires tabs that already exist, so configure first, then build, then
 * attach the listener.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

public class TabView extends FrameLayout {
    private TextView[] mTabTextView;
    /**
     * The tab given the selected text colour. It starts at 0, buildTab colours it when creating
     * the tabs, and setIndexSelected moves it.
     */
    private int mIndexSelected = 0;
    private int mUnSelectTextColor;
    private int mSelectTextColor;
    private int mTabSum = 0;
    private float mTextSize = 15;

    private Paint mDivPaint;
    /**
     * Zero equals Color.TRANSPARENT, so no bottom divider is drawn until setDivColor supplies
     * another colour.
     */
    private int mDivColor = 0;
    private int mDivLenght = 1;

    private OnHeadTabClickedListener mOnHeadTabClickedListener;

    private int mSelectDivWidth = Util.dipToPixel(PluginRely.getAppContext(), 15);
    private int mSelectDivHeight = Util.dipToPixel(PluginRely.getAppContext(), 2);
    private Paint mSelectDivPaint;
    /**
     * Indicator position: mOffsetIndex is the tab it starts from and mSelectMovef is the fraction
     * of the way toward the next tab. Both are set by updateSelectDive.
     */
    private float mSelectMovef = 0;
    private int mOffsetIndex = 0;
    /**
     * Reused by every dispatchDraw call to hold the indicator bounds.
     */
    private RectF mRecF = new RectF();


    public interface OnHeadTabClickedListener {
        void onTabClicked(int index, View v);
    }

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mUnSelectTextColor = context.getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color);
        mSelectTextColor = context.getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        mSelectDivPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectDivPaint.setColor(mSelectTextColor);
    }


    /**
     * Adds one child TextView per label using the current text size and colours; null or empty
     * input leaves the view unchanged. Labels are capped at 6 ems and lose their middle to an
     * ellipsis when too long.
     */
    public void buildTab(String[] tabs) {
        if (tabs == null || tabs.length == 0) {
            return;
        }
        this.mTabSum = tabs.length;
        mTabTextView = new TextView[this.mTabSum];
        Context context = getContext();
        for (int i = 0; i < this.mTabSum; i++) {
            mTabTextView[i] = new TextView(context);
            mTabTextView[i].setText(tabs[i]);
            mTabTextView[i].setTextSize(this.mTextSize);
            if (this.mIndexSelected == i) {
                mTabTextView[i].setTextColor(this.mSelectTextColor);
            } else {
                mTabTextView[i].setTextColor(this.mUnSelectTextColor);
            }
            mTabTextView[i].setMaxEms(6);
            mTabTextView[i].setSingleLine();
            mTabTextView[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mTabTextView[i].setGravity(Gravity.CENTER);
            // The width wraps the text, but onLayout later gives each tab a full equal slot, so
            // these params only affect measurement.
            this.addView(mTabTextView[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Same as the String version, except each int goes to TextView.setText(int), which treats it
     * as a string resource id.
     */
    public void buildTab(int[] tabs) {
        if (tabs == null || tabs.length == 0) {
            return;
        }
        this.mTabSum = tabs.length;
        mTabTextView = new TextView[this.mTabSum];
        Context context = getContext();
        for (int i = 0; i < this.mTabSum; i++) {
            mTabTextView[i] = new TextView(context);
            mTabTextView[i].setText(tabs[i]);
            mTabTextView[i].setTextSize(this.mTextSize);
            if (this.mIndexSelected == i) {
                mTabTextView[i].setTextColor(this.mSelectTextColor);
            } else {
                mTabTextView[i].setTextColor(this.mUnSelectTextColor);
            }
            mTabTextView[i].setMaxEms(6);
            mTabTextView[i].setSingleLine();
            mTabTextView[i].setEllipsize(TextUtils.TruncateAt.MIDDLE);
            mTabTextView[i].setGravity(Gravity.CENTER);
            this.addView(mTabTextView[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The divider is a full-width band mDivLenght pixels tall along the bottom edge. Its paint
        // is created here if setDivColor did not already build it.
        if (mDivColor != Color.TRANSPARENT) {
            if (mDivPaint == null) {
                mDivPaint = new Paint();
                mDivPaint.setColor(mDivColor);
            }
            canvas.drawRect(0, this.getMeasuredHeight() - mDivLenght, this.getWidth(), this.getMeasuredHeight(), mDivPaint);
        }
        //绘制选中分割线
        View curView = getChildAt(mOffsetIndex);
        if (curView != null) {
            // Centres the indicator under the child. For example, left 100, width 100 and
            // indicator width 30 give x0 = 100 - (30 - 100) / 2 = 135, so it spans 135 to 165
            // around the midpoint 150.
            int x0 = curView.getLeft() - (mSelectDivWidth - curView.getWidth()) / 2;
            if (mOffsetIndex < this.getChildCount() - 1) {
                View nextView = getChildAt(mOffsetIndex + 1);
                int x1 = nextView.getLeft() - (mSelectDivWidth - nextView.getWidth()) / 2;
                // Moves toward the next tab's centred position: with x1 = 235 and mSelectMovef
                // 0.5, x0 becomes 135 + 100 * 0.5 = 185, and the compound assignment truncates the
                // float back to int. The last tab has no neighbour, so the fraction is ignored
                // there.
                x0 += (x1 - x0) * mSelectMovef;
            }
            // A strip mSelectDivHeight tall resting on the bottom edge, drawn with corner radius
            // 3.
            mRecF.set(x0, this.getMeasuredHeight() - mSelectDivHeight, x0 + mSelectDivWidth, this.getMeasuredHeight());
            canvas.drawRoundRect(mRecF, 3, 3, mSelectDivPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places tabs in equal slots regardless of their measured widths; for example, width 300
        // with 3 tabs gives 100-wide slots starting at 0, 100 and 200. Each tab's top is offset by
        // half the spare height while its bottom stays at the view's bottom edge. Nothing is
        // placed before buildTab.
        if (this.mTabSum > 0) {
            int  x0 = 0;
            int mH = this.getMeasuredHeight();
            int widthTab = (this.getMeasuredWidth()) / this.mTabSum;
            for (int i = 0; i < this.mTabSum; i++) {
                mTabTextView[i].layout(x0, (mH - mTabTextView[i].getMeasuredHeight()) / 2, x0 + widthTab, mH);
                x0 += widthTab;
            }
        }
    }

    /**
     * The index is stored as a view tag so the shared click body can report which tab was hit. The
     * listener field is read at click time, so a later call with null silences clicks.
     */
    public void setOnTabClickedListener(OnHeadTabClickedListener onHeadTabClickedListener) {
        this.mOnHeadTabClickedListener = onHeadTabClickedListener;
        if (this.mTabTextView != null) {
            for (int i = 0; i < this.mTabSum; i++) {
                mTabTextView[i].setTag(R.id.id_header_title, i);
                mTabTextView[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag(R.id.id_header_title);
                        if (mOnHeadTabClickedListener != null) {
                            mOnHeadTabClickedListener.onTabClicked(tag, v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the internal array itself, which is null before buildTab.
     */
    public TextView[] getTabTextViews() {
        return mTabTextView;
    }

    /**
     * Recolours only the previous and the new tab and leaves the indicator where it is. Both
     * indexes are used on the array, so tabs must be built and the index must lie in 0..mTabSum-1.
     * Passing the current index does nothing.
     */
    public void setIndexSelected(int index) {
        if (this.mIndexSelected == index) {
            return;
        }
        mTabTextView[this.mIndexSelected].setTextColor(this.mUnSelectTextColor);
        this.mIndexSelected = index;
        mTabTextView[this.mIndexSelected].setTextColor(this.mSelectTextColor);
    }

    public void setDivLenght(int len) {
        mDivLenght = len;
    }

    /**
     * Rebuilds the divider paint at once so the new colour shows on the next draw. TRANSPARENT
     * turns the divider off through the check in dispatchDraw.
     */
    public void setDivColor(int color) {
        this.mDivColor = color;
        if (mDivColor != Color.TRANSPARENT) {
            mDivPaint = new Paint();
            mDivPaint.setColor(mDivColor);
        }
    }

    /**
     * Only tabs built afterwards use the new size, which TextView.setTextSize(float) reads as
     * scaled pixels.
     */
    public void setTabTextSize(int txSize) {
        this.mTextSize = txSize;
    }

    /**
     * Read by buildTab and setIndexSelected for later colouring. The indicator paint keeps the
     * colour it got in init unless setSelectPaintColor changes it.
     */
    public void setSelectedTabColor(int selectTabColor) {
        this.mSelectTextColor = selectTabColor;
    }

    public void setUnSelectedTabColor(int unSelectedTabColor) {
        this.mUnSelectTextColor = unSelectedTabColor;
    }

    public void setSelectDivWith(int selectDivWith) {
        this.mSelectDivWidth = selectDivWith;
    }

    public void setSelectPaintColor(int color) {
        this.mSelectDivPaint.setColor(color);
    }

    /**
     * Takes a tab index and a fraction: 0 puts the indicator under oldIndex and 1 puts it under
     * the following tab. postInvalidateOnAnimation schedules the redraw for the next animation
     * frame.
     */
    public void updateSelectDive(int oldIndex, float x) {
        this.mOffsetIndex = oldIndex;
        this.mSelectMovef = x;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
