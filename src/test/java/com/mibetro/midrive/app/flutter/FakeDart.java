package com.mibetro.midrive.app.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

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

    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
