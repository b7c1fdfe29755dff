package functions;

import io.reactivex.functions.Action;

/**
 * A callback with no arguments, run when something is ready; an RxJava Action under the app's name.
 */
public interface PreparedCallback extends Action {
}
