/* Stand-in for com.mapbox.maps.plugin.annotation.AnnotationOptions of the Mapbox Maps SDK (not served): builds an annotation. */
package com.mapbox.maps.plugin.annotation;

public interface AnnotationOptions<T extends Annotation> {
    T build(String id);
}
