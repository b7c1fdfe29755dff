/*
 * Stand-in for BluetoothKit's (com.inuker.bluetooth:library, not served) BleWriteResponse: the result code of
 * the request (0 = success).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse extends BleResponse {
}
