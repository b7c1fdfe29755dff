/*
 * A mutable bean of what was last read from a camera: each private field has a getter and a
 * setter, with no checks or conversions. Most values are Strings kept exactly as set, while the
 * firmware date, the timestamp and the two capacities are Long. Every field is null until set. No
 * field depends on another, so the setters can run in any order, and any of them may be left
 * unset.
 */
package com.mibetro.dashcam.model;

/**
 * What the app last read from a camera: firmware, storage, WiFi and a few menu values; reported to the
 * backend as the device statistics.
 */
public class DBDeviceInfo {
    private String deviceId;
    private String bssid;
    /**
     * FWversion, LCDPower and GSensor start with capitals. Under java.beans naming, a getter such
     * as getFWversion, whose name after "get" begins with two capitals, gives the property name
     * FWversion unchanged. Renaming either the field or its getter can therefore change the name a
     * bean-based tool reads or writes.
     */
    private String FWversion;
    private Long FWversionDate;
    private String LCDPower;
    private String GSensor;
    private String apkPwrOnWifi;
    /**
     * Status and storage values are held as the text that was set; nothing here parses them, so
     * any numeric use needs a parse that can fail on null or non-numeric text.
     */
    private String apkTFStatus;
    private String apkEventStorageAvailable;
    private String apkNormalStorageAvailable;
    private String wifiPwd;
    private String ssid;
    private String apkLanguage;
    private String apkLanguageList;
    private String apkGetSpeechSens;
    private String apkParkMonitor;
    /**
     * timestamp and FWversionDate are Long, with no unit fixed by this class; unboxing a null one
     * to long throws NullPointerException.
     */
    private Long timestamp;
    private String edogDataVersion;
    /**
     * availableCapacity and totalCapacity are independent Longs; nothing checks that available is
     * at most total or that either has been set, so arithmetic that uses both must null-check each
     * one and must avoid dividing by a total of zero.
     */
    private Long availableCapacity;
    private Long totalCapacity;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getFWversion() {
        return FWversion;
    }

    public void setFWversion(String FWversion) {
        this.FWversion = FWversion;
    }

    public Long getFWversionDate() {
        return FWversionDate;
    }

    public void setFWversionDate(Long FWversionDate) {
        this.FWversionDate = FWversionDate;
    }

    public String getLCDPower() {
        return LCDPower;
    }

    public void setLCDPower(String LCDPower) {
        this.LCDPower = LCDPower;
    }

    public String getGSensor() {
        return GSensor;
    }

    public void setGSensor(String GSensor) {
        this.GSensor = GSensor;
    }

    public String getApkPwrOnWifi() {
        return apkPwrOnWifi;
    }

    public void setApkPwrOnWifi(String apkPwrOnWifi) {
        this.apkPwrOnWifi = apkPwrOnWifi;
    }

    public String getApkTFStatus() {
        return apkTFStatus;
    }

    public void setApkTFStatus(String apkTFStatus) {
        this.apkTFStatus = apkTFStatus;
    }

    public String getApkEventStorageAvailable() {
        return apkEventStorageAvailable;
    }

    public void setApkEventStorageAvailable(String apkEventStorageAvailable) {
        this.apkEventStorageAvailable = apkEventStorageAvailable;
    }

    public String getApkNormalStorageAvailable() {
        return apkNormalStorageAvailable;
    }

    public void setApkNormalStorageAvailable(String apkNormalStorageAvailable) {
        this.apkNormalStorageAvailable = apkNormalStorageAvailable;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getApkLanguage() {
        return apkLanguage;
    }

    public void setApkLanguage(String apkLanguage) {
        this.apkLanguage = apkLanguage;
    }

    public String getApkLanguageList() {
        return apkLanguageList;
    }

    public void setApkLanguageList(String apkLanguageList) {
        this.apkLanguageList = apkLanguageList;
    }

    public String getApkGetSpeechSens() {
        return apkGetSpeechSens;
    }

    public void setApkGetSpeechSens(String apkGetSpeechSens) {
        this.apkGetSpeechSens = apkGetSpeechSens;
    }

    /**
     * Returns the field exactly as set, null if it never was; like the other getters, it has no
     * side effect.
     */
    public String getApkParkMonitor() {
        return apkParkMonitor;
    }

    public void setApkParkMonitor(String apkParkMonitor) {
        this.apkParkMonitor = apkParkMonitor;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEdogDataVersion() {
        return edogDataVersion;
    }

    public void setEdogDataVersion(String edogDataVersion) {
        this.edogDataVersion = edogDataVersion;
    }

    public Long getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(Long availableCapacity) {
        this.availableCapacity = availableCapacity;
    }

    public Long getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(Long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }
}
