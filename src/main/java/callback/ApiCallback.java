package callback;

/**
 * The result of an API request: the parsed response, or an error code and message. Callers report
 * errors through onError; an implementation overrides onError or its other name, onFailure.
 */
public interface ApiCallback<T> {
    void onResponse(T response);

    default void onError(int code, String error) {
        onFailure(code, error);
    }

    default void onFailure(int code, String error) {
    }
}
