package com.mibetro.midrive.base.map.model;

/**
 * One point of a recorded track: its WGS-84 position and the speed there (km/h).
 */
public class WheelPathPoint {
    private final double wgLat;
    private final double wgLon;
    private final float speed;

    private WheelPathPoint(Builder builder) {
        wgLat = builder.lat;
        wgLon = builder.lon;
        speed = builder.speed;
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

    public static class Builder {
        private final double lat;
        private final double lon;
        private float speed;

        public Builder(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public WheelPathPoint build() {
            return new WheelPathPoint(this);
        }
    }
}
