package channel;

/**
 * The native end of a method channel, for calls from native code to the Flutter side.
 */
public interface BridgeChannel {
    void invokeMethod(String method, Object arguments);

    void invokeMethod(String method, Object arguments, BridgeResult callback);
}
