package v2;

/**
 * Follows the playback of a wheel path: start, each step (km travelled, speed) and the end.
 */
public interface PathAnimListener {
    void onStart();

    void onProgress(double km, float speed);

    void onFinish();
}
