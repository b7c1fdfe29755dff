/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) connect status listener:
 * told Constants.STATUS_CONNECTED (16) or STATUS_DISCONNECTED (32) for a device.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
