package callbacks;

/**
 * Hears how a share to a social app ended.
 */
public interface ShareCallback {
    void onComplete();

    void onCancel();

    void onError();
}
