/*
 * Stand-in for the beacon recognizer of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not
 * served. It reads the manufacturer data this stand-in defines (company id 0xFFFF, the id kept for tests): type (2 bytes),
 * model (4 bytes) and channel (4 bytes), big-endian, and accepts a beacon whose (type, model) is in
 * the filter list, or any beacon when the list is null.
 */
package com.xiaomi.miot.core.bluetooth.ble.recognize;

import android.util.Pair;

import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import java.nio.ByteBuffer;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BeaconRecognizer {
    public static final int COMPANY_ID = 0xFFFF;
    private final List<Pair<Integer, Integer>> filterTypeList;

    public BeaconRecognizer(List<Pair<Integer, Integer>> filterTypeList) {
        this.filterTypeList = filterTypeList;
    }

    public BleDevice recognize(ScanResult scanResult) {
        ScanRecord record = scanResult == null ? null : scanResult.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
        if (data == null || data.length < 10) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int type = buffer.getShort() & 0xFFFF;
        int model = buffer.getInt();
        int channel = buffer.getInt();
        if (filterTypeList != null && !filterTypeList.contains(new Pair<>(type, model))) {
            return null;
        }
        return new BleDevice(scanResult.getDevice().getAddress(), type, model, channel);
    }
}
