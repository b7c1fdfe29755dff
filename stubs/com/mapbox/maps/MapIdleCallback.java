/* Stand-in for com.mapbox.maps.MapIdleCallback of the Mapbox Maps SDK (not served). */
package com.mapbox.maps;

public interface MapIdleCallback {
    void run(MapIdle mapIdle);
}
