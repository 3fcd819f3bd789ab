/*
 * Shows a list of items as a grid of child views created and bound by an OnViewCallback,
 * optionally followed by an add cell. setImages, addImage and removeImage keep the children in
 * step with the item list, counting item cells in imageCount so that addOther can handle the
 * trailing add cell on its own. onMeasure picks a layout from the child count and is9 and sizes
 * every child, and onLayout places them with the same arithmetic, so the two must change together.
 * When radii is non-zero, onMeasure also builds a rounded clip path that dispatchDraw applies.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GridImageView<T, VIEW extends View> extends ViewGroup {
    private List<T> images = null;
    private OnViewCallback<VIEW, T> callback;
    /**
     * Gap in pixels between cells, both across and down.
     */
    private int margin = 20;
    private int radii = 0;
    /**
     * Largest number of items kept; 0 or less means no limit.
     */
    private int maxLength = 0;
    /**
     * True forces the three-column grid for every count and enables the add cell; it defaults to
     * true, so the other layouts apply only after set9(false).
     */
    private boolean is9 = true;
    private boolean isShowAdd = true;
    /**
     * Number of child views that hold items, not counting any add cell.
     */
    private int imageCount = 0;
    private final Path path = new Path();
    private final RectF rectF = new RectF();

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be set before setImages or addImage, which otherwise clear the grid or do nothing.
     */
    public GridImageView<T,VIEW> setOnViewCallback(OnViewCallback<VIEW, T> OnViewCallback){
        this.callback = OnViewCallback;
        return this;
    }

    public void setImages(List<T> data){
        // A null or empty list, or a missing callback, empties the grid and returns before
        // addOther, so no add cell is shown.
        if (data == null || data.size() == 0 || this.callback == null){
            removeAllViews();
            if (images != null){
                images = new ArrayList<>();
            }
            imageCount = 0;
            return;
        }
        int size = data.size();
        // Counting from imageCount rather than getChildCount keeps the trailing add cell out of
        // the count, so new cells are inserted before it and removals at index size never reach
        // it.
        int childCount = imageCount;
        if (maxLength > 0){
            // images keeps the caller's list or a subList view of it, not a copy, so later
            // addImage and removeImage calls change that list.
            images = size > maxLength ? data.subList(0, maxLength) : data;
            size = Math.min(maxLength, size);
        }else {
            images = data;
        }
        Log.e("测试数据大小","size="+childCount+",newSize="+size);
        if (childCount > size){
            for (int i = size; i < childCount; i++) {
                // Removing repeatedly at index size deletes the surplus item cells one by one as
                // later children shift down.
                removeViewAt(size);
            }
        }else if (childCount < size){
            for (int i = childCount; i < size; i++) {
                VIEW view = callback.call();
                addView(view, i);
            }
        }

        imageCount = size;
        for (int i = 0; i < size; i++) {
            // Every cell is rebound, not only new ones, because positions and the total count
            // passed to bindV may have changed.
            callback.bindV((VIEW) getChildAt(i), data.get(i),  i, size);
        }
        addOther();
    }


    public GridImageView<T,VIEW> setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public GridImageView<T,VIEW> set9(boolean is9) {
        this.is9 = is9;
        return this;
    }

    @Override
    public void onMeasure(int ww, int hh) {
        int childCount = getChildCount();
        int w = MeasureSpec.getSize(ww);
        if (childCount == 0){
            setMeasuredDimension(w,0);
            return;
        }
        int h = 0;
        // With is9 true this branch is taken for any count, so the cases below apply only after
        // set9(false).
        if (childCount >= 9 || is9) {//三行
            h = onThreeLineMeasure(ww, hh);
        } else if (childCount == 1){//一张图的做法
            // The single child must be an ImageView, since its drawable decides the cell's shape.
            onOneImageMeasure(ww, hh);
            h = getChildAt(0).getMeasuredHeight();
            Log.e("测试图片的宽高","rootview的="+"w="+w+",h="+h);
        }
        else if (childCount == 2 || childCount == 3){//一行N列
            h = onOneLineNColumnMeasure(childCount, ww, hh);
        }else if (childCount == 5 || childCount == 7 || childCount == 4 || childCount == 6 || childCount == 8){//两行 上行为一半，下行为剩余的平分
            h = onTwoLineOtherMeasure(childCount, ww, hh);
        }
        setMeasuredDimension(w,h);
        // The clip path follows the measured size and is rebuilt on every measure pass.
        if (radii != 0){
            path.reset();
            rectF.set(0,0,w,h);
            path.addRoundRect(rectF,radii,radii,Path.Direction.CW);
        }
    }

    private void onOneImageMeasure(int ww, int hh) {
        int w = MeasureSpec.getSize(ww);
        int h = MeasureSpec.getSize(hh);
        // Only a BitmapDrawable has its pixel size read; any other drawable gets the square
        // fallback below.
        Drawable drawable = ((ImageView) getChildAt(0)).getDrawable();
        if (drawable instanceof BitmapDrawable){
            int w0 = ((BitmapDrawable)drawable).getBitmap().getWidth();
            int h0 = ((BitmapDrawable)drawable).getBitmap().getHeight();
            Log.e("测试图片的宽高",drawable.getClass().getSimpleName() + ",w=" + w0 + ",h=" + h0);
            float oneW = 0;
            float oneH = 0;
            if (w0 > h0){//横向宽
                oneW = w * 0.61F;
            }
            if (w0 < h0){//竖向高
                oneW = w * 0.47F;
            }
            if (oneW != 0){
                // For an 800 by 400 bitmap in a 1000-wide grid, oneW is 610 and oneH is 400 / (800
                // / 610) = 305, keeping the bitmap's aspect ratio.
                oneH = h0 / (w0 / oneW);
                Log.e("测试图片的宽高", "修改后的=w=" + oneW +",h="+(int)oneH);
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int)oneW,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((int)oneH,MeasureSpec.EXACTLY));
            }else {
                // A square bitmap leaves oneW at 0 and gets a square half the grid width.
                oneW = w * 0.5f;
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int)oneW,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((int)oneW,MeasureSpec.EXACTLY));
            }
        }else {
            float oneW = w * 0.5f;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int)oneW,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((int)oneW,MeasureSpec.EXACTLY));
        }
    }

    private int onOneLineNColumnMeasure(int childCount, int ww, int hh) {
        int w = MeasureSpec.getSize(ww);
        // For 3 cells in 1000 pixels with margin 20, each cell is (1000 - 40) / 3 = 320 wide, and
        // the row height equals that width.
        int w0 = (w - (childCount - 1) * margin) / childCount;
        int specW = MeasureSpec.makeMeasureSpec(w0,MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(specW,specW);
        }
        return w0;
    }

    private int onThreeLineMeasure(int ww, int hh) {
        int h = 0;
        int w = MeasureSpec.getSize(ww);
        int w0 = (w - 2 * margin) / 3;
        int specW = MeasureSpec.makeMeasureSpec(w0,MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(specW,specW);
            int i2 = i / 3;
            // h ends as the bottom of the last child's row: with 7 children of 320 and margin 20,
            // the last row index is 2 and h = 2 * 20 + 3 * 320 = 1000.
            h = i2 * margin + w0 * (i2 + 1);
        }
        return h;
    }

    private int onTwoLineOtherMeasure(int childCount, int ww, int hh) {
        int i = 0;
        int h;
        // The top row takes half the children rounded down and the bottom row the rest; 5 children
        // in 1000 pixels give 2 cells of 490 on top, 3 of 320 below, and a height of 490 + 20 +
        // 320 = 830.
        int onelineNum = childCount/2;
        int w = MeasureSpec.getSize(ww);
        int w0 = (w - (onelineNum -1) * margin) / onelineNum;
        int specW = MeasureSpec.makeMeasureSpec(w0,MeasureSpec.EXACTLY);
        for (int j = 0; j < onelineNum; j++) {
            getChildAt(j).measure(specW,specW);
        }
        Log.e("测试两行数据","第一行= "+"itemW="+w0);
        h = w0 + margin;
        int childC = getChildCount();
        onelineNum = childC - onelineNum;
        w0 = (w - (onelineNum -1) * margin) / onelineNum;
        Log.e("测试两行数据","第二行= "+"itemW="+w0);
        specW = MeasureSpec.makeMeasureSpec(w0,MeasureSpec.EXACTLY);
        i = childCount / 2;
        while (i < childC) {
            getChildAt(i).measure(specW,specW);
            i++;
        }
        return h+w0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0){
            return;
        }
        if (childCount >= 9 || is9) {//三行
            Log.e("测试宽高", "l="+l+",t="+t+",r="+r+",b="+b);
            // Children are placed in this view's own coordinates, so l, t, r and b are only
            // logged.
            int w0 = getChildAt(0).getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                // Column is i % 3 and row is i / 3, each step being one cell width plus margin;
                // child 4 with 320-wide cells sits at (340, 340).
                int i2 = i % 3;
                int l0 = i2 * (margin + w0);
                int r0 = l0 + w0;
                i2 = i / 3;
                int t0 = i2 * (margin + w0);
                int b0 = t0 + w0;
                Log.e("测试宽高", "i="+i+",l="+l0+",t="+t0+",r="+r0+",b="+b0);
                getChildAt(i).layout(l0,t0,r0,b0);
            }
        } else if (childCount == 1){//一张图的做法
            getChildAt(0).layout(0,0,getChildAt(0).getMeasuredWidth(),getChildAt(0).getMeasuredHeight());
        }
        else if (childCount == 2 || childCount == 3){//一行N列
            Log.e("测试排序", "t="+t+",b="+b);
            int w0 = getChildAt(0).getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                int l0 = i * (margin + w0);
                int r0 = l0 + w0;
                getChildAt(i).layout(l0,0,r0,w0);
            }
        }else if (childCount == 5 || childCount == 7 || childCount == 4 || childCount == 6 || childCount == 8){//两行 上行为一半，下行为剩余的平分
            int onelineNum = childCount/2;
            //上面
            int w0 = getChildAt(0).getMeasuredWidth();
            for (int i = 0; i < onelineNum; i++) {
                int l0 = i * (margin + w0);
                int r0 = l0 + w0;
                getChildAt(i).layout(l0,0,r0,w0);
            }
            //下面
            int top = w0 + margin;
            // The bottom row's cell width is read from its first child, because it was measured
            // apart from the top row.
            w0 = getChildAt(onelineNum).getMeasuredWidth();
            for (int i = onelineNum; i < childCount; i++) {
                int l0 = (i - onelineNum) * (margin + w0);
                int r0 = l0 + w0;
                getChildAt(i).layout(l0,top,r0,top + w0);
            }
        }
    }

    public void addImage(T data) {
        if (data == null || this.callback == null){
            return;
        }
        if (images == null){
            images = new ArrayList<>();
        }
        // At the limit the new item is dropped without notice.
        if (maxLength > 0 && images.size() >= maxLength){
            return;
        }
        images.add(data);
        int size = images.size() - 1;
        VIEW view = callback.call();
        // Inserting at the new item's index keeps it ahead of any add cell.
        addView(view, size);
        imageCount = images.size();
        callback.bindV(view, data, size, images.size());
        addOther();
    }

    public void removeImage(T data) {
        if (data == null || images == null){
            return;
        }
        // Only the first equal item is removed. The remaining cells are then rebound with their
        // new positions.
        int i = images.indexOf(data);
        if (i == -1){
            return;
        }
        images.remove(i);
        imageCount = images.size();
        if (images.size() == 0){
            // With no items left every child, the add cell included, is removed; addOther below
            // may add the add cell back.
            removeAllViews();
        }else {
            // Cells and items stay in the same order, so the child at the item's index is that
            // item's cell.
            removeViewAt(i);
            for (int j = 0; j < images.size(); j++) {
                callback.bindV((VIEW) getChildAt(j), images.get(j), j, images.size());
            }
        }
        addOther();
    }

    private void addOther() {
        if (!isShowAdd || !is9){
            return;
        }
        // Equal counts mean no add cell exists; one is appended unless the list has reached
        // maxLength, so with maxLength 0 an empty list gets none.
        if (getChildCount() == images.size() && images.size() != maxLength){
            addView(callback.callAdd());
        }else if (images.size() == maxLength && getChildCount() != images.size()){
            // At maxLength an extra child can only be the add cell, which is always last.
            removeViewAt(getChildCount() - 1);
        }
    }

    /**
     * Returns the stored list itself, which may be the caller's list or a view of it.
     */
    public List<T> getImages() {
        return images;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (radii != 0){
            // The path was built in onMeasure for the current measured size.
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    public GridImageView<T,VIEW> setShowAdd(boolean showAdd) {
        isShowAdd = showAdd;
        return this;
    }

    public GridImageView<T,VIEW> setRadii(int radii) {
        this.radii = radii;
        return this;
    }

    public GridImageView<T,VIEW> setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * call creates an empty cell, bindV fills it with an item, its position and the item count,
     * and callAdd creates the add cell.
     */
    public interface OnViewCallback<V extends View, T>{
        V call();
        void bindV(V v, T item, int itemPos, int allCount);
        View callAdd();
    }
}
