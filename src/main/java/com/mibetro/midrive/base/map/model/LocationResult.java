/*
 * Holds one immutable latitude and longitude pair, set once in the constructor and only read
 * afterwards.
 */
package com.mibetro.midrive.base.map.model;

/**
 * One position fix of the phone.
 */
public class LocationResult {
    private final double latitude;
    private final double longitude;

    public LocationResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
