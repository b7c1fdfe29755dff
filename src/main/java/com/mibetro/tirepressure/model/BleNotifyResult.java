package com.mibetro.tirepressure.model;

import java.util.Arrays;

import protocol.BleCommand;

/**
 * A frame notified by a tire-pressure sensor: [command, payload length, payload...]. The verify reply's data
 * is a Boolean (payload 1 = accepted); any other frame's data is its payload. A frame too short
 * for its length, or with command 0xFF, is an error.
 */
public class BleNotifyResult {
    private final int cmd;
    private final byte[] payload;
    private final boolean error;

    public BleNotifyResult(byte[] value) {
        boolean whole = value != null && value.length >= 2 && value.length >= 2 + (value[1] & 0xFF);
        cmd = whole ? value[0] & 0xFF : -1;
        payload = whole ? Arrays.copyOfRange(value, 2, 2 + (value[1] & 0xFF)) : new byte[0];
        error = !whole || cmd == 0xFF;
    }

    public int getCmd() {
        return cmd;
    }

    public Object getData() {
        if (cmd == BleCommand.VERIFY) {
            return payload.length > 0 ? payload[0] == 1 : null;
        }
        return payload;
    }

    public boolean isError() {
        return error;
    }
}
