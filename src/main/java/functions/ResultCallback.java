package functions;

/**
 * Receives a result and its companion value (a state, a message, an id …).
 */
public interface ResultCallback<A, B> {
    void onResult(A result, B value) throws Exception;
}
