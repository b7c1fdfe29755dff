package com.mibetro.midrive.app.push;

import android.content.Context;

/**
 * Registers this phone with the push service for the signed-in user.
 */
public final class PushSender {
    private PushSender() {
    }

    public static void send(Context context, String key, String uid) {
    }
}
