package functions;

import io.reactivex.functions.Function;

/**
 * An RxJava Function under the app's name, so it can be handed to map() and flatMap().
 */
public interface RxFunction<T, R> extends Function<T, R> {
}
