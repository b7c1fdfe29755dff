package bridgeapi;

import channel.BridgeCall;
import channel.BridgeResult;

/**
 * Answers the method calls that the Flutter side sends on one channel.
 */
public interface MethodHandler {
    void onMethodCall(BridgeCall call, BridgeResult result);
}
