package com.mibetro.dashcam.model.config;

/**
 * How a model's firmware is updated: the update mode (0 to 3, by chip family), the firmware file
 * names the backend serves for the camera and its optional parts, and whether the Mstar cancel
 * command is sent.
 */
public class OtaConfig {
    public int otaMode;
    public String otaFileName;
    public String deviceType;
    public String ota4gFileName;
    public String device4GType;
    public boolean cancelOtaCgi;
    public String otaRear4kCameraFileName;
    public String otaRear4kCameraType;
    public String otaElectronicDogFileName;
    public long otaElectronicDogChannel;

    public OtaConfig() {
    }

    public OtaConfig(int otaMode, String otaFileName, boolean cancelOtaCgi) {
        this.otaMode = otaMode;
        this.otaFileName = otaFileName;
        this.cancelOtaCgi = cancelOtaCgi;
    }

    public OtaConfig(int otaMode, String otaFileName, String deviceType) {
        this.otaMode = otaMode;
        this.otaFileName = otaFileName;
        this.deviceType = deviceType;
    }

    public OtaConfig(int otaMode, String otaFileName, String deviceType, String ota4gFileName, String device4GType) {
        this(otaMode, otaFileName, deviceType);
        this.ota4gFileName = ota4gFileName;
        this.device4GType = device4GType;
    }
}
