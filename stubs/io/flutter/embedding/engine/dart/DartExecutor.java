/*
 * Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart), the engine's link to the
 * Dart isolate. No Dart runs here, so it is a loopback messenger: native channels put their handlers
 * on it, and whatever plays the Dart side calls them with callFromDart and answers native calls
 * through setDartHandler. Calls run on the caller's thread. A call that finds no handler on the
 * other side is answered notImplemented, as Flutter does. Starting the entrypoint runs no Dart: the
 * arguments its main() would get are kept for the Dart side's example to read.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private List<String> entrypointArgs;

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> dartEntrypointArgs) {
        entrypointArgs = dartEntrypointArgs == null ? new ArrayList<>() : new ArrayList<>(dartEntrypointArgs);
    }

    public boolean isExecutingDart() {
        return entrypointArgs != null;
    }

    /** The Dart side: the arguments of its main(), or null before the entrypoint runs. */
    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(nativeHandlers, channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        deliver(dartHandlers.get(channel), call, callback);
    }

    /** The Dart side: sets (or with null removes) the handler that answers native calls on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    /** The Dart side: calls the native handler of channel. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result callback) {
        deliver(nativeHandlers.get(channel), call, callback);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> map, String channel,
                            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            map.remove(channel);
        } else {
            map.put(channel, handler);
        }
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.Result reply = callback != null ? callback : new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        };
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
