/*
 * Base type for location providers: it keeps the activity given at construction, offers no-op
 * location and a false activityResult as defaults, and destroy drops the activity reference.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.content.Intent;

import com.selmero.reader.interfaces.IMapLocationListener;

public class LocationBaseHelp {

	public Activity mActivity;

	public LocationBaseHelp(Activity activity) {
		mActivity = activity;
	}

	public void location(IMapLocationListener listener) {

	}

	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void destroy() {
		mActivity = null;
	}
}
