package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2006, parking monitoring timed out.
 */
public class NotifyParkTimeoutMsg extends NotifyMsgBody {
}
