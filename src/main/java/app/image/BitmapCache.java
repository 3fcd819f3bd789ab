package app.image;

import android.graphics.Bitmap;

/***************************************************************
定义内存缓存行为
 ****************************************************************/

public interface BitmapCache {

    /**
     * 将新的资源添加到缓存中。
     * @param key The key used to identify the resource.
     * @param bitmap The resource to cache.
     */
    Bitmap put(String key, Bitmap bitmap);

    /**
     * Returns the resource, if any, for the given key.
     * @param key The key used to identify the resource.
     */
    Bitmap get(String key);
}
