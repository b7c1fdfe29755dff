/*
 * Holds a bound power station as a plain bean that fastjson fills and writes through its getters
 * and setters, both in DeviceManager's store and in backend bodies such as AddUpdateDevice. Each
 * field maps to a JSON property of the same name.
 */
package com.mibetro.powerstation.model;

/**
 * A bound power station as the app and the backend keep it: its id, Bluetooth MAC, the key its
 * BLE link is opened with, and its name.
 */
public class DBDevice {
    private String deviceId;
    private String btMac;
    private String nickName;
    private String connectKey;
    /**
     * The numbers are boxed, so a property missing from the JSON stays null instead of becoming 0.
     * Readers must therefore check for null before unboxing.
     */
    private Long bindTime;
    private Integer type;
    private Integer module;
    private Long channel;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBtMac() {
        return btMac;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Long getChannel() {
        return channel;
    }

    public void setChannel(Long channel) {
        this.channel = channel;
    }
}
