package animation;

/**
 * Follows a track animation on a trip map: its start, each step (km travelled and the heading or
 * speed at that point) and its end.
 */
public interface OnTrackAnimationListener {
    void onProgress(double traveledKm, float angle);

    void onEnd();

    void onStart();
}
