/*
 * Sets an activity's status bar to a solid colour, then chooses the icon shade from that colour's
 * brightness. setStatusBarColor does the window work and calls isLight and setDarkIcons;
 * setDarkIcons tries MiuiStatusBar, MeizuStatusBar and ColorOsStatusBar in turn and falls back to
 * FallbackStatusBar from API 23.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import ui.statusbar.ColorOsStatusBar;
import ui.statusbar.FallbackStatusBar;
import ui.statusbar.MeizuStatusBar;
import ui.statusbar.MiuiStatusBar;
import ui.statusbar.SdkVersion;

/**
 * Colours the status bar and picks icon colours that stay readable on it: dark icons on a light
 * colour, light icons on a dark one, through the vendor routes (MIUI, Meizu, ColorOS) first and
 * the standard flag otherwise.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        // A null activity or an API below 21 does nothing, since setStatusBarColor needs Lollipop.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setDarkIcons(window, isLight(color));
    }

    /**
     * @return true when one of the routes could set the icon colour
     */
    public static boolean setDarkIcons(Window window, boolean dark) {
        // The first route that reports success ends the search; below API 23 with no vendor route
        // succeeding, the icons are left as they are and false is returned.
        if (MiuiStatusBar.setDarkIcons(window, dark)) {
            return true;
        }
        if (MeizuStatusBar.setDarkIcons(window, dark)) {
            return true;
        }
        if (ColorOsStatusBar.setDarkIcons(window, dark)) {
            return true;
        }
        if (SdkVersion.isAtLeastMarshmallow()) {
            return FallbackStatusBar.setDarkIcons(window, dark);
        }
        return false;
    }

    static boolean isLight(int color) {
        if (Color.alpha(color) < 0x80) {
            // A see-through bar shows the (light) page under it.
            return true;
        }
        // Weighted channel sum on a 0..255 scale: white gives 255 (light, so dark icons), while
        // pure red at 0.299 × 255 ≈ 76 and mid grey at 128 both fall under 160 (dark, so light
        // icons).
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance >= 160;
    }
}
