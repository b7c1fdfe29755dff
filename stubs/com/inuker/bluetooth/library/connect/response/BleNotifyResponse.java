/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) BleNotifyResponse:
 * onResponse tells whether notifications were enabled, onNotify hands on each value the device
 * notifies.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse extends BleResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
