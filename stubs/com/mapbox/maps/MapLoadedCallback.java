/* Stand-in for com.mapbox.maps.MapLoadedCallback of the Mapbox Maps SDK (not served). */
package com.mapbox.maps;

public interface MapLoadedCallback {
    void run(MapLoaded mapLoaded);
}
