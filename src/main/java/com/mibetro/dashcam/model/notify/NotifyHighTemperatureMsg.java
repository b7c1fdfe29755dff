package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2003, the camera is too hot.
 */
public class NotifyHighTemperatureMsg extends NotifyMsgBody {
}
