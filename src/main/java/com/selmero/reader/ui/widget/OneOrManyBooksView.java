/*
 * Lays out one large book view at the left or right edge, beside two rows of smaller ones.
 * Settings come from XML attributes or a Build object. init adds childNum XBookView children only
 * when childNum is odd and greater than 4; otherwise no children are added, and onMeasure falls
 * back to the superclass while onLayout does nothing. onMeasure sizes the large child and gives
 * the other children one equal size, and onLayout places them from those measured sizes.
 * bindBookView hands each child and its index to a caller's function.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.FunctionTwo;
import com.selmero.reader.util.Logger;

/**
 * 一本 或者 多本 的繁星点点~
 */
public class OneOrManyBooksView extends ViewGroup {
    //排列中是否有大书籍 0=left 1=right(大书籍的位置) ，子view中首尾是大书籍
    public static final int big_left = 0;
    public static final int big_right = 1;

    /** 大书籍的位置 */
    private int bigPosition = big_left;
    /** 大书籍的宽度 通常用来设定首尾 */
    private int bigWidth = 0;
    /** 子view的总数量 必须是大于4并且是奇数 */
    private int childNum = 5;
    /** 上下列间隔 */
    private int columnsDx = 15;
    /** 行间隔 */
    private int rowDx = 15;

    /**
     * Skips init, so a view made this way has no children and keeps the default field values.
     */
    private OneOrManyBooksView(Context context) {
        super(context);
    }

    private void init(Context context, Build build, AttributeSet attrs) {
        // Attributes take precedence over a Build; with neither, the field defaults stay.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OneOrManyBooksView, 0, 0);
            bigPosition = array.getInt(R.styleable.OneOrManyBooksView_big_position, big_left);
            bigWidth = array.getDimensionPixelSize(R.styleable.OneOrManyBooksView_big_wight, 0);
            childNum = array.getInt(R.styleable.OneOrManyBooksView_child_num, 5);
            columnsDx = array.getDimensionPixelSize(R.styleable.OneOrManyBooksView_columns_dx, 15);
            rowDx = array.getDimensionPixelSize(R.styleable.OneOrManyBooksView_rows_dx, 15);
            array.recycle();
        } else if (build != null) {
            bigPosition = build.bigPosition;
            bigWidth = build.bigWidth;
            childNum = build.childNum;
            columnsDx = build.columnsDx;
            rowDx = build.rowDx;
        }
        if (childNum > 4 && childNum % 2 == 1) {
            addChildView();
        } else {
            Logger.E("OneOrManyBooksView","childNum 必须大于4，而且必须是奇数");
        }
    }

    private void addChildView() {
        for (int i = 0; i< childNum; i++) {
            addView(createXBookView(getContext()));
        }
    }

    private XBookView createXBookView(Context context) {
        return new XBookView(context,false, false);
    }



    /** 对childView进行绑定 */
    public void bindBookView(FunctionTwo<XBookView, Integer, Void> function) {
        if (function == null) {
            return;
        }
        for (int i = 0;i < getChildCount(); i++) {
            // Every child is cast to XBookView, so a child of another type throws
            // ClassCastException.
            function.apply((XBookView) getChildAt(i),i);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!childIsItCompliant()) {
            return;
        }
        // The large child is the first child for big_left and the last for big_right. The rest
        // fill (n - 1) / 2 slots per row.
        View childAt = getChildAt(bigPosition == big_left ? 0 : getChildCount() - 1);
        // 上的位置 = big_l宽+columnsDx+中间所有宽+columnsDx*(n-1)/2
        if (bigPosition == big_left) {
            int left = getPaddingLeft();
            int measuredWidth = left + childAt.getMeasuredWidth();
            int top = getPaddingTop();
            childAt.layout(left, top, measuredWidth, top + childAt.getMeasuredHeight());
            //开始变排row2的的left
            int mid = measuredWidth;
            // With 5 children, children 1 and 2 go in the top row after the large child, and 3 and
            // 4 go in the bottom row. mid is reset to the large child's right edge at the first
            // bottom-row child, so both rows start at the same x.
            int dx = (getChildCount() - 1) / 2;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int iLeft;
                int iTop;
                if (i <= dx) {
                    iLeft = mid + columnsDx;
                    mid = iLeft + child.getMeasuredWidth();
                    iTop = getPaddingTop();
                } else {
                    if (i == dx + 1) {
                        mid = measuredWidth;
                    }
                    iLeft = mid + columnsDx;
                    mid = iLeft + child.getMeasuredWidth();
                    // The bottom row sits one child height plus rowDx below the top padding.
                    iTop = getPaddingTop() + rowDx + child.getMeasuredHeight();
                }
                child.layout(iLeft, iTop, mid, iTop + child.getMeasuredHeight());
            }
        } else {
            int r2 = getWidth() - getPaddingRight();
            int l2 = r2 - childAt.getMeasuredWidth();
            int t2 = getPaddingTop();
            childAt.layout(l2,t2,r2,t2 + childAt.getMeasuredHeight());
            int mid = getPaddingLeft();
            int dx = (getChildCount() - 1) / 2;
            // Mirrored case: children 0 to dx - 1 fill the top row from the left padding, and dx
            // to n - 2 fill the bottom row. mid restarts at the padding for child dx, and
            // columnsDx is added after each child.
            for (int i = 0; i < getChildCount() -1; i++) {
                View child = getChildAt(i);
                int iRight;
                int iTop;
                if (i < dx) {
                    iRight = mid + child.getMeasuredWidth();
                    iTop = getPaddingTop();
                } else {
                    if (i == dx) {
                        mid = getPaddingLeft();
                    }
                    iRight = mid + child.getMeasuredWidth();
                    iTop = getPaddingTop() + rowDx + child.getMeasuredHeight();
                }
                child.layout(mid, iTop, iRight, iTop + child.getMeasuredHeight());
                mid = iRight + columnsDx;
            }
        }
    }

    private boolean childIsItCompliant() {
        return getChildCount() > 4 && getChildCount() % 2 == 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!childIsItCompliant()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int fullWidth = width - getPaddingLeft() - getPaddingRight();//关键~
        //获取大书籍
        View childAt = getChildAt(bigPosition == big_left ? 0 : getChildCount() - 1);
        // A zero bigWidth falls back to the large child's layout-params width. A non-positive
        // value, such as the WRAP_CONTENT that addView gives a child with no params, falls back to
        // half the free width minus half a gap. The result is stored in the field, so later
        // measure passes reuse it.
        if (bigWidth == 0) {
            bigWidth = childAt.getLayoutParams().width;
        }
        if (bigWidth <= 0) {
            bigWidth = fullWidth/2 - columnsDx/2;
        }
        // The height is the width divided by XBookView.w_h.
        int bigHeight = (int) (bigWidth/ XBookView.w_h);
        childAt.measure(MeasureSpec.makeMeasureSpec(bigWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bigHeight, MeasureSpec.EXACTLY));
        if (bigWidth == 0 || bigHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.E("OneOrManyBooksView","未设定bigBook（必须是XBookView）的宽度");
            return;
        }
        int height = getPaddingTop() + bigHeight + getPaddingBottom();

        int requestWidth = fullWidth - bigWidth;//去除大书籍的宽度 显然这个宽度应当由 n/2 + 1 书籍来占有
        int dx = (getChildCount() -1)/ 2;
        // Each small child gets an equal share of what remains after the large child and one gap
        // per row slot. For example, width 1000 with no padding, columnsDx 15 and 5 children give
        // bigWidth 493, requestWidth 507, dx 2 and a child width of (507 - 30) / 2 = 238. That
        // makes 493 + 15 + 238 + 15 + 238 = 999 px.
        int requestChildWidth = (requestWidth - columnsDx * dx)/ dx;//每本子书籍的宽度
        // Two rows plus one rowDx gap fit into the large child's height, for example (700 - 15) /
        // 2 = 342.
        int requestChildHeight = (bigHeight - rowDx) / 2;

        //排除自己的view,好让逻辑更加简单再一起~
        int exclude = bigPosition == big_left ? 0 : getChildCount() - 1;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != exclude) {
                child.measure(MeasureSpec.makeMeasureSpec(requestChildWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(requestChildHeight, MeasureSpec.EXACTLY));
            }
        }

        // Measured width and height both include the padding.
        setMeasuredDimension(width, height);
    }


    /**
     * Builder whose defaults match the view's own. build passes the builder to the public
     * constructor, whose init copies each field, so changes made after build have no effect.
     */
    public static class Build {
        public int bigPosition = 0;
        public int bigWidth = 0;
        public int childNum = 5;
        public int columnsDx = 15;
        public int rowDx = 15;

        public OneOrManyBooksView build(Context context) {
            return new OneOrManyBooksView(context,this);
        }
        public Build setBigPosition(int bigPosition) {
            this.bigPosition = bigPosition;
            return this;
        }

        public Build setBigWidth(int bigWidth) {
            this.bigWidth = bigWidth;
            return this;
        }
        public Build setChildNum(int childNum) {
            this.childNum = childNum;
            return this;
        }

        public Build setColumnsDx(int columnsDx) {
            this.columnsDx = columnsDx;
            return this;
        }

        public Build setRowDx(int rowDx) {
            this.rowDx = rowDx;
            return this;
        }
    }

    public OneOrManyBooksView(Context context, Build build) {
        super(context);
        init(context, build, null);
    }

    public OneOrManyBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, attrs);
    }

    public OneOrManyBooksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null, attrs);
    }

    public OneOrManyBooksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, null, attrs);
    }

}
