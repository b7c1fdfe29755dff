package com.mibetro.dashcam.model.notify;

/**
 * Push message of trigger type 2005, a person was detected near the car.
 */
public class NotifyDetectPeopleStartMsg extends NotifyMsgBody {
}
