package callback;

/**
 * The result of an API request: the parsed response, or an error code and message.
 */
public interface ApiCallback<T> {
    void onResponse(T response);

    void onError(int code, String error);
}
