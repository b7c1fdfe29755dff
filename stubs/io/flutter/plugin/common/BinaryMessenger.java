/*
 * Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common). The engine's messenger carries
 * encoded bytes; here a call travels as a MethodCall object and its reply as a Result callback,
 * because no codec or Dart isolate exists on this side.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null removes) the native handler that answers Dart's calls on channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a native call to the Dart side of channel; callback may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
