/*
 * Root layout that detects the soft keyboard on every global layout pass and lifts its content by
 * the keyboard's height. When the window has focus it pads its own bottom and tells the
 * ViewListener; otherwise it only reports the height to the OtherViewListener. The reference
 * height comes from onSizeChanged and the focus flag from focus changes or setWindowFocus. Touch
 * dispatch can swallow presses above the keyboard, and each press notifies every dismiss listener
 * in the shared IWindowRoot.windowListeners list.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selmero.reader.interfaces.IWindowRoot;

import java.util.List;

public class ExRelativeLayout extends RelativeLayout implements IWindowRoot {
    private final Rect rect = new Rect();
    private ViewListener listener;
    private OtherViewListener otherViewListener;
    private int height;
    private int keyboardTop;
    private boolean windowFocus;
    public ExRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            // An active input method is taken to mean the keyboard is open.
            boolean keyboardOpen = ((InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).isActive();
            if (keyboardOpen) {
                getWindowVisibleDisplayFrame(rect);
                // Example: height 1920 and a visible bottom of 1200 give 720 of padding and
                // keyboardTop 1200. Gaps under 100 px, such as 60, count as no keyboard.
                int heightDifference = height-rect.bottom;
                if (heightDifference<100)heightDifference = 0;
                if (heightDifference>0) keyboardTop = rect.bottom;
                if (windowFocus){
                    setPadding(0,0,0,heightDifference);
                    if (listener!=null) {
                        listener.keyOpen(heightDifference!=0);
                    }
                }else {
                    if (otherViewListener!=null){
                        otherViewListener.openHeight(heightDifference);
                    }
                }
            } else {
                // Clearing keyboardTop disables the touch-blocking check in dispatchTouchEvent.
                keyboardTop=0;
                if (windowFocus){
                    setPadding(0,0,0,0);
                    if (listener!=null) {
                        listener.keyOpen(false);
                    }
                }else {
                    if (otherViewListener!=null){
                        otherViewListener.openHeight(0);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            // Example: keyboardTop 1200 and etViewHeight 150 mark any press at rawY up to 1050. If
            // keyOtherNoClick returns true, the press is consumed before children or dismiss
            // listeners see it.
            if (listener!=null && keyboardTop>0 && ev.getRawY() <= keyboardTop-listener.etViewHeight()){
                isRect = true;
                // 不调用弹窗时，禁止穿透
                if (listener.keyOtherNoClick())return true;
            }
        }
        // Once a marked gesture ends, keyboardTop stays 0 until a later layout pass finds the
        // keyboard again.
        if (ev.getAction()==MotionEvent.ACTION_UP && isRect){
            keyboardTop = 0;isRect = false;
        }
        if (ev.getAction()==MotionEvent.ACTION_CANCEL && isRect){
            keyboardTop = 0;isRect = false;
        }

        // Children get the event first; afterwards every registered listener is dismissed on each
        // press, wherever it lands.
        final boolean b = super.dispatchTouchEvent(ev);
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            List<PopupWindow.OnDismissListener> list = IWindowRoot.windowListeners;
            if (list.isEmpty())return b;
            for (PopupWindow.OnDismissListener listener : list) {
                listener.onDismiss();
            }
        }

        return b;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This last measured height is the baseline for the keyboard gap.
        height = h;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocus = hasWindowFocus;
    }

    @Override
    public void setWindowDismissListener(PopupWindow.OnDismissListener listener) {
        List<PopupWindow.OnDismissListener> list = IWindowRoot.windowListeners;
        // The contains check stops one listener from being dismissed twice per press.
        if (!list.contains(listener)){
            list.add(listener);
        }
    }

    @Override
    public void clearWindowDimissListener(PopupWindow.OnDismissListener listener) {
        List<PopupWindow.OnDismissListener> list = IWindowRoot.windowListeners;
        list.remove(listener);
    }

    @Override
    public ViewGroup getViewRoot() {
        return this;
    }

    /**
     * Set when a press lands in the blocked region above the keyboard.
     */
    private boolean isRect = false;



    public interface ViewListener{
        int etViewHeight();
        void keyOpen(boolean open);
        boolean keyOtherNoClick();
    }

    public void setOtherViewListener(OtherViewListener listener) {
        this.otherViewListener = listener;
    }

    public interface OtherViewListener {
        void openHeight(int height);
    }

    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setWindowFocus(boolean windowFocus) {
        // The next onWindowFocusChanged call overwrites this value.
        this.windowFocus = windowFocus;
    }

    public ExRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
