package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2901, a parking video was uploaded.
 */
public class NotifyParkVideoUploadMsg extends NotifyMsgBody {
}
