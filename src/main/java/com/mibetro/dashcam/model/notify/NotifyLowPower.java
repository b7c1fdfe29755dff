package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2004, the car battery is low.
 */
public class NotifyLowPower extends NotifyMsgBody {
}
