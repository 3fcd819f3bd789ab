/*
 * Switches status bar icon colour on MIUI through the class
 * android.view.MiuiWindowManager$LayoutParams and its static EXTRA_FLAG_STATUS_BAR_DARK_MODE flag,
 * both loaded by reflection. Both overloads return false when the class, field or method is
 * missing or any step throws, and true otherwise.
 */
package ui.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmero.reader.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 改变MIUI状态栏字体颜色相关代码
 */
public class MiuiStatusBar {

	/**
	 * @param windowManager WindowManager对象
	 * @param params        WindowManager.LayoutParams对象
	 * @param view          要更新的View对象
	 * @param lightIcons    是否改成黑色字体
	 */
	public static boolean setDarkIcons(WindowManager windowManager, WindowManager.LayoutParams params, View view,
	                                   boolean lightIcons) {
		boolean result = false;
		try {
			Class<?> layout = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layout.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the argument passed to getInt is ignored.
			int darkModeFlag = field.getInt(layout);
			if (lightIcons) {
				// Util.setField gets the flag for light icons and 0 for dark icons;
				// updateViewLayout then pushes params to the view, which must be attached to this
				// windowManager.
				Util.setField(params, "extraFlags", darkModeFlag);
			} else {
				Util.setField(params, "extraFlags", 0);
			}
			windowManager.updateViewLayout(view, params);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Same visibility flags as FallbackStatusBar's view overload, set inline here.
				if (lightIcons) {
					view.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else {
					view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}
			result = true;
		} catch (Throwable e) {
			// The stack trace is printed, while the Window overload swallows errors silently.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param window     Window对象
	 * @param lightIcons 是否改成黑色字体
	 */
	public static boolean setDarkIcons(Window window, boolean lightIcons) {
		boolean result = false;
		if (window != null) {
			Class<?> clazz = window.getClass();
			try {
				int darkModeFlag;
				Class<?> layout = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layout.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layout);
				// Looked up on the window's runtime class; the flag is always the second argument,
				// and the first is the flag to turn light icons on or 0 to turn them off.
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (lightIcons) {
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					FallbackStatusBar.setDarkIcons(window, lightIcons);
				}
				result = true;
			} catch (Throwable ignore) {
			}
		}
		return result;

	}
}
