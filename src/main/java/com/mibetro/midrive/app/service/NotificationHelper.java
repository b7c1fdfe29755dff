/*
 * Builds notification channels for the app's services from an id, a name and an importance;
 * registering each channel with the notification manager is left to the caller.
 */
package com.mibetro.midrive.app.service;

import android.app.NotificationChannel;

/**
 * The notification channels of the app's services.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
