package com.mibetro.midrive.base.model;

/**
 * A notification message pushed to the app for one of its devices.
 */
public class NotifyMsg {
}
