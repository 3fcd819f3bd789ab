/*
 * Location provider that LocationHelp builds in its constructor; it passes the activity to the
 * base class and overrides location and destroy.
 */
package com.selmero.reader.util;

import android.app.Activity;

import com.selmero.reader.interfaces.IMapLocationListener;

/**
 * 高德地图
 */
public class LocationAMapHelp extends LocationBaseHelp {
	

	private IMapLocationListener mListener;

	public LocationAMapHelp(Activity activity) {
		super(activity);

	}
	
	@Override
	public void location(IMapLocationListener listener) {
		
	}
	
	@Override
	public void destroy() {
		
	}
}
