/*
 * Stand-in for the BLE device type of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not
 * served: a device found by a BLE scan. It holds only the members the app calls.
 */
package com.xiaomi.miot.core.bluetooth.ble;

public class BleDevice {
    public int deviceType;
    public int deviceModel;
    public int deviceChannel;
    private final String address;

    public BleDevice(String address, int deviceType, int deviceModel, int deviceChannel) {
        this.address = address;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.deviceChannel = deviceChannel;
    }

    public String getAddress() {
        return address;
    }
}
