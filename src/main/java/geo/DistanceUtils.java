/*
 * Computes great-circle distances on a sphere whose radius is the earth's mean radius.
 */
package geo;

/**
 * Distances on the earth.
 */
public final class DistanceUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private DistanceUtils() {
    }

    /**
     * Great-circle distance in metres between two WGS-84 points (haversine).
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min keeps rounding from pushing sqrt(a) above 1, where asin gives NaN. For example,
        // one degree of latitude gives about 111195 m.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
