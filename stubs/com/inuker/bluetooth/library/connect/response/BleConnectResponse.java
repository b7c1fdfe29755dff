/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) BleConnectResponse: the
 * result code of a connect (0 = success) and the device's GATT profile.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
