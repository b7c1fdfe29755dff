/*
 * A plain mutable bean for one media file kept on the phone: its path and name, its size and
 * creation time, and the device it came from by type, module and id. Every field starts null and
 * is filled through setters. Nothing is checked or derived.
 */
package com.mibetro.midrive.base.model;

/**
 * A photo or video the user keeps on the phone, with the device it came from.
 */
public class LocalMediaItem {
    /**
     * Every field is a reference or boxed type, so null means never set. A caller that unboxes, as
     * in long s = item.getSize(), throws NullPointerException for an item whose size was never
     * set.
     */
    private String path;
    private String name;
    private Short type;
    private Long size;
    private Long createTimeStamp;
    private Long channel;
    /**
     * deviceType and deviceModule hold the two numbers a DeviceType is built from. new
     * DeviceType(getDeviceType(), getDeviceModule()) unboxes both, so both must be set.
     */
    private Integer deviceModule;
    private Integer deviceType;
    /**
     * A Boolean has three states here: true, false, and null when never set.
     */
    private Boolean hevc;
    private String deviceId;
    private String logoData;
    private Short from;
    private String extFile;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(Long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public Long getChannel() {
        return channel;
    }

    public void setChannel(Long channel) {
        this.channel = channel;
    }

    public Integer getDeviceModule() {
        return deviceModule;
    }

    public void setDeviceModule(Integer deviceModule) {
        this.deviceModule = deviceModule;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Boolean getHevc() {
        return hevc;
    }

    public void setHevc(Boolean hevc) {
        this.hevc = hevc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLogoData() {
        return logoData;
    }

    public void setLogoData(String logoData) {
        this.logoData = logoData;
    }

    public Short getFrom() {
        return from;
    }

    public void setFrom(Short from) {
        this.from = from;
    }

    public String getExtFile() {
        return extFile;
    }

    public void setExtFile(String extFile) {
        this.extFile = extFile;
    }
}
