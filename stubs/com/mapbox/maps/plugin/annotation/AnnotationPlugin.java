/* Stand-in for com.mapbox.maps.plugin.annotation.AnnotationPlugin of the Mapbox Maps SDK (not served): makes annotation managers. */
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;

public class AnnotationPlugin {

    public AnnotationManager<?, ?> createAnnotationManager(AnnotationType type, AnnotationConfig config) {
        return type == AnnotationType.PolylineAnnotation ? new PolylineAnnotationManager() : new PointAnnotationManager();
    }
}
