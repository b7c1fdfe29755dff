package com.mibetro.midrive.app.push;

import android.content.Context;

/**
 * Handles a message the push service delivered.
 */
public final class PushHandler {
    private static final PushHandler INSTANCE = new PushHandler();

    private PushHandler() {
    }

    public static PushHandler getInstance() {
        return INSTANCE;
    }

    public void handleMessage(Context context, String category, String content) {
    }
}
