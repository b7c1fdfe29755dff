/* Stand-in for com.mapbox.maps.plugin.attribution.AttributionPlugin of the Mapbox Maps SDK (not served): the map's attribution control, on or off. */
package com.mapbox.maps.plugin.attribution;

public class AttributionPlugin {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
