/*
 * Has one callback per step. Three show dialogs, for the pre-permission and failure cases, and
 * onLocationChanged gets a MapLocation whose error code tells a fix from a failure.
 */
package com.selmero.reader.interfaces;

import com.selmero.reader.model.bean.MapLocation;

/**
 * Steps of a location request: before asking for the permission, permission refused, location
 * service off, the location found, and the request started and stopped.
 */
public interface IMapLocationListener {
    void showBeforePermissionDialog();

    void showPermissionErrorDialog();

    void showLocationServerErrorDialog();

    void onLocationChanged(MapLocation location);

    void startLocation();

    void stopLocation();
}
