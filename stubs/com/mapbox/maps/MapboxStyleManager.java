/*
 * Stand-in for com.mapbox.maps.MapboxStyleManager of the Mapbox Maps SDK (not served): keeps the
 * style's layers in order, each with its properties, in memory.
 */
package com.mapbox.maps;

import com.mapbox.bindgen.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapboxStyleManager {
    private final List<String> layerIds = new ArrayList<>();
    private final Map<String, Map<String, Value>> layers = new HashMap<>();

    /** Puts the layer above, below or at the given position; without one it goes on top. */
    public void addStyleLayer(String layerId, Map<String, Value> properties, LayerPosition position) {
        int index = layerIds.size();
        if (position != null) {
            if (position.getBelow() != null && layerIds.contains(position.getBelow())) {
                index = layerIds.indexOf(position.getBelow());
            } else if (position.getAbove() != null && layerIds.contains(position.getAbove())) {
                index = layerIds.indexOf(position.getAbove()) + 1;
            } else if (position.getAt() != null) {
                index = Math.max(0, Math.min(position.getAt(), layerIds.size()));
            }
        }
        layerIds.add(index, layerId);
        layers.put(layerId, new HashMap<>(properties));
    }

    /** Returns false when the style has no such layer, as the renderer reports an error then. */
    public boolean setStyleLayerProperty(String layerId, String property, Value value) {
        Map<String, Value> layer = layers.get(layerId);
        if (layer == null) {
            return false;
        }
        layer.put(property, value);
        return true;
    }
}
