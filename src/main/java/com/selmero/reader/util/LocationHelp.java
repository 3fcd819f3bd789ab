/*
 * Gates location requests on the fine and coarse location permissions and hands the actual lookup
 * to a LocationAMapHelp. start stores the listener, then locates at once when permissions are
 * granted or asks the listener to show a pre-permission dialog. requestEmpower asks for both
 * permissions under code 1002, and permissionsResult later locates on grant, or else shows the
 * listener's error dialog or a toast. destroy nulls help, so every later call that uses help
 * throws NullPointerException.
 */
package com.selmero.reader.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IMapLocationListener;

public class LocationHelp {
	private final String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	private Activity mActivity;
	private LocationBaseHelp help;
	private IMapLocationListener listener;
	private static final int PERMISSION_CHECK_SETTINGS = 1002;

	public LocationHelp(Activity activity) {
		mActivity = activity;
		help = new LocationAMapHelp(activity);
	}

	public void destroy() {
		help.destroy();
		listener = null;
		help = null;
		mActivity = null;
	}

	public void permissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		// Results for other request codes are ignored, so unrelated permission prompts never start
		// a location lookup.
		if (requestCode == PERMISSION_CHECK_SETTINGS) {
			if (PermissionHelper.verifyPermissions(grantResults)) {
				help.location(listener);
			} else if (listener != null) {
				// The listener is stored by start, so this path needs start to run before
				// requestEmpower.
				listener.showPermissionErrorDialog();
			} else {
				PluginRely.showToast("授权失败");
			}
		}
	}

	public void start(IMapLocationListener listener) {
		this.listener = listener;
		if (isEmpower()) {
			help.location(listener);
		} else if (listener != null) {
			listener.showBeforePermissionDialog();
		}
	}

	private boolean isEmpower() {
		// An empty array from checkPermission counts as both permissions granted.
		return PermissionHelper.checkPermission(permissions).length == 0;
	}

	private boolean isGooglePlayServicesAvailable() {
        return false;
	}

	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return help.activityResult(requestCode,resultCode,data);
	}

	public void requestEmpower() {
		PermissionHelper.requestPermissionIfNeed(mActivity, permissions, PERMISSION_CHECK_SETTINGS, 1);
	}

	public void location() {
		help.location(listener);
	}

}
