package app.image;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * LRU cache with a size limit, plus a weak reference to every bitmap ever put in. A bitmap pushed
 * out of the LRU can still be found as long as something else holds it.
 */
public class WeakBitmapCache extends SizedLruCache<String, Bitmap> implements BitmapCache {
    public HashMap<String, WeakReference<Bitmap>> weakRefs;
    /** Bitmaps pushed out of the LRU, offered for decoding into (inBitmap). */
    private final LinkedList<WeakReference<Bitmap>> evicted = new LinkedList<>();
    private static WeakBitmapCache sInstance;

    /**
     * The shared cache, sized at an eighth of the heap.
     */
    public static synchronized WeakBitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new WeakBitmapCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }
        return sInstance;
    }

    public WeakBitmapCache(int maxSize) {
        super(maxSize);
        this.weakRefs = new HashMap<>();
    }

    @Override
    public synchronized Bitmap put(String key, Bitmap value) {
        Bitmap old = super.put(key, value);
        // Every key gets a weak reference, whether the LRU keeps the entry or not.
        this.weakRefs.put(key, new WeakReference<>(value));
        return old;
    }

    @Override
    public synchronized Bitmap get(String key) {
        Bitmap bitmap;
        bitmap = super.get(key);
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
                        super.put(key, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onEntryEvicted(String key, Bitmap value) {
        if (value != null && value.isMutable() && !value.isRecycled()) {
            evicted.add(new WeakReference<>(value));
        }
    }

    /**
     * @return an evicted, mutable bitmap of exactly this size, taken out of the cache so it can be
     * decoded into; null when there is none
     */
    public synchronized Bitmap getReusableBitmap(int width, int height) {
        for (Iterator<WeakReference<Bitmap>> it = evicted.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next().get();
            if (bitmap == null || bitmap.isRecycled() || cache.containsValue(bitmap)) {
                // Gone, or taken back into the LRU by get.
                it.remove();
            } else if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                it.remove();
                weakRefs.values().removeIf(ref -> ref.get() == bitmap);
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public int sizeOf(Bitmap bitmap) {
        // Sizes are counted in bytes, so maxSize is a byte budget; for example, 100 by 100
        // ARGB_8888 comes to 40000.
        return bitmap.getByteCount();
    }
}
