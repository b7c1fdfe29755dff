/* Stand-in for com.mapbox.maps.Style of the Mapbox Maps SDK (not served): a loaded style and its layers. */
package com.mapbox.maps;

public class Style extends MapboxStyleManager {
    private final String styleUri;

    Style(String styleUri) {
        this.styleUri = styleUri;
    }

    public String getStyleURI() {
        return styleUri;
    }
}
