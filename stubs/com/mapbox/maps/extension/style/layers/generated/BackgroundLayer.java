/*
 * Stand-in for com.mapbox.maps.extension.style.layers.generated.BackgroundLayer of the Mapbox Maps
 * SDK (not served): a background layer that binds itself, with its properties, into a style.
 */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.bindgen.Value;
import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.MapboxStyleManager;

import java.util.HashMap;
import java.util.Map;

import app.map.style.MapStyleContract;

public class BackgroundLayer implements MapStyleContract.StyleBinder {
    private final String layerId;
    private final Map<String, Value> properties = new HashMap<>();

    public BackgroundLayer(String layerId) {
        this.layerId = layerId;
    }

    public BackgroundLayer backgroundOpacity(double backgroundOpacity) {
        properties.put("background-opacity", Value.valueOf(backgroundOpacity));
        return this;
    }

    @Override
    public void bindTo(MapboxStyleManager styleManager, LayerPosition position) {
        styleManager.addStyleLayer(layerId, properties, position);
    }
}
