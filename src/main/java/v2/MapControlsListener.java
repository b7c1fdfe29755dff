package v2;

/**
 * Told when the map's own controls should hide (the user moves the map) or show again.
 */
public interface MapControlsListener {
    void onHideControls();

    void onShowControls();
}
