/*
 * Shows a bitmap scaled to the view width, with height kept in proportion, and records tap points
 * in view coordinates, numbering them on top. Taps are taken only in the picking state and only
 * until mSize points exist; reaching mSize sends the scaled points to the listener once. ok()
 * freezes the marks in the success colour, while setUp, setSize and fail clear the points and
 * return to picking.
 */
package com.selmero.reader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.selmero.reader.interfaces.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The "tap the words in order" captcha image. The image fills the view's width; each tap within it
 * is marked with its number. When as many taps as words (setSize) are made, the word listener gets
 * the points, in the image's own pixels, as JSON: [{"x":12,"y":34},...]. No more taps are taken
 * until the image is reset (setUp, fail); a size below 1 takes none.
 */
public class WordImageView extends View {

    private static final int STATE_PICKING = 0;
    private static final int STATE_OK = 1;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDst = new Rect();
    private final List<PointF> mPoints = new ArrayList<>();
    private Bitmap mBitmap;
    private int mSize;
    /**
     * Picking while taps are accepted; STATE_OK keeps the points shown and blocks taps until
     * reset() runs again.
     */
    private int mState = STATE_PICKING;
    private Function<String> mWordListener;

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setUp(Bitmap bitmap) {
        mBitmap = bitmap;
        reset();
        requestLayout();
    }

    public void setSize(int size) {
        mSize = size;
        reset();
    }

    public void setWordListenner(Function<String> listener) {
        mWordListener = listener;
    }

    /** The check passed: the marks turn green and stay. */
    public void ok() {
        mState = STATE_OK;
        invalidate();
    }

    /** The check failed or a new image comes: the marks are cleared. */
    public void fail() {
        reset();
    }

    private void reset() {
        mPoints.clear();
        mState = STATE_PICKING;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a usable bitmap or a width to work from, the view measures as a plain View.
        if (mBitmap == null || mBitmap.getWidth() == 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height follows the bitmap's aspect ratio: a 600x300 bitmap at width 300 gives height
        // 150.
        setMeasuredDimension(width, width * mBitmap.getHeight() / mBitmap.getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mBitmapPaint);
        float radius = 12 * getResources().getDisplayMetrics().density;
        mMarkPaint.setColor(mState == STATE_OK ? Color.parseColor("#39BF66") : Color.parseColor("#198CFF"));
        for (int i = 0; i < mPoints.size(); i++) {
            PointF p = mPoints.get(i);
            canvas.drawCircle(p.x, p.y, radius, mMarkPaint);
            // Shifting the baseline by half of ascent plus descent centres the digit on the
            // circle, since ascent is negative.
            canvas.drawText(String.valueOf(i + 1), p.x, p.y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the needed taps are in, or in the OK state, touches go to the default handling
        // instead.
        if (mBitmap == null || mSize < 1 || mState != STATE_PICKING || mPoints.size() >= mSize) {
            return super.onTouchEvent(event);
        }
        // A point is recorded on ACTION_UP only; returning true for every other action keeps this
        // view receiving the gesture, so the UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mPoints.add(new PointF(event.getX(), event.getY()));
            invalidate();
            // The listener is called once, on the tap that makes the count equal to mSize; without
            // a listener the points are still kept and further taps stop.
            if (mPoints.size() == mSize && mWordListener != null) {
                mWordListener.apply(toJson());
            }
        }
        return true;
    }

    private String toJson() {
        // Converts view pixels to bitmap pixels: a 600-wide bitmap in a 300-wide view gives scale
        // 2, so a tap at x 100.4 becomes 201 after rounding. A zero view size keeps the scale at
        // 1.
        float scaleX = getWidth() == 0 ? 1f : (float) mBitmap.getWidth() / getWidth();
        float scaleY = getHeight() == 0 ? 1f : (float) mBitmap.getHeight() / getHeight();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < mPoints.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            PointF p = mPoints.get(i);
            json.append("{\"x\":").append(Math.round(p.x * scaleX))
                    .append(",\"y\":").append(Math.round(p.y * scaleY)).append('}');
        }
        return json.append(']').toString();
    }
}
