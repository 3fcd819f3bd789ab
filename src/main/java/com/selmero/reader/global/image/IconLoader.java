/*
 * Keeps decoded drawable bitmaps in a WeakBitmapCache keyed by string. The cache size is computed
 * once, at class load, from Glide's MemorySizeCalculator for the application context. A lookup
 * returns the cached bitmap when BitmapValidator accepts it; otherwise it decodes the resource and
 * stores the result.
 */
package com.selmero.reader.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.selmero.reader.app.APP;

import app.image.BitmapCache;
import app.image.BitmapValidator;
import app.image.WeakBitmapCache;

public class IconLoader {
    public  static BitmapCache mCache;
    static {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(APP.getContext()).build();
        mCache = new WeakBitmapCache(calculator.getMemoryCacheSize());
    }
    public static void  addCache(String key, Bitmap b){
        if(BitmapValidator.isInvalid(b))return;
        mCache.put(key,b);
    }

    public static Bitmap get(Context context, @DrawableRes int resId){
        if(resId==0){
            return null;
        }
        // The key is the id in decimal, so 2131230850 becomes "2131230850". An id of 0 returns
        // null without touching the cache.
        return get(context,resId,resId+"");
    }

    public static Bitmap get(Context context, @DrawableRes int resId,String key){
        Bitmap b = null;
        try{
            b =   mCache.get(key);
            if(!BitmapValidator.isInvalid(b)){
                return b;
            }
            // Any failure in lookup or decoding is swallowed. b may then be null, or the cached
            // bitmap the validator rejected.
            b=BitmapFactory.decodeResource(context.getResources(),resId,null);
            addCache(key,b);
        }catch (Throwable t){

        }

        return b;
    }
    public static void pause(){

    }
    public static void resume(){

    }
}
