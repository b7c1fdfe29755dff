package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2001, parking video started.
 */
public class NotifyParkVideoStartMsg extends NotifyMsgBody {
}
