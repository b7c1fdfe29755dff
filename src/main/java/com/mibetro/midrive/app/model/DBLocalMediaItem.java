/*
 * Holds one saved media item as plain get/set properties, with no logic beyond reading and writing
 * fields. Nothing here checks or links the values, so callers keep them consistent themselves.
 * Every field but one is a boxed type that starts null. Only hasExtInfo is a primitive, and it
 * reads false until set.
 */
package com.mibetro.midrive.app.model;

/**
 * A saved media item as the media database keeps it: the album file and where it came from.
 */
public class DBLocalMediaItem {
    /**
     * Boxed, so it is null until set, and getId passes that null on unchanged.
     */
    private Long id;
    private String path;
    private String name;
    private String nickName;
    /**
     * Unboxing a getType result that is still null into a short throws NullPointerException, so
     * check for null first.
     */
    private Short type;
    private Long size;
    private Long createTimeStamp;
    private Long channel;
    private Integer deviceModule;
    private Integer deviceType;
    /**
     * Boolean has three states (null, true, false), so a plain if (item.getHevc()) throws on an
     * item whose hevc was never set.
     */
    private Boolean hevc;
    private String deviceId;
    private String masterLogoData;
    private Integer from;
    /**
     * extFile and hasExtInfo are set separately. Setting or clearing extFile leaves hasExtInfo as
     * it was.
     */
    private String extFile;
    private boolean hasExtInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getMasterLogoData() {
        return masterLogoData;
    }

    public void setMasterLogoData(String masterLogoData) {
        this.masterLogoData = masterLogoData;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public String getExtFile() {
        return extFile;
    }

    public void setExtFile(String extFile) {
        this.extFile = extFile;
    }

    /**
     * Named with "is" because the field is a primitive boolean, so the bean property is still
     * hasExtInfo.
     */
    public boolean isHasExtInfo() {
        return hasExtInfo;
    }

    public void setHasExtInfo(boolean hasExtInfo) {
        this.hasExtInfo = hasExtInfo;
    }
}
