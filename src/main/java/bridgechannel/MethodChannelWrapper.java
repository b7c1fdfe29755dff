/*
 * Lets native code call the Dart side through the BridgeChannel interface, so callers need no
 * Flutter types. A reply from Dart comes back through a MethodChannel.Result that hands each
 * outcome to the caller's BridgeResult.
 */
package bridgechannel;

import channel.BridgeChannel;
import channel.BridgeResult;
import io.flutter.plugin.common.MethodChannel;

/**
 * A Flutter MethodChannel seen as a BridgeChannel.
 */
public class MethodChannelWrapper implements BridgeChannel {
    private final MethodChannel channel;

    public MethodChannelWrapper(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void invokeMethod(String method, Object arguments) {
        channel.invokeMethod(method, arguments);
    }

    @Override
    public void invokeMethod(String method, Object arguments, BridgeResult callback) {
        // A null callback becomes a null Result, so Dart's reply is not delivered to native code.
        channel.invokeMethod(method, arguments, callback == null ? null : new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                callback.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                callback.notImplemented();
            }
        });
    }
}
