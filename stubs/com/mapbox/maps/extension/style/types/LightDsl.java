/* Stand-in for com.mapbox.maps.extension.style.types.LightDsl of the Mapbox Maps SDK (not served): marks a light DSL. */
package com.mapbox.maps.extension.style.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface LightDsl {
}
