/*
 * A spinner that draws eight dots on a ring inside a square and animates them by shifting the dot
 * sizes around the ring. onMeasure sets the dot centers and base sizes from the square side.
 * startLoading starts a java.util.Timer whose background thread calls tick, which rotates the
 * sizes by one place and asks for a redraw with postInvalidate, the variant that can be called off
 * the UI thread. The tick period is taken from speed when the timer is scheduled, so speed changes
 * made while the timer runs have no effect until the next stop and start.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selmero.reader.common.R;
import com.selmero.reader.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

public class BallProgressBarView extends View {


    public BallProgressBarView(Context context) {
        super(context);
        init(null);
    }

    public BallProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    public BallProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BallProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private Timer timer;
    private int speed = 100;
    /**
     * Dot radii as fractions of the square side, one per ring position; the last is 0, so one dot
     * is never visible.
     */
    private float[] radius = new float[]{0.01f, 0.02f, 0.03f, 0.04f, 0.03f, 0.002f, 0.001f, 0f};
    private int ball_color = Color.parseColor("#3333ff");
    private Paint ball_paint;
    /**
     * 1, 2 and 3 stand for slow, normal and fast, kept in step with speed and speedss.
     */
    private int state = 2;
    private float cosX;

    /**
     * 控制进度条的速度
     */
    public enum speeds {
        slow, normal, fast
    }

    private speeds speedss = speeds.slow;

    /**
     * Parallel arrays with one slot per dot (eight, matching radius): center x, center y and
     * current pixel radius.
     */
    private final float[] cxs = new float[radius.length];
    private final float[] cys = new float[radius.length];
    private final float[] realRadius = new float[radius.length];


    /**
     * The only path from the timer thread into the instance.
     */
    public static void tick(BallProgressBarView drawBallView) {
        drawBallView.timerInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Ticks are dropped while the parent or the view is GONE or INVISIBLE, so the rotation pauses
     * instead of advancing unseen.
     */
    private void timerInvalidate() {
        if (getParent() == null) {
            return;
        }
        if (((View) getParent()).getVisibility() == View.GONE
                || ((View) getParent()).getVisibility() == View.INVISIBLE) {
            return;
        }

        if ((getVisibility() == View.GONE) || (getVisibility() == View.INVISIBLE)) {
            return;
        }
        changeFloat(  );
        postInvalidate();
    }


    /**
     * From XML, loading_speed defaults to 2 (normal, 100ms); any value other than 1 or 2 means
     * fast (50ms). Built from code without attrs, the view starts slow (200ms).
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BallProgressBar);
            ball_color = a.getColor(R.styleable.BallProgressBar_ball_color, getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color));
            state = a.getInt(R.styleable.BallProgressBar_loading_speed, 2);
            if (state == 1) {
                speed = 200;
                speedss = speeds.slow;
            } else if (state == 2) {
                speed = 100;
                speedss = speeds.normal;
            } else {
                speed = 50;
                speedss = speeds.fast;
            }
        } else {
            speed = 200;
            speedss = speeds.slow;
            state = 1;
            ball_color = getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color);
        }
        initView();
    }

    private void initView() {
        ball_paint = new Paint();
        ball_paint.setColor(ball_color);
        ball_paint.setAntiAlias(true);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);

        // A second startLoading call keeps the existing timer and its period.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tick(BallProgressBarView.this);
                }
                /**
                 * 300 启动时长
                 * speed 的速度
                 */
            }, 300, speed);
        }
    }

    public void stopLoading() {
        setVisibility(View.INVISIBLE);
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let
            // startLoading create a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Rotates the sizes one place to the right: {a,b,c,d,e,f,g,h} becomes {h,a,b,c,d,e,f,g}, so
     * each size moves on to the next position around the ring.
     */
    private void changeFloat() {
        float n = realRadius[realRadius.length - 1];
        System.arraycopy(realRadius, 0, realRadius, 1, realRadius.length - 1);
        realRadius[0] = n;
    }

    /**
     * 画球
     *
     * @param canvas
     */
    private void drawRoundBall(Canvas canvas) {
        canvas.drawCircle(cxs[0], cys[0], realRadius[0], ball_paint);
        canvas.drawCircle(cxs[1], cys[1], realRadius[1], ball_paint);
        canvas.drawCircle(cxs[2], cys[2], realRadius[2], ball_paint);
        canvas.drawCircle(cxs[3], cys[3], realRadius[3], ball_paint);
        canvas.drawCircle(cxs[4], cys[4], realRadius[4], ball_paint);
        canvas.drawCircle(cxs[5], cys[5], realRadius[5], ball_paint);
        canvas.drawCircle(cxs[6], cys[6], realRadius[6], ball_paint);
        canvas.drawCircle(cxs[7], cys[7], realRadius[7], ball_paint);
        canvas.save();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRoundBall(canvas);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure-spec sizes are used whatever their mode, and the view takes the smaller one
        // as its square side.
        int minSize = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        // Ring radius r is 0.3 of the side, and cosX = r/√2 is the x and y offset of the diagonal
        // positions. With a side of 100, r = 30 and cosX ≈ 21.2.
        cosX = (float) Math.sqrt(Math.pow(0.3 * minSize, 2) / 2);
        setMeasuredDimension(minSize, minSize);
        // With a side of 100, positions 0 to 7 run clockwise from the top: (50,20), (71.2,28.8),
        // (80,50), (71.2,71.2), (50,80), (28.8,71.2), (20,50), (28.8,28.8).
        cxs[0] = cxs[4] = minSize / 2f;
        cxs[1] = cxs[3] = cxs[0] + cosX;
        cxs[2] = cxs[0] + 0.3f * minSize;

        cxs[6] = cxs[0] - 0.3f * minSize;
        cxs[7] = cxs[5] = cxs[0] - cosX;

        cys[0] = 0.2f * minSize;
        // The y values reuse x values because the ring is centered on the square's diagonal, so
        // the x and y offsets mirror each other.
        cys[1] = cys[7] = cxs[7];
        cys[2] = cys[6] = cxs[0];
        cys[3] = cys[5] = cxs[1];
        cys[4] = cxs[2];

        // Each measure pass restores the base sizes: a side of 100 gives {1,2,3,4,3,0.2,0.1,0}.
        // Any rotation done so far is lost.
        for (int i = 0; i < radius.length; i++) {
            realRadius[i] = radius[i] * minSize;
        }

    }

    /**
     * Updates speed and state, but a timer that is already running keeps its period;
     * postInvalidate only redraws.
     */
    public void setSpeed(speeds speedss) {
        this.speedss = speedss;
        if (speedss == speeds.fast) {
            speed = 50;
            state = 3;
        } else if (speedss == speeds.normal) {
            speed = 100;
            state = 2;
        } else {
            speed = 200;
            state = 1;
        }
        postInvalidate();
    }


    public static <VP extends ViewGroup.LayoutParams> BallProgressBarView getProgressBar(
            Context context, Class<VP> vpClass) {
        BallProgressBarView progressBar = new BallProgressBarView(context);
        VP viewPager = null;
        try {
            // Width and height are both Util.dipToPixel2(60), rather than wrap-content as in
            // BallProgressBar.
            int width_height = Util.dipToPixel2(60);
            // As in BallProgressBar.getProgressBar, a missing public (int, int) constructor is
            // printed and the view is returned without layout params.
            Constructor<VP> onstructor = vpClass.getConstructor(Integer.TYPE, Integer.TYPE);
            viewPager = onstructor.newInstance(
                    width_height,
                    width_height
            );

            if (viewPager instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) viewPager).gravity = Gravity.CENTER;
            }

            if (viewPager instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) viewPager).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            }

            progressBar.setLayoutParams(viewPager);

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e) {
            e.printStackTrace();
        }
        return progressBar;
    }


}
