/*
 * Receives a coordinate on a location update or a location error, with a MapLocationCallback;
 * either call may throw.
 */
package map;

import listeners.MapLocationCallback;

public interface LocationListener {

    void onLocationUpdate(double latitude, double longitude, MapLocationCallback mapLocationCallback) throws Exception;

    void onLocationError(double latitude, double longitude, MapLocationCallback mapLocationCallback) throws Exception;
}
