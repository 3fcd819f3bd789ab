/*
 * Draws a horizontal bar: a rectangle covering the whole view in the background color, with a
 * progress rectangle drawn over it from the left edge. resetProgress recomputes the progress width
 * whenever the size or the progress changes. setMax and setMin only store values, so they must be
 * called before the first recompute that happens with a nonzero size.
 */
package com.selmero.reader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ApiProgressView extends View{
	private Paint paint;
	private int backColor=Color.WHITE;
	private Rect backRect,progressRect;
	private int progressColor=Color.BLACK;
	private int width,height;
	private int progress;
	private int max;
	private int min;

	public ApiProgressView(Context context){
		super(context);
		init(context);
	}
	public ApiProgressView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	public ApiProgressView(Context context,AttributeSet attrs,int defStyleAttr){
		super(context,attrs,defStyleAttr);
		init(context);
	}

	private void init(Context context){
		backRect=new Rect();
		progressRect=new Rect();
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas){
		paint.setColor(backColor);
		canvas.drawRect(backRect,paint);

		paint.setColor(progressColor);
		canvas.drawRect(progressRect,paint);
	}

	@Override
	public void onSizeChanged(int w,int h,int oldw,int oldh){
		super.onSizeChanged(w,h,oldw,oldh);
		this.width=w;
		this.height=h;
		backRect.set(0,0,width,height);
		resetProgress();
	}

	public void resetProgress(){
		// Nothing happens until the view has a size. After that, a zero max, or a max not above
		// min, throws.
		if((width!=0)&&(height!=0)){
			if((max!=0)&&(max>min)){
				if((progress>=min)&&(progress<=max)){
					// The fill width is the progress fraction of the range times the view width,
					// truncated; e.g. min 0, max 200, progress 50 and width 400 give 100 px.
					// Progress outside min..max keeps the previous rectangle and skips the redraw.
					progressRect.set(0,0,(int)((progress-min)/(float)(max-min)*width),height);
					invalidate();
				}
			}else{
				throw new NullPointerException("max|min错误");
			}
		}
	}

	public int getProgress(){
		return progress;
	}

	public void setProgress(int progress){
		this.progress=progress;
		resetProgress();
	}

	public void setMax(int max){
		this.max=max;
	}

	public void setMin(int min){
		this.min=min;
	}

	/**
	 * The color setters here take effect on the next draw; they do not invalidate.
	 */
	public void setProgressBgColor(int backColor){
		this.backColor=backColor;
	}

	public void setProgressColor(int progressColor){
		this.progressColor=progressColor;
	}
}
