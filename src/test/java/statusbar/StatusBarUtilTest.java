/*
 * Verifies that StatusBarUtil.setStatusBarColor sets the window's status bar colour and chooses
 * icon contrast from it. A white bar gets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons,
 * and a dark grey bar has the flag cleared. It then checks that StatusBarHelper reports a
 * transparent bar whose default colour is transparent.
 */
package statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilTest {

    @Test
    public void lightBarsGetDarkIconsAndDarkBarsLightOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        StatusBarUtil.setStatusBarColor(activity, Color.WHITE);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // 0xFF202020 is an opaque dark grey, so the light-bar flag set by the white call must be
        // removed again.
        StatusBarUtil.setStatusBarColor(activity, 0xFF202020);
        assertEquals(0xFF202020, activity.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // On this SDK the icons can be darkened, so the title bar draws no cover.
        assertTrue(StatusBarHelper.isStatusBarTransparent());
        assertEquals(Color.TRANSPARENT, StatusBarHelper.getDefaultColor());
    }
}
