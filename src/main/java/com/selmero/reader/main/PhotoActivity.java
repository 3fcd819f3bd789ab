/*
 * Full-screen viewer that shows, depending on intent extras, a screensaver view, a cached bitmap,
 * one image URL, or a swipeable pager of URL strings or Uris, and closes itself when none of these
 * applies. onCreate picks the first matching source in that order. initPhotoView and
 * showPhotoPager each build the content view, and PhotoPagerAdapter creates one zoomable PhotoView
 * per page. A tap on any photo finishes the activity, and a long press on a loaded bitmap opens
 * the share dialog through showShareDialog. While a screensaver is shown, key and touch input goes
 * to it instead of the normal activity dispatch.
 */
package com.selmero.reader.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.view.ScreensaverView;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.photo.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {

   /**
    * Non-null only in screensaver mode (intent type 1); the dispatch, key and resume overrides
    * test it to decide whether to hand work to the screensaver.
    */
   public ScreensaverView screensaverView;
   /**
    * Set by initPhotoView for the single-image modes; stays null in pager and screensaver mode,
    * where each page creates its own view.
    */
   public PhotoView photoView;

   /**
    * The list may hold Strings or Uris. The adapter is given this activity because its page
    * listeners cast the context back to PhotoActivity. setCurrentItem comes after setAdapter so
    * the index refers to real pages, and ViewPager clamps an out-of-range index, e.g. 7 on a
    * 3-item list shows the last page.
    */
   public final void showPhotoPager(ArrayList<?> list, int showIndex) {
      ViewPager pager = new ViewPager(this);
      pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      setContentView(pager);
      pager.setAdapter(new PhotoPagerAdapter(this, list));
      pager.setCurrentItem(showIndex);
   }

   /**
    * Callers must run this before touching photoView, since the field is null until it is created
    * here.
    */
   public final void initPhotoView() {
      photoView = new PhotoView(this);
      photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      setContentView(photoView);
      photoView.setZoomable(true);
      photoView.setBackgroundColor(Color.parseColor("#D9000000"));

      photoView.setOnClickListener(this::onPhotoClick);
      photoView.setOnLongClickListener(this::onPhotoLongClick);
   }

   /**
    * Runs before super.onCreate so the flags are set before the decor is built; from API 28
    * content may also extend into the display cutout on the short edges.
    */
   public void configWindowChanged() {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      if (Build.VERSION.SDK_INT >= 28) {
         getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // In screensaver mode every key event goes straight to the screensaver and its result is
      // returned, so the activity's own key callbacks are not reached through this path.
      if (screensaverView != null) {
         return screensaverView.dispatchKeyEvent(event);
      }
      return super.dispatchKeyEvent(event);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Same routing for touches: the screensaver receives them directly instead of the window's
      // view hierarchy.
      if (screensaverView != null) {
         return screensaverView.dispatchTouchEvent(event);
      }
      return super.dispatchTouchEvent(event);
   }

   public final void showShareDialog(Bitmap bitmap) {
      // The dialog is skipped entirely when either PluginRely check is true, so long presses then
      // do nothing.
      if (PluginRely.isIReader() || PluginRely.isBigScreen()) {
         return;
      }
      new ShareOrMoreDialog(PhotoActivity.this, bitmap)
          .setOnThemeListener(new DefaultThemeColorUtil(getResources()))
          .showShare(1,
              2,
              3)
          .show();
   }

   /**
    * Applied in onResume and undone in onStop, so each return to the foreground hides both system
    * bars again with sticky immersive mode.
    */
   public void enterFullScreen() {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //隐藏虚拟按键(导航栏)
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //布局位于状态栏下方
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
      );
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The theme and window flags must be in place before super.onCreate creates any view.
      setTheme(R.style.Theme_Application);
      configWindowChanged();
      getIntent().putExtra("isShowInAni", false);
      getIntent().putExtra("isShowOutAni", false);
      super.onCreate(savedInstanceState);
      try {
         // Failures here are only logged, so a window-background error never stops the viewer from
         // opening.
         getWindow().setBackgroundDrawable(new ColorDrawable(0));
         getWindow().getDecorView().setBackgroundDrawable(null);
      } catch (Throwable throwable) {
         Logger.e(throwable);
      }

      // 通过 type 参数判断类型（1 为屏保类型，否则为图片类型）
      int type = getIntent().getIntExtra("type", 0);

      // Type 1 shows the screensaver and ignores every image source below.
      if (type == 1) {
         screensaverView = new ScreensaverView(this);
         screensaverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         setContentView(screensaverView);
         return;
      }

      // A cached bitmap wins over the url, urls and uris extras, and a recycled one is ignored;
      // onDestroy clears the cache so a later launch does not show this bitmap instead of its own
      // extras.
      Bitmap bitmap = APP.getCachedBitmap();
      if (bitmap != null && !bitmap.isRecycled()) {
         int scaleType = getIntent().getIntExtra("scaleType", 0); // 适配类型（默认：缩放适应）
         initPhotoView();
         // scaleType 1 stretches to fill the view; any other value, including the default 0 when
         // the extra is missing, keeps the aspect ratio centred.
         ImageView.ScaleType type1 = scaleType == 1 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER;
         photoView.setScaleType(type1);
         photoView.setImageBitmap(APP.getCachedBitmap());
         return;
      }
      //浏览单图
      String imageUrl = getIntent().getStringExtra("url");
      // A null or empty url falls through to the list modes.
      if (!TextUtils.isEmpty(imageUrl)) {
         initPhotoView();
         GlideLoader.setCover(photoView, imageUrl);
         return;
      }
      //浏览多图
      ArrayList<String> imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
      // Read once and shared by both list modes; without the extra the first page is shown.
      int showIndex = getIntent().getIntExtra("showIndex", 0);
      // An empty list is treated like a missing one and falls through.
      if (imageUrls != null && imageUrls.size() > 0) {
         showPhotoPager(imageUrls, showIndex);
         return;
      }
      ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra("uris");
      if (imageUris != null && imageUris.size() > 0) {
         showPhotoPager(imageUris, showIndex);
         return;
      }
      //都获取不到时直接关闭
      finish();
   }

   /**
    * Only a BitmapDrawable is shared; with no drawable yet, or another kind, nothing is shown.
    * Returning false lets the long press continue to the click.
    */
   private boolean onPhotoLongClick(View view) {
      if (!(photoView.getDrawable() instanceof BitmapDrawable)) {
         return false;
      }
      BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
      Bitmap bitmap = drawable.getBitmap();
      showShareDialog(bitmap);
      return false;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Makes the cached bitmap a one-shot hand-off, since this activity reads it only in
      // onCreate.
      APP.setCachedBitmap(null);
   }

   @Override
   public boolean onKeyDown(int i, KeyEvent keyEvent) {
      if (screensaverView != null) {
         return screensaverView.onKeyDown(i, keyEvent);
      }
      return super.onKeyDown(i, keyEvent);
   }

   @Override
   public void onResume() {
      super.onResume();
      enterFullScreen();
      if (screensaverView != null) {
         screensaverView.onResume();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      quitFullScreen();
   }

   /**
    * Unlike enterFullScreen this drops the fullscreen and layout-fullscreen flags, so the status
    * bar returns while navigation stays hidden.
    */
   public void quitFullScreen() {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
   }

   private void onPhotoClick(View v) {
      finish();
   }

   /**
    * Entry point for the pager adapter, which holds only a Context and casts it to PhotoActivity.
    */
   public static void shareBitmap(PhotoActivity context, Bitmap bitmap) {
      context.showShareDialog(bitmap);
   }

   /**
    * Pages are created on demand and removed when the ViewPager drops them, so only the pages the
    * pager keeps alive exist at once.
    */
   public static class PhotoPagerAdapter extends PagerAdapter {

      public final List<?> items;
      public final Context context;

      public PhotoPagerAdapter(Context context, List<?> items) {
         this.context = context;
         this.items = items;
      }

      @Override
      public int getCount() {
         // A null list gives an empty pager instead of an exception.
         return items == null ? 0 : items.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         // instantiateItem returns the page view itself as the key, so an identity comparison is
         // enough.
         return view == object;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView((View) object);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         PhotoView photoView = new PhotoView(context);
         photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         photoView.setZoomable(true);
         photoView.setBackgroundColor(Color.parseColor("#D9000000"));

         photoView.setOnClickListener(this::closeHost);
         photoView.setOnLongClickListener(v -> sharePhoto(photoView, v));
         container.addView(photoView);

         // Items of any type other than String or Uri leave the page blank but still clickable.
         Object item = items.get(position);
         if (item instanceof String) {
            GlideLoader.setCover(photoView, (String) item);
         }
         if (item instanceof Uri) {
            GlideLoader.setCover(photoView, (Uri) item);
         }
         return photoView;
      }

      /**
       * Same rule as the activity's long press: only a BitmapDrawable is shared and false is
       * returned either way. The context cast works only when the adapter was built with a
       * PhotoActivity, as showPhotoPager does.
       */
      private boolean sharePhoto(PhotoView photoView, View v) {
         if (!(photoView.getDrawable() instanceof BitmapDrawable)) {
            return false;
         }
         BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
         Bitmap bitmap = drawable.getBitmap();
         PhotoActivity photoActivity = (PhotoActivity) context;
         shareBitmap(photoActivity, bitmap);
         return false;
      }

      /**
       * A tap on any page closes the whole viewer, using the same PhotoActivity cast.
       */
      private void closeHost(View v) {
         PhotoActivity activity = (PhotoActivity) this.context;
         activity.finish();
      }

   }
}
