/*
 * Places a single child at the bottom-right of this layout. While content scrolls, it shrinks the
 * child and slides it partly past the right edge, then restores it after scrolling stops. A
 * progress value from 0 (at rest) to 1 (scrolled) drives the child's scale and translation.
 * setScrolling animates toward 1 at once, while going idle posts a delayed runnable that animates
 * back to 0. Both directions share one reused ValueAnimator, and each cancels the other; all of
 * this applies only when there is exactly one child.
 */
package com.selmero.reader.ui.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;

public class FloatLayout extends FrameLayout{
	/**
	 * Gap kept between the child's bottom and this layout's bottom, before the content-view
	 * correction is added.
	 */
	private int mOffsetBottom=getResources().getDimensionPixelSize(R.dimen.dp_80);
	/**
	 * Child width captured in fixOffset; every animated translation is a fraction of it, so it is
	 * 0 until the first layout.
	 */
	private int mPicWidth=0;
	private BaseFragment mFragment;

	// 静止状态对应进度0、滚动状态对应进度1.其余为中间状态、进度值匀速变化
	private boolean mIsScrollingState=false;
	private float mProgress=0;
	/**
	 * Set by setOutsideOffset and only applied at the next fixOffset, which copies it into
	 * mCurrentOffset.
	 */
	private int mOutsideOffset=0;
	private int mCurrentOffset=0;

	private ValueAnimator mAnim=null;
	private static final int ANIMATION_TIME=250;
	private static final float SCROLL_FLOAT=0.8f;

	// 收到空闲状态后、稍微晚一会才会触发恢复动画
	private Runnable mGoIdleStateRunnable=new Runnable(){
		@Override
		public void run(){
			// A running grow animation is cancelled so that shrinking back starts from the current
			// progress instead of jumping.
			if(mAnim!=null&&mAnim.isRunning()){
				mAnim.cancel();
			}
			if(mAnim==null){
				mAnim=ValueAnimator.ofFloat(1,0);
			}else{
				// The animator is reused, so earlier update listeners are cleared before a new one
				// is added. Duration scales with the remaining progress, e.g. 0.4
				// gives 100 ms.
				mAnim.setFloatValues(mProgress,0);
			}
			mAnim.setDuration((long)(mProgress*ANIMATION_TIME));
			mAnim.removeAllUpdateListeners();
			mAnim.addUpdateListener(new AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					mProgress=(float)animation.getAnimatedValue();
					// With SCROLL_FLOAT 0.8, the child scales to 1-0.2p and moves right by
					// 0.5·width·p and down by 0.1·width·p. For width 200 at p=1 it is 80% size,
					// 100 px right and 20 px down, so half of it hangs past the edge.
					if(getChildCount()==1){
						getChildAt(0).setTranslationX(mPicWidth*mProgress*(1-SCROLL_FLOAT)/2.0f
							+mProgress*(mPicWidth*SCROLL_FLOAT/2.0f));
						getChildAt(0).setScaleX(1-mProgress*(1-SCROLL_FLOAT));
						getChildAt(0).setScaleY(1-mProgress*(1-SCROLL_FLOAT));
						getChildAt(0).setTranslationY(mPicWidth*mProgress*(1-SCROLL_FLOAT)/2.0f);
					}
				}
			});
			mAnim.start();
		}
	};

	public FloatLayout(Context context,AttributeSet attrs,int defStyleAttr){
		super(context,attrs,defStyleAttr);
	}

	public FloatLayout(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	public FloatLayout(Context context){
		super(context);
	}

	private int getOffsetByContentView(){
		float offsetByContentView=0;
		// Falls back to the app's current activity when the context is not an Activity; with
		// neither, the correction is 0.
		Activity activity=(getContext() instanceof Activity) ? (Activity)getContext():APP.getCurrentActivity();
		if(activity!=null){
			View content=activity.findViewById(android.R.id.content);
			int[] location=new int[2];
			getLocationOnScreen(location);
			offsetByContentView=location[1];
			if(content!=null){
				content.getLocationOnScreen(location);
				// Gives how far this view's bottom lies below the content view's bottom on screen;
				// e.g. top 0, height 1920, content top 72 and content height 1776 give 72. The
				// current translationY is subtracted so that translation already applied is not
				// counted.
				offsetByContentView=offsetByContentView+getHeight()-location[1]-content.getHeight();
			}
		}
		return(int)(offsetByContentView-getTranslationY());
	}

	/**
	 * 纠正底部原始偏移
	 */
	public void fixOffset(){
		if(getChildCount()==1){
			int realOffsetBottom=mOffsetBottom+getOffsetByContentView();
			// 初始化将view移动到屏幕右下角 注意此处的边界是父view的边界、不一定是screen边界、所以可能产生偏移
			View v=getChildAt(0);
			mPicWidth=v.getMeasuredWidth();
			// The child keeps its measured size, with its right edge on this layout's right edge
			// and its bottom realOffsetBottom above this layout's bottom.
			v.layout(getWidth()-mPicWidth,getHeight()-v.getMeasuredHeight()-realOffsetBottom,getWidth(),getHeight()-realOffsetBottom);
			mCurrentOffset=mOutsideOffset;
		}
	}

	@Override
	public void onLayout(boolean changed,int l,int t,int r,int b){
		if(getChildCount()==1){
			// With one child, FrameLayout gravity is bypassed and the child is placed by fixOffset
			// on every layout pass.
			fixOffset();
		}else{
			super.onLayout(changed,l,t,r,b);
		}
	}

	public void setScrolling(boolean isScrolling){
		if(getChildCount()==1){
			if(!isScrolling&&mIsScrollingState){
				mIsScrollingState=false;
				removeCallbacks(mGoIdleStateRunnable);
				// The restore is delayed 700 ms and earlier posts are removed, so a quick return
				// to scrolling cancels it.
				postDelayed(mGoIdleStateRunnable,700L);
			}else if(isScrolling&&!mIsScrollingState){
				mIsScrollingState=true;
				removeCallbacks(mGoIdleStateRunnable);
				if(mAnim!=null&&mAnim.isRunning()){
					mAnim.cancel();
				}
				if(mAnim==null){
					mAnim=ValueAnimator.ofFloat(0,1);
				}else{
					// Already fully shrunk, so there is nothing to animate and the existing
					// listener stays attached.
					if(mProgress==1){
						return;
					}
					mAnim.setFloatValues(mProgress,1);
				}
				// Duration covers only the remaining distance; e.g. progress 0.4 gives 150 ms.
				mAnim.setDuration((long)((1-mProgress)*ANIMATION_TIME));
				mAnim.removeAllUpdateListeners();
				mAnim.addUpdateListener(new AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation){
						mProgress=(float)(animation.getAnimatedValue());
						if(getChildCount()==1){
							getChildAt(0).setTranslationX(mPicWidth*mProgress*(1-SCROLL_FLOAT)/2.0f
								+mProgress*(mPicWidth*SCROLL_FLOAT/2.0f));
							getChildAt(0).setScaleX(1-mProgress*(1-SCROLL_FLOAT));
							getChildAt(0).setScaleY(1-mProgress*(1-SCROLL_FLOAT));
							getChildAt(0).setTranslationY(mPicWidth*mProgress*(1-SCROLL_FLOAT)/2.0f);
						}
					}
				});
				mAnim.start();
			}
		}
	}

	public BaseFragment getFragment(){
		return mFragment;
	}

	public long getLeftTime(){
		// Milliseconds the grow animation would still need from the current progress; e.g. 0.6
		// gives 100.
		return(long)((1-mProgress)*ANIMATION_TIME);
	}

	public void setFragment(BaseFragment fragment){
		mFragment=fragment;
	}

	public void setOutsideOffset(int offset){
		mOutsideOffset=offset;
	}

	@Override
	public void setTranslationY(float translationY){
		// Every translation set on this layout is moved up by the offset captured at the last
		// fixOffset.
		super.setTranslationY(translationY-mCurrentOffset);
	}
}
