package com.mibetro.dashcam.model;

/**
 * A dash cam as the app stores it and as the backend sends it (fastjson bean): identity, model
 * (type, module, channel), WiFi and BLE addresses, binding to an account car, and the last known status.
 */
public class DBDevice {
    /** The key of the row the app stores it in (null until stored). */
    private Long id;
    private String deviceId;
    private Integer type;
    private Integer module;
    private Long channel;
    private String ssid;
    private String wifiMac;
    private String btMac;
    private String nickName;
    private Long accountCarId;
    private Long bindTime;
    private Integer bindAblity;
    private String bindAblityName;
    private Integer bindType;
    private Boolean localData;
    private Integer deviceStatus;
    private Integer simPluginActiveStatus;
    private Integer geofenceActiveStatus;
    private String pluginDeviceId;
    private Long userId;
    private String connectKey;
    private String wifiPublicKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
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

    public Long getAccountCarId() {
        return accountCarId;
    }

    public void setAccountCarId(Long accountCarId) {
        this.accountCarId = accountCarId;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    public Integer getBindAblity() {
        return bindAblity;
    }

    public void setBindAblity(Integer bindAblity) {
        this.bindAblity = bindAblity;
    }

    public String getBindAblityName() {
        return bindAblityName;
    }

    public void setBindAblityName(String bindAblityName) {
        this.bindAblityName = bindAblityName;
    }

    public Integer getBindType() {
        return bindType;
    }

    public void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public Boolean getLocalData() {
        return localData;
    }

    public void setLocalData(Boolean localData) {
        this.localData = localData;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Integer getSimPluginActiveStatus() {
        return simPluginActiveStatus;
    }

    public void setSimPluginActiveStatus(Integer simPluginActiveStatus) {
        this.simPluginActiveStatus = simPluginActiveStatus;
    }

    public Integer getGeofenceActiveStatus() {
        return geofenceActiveStatus;
    }

    public void setGeofenceActiveStatus(Integer geofenceActiveStatus) {
        this.geofenceActiveStatus = geofenceActiveStatus;
    }

    public String getPluginDeviceId() {
        return pluginDeviceId;
    }

    public void setPluginDeviceId(String pluginDeviceId) {
        this.pluginDeviceId = pluginDeviceId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public String getWifiPublicKey() {
        return wifiPublicKey;
    }

    public void setWifiPublicKey(String wifiPublicKey) {
        this.wifiPublicKey = wifiPublicKey;
    }
}
