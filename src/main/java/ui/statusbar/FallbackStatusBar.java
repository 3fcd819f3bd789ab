/*
 * Sets the standard light status bar flag together with LAYOUT_FULLSCREEN when lightIcons is true,
 * and LAYOUT_FULLSCREEN alone otherwise, on a window's decor view or a given view. Both overloads
 * replace all other visibility flags and always return true. The window overloads in the vendor
 * classes of this package call it only on API 23 and above.
 */
package ui.statusbar;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

/**
 * 修改状态栏文字
 *
 */
@SuppressLint("InlinedApi")
public class FallbackStatusBar {

	/**
	 * @param window     Window对象
	 * @param lightIcons 是否改成黑色字体
	 */
	public static boolean setDarkIcons(Window window, boolean lightIcons) {
		boolean result = true;
		if (lightIcons) {
			window
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			window
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		return result;
	}

	public static boolean setDarkIcons(View view, boolean lightIcons) {
		boolean result = true;
		if (lightIcons) {
			view
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			view
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		return result;
	}

}
