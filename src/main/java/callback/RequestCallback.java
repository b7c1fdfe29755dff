package callback;

/**
 * Receives the raw response of one request sent through a RequestService.
 */
public interface RequestCallback<T> {
    void onResponse(T response);

    void onError(int code, String error);

    /**
     * Requests are grouped under this tag, so they can be cancelled together.
     */
    String getTag();

    void setCanceled(boolean canceled);
}
