/* Stand-in for com.mapbox.maps.plugin.Plugin of the Mapbox Maps SDK (not served): names a map plugin by its id. */
package com.mapbox.maps.plugin;

public class Plugin {
    private final String id;

    public Plugin(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
