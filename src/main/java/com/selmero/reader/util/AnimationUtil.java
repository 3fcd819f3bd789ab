/*
 * Helpers that animate a View in two ways. One way builds a legacy view Animation (alpha, scale,
 * translate or TranslationYAnimation) and starts it on the view right away. That kind of animation
 * only changes how the view is drawn, and fillAfter decides whether the final frame stays. The
 * other way builds ObjectAnimators on the view's translationX, translationY or alpha properties,
 * combined in an AnimatorSet, and these change the real property values. One AnimatorSet overload
 * returns its set unstarted, so the caller must call start().
 */
package com.selmero.reader.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.selmero.reader.ui.anim.TranslationYAnimation;

public class AnimationUtil {

	/**
	 * 视图渐显
	 */
	public static void alphaView(View v, float fromAlpha, float toAlpha, long duration, Boolean fillAfter, Animation.AnimationListener animationListener){
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);//渐变时间
		animation.setFillAfter(fillAfter);//保持渐变结束状态
		animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
	}

	/**
	 * 视图以自身中心缩放
	 */
	public static void scaleView(View v, float fromX, float toX, float fromY, float toY, long duration, Boolean fillAfter, Animation.AnimationListener animationListener){
		// The pivots are 0.5 RELATIVE_TO_SELF, so the view scales around its own center. For
		// example, fromX 1 to toX 0.5 shrinks it toward the middle.
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(duration);//缩放时间
        animation.setFillAfter(fillAfter);//保持缩放结束状态
		animation.setAnimationListener(animationListener);
		v.startAnimation(animation);
	}
	
	/**
	 * 视图渐移动
	 */
	public static void translateView(View v, int fromXType, float fromXValue, 
			int toXType, float toXValue,  int fromYType, float fromYValue, 
			int toYType, float toYValue, long duration, Animation.AnimationListener animationListener){
		TranslateAnimation animation = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
			animation.setDuration(duration);//移动时间
			animation.setAnimationListener(animationListener);
		v.startAnimation(animation);
	}
	
	/**
	 * 视图上下移动
	 */
	public static void translateViewY(View v, float fromY, float toY, long duration, Boolean fillAfter, Animation.AnimationListener animationListener){
		// The view itself is handed to TranslationYAnimation along with the from and to values,
		// and the same view is then told to run it.
		TranslationYAnimation animation = new TranslationYAnimation(v, fromY, toY);
			animation.setDuration(duration);//移动时间
	        animation.setFillAfter(fillAfter);
			animation.setAnimationListener(animationListener);
		v.startAnimation(animation);
	}
	
	/**
     * 平移效果，返回未启动的动画集合
     *
     * @param isHorizontal 未使用
     */
    public static AnimatorSet translateView(View object, float start, float end, float startY, float endY, Boolean isHorizontal) {
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(object, "translationX", start, end);
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(object, "translationY", startY, endY);

        AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(mAnimatorX, mAnimatorY);

        return animatorSet;
    }
    
    /**
     * 透明度渐变并上下平移，立即启动
     *
     * @param start 起始透明度
     * @param end 结束透明度
     */
    public static AnimatorSet translateView(View object, float start, float end, float startY, float endY, long duration, Animator.AnimatorListener listener){
    	ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(object, "alpha", start, end);
    	ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(object, "translationY", startY, endY);
    	AnimatorSet animatorSet = new AnimatorSet();
    	animatorSet.playTogether(mAnimatorX, mAnimatorY);
    	animatorSet.setDuration(duration);
    	if (listener != null) {
    		animatorSet.addListener(listener);
    	}
    	animatorSet.start();
    	return animatorSet;
    }
    
    /**
     * 平移效果
     *
     * @param isHorizontal 是否保持移动结束状态
     */
    public static void translateView(View v, float fromX, float toX, float fromY, float toY, long duration, Boolean isHorizontal, Animation.AnimationListener animationListener){
    	TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
			animation.setDuration(duration);//移动时间
        	animation.setFillAfter(isHorizontal);//保持移动结束状态
			animation.setAnimationListener(animationListener);
		v.startAnimation(animation);
    }
}
