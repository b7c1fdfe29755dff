/* Stand-in for com.mapbox.maps.TransitionOptions of the Mapbox Maps SDK (not served): style transition options. */
package com.mapbox.maps;

public final class TransitionOptions {
}
