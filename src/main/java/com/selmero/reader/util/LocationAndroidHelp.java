/*
 * Alternative LocationBaseHelp subclass holding a settings request code and a 10 * 1000 wait
 * constant; activityResult returns false, and destroy defers to the base class, which clears the
 * stored activity.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.content.Intent;

import com.selmero.reader.interfaces.IMapLocationListener;

public class LocationAndroidHelp extends LocationBaseHelp {

	private final static int REQUEST_CHECK_SETTINGS = 9999;
	private static final int MaxWaitTime = 10 * 1000;

	public LocationAndroidHelp(Activity activity) {
		super(activity);
	}

	@Override
	public void location(IMapLocationListener listener) {
	}

	@Override
	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

}
