/* Stand-in for com.mapbox.maps.extension.style.layers.properties.generated.Anchor of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum Anchor {
    VIEWPORT
}
