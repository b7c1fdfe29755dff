package listener;

/**
 * Told when a route map has loaded and can be drawn on.
 */
public interface RouteCallback {
    void onMapLoaded();
}
