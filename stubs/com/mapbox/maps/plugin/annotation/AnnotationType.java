/* Stand-in for com.mapbox.maps.plugin.annotation.AnnotationType of the Mapbox Maps SDK (not served). */
package com.mapbox.maps.plugin.annotation;

public enum AnnotationType {
    PolylineAnnotation,
    PointAnnotation
}
