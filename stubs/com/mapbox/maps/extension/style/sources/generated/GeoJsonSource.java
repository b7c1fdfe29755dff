/* Stand-in for com.mapbox.maps.extension.style.sources.generated.GeoJsonSource of the Mapbox Maps SDK (not served); held, never built. */
package com.mapbox.maps.extension.style.sources.generated;

public class GeoJsonSource {
}
