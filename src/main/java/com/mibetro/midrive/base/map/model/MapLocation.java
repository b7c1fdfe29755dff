package com.mibetro.midrive.base.map.model;

/**
 * A place found for a position: whether the lookup succeeded, the place's name and address, and
 * whether the position is only near it; or a bare position fix.
 */
public class MapLocation {
    private boolean resolved;
    private String name;
    private String address;
    private boolean nearby;
    private double latitude;
    private double longitude;

    public MapLocation(boolean resolved, String name, String address, boolean nearby) {
        this.resolved = resolved;
        this.name = name;
        this.address = address;
        this.nearby = nearby;
    }

    public MapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isResolved() {
        return resolved;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isNearby() {
        return nearby;
    }
}
