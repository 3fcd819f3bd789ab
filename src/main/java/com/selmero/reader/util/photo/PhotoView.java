/*
 * Zooms the view itself through its scaleX, scaleY and translation properties rather than the
 * image matrix, so the whole view grows around its pivot. The scale detector changes the scale,
 * and the gesture detector pans and resets it. setScale is the one place that clamps the scale and
 * recentres at 1x. When zooming is off, every touch goes straight to the normal view handling.
 */
package com.selmero.reader.util.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can zoom: pinch to scale between 1x and 3x, drag to pan while zoomed,
 * double tap to go back to 1x. Taps and long presses still reach the click listeners.
 */
public class PhotoView extends AppCompatImageView {
    public static final float MAX_SCALE = 3f;

    private boolean zoomable;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous step, so it is multiplied onto the
                // current scale; setScale clamps the result.
                setScale(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                // Scaling around the default centre pivot grows the view by (scale - 1) / 2 of its
                // size on each side; width 1000 at 2x allows a shift of up to 500 either way,
                // which keeps the edges from coming into view.
                float maxX = getWidth() * (getScaleX() - 1f) / 2f;
                float maxY = getHeight() * (getScaleY() - 1f) / 2f;
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - distanceX)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - distanceY)));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(1f);
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScale(1f);
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setScale(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees every event first, so a pinch is tracked even while the gesture
        // detector is also reporting scrolls.
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || handled) {
            return true;
        }
        // Unhandled events fall through so click and long-press listeners keep working.
        return super.onTouchEvent(event);
    }
}
