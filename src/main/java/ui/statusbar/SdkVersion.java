package ui.statusbar;

import android.os.Build;

public class SdkVersion {

	/**
	 * @return if the device supports changing status bar icon colors
	 */
	public static boolean isAtLeastMarshmallow() {
		// Build.VERSION_CODES.M is API level 23.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
