/*
 * A dialog container that treats a touch outside its first child as an outside tap. The check is
 * made once per gesture, at ACTION_DOWN. Outside gestures are consumed, and if cancel on outside
 * touch is enabled, the dialog is dismissed.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 功能：对话框容器，点击内容区域外时关闭对话框
 */
public class DialogViewGroup extends FrameLayout {
    private final Rect rect = new Rect();
    private boolean isIntercept = false;
    private boolean outside = true;
    /**
     * While this is null, every touch is consumed and no child receives events.
     */
    private DialogInterface dismissListener;

    public DialogViewGroup(Context context) {
        super(context);
    }

    public DialogViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDismissListener(DialogInterface dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.outside = cancel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean parentRet;
        if (dismissListener == null) {
            return true;
        }
        // isIntercept is set only on ACTION_DOWN, so the later events of a gesture follow that
        // decision. At least one child must exist.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 外面点击事件不需要向下传递
            // 判断是否点击在对话框外面
            isIntercept = false;
            // 注意：只取第一个child的区域
            getChildAt(0).getHitRect(rect);
            // 如果不包含点击位置，说明点击在弹出框外面
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                // The gesture is swallowed even when outside is false, so outside taps never reach
                // the children.
                isIntercept = true;
                if (outside) {
                    dismissListener.dismiss();
                }
            }
        }
        // Touches inside the child take normal dispatch. Outside touches return true, which keeps
        // the rest of the gesture here.
        if (!isIntercept) {
            parentRet = super.dispatchTouchEvent(ev);
        } else {
            parentRet = isIntercept;
        }
        return parentRet;
    }
}
