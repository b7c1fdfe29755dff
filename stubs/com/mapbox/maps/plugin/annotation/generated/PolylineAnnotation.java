/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation of the Mapbox Maps SDK (not served): a line on the map. */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.plugin.annotation.Annotation;

import java.util.ArrayList;
import java.util.List;

public class PolylineAnnotation extends Annotation {
    private final LineJoin lineJoin;
    private final Double lineWidth;
    private final String lineColor;
    private List<Point> points = new ArrayList<>();

    PolylineAnnotation(String id, LineJoin lineJoin, Double lineWidth, String lineColor) {
        super(id);
        this.lineJoin = lineJoin;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
    }

    public List<Point> getPoints() {
        return new ArrayList<>(points);
    }

    /** Keeps a copy, as the line's geometry is copied when it is set. */
    public void setPoints(List<Point> points) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }
}
