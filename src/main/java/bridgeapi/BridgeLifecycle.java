package bridgeapi;

import channel.BridgeChannel;

/**
 * A bridge gets its channel when the engine binds it, and loses it when the engine lets it go.
 */
public interface BridgeLifecycle {
    void attach(BridgeChannel channel);

    void detach();
}
