/*
 * A mutable bean for one search hit. It starts empty and is filled through its setters. Until they
 * run, name and address are null and both coordinates are 0.0.
 */
package com.mibetro.midrive.base.map.model;

/**
 * A place found by a place search: its name, address and position.
 */
public class PoiEntity {
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * The no-argument constructor lets the object be created first and then filled field by field.
     */
    public PoiEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
