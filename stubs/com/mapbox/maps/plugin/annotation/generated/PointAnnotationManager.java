/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationManager;

public class PointAnnotationManager extends AnnotationManager<PointAnnotation, PointAnnotationOptions> {
}
