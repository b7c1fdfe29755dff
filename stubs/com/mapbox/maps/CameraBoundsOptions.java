/* Stand-in for com.mapbox.maps.CameraBoundsOptions of the Mapbox Maps SDK (not served): the zoom range. */
package com.mapbox.maps;

/**
 * Builder collects optional zoom limits, and setBounds leaves any limit that is left null
 * unchanged.
 */
public final class CameraBoundsOptions {
    private final Double minZoom;
    private final Double maxZoom;

    private CameraBoundsOptions(Double minZoom, Double maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public Double getMinZoom() {
        return minZoom;
    }

    public Double getMaxZoom() {
        return maxZoom;
    }

    public static final class Builder {
        private Double minZoom;
        private Double maxZoom;

        public Builder minZoom(Double minZoom) {
            this.minZoom = minZoom;
            return this;
        }

        public Builder maxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public CameraBoundsOptions build() {
            return new CameraBoundsOptions(minZoom, maxZoom);
        }
    }
}
