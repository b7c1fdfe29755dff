package com.mibetro.midrive.app.push;

import android.content.Context;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;

import push.PushService;

/**
 * Registers this phone with the push service for the signed-in user; the messages it then gets go
 * to the app's push handling.
 */
public final class PushSender {
    private PushSender() {
    }

    public static void send(Context context, String key, String uid) {
        String token = PushService.register(context, key, uid,
                (ctx, category, content) -> BaseApplication.getComponent(ctx).handlePush(ctx, category, content));
        Logger.d("PushSender", "registered " + uid + " with device token " + token);
    }
}
