/*
 * Compile-time constants naming the style package, build type and a disabled debug flag.
 */
package app.map.style;

public final class MapStyleConfig {

    public static final String STYLE_PACKAGE = "com.mapbox.maps.extension.style";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
