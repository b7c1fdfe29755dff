package com.mibetro.dashcam.model;

/**
 * A BLE camera as the native side hands it to the Flutter bind page.
 */
public class BleDeviceInfoN2F {
    private final String btMac;
    private final Integer type;
    private final Integer module;
    private final int version;

    public BleDeviceInfoN2F(String btMac, Integer type, Integer module, int version) {
        this.btMac = btMac;
        this.type = type;
        this.module = module;
        this.version = version;
    }

    public String getBtMac() {
        return btMac;
    }

    public Integer getType() {
        return type;
    }

    public Integer getModule() {
        return module;
    }

    public int getVersion() {
        return version;
    }
}
