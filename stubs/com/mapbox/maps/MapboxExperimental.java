/* Stand-in for com.mapbox.maps.MapboxExperimental of the Mapbox Maps SDK (not served): marks experimental API. */
package com.mapbox.maps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MapboxExperimental {
}
