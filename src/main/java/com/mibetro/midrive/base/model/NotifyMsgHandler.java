package com.mibetro.midrive.base.model;

/**
 * What a device plugin makes of a NotifyMsg.
 */
public class NotifyMsgHandler {
}
