/* Stand-in for com.mapbox.maps.plugin.scalebar.ScaleBarPlugin of the Mapbox Maps SDK (not served): the map's scale-bar control, on or off. */
package com.mapbox.maps.plugin.scalebar;

public class ScaleBarPlugin {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
