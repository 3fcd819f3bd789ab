/*
 * A loading panel that stacks a looping Lottie animation above a short text label inside a
 * vertical LinearLayout. show picks the day or night animation asset, text color and
 * half-transparent background, and the constructors apply the day look so the animation is set
 * before it is played. startLoading and stopLoading show and hide the panel and run or cancel the
 * animation. getProgressBar creates a panel already carrying wrap-content layout params of the
 * parent's type, centered when the parent is a FrameLayout or RelativeLayout.
 */
package com.selmero.reader.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selmero.reader.common.R;
import com.selmero.reader.util.ViewUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BallProgressBar extends LinearLayout {

    public BallProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView view;
    private LottieAnimationView progressDialog;

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        int margin_12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int margin_16 = getResources().getDimensionPixelSize(R.dimen.dp_16);
        // The bottom padding (16dp) is larger than the other three sides (12dp).
        setPadding(margin_12, margin_12, margin_12, margin_16);

        // The animation is a 50dp square and the label is 150dp wide, with its height wrapping the
        // text.
        int lottie_size = getResources().getDimensionPixelSize(R.dimen.dp_50);
        int view_width = getResources().getDimensionPixelSize(R.dimen.dp_150);

        progressDialog = new LottieAnimationView(context);
        // Repeats forever, so the animation keeps looping until stopLoading cancels it.
        progressDialog.setRepeatCount(ValueAnimator.INFINITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lottie_size, lottie_size);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        addView(progressDialog, params);

        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        view.setText("正在读取内容 请稍等…");

        LinearLayout.LayoutParams view_params =
                new LinearLayout.LayoutParams(view_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view_params.gravity = Gravity.CENTER_HORIZONTAL;

        addView(view, view_params);
        // Loads the day asset and colors right away, so startLoading works even if show is never
        // called.
        show(0);

    }

    public void setText(CharSequence text) {
        // Null or empty text is ignored and the current label stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        view.setText(text);
    }

    public void show(int theme) {
        // Theme 1 is night: black text on half-transparent white. Every other value, including the
        // default 0, is day: white text on half-transparent black.
        if (theme == 1) {
            //设置主题
            progressDialog.setAnimation("loading_night.json");
            view.setTextColor(getResources().getColor(R.color.black));
            setBackground(ViewUtil.normalDrawable(12, 0x80FFFFFF));
        } else {
            progressDialog.setAnimation("loading_day.json");
            view.setTextColor(getResources().getColor(R.color.white));
            setBackground(ViewUtil.normalDrawable(12, 0x80000000));
        }
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        progressDialog.playAnimation();
    }

    public void stopLoading() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        setVisibility(View.INVISIBLE);
        progressDialog.pauseAnimation();
        progressDialog.cancelAnimation();
    }


    public static <VP extends ViewGroup.LayoutParams> BallProgressBar getProgressBar(
            Context context, Class<VP> vpClass) {
        BallProgressBar progressBar = new BallProgressBar(context);
        VP viewPager = null;
        try {
            // vpClass needs a public constructor taking two ints, such as
            // FrameLayout.LayoutParams. If reflection fails, the stack trace is printed and the
            // bar is returned without layout params.
            Constructor<VP> onstructor = vpClass.getConstructor(Integer.TYPE, Integer.TYPE);
            viewPager = onstructor.newInstance(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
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
