package com.mibetro.tirepressure.model;

/**
 * One recorded stretch of a sensor's status: when it started and the raw bytes it reported.
 */
public class DBDeviceHistory {
    private String deviceId;
    private Long startTs;
    private byte[] data;

    public DBDeviceHistory() {
    }

    public DBDeviceHistory(String deviceId, Long startTs, byte[] data) {
        this.deviceId = deviceId;
        this.startTs = startTs;
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getStartTs() {
        return startTs;
    }

    public byte[] getData() {
        return data;
    }
}
