/*
 * Holds a bound sensor's stored fields as plain getters and setters that do no checks;
 * MainActivity looks one up by deviceId and AddUpdateDevice carries one to the backend.
 */
package com.mibetro.tirepressure.model;

/**
 * A bound tire-pressure sensor as the app and the backend keep it; deviceId is the sensor's
 * Bluetooth MAC address.
 */
public class DBDevice {
    /**
     * The key that DeviceManager.getDevice takes, which MainActivity reads from its "deviceId"
     * extra.
     */
    private String deviceId;
    /**
     * May be null, and MainActivity then titles its screen with deviceId instead.
     */
    private String nickName;
    /**
     * Every field from here down is boxed, so each one is null until it is set. Unboxing one
     * throws NullPointerException on null, for example when getChannel() is passed to
     * AddUpdateDevice.setChannel(long).
     */
    private Long bindTime;
    private Integer type;
    private Integer module;
    private Long channel;
    private Long version;
    private Long accountCarId;
    private Boolean localData;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getAccountCarId() {
        return accountCarId;
    }

    public void setAccountCarId(Long accountCarId) {
        this.accountCarId = accountCarId;
    }

    public Boolean getLocalData() {
        return localData;
    }

    public void setLocalData(Boolean localData) {
        this.localData = localData;
    }
}
