/*
 * An image view that closes its hosting Activity on the first key event or touch-down it receives.
 * The event is still passed to the superclass afterwards.
 */
package com.selmero.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchView extends AppCompatImageView {

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event finishes the Activity, including key-up events and repeats.
        finish();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers finish, so a gesture calls it once at its start, not again on
        // each move or up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * The context must be the Activity itself; a wrapped context makes this cast throw
     * ClassCastException.
     */
    private void finish() {
        ((Activity) getContext()).finish();
    }

}
