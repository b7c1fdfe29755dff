package com.mibetro.midrive.app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's configuration (assets/config/app_config.json, later the one downloaded from the
 * backend): backend hosts, H5 pages, the oldest version still allowed, after-sales info, and the
 * feature switches by name (on when true).
 */
public class AppConfigs {
    public String minVersion;
    public String agreementVersion;
    public DeviceType appDeviceType;
    public Interfaces interfaces;
    public AppParamList appParamList;
    public Object afterService;
    public Map<String, Boolean> switches = new HashMap<>();

    public static class Interfaces {
        public String host;
        public String backHost;
        public String resource;
        public int wxMinProgramEnvironment;
    }

    public static class AppParamList {
        public String h5DeviceHelper;
        public String h5MySubscriptions;
        public String h5protocol;
        public String h5policy;
        public String h5MobileData;
        public String h5RealnameAuth;
    }

    /**
     * The channel this build is for, with the device type and model read from its digits.
     */
    public static class DeviceType {
        public long channel;
        public int type;
        public int model;
    }
}
