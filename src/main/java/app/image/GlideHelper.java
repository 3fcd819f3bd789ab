/*
 * Glide utilities: one picks a decode format from a Bitmap.Config, and the other wraps a
 * GlideLoadListener in a Glide RequestListener. The wrapper turns each failure or success into
 * onError or onResponse. It passes the model as the URL when the model is a String. It either
 * calls back on the thread Glide used or posts the call through APP.postToMain, depending on the
 * listener's thread() flag.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selmero.reader.app.APP;
import com.selmero.reader.callback.GlideLoadListener;

public class GlideHelper {
    public static DecodeFormat decodeFormatFor(Bitmap.Config config) {
        // This fallback covers null and any config not listed below, for example RGB_565.
        DecodeFormat n = DecodeFormat.PREFER_RGB_565;
        if (config == null) {
            return n;
        }
        switch (config) {
            case ALPHA_8:
            case ARGB_4444:
            case ARGB_8888:
                // The three configs listed all carry an alpha channel, so they ask for ARGB_8888
                // decoding.
                return DecodeFormat.PREFER_ARGB_8888;
            default:
                return n;
        }
    }

    public static DecodeFormat defaultDecodeFormat() {
        // Null takes the fallback branch, so this always returns PREFER_RGB_565.
        return decodeFormatFor(null);
    }

    public static RequestListener<Bitmap> createRequestListener(GlideLoadListener<Bitmap> loadListener){
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                if(loadListener!=null){
                    // A non-String model leaves the URL null on failure, whereas success passes an
                    // empty string in that case.
                    String url=null;
                    if (model instanceof String){
                        url = (String) model;
                    }
                    // When thread() is true, the callback runs on the thread Glide called from;
                    // otherwise it is handed to APP.postToMain.
                    if(loadListener.thread()){
                        // The GlideException may be null; either way it becomes the cause of a new
                        // Exception.
                        loadListener.onError(new Exception(e),url);
                    }else{
                        // The value is copied into a variable that is never reassigned, so the
                        // anonymous Runnable may capture it.
                        String finalUrl = url;
                        APP.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                loadListener.onError(new Exception(e), finalUrl);
                            }
                        });
                    }
                }
                // Returning true tells Glide the failure is handled, so the target's own
                // onLoadFailed is not called.
                return true;
            }

            @Override
            public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if(loadListener!=null){
                    if(loadListener.thread()){
                        if(model instanceof String){
                            // The last argument is true only when Glide served the bitmap from its
                            // memory cache.
                            loadListener.onResponse(resource,(String) model,dataSource==DataSource.MEMORY_CACHE);
                        }else{
                            loadListener.onResponse(resource,"",dataSource==DataSource.MEMORY_CACHE);
                        }
                    }else{
                        APP.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if(model instanceof String){
                                    loadListener.onResponse(resource,(String) model,dataSource==DataSource.MEMORY_CACHE);
                                }else{
                                    loadListener.onResponse(resource,"",dataSource==DataSource.MEMORY_CACHE);
                                }
                            }
                        });
                    }
                }
                // As with failure, returning true keeps Glide from passing the bitmap to the
                // target, so only the listener receives it.
                return true;
            }
        };
    }
}
