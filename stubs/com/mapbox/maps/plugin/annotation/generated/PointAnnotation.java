/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PointAnnotation of the Mapbox Maps SDK (not served): a marker on the map. */
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.annotation.Annotation;

import java.util.List;

/**
 * Anchor, sort key and size are fixed when the marker is built and cannot be read, unlike the
 * SDK's marker, where each has a getter and setter; only point and icon rotation are readable
 * here.
 */
public class PointAnnotation extends Annotation {
    private Point point;
    private final IconAnchor iconAnchor;
    private final Double symbolSortKey;
    private final Double iconSize;
    private Bitmap iconImageBitmap;
    private Double iconRotate;
    private Double textRotate;
    private List<Double> iconOffset;
    private String textField;

    PointAnnotation(String id, Point point, IconAnchor iconAnchor, Double symbolSortKey, Double iconSize) {
        super(id);
        this.point = point;
        this.iconAnchor = iconAnchor;
        this.symbolSortKey = symbolSortKey;
        this.iconSize = iconSize;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setIconImageBitmap(Bitmap iconImageBitmap) {
        this.iconImageBitmap = iconImageBitmap;
    }

    public Double getIconRotate() {
        return iconRotate;
    }

    public void setIconRotate(Double iconRotate) {
        this.iconRotate = iconRotate;
    }

    public void setTextRotate(Double textRotate) {
        this.textRotate = textRotate;
    }

    public void setIconOffset(List<Double> iconOffset) {
        this.iconOffset = iconOffset;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }
}
