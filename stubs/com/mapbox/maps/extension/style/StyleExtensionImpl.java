/*
 * Stand-in for com.mapbox.maps.extension.style.StyleExtensionImpl of the Mapbox Maps SDK (not
 * served): a style to load, made of its URI and the layers placed at their positions.
 */
package com.mapbox.maps.extension.style;

import com.mapbox.maps.ColorTheme;
import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.TransitionOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.map.style.MapStyleContract;
import kotlin.Pair;

/**
 * Builder collects a style URI and layer-position pairs in the order they are added. build copies
 * that list, so later additions to the builder do not change a built style. Every other getter
 * returns null or an empty list.
 */
public class StyleExtensionImpl implements MapStyleContract.StyleSpec {
    private final String styleUri;
    private final List<Pair<MapStyleContract.StyleBinder, LayerPosition>> layerPositions;

    private StyleExtensionImpl(Builder builder) {
        styleUri = builder.styleUri;
        layerPositions = new ArrayList<>(builder.layerPositions);
    }

    @Override
    public TransitionOptions getTransitionOptions() {
        return null;
    }

    @Override
    public List<Pair<MapStyleContract.StyleBinder, LayerPosition>> getLayerPositions() {
        return layerPositions;
    }

    @Override
    public List<MapStyleContract.StyleSourceListener> getSources() {
        return Collections.emptyList();
    }

    @Override
    public String getStyleUri() {
        return styleUri;
    }

    @Override
    public MapStyleContract.StyleCallback getOnStyleLoaded() {
        return null;
    }

    @Override
    public MapStyleContract.StyleCameraListener getStyleCamera() {
        return null;
    }

    @Override
    public MapStyleContract.StyleLightListener getLight() {
        return null;
    }

    @Override
    public MapStyleContract.StyleProjectionListener getProjection() {
        return null;
    }

    @Override
    public MapStyleContract.StyleSkyListener getSky() {
        return null;
    }

    @Override
    public MapStyleContract.StyleCallback getOnStyleDataLoaded() {
        return null;
    }

    @Override
    public MapStyleContract.StyleTerrainListener getTerrain() {
        return null;
    }

    @Override
    public List<MapStyleContract.StyleImportListener> getImports() {
        return Collections.emptyList();
    }

    @Override
    public List<MapStyleContract.StyleLayerListener> getLayers() {
        return Collections.emptyList();
    }

    @Override
    public ColorTheme getColorTheme() {
        return null;
    }

    public static final class Builder {
        private final String styleUri;
        private final List<Pair<MapStyleContract.StyleBinder, LayerPosition>> layerPositions = new ArrayList<>();

        public Builder(String styleUri) {
            this.styleUri = styleUri;
        }

        public Builder addLayerAtPosition(Pair<MapStyleContract.StyleBinder, LayerPosition> layerAtPosition) {
            layerPositions.add(layerAtPosition);
            return this;
        }

        public StyleExtensionImpl build() {
            return new StyleExtensionImpl(this);
        }
    }
}
