package com.mibetro.midrive.app.model;

import java.util.List;

/**
 * One page of a trip's track points from the backend: how many points the time window holds
 * (total), how many this page has (size), the track's storage type and top speed.
 */
public class TripDetailsBean {
    private int total;
    private int size;
    private String storageConfigType;
    private String maxSpeed;
    private List<TrackPoint> points;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStorageConfigType() {
        return storageConfigType;
    }

    public void setStorageConfigType(String storageConfigType) {
        this.storageConfigType = storageConfigType;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public List<TrackPoint> getPoints() {
        return points;
    }

    public void setPoints(List<TrackPoint> points) {
        this.points = points;
    }

    /**
     * A track point: position, time (ms) and speed (km/h).
     */
    public static class TrackPoint {
        private Double lat;
        private Double lon;
        private Long ts;
        private Float speed;

        public Double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public Double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public Long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public Float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
