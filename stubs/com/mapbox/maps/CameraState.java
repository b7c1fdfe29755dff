/* Stand-in for com.mapbox.maps.CameraState of the Mapbox Maps SDK (not served): where the camera stands. */
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class CameraState {
    private final Point center;
    private final double bearing;

    CameraState(Point center, double bearing) {
        this.center = center;
        this.bearing = bearing;
    }

    public Point getCenter() {
        return center;
    }

    public double getBearing() {
        return bearing;
    }
}
