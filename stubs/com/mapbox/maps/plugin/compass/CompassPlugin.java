/* Stand-in for com.mapbox.maps.plugin.compass.CompassPlugin of the Mapbox Maps SDK (not served): the map's compass control, on or off. */
package com.mapbox.maps.plugin.compass;

public class CompassPlugin {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
