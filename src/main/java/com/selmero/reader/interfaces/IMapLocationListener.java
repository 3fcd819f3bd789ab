package com.selmero.reader.interfaces;

import com.selmero.reader.model.bean.MapLocation;

/**
 * Steps of a location request: before asking for the permission, permission refused, location
 * service off, and the location found.
 */
public interface IMapLocationListener {
    void showBeforePermissionDialog();

    void showPermissionErrorDialog();

    void showLocationServerErrorDialog();

    void onLocationChanged(MapLocation location);
}
