/* Stand-in for com.mapbox.maps.ColorTheme of the Mapbox Maps SDK (not served): a style's colour theme. */
package com.mapbox.maps;

public final class ColorTheme {
}
