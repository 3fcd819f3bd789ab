/*
 * Switches status bar icon colour on ColorOS, detected by whether the class
 * com.color.os.ColorBuild can be loaded. Both overloads do the same work, one on a Window's decor
 * view and one on a given view, and return false without touching anything when the class is
 * absent.
 */
package ui.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 改变ColorOS状态栏字体颜色相关代码
 */
public class ColorOsStatusBar {
	/**
	 * @param window     窗口对象
	 * @param lightIcons 是否改成黑色字体
	 */
	public static boolean setDarkIcons(Window window, boolean lightIcons) {
		boolean result = false;
		try {
			Class.forName("com.color.os.ColorBuild");
		} catch (ClassNotFoundException e) {
			return result;
		}
		if (lightIcons) {
			// Visibility is replaced, not merged, so flags set earlier on this view are cleared;
			// lightIcons adds the extra 0x10 bit.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 0x10);
		} else {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		result = true;
		// On API 23 and above the fallback then overwrites these flags with the standard light
		// status bar flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FallbackStatusBar.setDarkIcons(window, lightIcons);
		}
		return result;
	}

	/**
	 * @param view       视图对象
	 * @param lightIcons 是否改成黑色字体
	 */
	public static boolean setDarkIcons(View view, boolean lightIcons) {
		boolean result = false;
		try {
			Class.forName("com.color.os.ColorBuild");
		} catch (ClassNotFoundException e) {
			return result;
		}
		if (lightIcons) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 0x10);
		} else {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FallbackStatusBar.setDarkIcons(view, lightIcons);
		}
		return result;
	}
}
