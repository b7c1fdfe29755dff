package callbacks;

/**
 * How a share to a social network went: started, done, cancelled by the user, or failed.
 */
public interface ShareCallback {
    void onStart();

    void onComplete();

    void onCancel();

    void onError();
}
