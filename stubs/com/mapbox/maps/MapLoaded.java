/* Stand-in for com.mapbox.maps.MapLoaded of the Mapbox Maps SDK (not served): the map-loaded event. */
package com.mapbox.maps;

public final class MapLoaded {
}
