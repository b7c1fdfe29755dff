package com.mibetro.dashcam.model;

/**
 * The firmware check of one camera: the camera itself, its 4G module, its 4K rear camera and its
 * e-dog data, in the order checkDeviceOta asks for them.
 */
public class OtaInfo {
    private final DeviceVersionInfo deviceOtaInfo;
    private final DeviceVersionInfo simOtaInfo;
    private final DeviceVersionInfo gofaOtaInfo;
    private final DeviceVersionInfo electronicDogOtaInfo;

    public OtaInfo(DeviceVersionInfo deviceOtaInfo, DeviceVersionInfo simOtaInfo, DeviceVersionInfo gofaOtaInfo,
                   DeviceVersionInfo electronicDogOtaInfo) {
        this.deviceOtaInfo = deviceOtaInfo;
        this.simOtaInfo = simOtaInfo;
        this.gofaOtaInfo = gofaOtaInfo;
        this.electronicDogOtaInfo = electronicDogOtaInfo;
    }

    public DeviceVersionInfo getDeviceOtaInfo() {
        return deviceOtaInfo;
    }

    public DeviceVersionInfo getSimOtaInfo() {
        return simOtaInfo;
    }

    /**
     * The 4K rear camera.
     */
    public DeviceVersionInfo getGofaOtaInfo() {
        return gofaOtaInfo;
    }

    public DeviceVersionInfo getElectronicDogOtaInfo() {
        return electronicDogOtaInfo;
    }
}
