/* Stand-in for com.mapbox.maps.extension.style.light.LightPosition of the Mapbox Maps SDK (not served): a light's spherical position. */
package com.mapbox.maps.extension.style.light;

/**
 * Holds a light's radial coordinate and its azimuthal and polar angles, in constructor order.
 */
public final class LightPosition {
    private final double radialCoordinate;
    private final double azimuthalAngle;
    private final double polarAngle;

    public LightPosition(double radialCoordinate, double azimuthalAngle, double polarAngle) {
        this.radialCoordinate = radialCoordinate;
        this.azimuthalAngle = azimuthalAngle;
        this.polarAngle = polarAngle;
    }

    public double getRadialCoordinate() {
        return radialCoordinate;
    }

    public double getAzimuthalAngle() {
        return azimuthalAngle;
    }

    public double getPolarAngle() {
        return polarAngle;
    }
}
