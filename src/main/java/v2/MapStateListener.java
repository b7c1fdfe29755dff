package v2;

/**
 * Told when the user starts moving the map and when it has settled back.
 */
public interface MapStateListener {
    void onMoveStart();

    void onMoveEnd();
}
