/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationManager;

public class PolylineAnnotationManager extends AnnotationManager<PolylineAnnotation, PolylineAnnotationOptions> {
}
