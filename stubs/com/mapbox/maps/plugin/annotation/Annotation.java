/* Stand-in for com.mapbox.maps.plugin.annotation.Annotation of the Mapbox Maps SDK (not served): a drawn shape with its id. */
package com.mapbox.maps.plugin.annotation;

public abstract class Annotation {
    private final String id;

    protected Annotation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
