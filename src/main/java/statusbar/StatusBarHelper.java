/*
 * Answers two questions for title bars: whether content reaches under the status bar on this SDK,
 * and what colour to lay over that strip.
 */
package statusbar;

import android.graphics.Color;
import android.os.Build;

import ui.statusbar.SdkVersion;

/**
 * What a title bar needs to draw under an immersive status bar.
 */
public class StatusBarHelper {

    /** The cover drawn behind light status bar icons where they cannot be turned dark. */
    private static final int COVER_COLOR = 0x33000000;

    /**
     * @return whether windows draw their content under a see-through status bar on this SDK
     */
    public static boolean isStatusBarTransparent() {
        // True from API 19 (KitKat) upward, false below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return the colour of the cover over the status bar area: none where dark icons can be set
     * (API 23 and up), else a dim shade so the white icons stay readable on a light page
     */
    public static int getDefaultColor() {
        return SdkVersion.isAtLeastMarshmallow() ? Color.TRANSPARENT : COVER_COLOR;
    }
}
