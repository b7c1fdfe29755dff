/* Stand-in for com.mapbox.maps.extension.style.layers.properties.generated.LineJoin of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum LineJoin {
    ROUND
}
