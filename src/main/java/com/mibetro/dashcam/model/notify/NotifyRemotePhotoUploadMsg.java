package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2903, a remotely requested photo was uploaded.
 */
public class NotifyRemotePhotoUploadMsg extends NotifyMsgBody {
}
