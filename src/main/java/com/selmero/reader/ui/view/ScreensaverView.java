/*
 * Full-screen slideshow: it shows one image centered and, after a configurable pause, slides it
 * left while the next image enters from the right. Images come from the screensaver directory when
 * it holds png, jpg, jpeg or webp files, and otherwise from a built-in resource list. Each image
 * is decoded fitted to the display and shared through a weak bitmap cache. A background
 * HandlerThread starts each scroll and decodes the next bitmap, while computeScroll advances the
 * offset and, at the end, swaps bitmaps and calls start again. The loop begins only when onResume
 * is called, and detaching stops it.
 */
package com.selmero.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.util.Device;

import app.image.WeakBitmapCache;

import java.io.File;
import java.io.FileFilter;

public class ScreensaverView extends View{
	/**
	 * Message code that starts a scroll; code 2 asks the worker to decode the next bitmap.
	 */
	public static final int START_TIME=1;
	private static final int INTERVAL_TIME=5;// 默认滚动间隔时间（秒）
	/**
	 * Scroll duration in milliseconds.
	 */
	private static final int ANI=1000;
	private Handler workHandler;
	private final int[] images=Quote.screensaver();
	private File[] imageFiles=null;
	private float width;
	private float height;
	private Bitmap currentBitmap,nextBitmap;
	/**
	 * Horizontal scroll position in pixels, from 0 up to the display width; 0 means no transition
	 * is being drawn.
	 */
	private int offset=0;
	private Scroller mScroller;

	private int currentIndex=0;// 当前图片索引
	/**
	 * Stays -1 when there is at most one image; start returns early in that case, so it is never
	 * used.
	 */
	private int nextIndex=-1;// 下张图片索引
	private final Matrix matrix=new Matrix();

	private int intervalTime;// 动画间隔时间

	public ScreensaverView(Context context){
		super(context);
		init(context);
	}

	public ScreensaverView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public ScreensaverView(Context context,AttributeSet attrs,int style){
		super(context,attrs,style);
		init(context);
	}

	private void init(Context context){
		setBackgroundColor(getResources().getColor(R.color.app_theme_color));

		HandlerThread ht_=new HandlerThread("t_screensaver");
		ht_.start();
		workHandler=new Handler(ht_.getLooper()){
			@Override
			public void handleMessage(Message msg){
				// This runs on the worker thread, which is why the redraw is requested with
				// postInvalidate. The scroll moves the offset from 0 to the full width over ANI
				// ms.
				if(msg.what==START_TIME){
					mScroller.startScroll(0,0,(int)width,0,ANI);
					postInvalidate();
				}
				if(msg.what==2){ // 准备下一个图
					// The bitmap is decoded only if it is not ready yet; computeScroll clears
					// nextBitmap after each swap.
					if(nextBitmap==null){
						nextBitmap=createBitmaps(nextIndex);
					}
				}
			}
		};

		mScroller=new Scroller(context,new LinearInterpolator());

		// The stored value is in seconds; e.g. the default 5 becomes 5000 ms between scrolls.
		intervalTime=SmallDataManager.getInstance().getInt("ssit",INTERVAL_TIME)*1000;

		// 图片文件集初始化
		String screenSaverPath=PathHelper.getScreensaverPath();
		File screenSaverDirFile=new File(screenSaverPath);
		// If the directory has no matching files, imageFiles stays null or empty, and size and
		// createBitmaps use the resource list instead.
		if(screenSaverDirFile.isDirectory()){
			imageFiles=screenSaverDirFile.listFiles(new FileFilter(){
				@Override
				public boolean accept(File pathname){
					return pathname.getName().endsWith(".png")||pathname.getName().endsWith(".jpg")
						||pathname.getName().endsWith(".jpeg")||pathname.getName().endsWith(".webp");
				}
			});
		}

		// 初始化图片集和下标范围
		currentIndex=0;
		if(size()>1){
			nextIndex=nextIndex();
		}
		// Width and height come from the physical display, not from the view size, and all
		// centering and fitting use them.
		width=Device.DisplayRealWidth();
		height=Device.DisplayRealHeight();
		currentBitmap=createBitmaps(currentIndex);
	}

	private int nextIndex(){
		int nextIndex_=currentIndex+1;
		// Wraps around: with 3 images, index 2 is followed by 0.
		return nextIndex_>size()-1 ? 0:nextIndex_;
	}

	private void pause(){
		if(mScroller.computeScrollOffset()){
			mScroller.abortAnimation();
			this.mScroller=null;
		}
		workHandler.removeMessages(START_TIME);
		// Clears every pending message and callback, including a queued next-bitmap decode.
		workHandler.removeCallbacksAndMessages(null);
		offset=0;
		currentBitmap=null;
		nextBitmap=null;
	}

	@Override
	public void computeScroll(){
		if(mScroller.computeScrollOffset()){
			this.offset=mScroller.getCurrX();
			Log.e("测试动画编制","value0="+offset);
			invalidate();
			// At the final position the next image sits exactly where the current one was drawn,
			// so swapping and resetting the offset to 0 shows no jump.
			if(offset==mScroller.getFinalX()){
				mScroller.abortAnimation();
				// 切换到下一张图
				offset=0;
				currentBitmap=nextBitmap;
				nextBitmap=null;
				currentIndex=nextIndex;
				nextIndex=nextIndex();
				// 再次启动图片滚动
				start();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas){
		if((currentBitmap!=null)&&!currentBitmap.isRecycled()){
			float leftY=(height-currentBitmap.getHeight())/2;
			// The image is centered, then shifted left by offset; e.g. width 1080, a bitmap 1000
			// wide and offset 540 place it at x=-500.
			float leftX=(width-currentBitmap.getWidth())/2;
			matrix.setTranslate(-offset+leftX,leftY);
			canvas.drawBitmap(currentBitmap,matrix,null);
		}
		// At rest, only the current image is drawn.
		if(offset==0) return;
		if((nextBitmap!=null)&&!nextBitmap.isRecycled()){
			float leftY=(height-nextBitmap.getHeight())/2;
			float leftX=(width-nextBitmap.getWidth())/2;
			// The next image is placed one width to the right of its centered spot, so at offset
			// 540 a 1000-wide image starts at x=580.
			matrix.setTranslate(width-offset+leftX,leftY);
			canvas.drawBitmap(nextBitmap,matrix,null);
		}
	}

	private Bitmap createBitmaps(int index){
		String key;
		// Files take priority when present. The cache key is either the absolute path or the
		// resource id as text, so both sources share one cache.
		if(imageFiles!=null&&imageFiles.length>0){
			File f=imageFiles[index];
			key=f.getAbsolutePath();
		}else{
			key=String.valueOf(images[index]);
		}
		Bitmap bmp=WeakBitmapCache.getInstance().get(key);
		if(bmp!=null&&!bmp.isRecycled()) return bmp;
		Log.e("保存测试屏保","没有找到缓存中：key="+key);

		if(imageFiles!=null&&imageFiles.length>0){
			File f=imageFiles[index];
			bmp=resetBitmap(key,f);
		}else{
			bmp=resetBitmap(key,images[index]);
		}
		// Failed decodes are not cached, so a later call tries again.
		if(bmp!=null){
			WeakBitmapCache.getInstance().put(key,bmp);
		}
		return bmp;
	}

	private Bitmap resetBitmap(String key,File f){
		BitmapFactory.Options options_=new BitmapFactory.Options();
		options_.inJustDecodeBounds=true;// 获取原始图片的实际长宽
		BitmapFactory.decodeFile(f.getAbsolutePath(),options_);
		// If the density is still 0 after the bounds pass, the device density is used as the
		// target.
		if(options_.inTargetDensity==0){
			options_.inTargetDensity=getResources().getConfiguration().densityDpi;
		}

		// 图片偏大就按比例缩小
		if((options_.outWidth>width)||(options_.outHeight>height)){
			options_.inScaled=true;
			float widthRatio=options_.outWidth/width;
			float heightRatio=options_.outHeight/height;
			// An image larger in either dimension is shrunk by the larger ratio so it fits inside
			// the display; e.g. 2160x3840 on 1080x1920 at density 480 gives inDensity 960 and
			// decodes at 1080x1920.
			float ratio=Math.max(widthRatio,heightRatio);
			options_.inDensity=(int)(options_.inTargetDensity*ratio);
		}
		// 图片偏小就放大
		if((options_.outWidth<width)&&(options_.outHeight<height)){
			options_.inScaled=true;
			float widthRatio=width/options_.outWidth;
			float heightRatio=height/options_.outHeight;
			// An image smaller in both dimensions is enlarged by the smaller ratio until one side
			// fits; e.g. 540x800 on 1080x1920 gives ratios 2 and 2.4, so it decodes at 1080x1600.
			float ratio=Math.min(widthRatio,heightRatio);
			options_.inDensity=(int)(options_.inTargetDensity/ratio);
		}
		// 未设置缩放时按原尺寸计算
		if(options_.inDensity==0){
			options_.inDensity=options_.inTargetDensity;
		}

		// The density ratio is computed in floating point, e.g. 320/640 = 0.5, so the requested
		// reuse size matches the scaled image.
		int w=Math.round(options_.outWidth*(float)options_.inTargetDensity/options_.inDensity);
		int h=Math.round(options_.outHeight*(float)options_.inTargetDensity/options_.inDensity);

		// Asks the cache for an existing bitmap of the final size to decode into.
		Bitmap bmp=WeakBitmapCache.getInstance().getReusableBitmap(w,h);
		if(bmp!=null){
			Log.e("保存测试屏保","找到回收缓存：bmp="+bmp.hashCode()+","+key+"使用");
		}
		// A mutable result lets this bitmap serve later as a reuse target.
		options_.inMutable=true;
		options_.inBitmap=bmp;
		options_.inJustDecodeBounds=false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(),options_);
	}

	private Bitmap resetBitmap(String key,int img){
		BitmapFactory.Options options_=new BitmapFactory.Options();
		options_.inJustDecodeBounds=true;
		// Applies the same shrink and enlarge rules to the resource's bounds, reading the resource
		// instead of a file.
		BitmapFactory.decodeResource(getResources(),img,options_);

		// 图片偏大就按比例缩小
		if((options_.outWidth>width)||(options_.outHeight>height)){
			options_.inScaled=true;
			float widthRatio=options_.outWidth/width;
			float heightRatio=options_.outHeight/height;
			float ratio=Math.max(widthRatio,heightRatio);
			options_.inDensity=(int)(options_.inTargetDensity*ratio);
		}
		// 图片偏小就放大
		if((options_.outWidth<width)&&(options_.outHeight<height)){
			options_.inScaled=true;
			float widthRatio=width/options_.outWidth;
			float heightRatio=height/options_.outHeight;
			float ratio=Math.min(widthRatio,heightRatio);
			options_.inDensity=(int)(options_.inTargetDensity/ratio);
		}

		int w=Math.round(options_.outWidth*(float)options_.inTargetDensity/options_.inDensity);
		int h=Math.round(options_.outHeight*(float)options_.inTargetDensity/options_.inDensity);
		Bitmap bmp=WeakBitmapCache.getInstance().getReusableBitmap(w,h);
		if(bmp!=null){
			Log.e("保存测试屏保","找到回收缓存：bmp="+bmp.hashCode()+","+key+"使用");
		}
		options_.inMutable=true;
		options_.inBitmap=bmp;
		options_.inJustDecodeBounds=false;
		return BitmapFactory.decodeResource(getResources(),img,options_);
	}

	private int size(){
		// Counts the files when any were found, and otherwise the built-in resource images.
		if(imageFiles!=null&&imageFiles.length>0) return imageFiles.length;
		return images.length;
	}

	private void start(){
		if(size()<=1) return;// 只有一张图，不需要启动动画
		// 间隔时间后滚动
		workHandler.removeMessages(START_TIME);
		// Removing before sending keeps at most one pending message of each kind when start runs
		// again, for example from onResume while a cycle is pending.
		workHandler.sendEmptyMessageDelayed(START_TIME,intervalTime);
		// 立即加载下一个bitmap
		workHandler.removeMessages(2);
		workHandler.sendEmptyMessage(2);
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		pause();
		// Quitting the worker looper after pause means messages sent later are not handled.
		workHandler.getLooper().quit();
	}

	public void onResume(){
		Log.e("测试view轴承","onResume");
		start();
	}

	/**
	 * The context must be an Activity, or the cast fails.
	 */
	private void finish(){
		((Activity)getContext()).finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Every key event closes the screen before normal dispatch goes on; onKeyDown does the
		// same.
		finish();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Only touch-down closes the screen; the rest of that gesture still dispatches.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			finish();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		finish();
		return super.onKeyDown(keyCode,event);
	}
}
