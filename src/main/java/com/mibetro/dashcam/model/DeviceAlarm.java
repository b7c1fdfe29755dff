/*
 * Holds the upload flags and the create and update times of one alarm as nullable wrappers. Each
 * getter and setter reads or writes only its own field, with no conversion and no default.
 */
package com.mibetro.dashcam.model;

/**
 * An alarm (an event a 4G camera reported) with its upload and time fields under the names both
 * backend versions use.
 */
public class DeviceAlarm {
    private Boolean sychronized;
    private Boolean qiniuSychronized;
    /**
     * createTimestamp and createTime are separate fields, so setting one leaves the other null. A
     * reader wanting the creation time has to check both names; the same holds for the two update
     * fields below.
     */
    private Long createTimestamp;
    private Long createTime;
    private Long updateTimestamp;
    private Long updateTime;

    public Boolean getSychronized() {
        return sychronized;
    }

    public void setSychronized(Boolean sychronized) {
        this.sychronized = sychronized;
    }

    public Boolean getQiniuSychronized() {
        return qiniuSychronized;
    }

    public void setQiniuSychronized(Boolean qiniuSychronized) {
        this.qiniuSychronized = qiniuSychronized;
    }

    public Long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(Long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(Long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
