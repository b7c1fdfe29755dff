/* Stand-in for com.mapbox.maps.MapIdle of the Mapbox Maps SDK (not served): the map-idle event. */
package com.mapbox.maps;

public final class MapIdle {
}
