package callback;

/**
 * Receives a status (an index, a state …).
 */
public interface StatusCallback {
    void onStatus(int status);
}
