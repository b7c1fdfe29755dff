/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) GATT profile of a
 * connected device; the app reads nothing of it.
 */
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
