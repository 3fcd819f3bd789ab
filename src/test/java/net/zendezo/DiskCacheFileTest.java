/*
 * Saves a response body under its URL and reads it back. It then rewrites the stored value so its
 * hash no longer matches the body, and expects load to discard it.
 */
package net.zendezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.disklrucache.DiskLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheFileTest {

    @Test
    public void savedResponseLoadsBackAndAnAlteredOneIsDropped() throws Exception {
        String url = "http://127.0.0.1/api/front/book/info?bookId=20001";
        String body = "{\"code\":0,\"data\":{\"id\":\"20001\"}}";
        assertTrue(new DiskCacheFile(url).save(body));
        assertEquals(body, new DiskCacheFile(url).load());

        DiskCacheFile cache = new DiskCacheFile(url);
        DiskLruCache.Editor editor = DiskCacheFile.diskCache.edit(cache.cacheKey);
        // Stored values are the body's hashCode, the separator, then the body; keeping the old
        // hash with an altered body makes the check fail.
        editor.set(0, body.hashCode() + cache.separator + body.replace("20001", "20002"));
        editor.commit();
        assertNull(cache.load());
        // After the failed load the entry no longer exists.
        assertFalse(cache.exists());
    }
}
