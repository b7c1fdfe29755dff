package com.mibetro.dashcam.model;

/**
 * The alarm switches of a 4G camera: which events it reports.
 */
public class DeviceSwitch {

    /**
     * One event switch; the constants are the event types.
     */
    public static class SwitchDetail {
        public static final int CRASH = 1;
        public static final int DETACH = 2;
    }
}
