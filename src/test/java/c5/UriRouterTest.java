/*
 * Checks that UriRouter.route splits a plugin url into its plug-in id and page name, dropping the
 * query from the page, sets the plug-in version to Integer.MAX_VALUE and passes the given bundle
 * through; a page url or an empty string gives null.
 */
package c5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.selmero.reader.router.RouterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    @Test
    public void pluginUrlResolvesToItsPluginAndPage() {
        Bundle bundle = new Bundle();
        RouterBean bean = UriRouter.route("plugin://meta_reader/toEpubReader?key=1", bundle);
        assertEquals("meta_reader", bean.mPluginId);
        assertEquals("toEpubReader", bean.mPageName);
        // Compared as a double with zero tolerance, so the version must equal Integer.MAX_VALUE
        // exactly.
        assertEquals(Integer.MAX_VALUE, bean.mPluginVersion, 0);
        assertEquals(bundle, bean.bundle);
    }

    @Test
    public void otherSchemesAndEmptyUrlsResolveToNothing() {
        // Only plugin urls resolve here; a page url gives null even with a valid path.
        assertNull(UriRouter.route("page://main/LoginFragment", null));
        assertNull(UriRouter.route("", null));
    }
}
