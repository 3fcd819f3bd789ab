package app.image;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * LRU cache with a size limit, plus a weak reference to every bitmap ever put in. A bitmap pushed
 * out of the LRU can still be found as long as something else holds it.
 */
public class WeakBitmapCache extends SizedLruCache<String, Bitmap> implements BitmapCache {
    public HashMap<String, WeakReference<Bitmap>> weakRefs;

    public WeakBitmapCache(int maxSize) {
        super(maxSize);
        this.weakRefs = new HashMap<>();
    }

    @Override
    public void put(String key, Bitmap value) {
        super.put(key, value);
        // Every key gets a weak reference, whether the LRU keeps the entry or not.
        this.weakRefs.put(key, new WeakReference<>(value));
    }

    @Override
    public synchronized Bitmap get(String key) {
        Bitmap bitmap;
        bitmap = super.getEntry(key);
        if (bitmap == null) {
            // Not in the size-bounded cache: fall back to the weakly held copy
            WeakReference<Bitmap> weakReference = this.weakRefs.get(key);
            if (weakReference != null) {
                bitmap = weakReference.get();
                // Each weak entry is used only once: it is removed here, and if the bitmap is
                // still valid it goes back into the LRU through cache.
                this.weakRefs.remove(key);
                if (bitmap != null) {
                    // A bitmap that was recycled while held only weakly is reported as missing.
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                    } else {
                        cache(key, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public int sizeOf(Bitmap bitmap) {
        // Sizes are counted in bytes, so maxSize is a byte budget; for example, 100 by 100
        // ARGB_8888 comes to 40000.
        return bitmap.getByteCount();
    }
}
