package com.mibetro.midrive.app.service;

import android.app.NotificationChannel;

/**
 * Notification channels of the app's services.
 */
final class NotificationHelper {
    private NotificationHelper() {
    }

    static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
