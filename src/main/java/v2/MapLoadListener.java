package v2;

/**
 * Told once the map has loaded.
 */
public interface MapLoadListener {
    void onMapLoaded();
}
