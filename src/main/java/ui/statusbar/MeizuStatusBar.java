/*
 * Switches status bar icon colour on Meizu builds by setting or clearing the bit held in the
 * static field MEIZU_FLAG_DARK_STATUS_BAR_ICON within the meizuFlags field of
 * WindowManager.LayoutParams, both found by reflection. One overload pushes the changed params to
 * an attached view through a WindowManager, the other through Window.setAttributes. Both return
 * true only when every step succeeds; any Throwable, such as a missing field on other builds,
 * gives false.
 */
package ui.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmero.reader.util.Logger;

import java.lang.reflect.Field;

/**
 * 改变魅族状态栏字体颜色相关代码
 */
public class MeizuStatusBar {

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
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The flag is static, so it is read with a null receiver; only that one bit of
			// meizuFlags changes.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(params);
			if (lightIcons) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(params, value);
			// The view must already be attached to this windowManager, or updateViewLayout throws
			// and the method returns false.
			windowManager.updateViewLayout(view, params);
			// The fallback runs only after reflection succeeded, so devices without these fields
			// never reach it from here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				FallbackStatusBar.setDarkIcons(view, lightIcons);
			}
			result = true;
		} catch (Throwable e) {
			// Failures are logged here, while the Window overload swallows them silently.
			Logger.e(e);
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
			try {
				WindowManager.LayoutParams params = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(params);
				if (lightIcons) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(params, value);
				window.setAttributes(params);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					FallbackStatusBar.setDarkIcons(window, lightIcons);
				}
				result = true;
			} catch (Throwable e) {

			}
		}
		return result;
	}
}
