package v2;

/**
 * Told when the user moves the map and when it snaps back to the fitted view.
 */
public interface ResetListener {
    void onReset();

    void onCameraMoved();
}
