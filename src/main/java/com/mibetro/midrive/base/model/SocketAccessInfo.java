package com.mibetro.midrive.base.model;

/**
 * Where and how a device's live socket is reached.
 */
public class SocketAccessInfo {
}
