package com.mibetro.midrive.app.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the app's Dart side, which is not in this project: calls a native channel through the
 * stand-in engine's messenger, as Dart's invokeMethod does, and keeps the reply.
 */
public final class FakeDart {
    private final DartExecutor messenger;

    public FakeDart(DartExecutor messenger) {
        this.messenger = messenger;
    }

    /** The reply, once the main looper (where replies are posted) has run. */
    public Reply invoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.callFromDart(channel, new MethodCall(method, arguments), reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The native-to-Dart calls on channel from now on, as Dart receives them; each is answered with null. */
    public List<MethodCall> listen(String channel) {
        List<MethodCall> calls = new CopyOnWriteArrayList<>();
        messenger.setDartHandler(channel, (call, result) -> {
            encodable(call.arguments);
            calls.add(call);
            result.success(null);
        });
        return calls;
    }

    /** Flutter's standard codec carries only these; a real engine throws on anything else. */
    private static void encodable(Object value) {
        if (value instanceof List) {
            ((List<?>) value).forEach(FakeDart::encodable);
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> {
                encodable(k);
                encodable(v);
            });
        } else if (!(value == null || value instanceof Boolean || value instanceof Number || value instanceof CharSequence
                || value instanceof byte[] || value instanceof int[] || value instanceof long[] || value instanceof double[])) {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            encodable(result);
            reply();
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            reply();
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            reply();
            notImplemented = true;
        }

        /** A call is answered once; Flutter throws on a second reply. */
        private void reply() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }
    }
}
