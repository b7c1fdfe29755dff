/* Stand-in for com.mapbox.maps.extension.style.types.StyleTransition of the Mapbox Maps SDK (not served): a property's transition. */
package com.mapbox.maps.extension.style.types;

public final class StyleTransition {

    private StyleTransition() {
    }

    public static final class Builder {
        public StyleTransition build() {
            return new StyleTransition();
        }
    }
}
