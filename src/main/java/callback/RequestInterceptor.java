package callback;

/**
 * Something a RequestService owner can hand to the service to look at its requests.
 */
public interface RequestInterceptor {
}
