package functions;

import io.reactivex.functions.BiConsumer;

/**
 * Receives a result and its companion value (a state, a message, an id …); an RxJava BiConsumer
 * under the app's name, whose accept is onResult.
 */
public interface ResultCallback<A, B> extends BiConsumer<A, B> {
    void onResult(A result, B value) throws Exception;

    @Override
    default void accept(A result, B value) throws Exception {
        onResult(result, value);
    }
}
