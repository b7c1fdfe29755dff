/* Stand-in for com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions of the Mapbox Maps SDK (not served): a marker to add. */
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.annotation.AnnotationOptions;

import java.util.List;

/**
 * build copies each field set by a with method into the annotation and leaves unset ones null. A
 * missing point is not rejected here, unlike the SDK, whose build throws when no point is set.
 */
public class PointAnnotationOptions implements AnnotationOptions<PointAnnotation> {
    private Point point;
    private Bitmap iconImage;
    private IconAnchor iconAnchor;
    private Double iconRotate;
    private Double symbolSortKey;
    private Double iconSize;
    private List<Double> iconOffset;

    public PointAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public PointAnnotationOptions withIconImage(Bitmap iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    public PointAnnotationOptions withIconAnchor(IconAnchor iconAnchor) {
        this.iconAnchor = iconAnchor;
        return this;
    }

    public PointAnnotationOptions withIconRotate(double iconRotate) {
        this.iconRotate = iconRotate;
        return this;
    }

    public PointAnnotationOptions withSymbolSortKey(double symbolSortKey) {
        this.symbolSortKey = symbolSortKey;
        return this;
    }

    public PointAnnotationOptions withIconSize(double iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public PointAnnotationOptions withIconOffset(List<Double> iconOffset) {
        this.iconOffset = iconOffset;
        return this;
    }

    @Override
    public PointAnnotation build(String id) {
        PointAnnotation annotation = new PointAnnotation(id, point, iconAnchor, symbolSortKey, iconSize);
        annotation.setIconImageBitmap(iconImage);
        annotation.setIconRotate(iconRotate);
        annotation.setIconOffset(iconOffset);
        return annotation;
    }
}
