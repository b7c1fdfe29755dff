package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2902, a remotely requested video was uploaded.
 */
public class NotifyRemoteVideoUploadMsg extends NotifyMsgBody {
}
