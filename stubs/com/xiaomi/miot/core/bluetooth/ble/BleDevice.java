/*
 * Stand-in for the BLE device type of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not
 * served: a device found by a BLE scan. It holds only the members the app calls.
 */
package com.xiaomi.miot.core.bluetooth.ble;

public class BleDevice {
}
