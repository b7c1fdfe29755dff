package channel;

/**
 * The reply to one method call, given once: a value, an error, or "not implemented".
 */
public interface BridgeResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
