/* Stand-in for com.mapbox.maps.plugin.annotation.AnnotationConfig of the Mapbox Maps SDK (not served): the layer and source of a manager. */
package com.mapbox.maps.plugin.annotation;

public final class AnnotationConfig {
    private final String belowLayerId;
    private final String layerId;
    private final String sourceId;

    public AnnotationConfig(String belowLayerId, String layerId, String sourceId) {
        this.belowLayerId = belowLayerId;
        this.layerId = layerId;
        this.sourceId = sourceId;
    }
}
