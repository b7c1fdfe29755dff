/*
 * Stand-in for Flutter's MethodCall (io.flutter.plugin.common), which is served only from Flutter's
 * own artifact host. A method name and its arguments, as they cross a method channel.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
