/*
 * Holds one point of a recorded path. Position, speed, time and mark are set through the nested
 * Builder. Distance has no builder step and is set only through setDistance once the point exists.
 * Mark can also be changed later through setMark.
 */
package com.mibetro.midrive.base.map.model;

/**
 * One point of a recorded wheel path: WGS-84 position, speed (km/h), time, the distance travelled
 * from the start (metres) and its GPS mark ("A" valid, "V" invalid).
 */
public class WheelPathPoint {
    private double wgLat;
    private double wgLon;
    private float speed;
    private long timestamp;
    private double distance;
    private String mark;

    public WheelPathPoint() {
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public static class Builder {
        /**
         * The builder writes straight into this one point, and build returns that same object.
         * Calling build twice gives the same point, and any builder call after build changes a
         * point already handed out.
         */
        private final WheelPathPoint point = new WheelPathPoint();

        public Builder(double lat, double lon) {
            point.wgLat = lat;
            point.wgLon = lon;
        }

        public Builder speed(float speed) {
            point.speed = speed;
            return this;
        }

        /**
         * Same as speed; both names set the one field.
         */
        public Builder setSpeed(float speed) {
            return speed(speed);
        }

        public Builder timestamp(long timestamp) {
            point.timestamp = timestamp;
            return this;
        }

        public Builder mark(String mark) {
            point.mark = mark;
            return this;
        }

        public WheelPathPoint build() {
            return point;
        }
    }
}
