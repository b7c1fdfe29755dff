/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions of the Mapbox Maps SDK (not served): a line to add. */
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.utils.ColorUtils;
import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.annotation.AnnotationOptions;

import java.util.List;

/**
 * build accepts unset points, which the annotation keeps as an empty list, unlike the SDK, which
 * throws when none are set; a colour int becomes its rgba string.
 */
public class PolylineAnnotationOptions implements AnnotationOptions<PolylineAnnotation> {
    private List<Point> points;
    private LineJoin lineJoin;
    private Double lineWidth;
    private String lineColor;

    public PolylineAnnotationOptions withPoints(List<Point> points) {
        this.points = points;
        return this;
    }

    public PolylineAnnotationOptions withLineJoin(LineJoin lineJoin) {
        this.lineJoin = lineJoin;
        return this;
    }

    public PolylineAnnotationOptions withLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public PolylineAnnotationOptions withLineColor(int lineColor) {
        return withLineColor(ColorUtils.INSTANCE.colorToRgbaString(lineColor));
    }

    public PolylineAnnotationOptions withLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    @Override
    public PolylineAnnotation build(String id) {
        PolylineAnnotation annotation = new PolylineAnnotation(id, lineJoin, lineWidth, lineColor);
        annotation.setPoints(points);
        return annotation;
    }
}
