package channel;

/**
 * One method call from the Flutter side: the method name and its arguments as the channel codec
 * delivered them (null, Boolean, Integer, Long, Double, String, byte[], List or Map).
 */
public class BridgeCall {
    public final String method;
    public final Object arguments;

    public BridgeCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
