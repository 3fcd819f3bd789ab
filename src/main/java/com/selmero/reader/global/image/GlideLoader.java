/*
 * Static helpers that start Glide image loads into views, or background bitmap downloads, for book
 * covers, avatars, banners and GIFs. Each view loader first drops the request when the view is
 * null, or when its Activity is finishing or destroyed. It then builds one Glide request with the
 * matching placeholder, error image and transform; most network URLs pass through
 * HttpUtil.passthroughUrl first. Most view loaders end by calling setMourn, which grays or ungrays
 * the view itself right away, however long the image takes to arrive. downloadImage instead
 * submits a bitmap request tied to the application context and reports its outcome through a
 * GlideLoadListener.
 */
package com.selmero.reader.global.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.plugin.PluginContentProvider;
import com.selmero.reader.ui.widget.CoverView;
import com.selmero.reader.util.StringUtil;

import app.image.CoverViewTarget;
import app.image.FadeTransitionFactory;
import app.image.GlideHelper;
import app.image.RotateTransformation;
import app.image.BitmapViewTarget;

import u3.HttpUtil;

public class GlideLoader {

    /**
     * 用 glide 下载图片
     */

    public static void downloadImage( String url, final GlideLoadListener<Bitmap> listener) {
        // Passing -1 for both sizes makes the full overload fall back to Target.SIZE_ORIGINAL, and
        // GlideHelper maps RGB_565 to a decode format.
        downloadImage(url, listener, -1, -1, Bitmap.Config.RGB_565);
    }

 

    /**
     * Loads a cover as an RGB_565 bitmap at the view's current width and height, with a
     * cross-fade. An empty URL sets the default cover directly and returns before Glide and
     * setMourn run.
     */
    public static void setBookCover( ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }

        if (context == null) {
            return;
        }

        // Glide throws when asked to start a load for a destroyed Activity, so this
        // finishing/destroyed check comes before the Activity-bound loads in this class. A context
        // that is not an Activity skips the check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        // Any Throwable from building or starting the request is printed and swallowed, so
        // setMourn below still runs.
        try {
            Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpUtil.passthroughUrl(url))
                    .apply(new RequestOptions())
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        setMourn(imageView);
    }

    /**
     * Loads the Uri as it is, with no passthrough, placeholder or error image.
     */
    public static void setCover(final ImageView imageView, Uri url) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        Glide.with(context).load(url).into(imageView);

        setMourn(imageView);
    }

    /**
     * Loads an avatar cropped to a circle, showing default_head while loading and on failure.
     * Unlike the rounded-corner variants, it does not filter out an empty URL.
     */
    public static void setCoverCircle( final ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        Glide
                .with(context)
                .load(HttpUtil.passthroughUrl(url))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);

        setMourn(imageView);
    }

    /**
     * Rounds the corners by radius pixels through Glide's RoundedCorners. A null view or an empty
     * URL returns without touching the view, which keeps whatever it showed before.
     */
    public static void setCoverCircleRadius( final ImageView imageView,  String url, int radius) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        Glide.with(context)
                .load(HttpUtil.passthroughUrl(url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(R.mipmap.defualt_book)
                .error(R.mipmap.defualt_book)
                .into(imageView);

        setMourn(imageView);
    }



    /**
     * Plays a GIF resource. The request is bound to the application instance, so it follows the
     * application lifecycle rather than the Activity's; the Activity check above only decides
     * whether the load starts at all.
     */
    public static void setCoverGif( final ImageView imageView, int resid) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        Glide.with(MetaApplication.getInstance())
                .asGif()
                .load(resid)
                .into(imageView);
    }
    public static void setCoverPluginGif( final ImageView imageView, int resid) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        // 通过插件 ContentProvider 的 uri 加载插件资源
        Resources resources=context.getApplicationContext().getResources();
        Uri data=Uri.parse("content://"+ PluginContentProvider.authorities+ "/"+resources.getResourcePackageName(resid)+"/"+resources.getResourceTypeName(resid)+"/"+resources.getResourceEntryName(resid));
        Glide.with(MetaApplication.getInstance())
                .asGif()
                .load(data)
                .into(imageView);
    }






    /**
     * Loads the string exactly as given, without passthroughUrl. It bypasses both the memory cache
     * and the disk cache, so each call decodes the source again, sizes it to the view and uses the
     * banner placeholder.
     */
    public static void setFileCover( final ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        try {
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.defualt_banner)
                    .error(R.mipmap.defualt_banner)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setMourn(imageView);
    }
    // 开启哀悼模式时图片置灰
    public  static void setMourn(ImageView imageView){
        // The filter is cleared first because views are reused; a view grayed by an earlier call
        // would otherwise stay gray after mourning mode is turned off. A saturation of 0 turns the
        // matrix into grayscale. The filter sits on the view, not on the bitmap, so it also covers
        // the placeholder and any image that arrives later. Callers pass a non-null view.
        imageView.setColorFilter(null);
        if(PluginRely.isOpenMourn()){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            imageView.setColorFilter(filter);
        }


    }

    @Deprecated
    public static <T extends View> void get( RequestManager requestManager, BitmapViewTarget<T> target, String url,
                                    int width, int height, Bitmap.Config config) {
        if (StringUtil.isEmptyNull(url)) {
            return;
        }
    }


    @Deprecated
    public static <T extends View> void loadBitmapWithCallback( RequestManager requestManager,
                                                   BitmapViewTarget<T> to, GlideLoadListener listener,
                                                   String primaryUrl, String fallbackUrl,
                                                   int width, int height, Drawable error) {

    }

    /**
     * Fetches a bitmap away from any view. A null or empty URL is reported through
     * listener.onError with a NullPointerException and the URL. Otherwise the request starts on
     * the application context, and its result or failure reaches the listener through
     * GlideHelper.createRequestListener.
     */
    public static void downloadImage( String url, final GlideLoadListener<Bitmap> listener,
                                             int width, int height, Bitmap.Config config) {
        if (StringUtil.isEmptyNull(url)) {
            if (listener != null) {
                listener.onError(new NullPointerException("url为null"), url);
            }
            return;
        }

        // Sizes of zero or less mean the full source size. With the defaults of -1, both become
        // Target.SIZE_ORIGINAL; a width of 300 with a height of 0 gives 300 by SIZE_ORIGINAL.
        width = width > 0 ? width : Target.SIZE_ORIGINAL;
        height = height > 0 ? height : Target.SIZE_ORIGINAL;
        // The memory cache is skipped and no animation is applied. The future returned by submit
        // is dropped, so the listener is the only path the result takes back.
        Glide.with(APP.getContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .format(GlideHelper.decodeFormatFor(config))
                .dontAnimate()
                .addListener(GlideHelper.createRequestListener(listener))
                .submit(width, height);
    }

    /**
     * Wraps the default-cover overload in a catch-all, so a failing load only prints its stack
     * trace.
     */
    public static void setCover( ImageView imageView, String url) {
        try {
            setCover(imageView, url, R.mipmap.defualt_book);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setCover( ImageView imageView, String url,
                                @DrawableRes int defaultResId) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        // A defaultResId of 0 or less builds the request with no placeholder and no error image.
        if (defaultResId > 0) {
            Glide.with(context).load(HttpUtil.passthroughUrl(url)).placeholder(defaultResId)
                    .error(defaultResId).into(imageView);
        } else {
            Glide.with(context).load(HttpUtil.passthroughUrl(url)).into(imageView);
        }
        setMourn(imageView);
    }


    /**
     * Same rounded-corner load as the other overload, but the caller chooses the resource shown
     * while loading and on failure.
     */
    public static void setCoverCircleRadius( final ImageView imageView,  String url, int defaultResId, int radius) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        Glide.with(context)
                .load(HttpUtil.passthroughUrl(url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);

        setMourn(imageView);
    }


    /**
     * Pushes an in-memory bitmap through Glide so it gets the same RGB_565 format, cross-fade and
     * view-sized override as URL covers. A recycled bitmap returns early, because Android cannot
     * draw a recycled bitmap.
     */
    public static void setBookCover( ImageView imageView, Bitmap bitmap) {
        if (imageView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        try {
            Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(bitmap)
                    .apply(new RequestOptions())
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        setMourn(imageView);
    }


    /**
     * Drawable variant of setCover: a null drawable means no placeholder and no error image.
     */
    public static void setCover( ImageView imageView, String url, Drawable defaultResId) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        if (defaultResId != null) {
            Glide.with(context).load(HttpUtil.passthroughUrl(url)).placeholder(defaultResId)
                    .error(defaultResId).into(imageView);
        } else {
            Glide.with(context).load(HttpUtil.passthroughUrl(url)).into(imageView);
        }
        setMourn(imageView);
    }

    /**
     * Loads into a CoverViewTarget that wraps the CoverView rather than into the view directly,
     * using GlideHelper's default decode format and the fade from FadeTransitionFactory. Empty
     * URLs are ignored.
     */
    public static void setCover( CoverView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        Glide
                .with(context)
                .load(HttpUtil.passthroughUrl(url))
                .placeholder(R.mipmap.defualt_book)
                .error(R.mipmap.defualt_book)
                .format(GlideHelper.defaultDecodeFormat())
                .transition(FadeTransitionFactory.create())
                .into(new CoverViewTarget(imageView));
    }

    /**
     * Rotates the cover by degress through RotateTransformation, applied as the bitmap transform
     * ahead of the cross-fade and the view-sized override.
     */
    public static void setBookCover( ImageView imageView, String url, float degress) {
        if (imageView == null) {
            return;
        }

        Context context = imageView.getContext();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }

        try {
            Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpUtil.passthroughUrl(url))
                    .apply(RequestOptions.bitmapTransform(new RotateTransformation(degress)))
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        setMourn(imageView);
    }

    /**
     * Cover load whose caching depends on diskCache. With true, a plain RequestOptions keeps
     * Glide's default caching.
     */
    @SuppressLint("CheckResult")
    public static void setBookCover( ImageView imageView, String url,
                                  boolean diskCache) {
        if (imageView == null) {
            return;
        }


        Context context = imageView.getContext();

        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }


        try {
            RequestOptions options = new RequestOptions();
            // With diskCache false, DiskCacheStrategy.NONE stops the image being written to or
            // read from disk, while skipMemoryCache(false) leaves the memory cache enabled.
            if (!diskCache) {
                options.skipMemoryCache(false);
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpUtil.passthroughUrl(url))
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        setMourn(imageView);
    }


}
