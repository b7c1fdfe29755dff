package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2904, a person-detection capture was uploaded.
 */
public class NotifyDetectPeopleUploadMsg extends NotifyMsgBody {
}
