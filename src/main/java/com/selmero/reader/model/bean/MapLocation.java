/*
 * Plain holder for one location result, with getters and setters and no checks.
 */
package com.selmero.reader.model.bean;

/**
 * A location fix: latitude and longitude, or an error code (0 is none) with its text.
 */
public class MapLocation {
    /**
     * Defaults to 0, so a new object reads as a success at latitude 0 and longitude 0 until it is
     * filled in. Check errorCode before using the coordinates.
     */
    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
