/* Stand-in for com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum IconAnchor {
    CENTER,
    BOTTOM
}
