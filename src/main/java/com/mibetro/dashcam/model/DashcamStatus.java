package com.mibetro.dashcam.model;

/**
 * A 4G camera's state as the backend knows it. status: 0 offline, 1 standby, 2 online, 3 asleep
 * and 4 asleep in low-power mode (both woken by a call); allowPullAlive 1 when the camera may be
 * woken remotely; deviceNetworkLevel 0 for a bad mobile network.
 */
public class DashcamStatus {
    public static final int OFFLINE = 0;
    public static final int STANDBY = 1;
    public static final int ONLINE = 2;
    public static final int SLEEP = 3;
    public static final int LOW_POWER_SLEEP = 4;

    private Integer status;
    private Integer allowPullAlive;
    private Integer deviceNetworkLevel;

    /** Whether a camera in this state takes a P2P connection. */
    public static boolean isAliveStatus(Integer status) {
        return status != null && (status == STANDBY || status == ONLINE);
    }

    public boolean needCallDevice() {
        return status != null && (status == SLEEP || status == LOW_POWER_SLEEP);
    }

    public boolean isLowPowerStandby() {
        return status != null && status == LOW_POWER_SLEEP;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAllowPullAlive() {
        return allowPullAlive;
    }

    public void setAllowPullAlive(Integer allowPullAlive) {
        this.allowPullAlive = allowPullAlive;
    }

    public Integer getDeviceNetworkLevel() {
        return deviceNetworkLevel;
    }

    public void setDeviceNetworkLevel(Integer deviceNetworkLevel) {
        this.deviceNetworkLevel = deviceNetworkLevel;
    }
}
