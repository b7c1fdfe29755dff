/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) BleResponse: the result
 * code of a request (0 = success).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleResponse {
    void onResponse(int code);
}
