package app.callback;

/**
 * One result of type T that a CallbackSource hands to its listener.
 */
public class CallbackResult<T> {
}
