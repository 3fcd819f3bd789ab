/*
 * Keeps values in an access-ordered LinkedHashMap and tracks their total size, as measured by the
 * subclass's sizeOf, in currentSize. put adds the new size, subtracts the size of any replaced
 * value, then trims. Trimming removes entries from the least recently used end until the total
 * fits sizeLimit, and reports each one through onEntryEvicted.
 */
package app.image;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/***************************************************************
基于大小构建的LRU内存缓存
 ****************************************************************/

public abstract class SizedLruCache<T, Y> {

    /**
     * The true flag orders iteration by access, so get and put move a key to the end and the first
     * entry is the least recently used.
     */
    public final LinkedHashMap<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);
    // 当前内存缓存的总量
    public int currentSize = 0;
    // 默认内存缓存最大容量
    public int sizeLimit;
    // 最大缓存允许数量
    public final int maxSize;

    public SizedLruCache(int size) {
        this.maxSize = size;
        sizeLimit = size;
    }

    public abstract int sizeOf(Y item);

    public void onEntryEvicted(T key, Y value) {
    }

    public synchronized Y put(T key, Y item) {
        // An item at least as large as the whole limit is never stored; it is reported as evicted
        // and null is returned. With limit 100, an item of size 100 is rejected.
        if (sizeOf(item) >= sizeLimit) {
            onEntryEvicted(key, item);
            return null;
        }
        final Y result = cache.put(key, item);
        if (item != null) {
            currentSize += sizeOf(item);
        }
        if (result != null) {
            currentSize -= sizeOf(result);
        }
        trim();
        return result;
    }

    public final void trim() {
        trimToSize(sizeLimit);
    }

    public synchronized void trimToSize(int size) {
        // For example, with limit 100 and total 90, a put of size 20 raises the total to 110, so
        // the oldest entries are removed until it is 100 or less.
        while (currentSize > size) {
            Iterator<Map.Entry<T, Y>> iterator = cache.entrySet().iterator();
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<T, Y> next = iterator.next();
            Y value = next.getValue();
            currentSize -= sizeOf(value);
            T key = next.getKey();
            cache.remove(key);
            onEntryEvicted(key, value);
        }
    }

    public synchronized Y get(T key) {
        return cache.get(key);
    }
}
