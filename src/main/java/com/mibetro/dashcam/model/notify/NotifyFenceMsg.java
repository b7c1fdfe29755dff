package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2002, the car left or entered a geofence.
 */
public class NotifyFenceMsg extends NotifyMsgBody {
}
