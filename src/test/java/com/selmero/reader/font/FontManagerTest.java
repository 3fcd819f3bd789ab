/*
 * Checks that the icon and number typefaces load from the app's resources and that a new IconView
 * uses exactly the icon typeface instance. A second test starts AccountScreens, signs in, loads
 * the typeface list, and asks for a listed font by name. It waits for a progress of 100 and then
 * requires a state of 1, a saved file the same size as the one the server serves, and a loadable
 * typeface.
 */
package com.selmero.reader.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.ui.widget.IconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.account.AccountScreens;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void iconFontFromAssetsIsAppliedToIconViews() {
        Context context = RuntimeEnvironment.getApplication();
        IconView view = new IconView(context);
        assertNotNull(FontManager.getIconTypeface(context.getResources()));
        // assertSame requires getIconTypeface to hand out one shared instance and not a new
        // typeface per call.
        assertSame(FontManager.getIconTypeface(context.getResources()), view.getTypeface());
        assertNotNull(FontManager.getNumTypeface(context.getResources()));
    }

    @Test
    public void listedReaderTypefaceIsDownloadedOnFirstUse() throws Exception {
        AccountScreens screens = new AccountScreens().start();
        try {
            AccountScreens.logIn();
            // The list must be loaded first so that getTypeface can find the font by name.
            FontManager.requestTypeface();
            TypefaceInfo[] done = new TypefaceInfo[1];
            FontManager.getTypeface("思源宋体", (progress, min, max, info) -> {
                if (progress == 100) done[0] = info;
            });
            AccountScreens.await(() -> done[0] != null);
            assertEquals(1, done[0].getState());
            assertEquals(new File(Store.FILES, "fonts/DejaVuSerif.ttf").length(), new File(FontManager.getLocalTypefacePath(done[0])).length());
            assertNotNull(FontManager.getLocalTypeface(done[0]));
        } finally {
            // The screens and their server are stopped in finally, so a failed assertion does not
            // leave them running for later tests.
            screens.stop();
        }
    }
}
