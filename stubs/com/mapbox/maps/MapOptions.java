/* Stand-in for com.mapbox.maps.MapOptions of the Mapbox Maps SDK (not served): the renderer's options. */
package com.mapbox.maps;

public final class MapOptions {
}
