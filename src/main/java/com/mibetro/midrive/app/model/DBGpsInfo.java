/*
 * A plain record of one stored trip, with a full-argument constructor and a getter and setter for
 * each field. The upload screen finds a trip by user, device id and start time, and reads path to
 * load its track text. It also uses isUpload to hide trips that have already been sent.
 */
package com.mibetro.midrive.app.model;

/**
 * One recorded trip's GPS track: when, how far and fast, where its path file is, and the device it came from.
 */
public class DBGpsInfo {
    /**
     * A boxed Long, so a trip may have no start time; the upload screen uses it with userId and
     * deviceId to find and replace the stored row.
     */
    private Long startTime;
    private double avgSpeed;
    private double maxSpeed;
    /**
     * Boxed like startTime, so it can be null.
     */
    private Long endTime;
    private Long userId;
    /**
     * Held as text, apart from endTime minus startTime; nothing here keeps the two in step.
     */
    private String duration;
    /**
     * A primitive double, so an unset distance reads as 0 rather than null; the same holds for
     * both speeds.
     */
    private double distance;
    /**
     * The file path of the track; when the trip is uploaded, the file's contents are read as UTF-8
     * text.
     */
    private String path;
    private String deviceId;
    /**
     * A boxed Long, unlike deviceModule and deviceType, which are ints and default to 0.
     */
    private Long deviceChannel;
    private int deviceModule;
    private int deviceType;
    /**
     * False until an upload succeeds; the upload screen then stores the trip again with this set
     * to true.
     */
    private boolean upload;
    private String pathLevel;

    /**
     * Leaves every field at its default: null for boxed and String fields, 0 or false for
     * primitives.
     */
    public DBGpsInfo() {
    }

    /**
     * The arguments follow the field order exactly. Swapping two of the same type, such as
     * avgSpeed and maxSpeed, still compiles but mixes up their values.
     */
    public DBGpsInfo(Long startTime, double avgSpeed, double maxSpeed, Long endTime, Long userId, String duration, double distance, String path, String deviceId, Long deviceChannel, int deviceModule, int deviceType, boolean upload, String pathLevel) {
        this.startTime = startTime;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.endTime = endTime;
        this.userId = userId;
        this.duration = duration;
        this.distance = distance;
        this.path = path;
        this.deviceId = deviceId;
        this.deviceChannel = deviceChannel;
        this.deviceModule = deviceModule;
        this.deviceType = deviceType;
        this.upload = upload;
        this.pathLevel = pathLevel;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getDeviceChannel() {
        return deviceChannel;
    }

    public void setDeviceChannel(Long deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public int getDeviceModule() {
        return deviceModule;
    }

    public void setDeviceModule(int deviceModule) {
        this.deviceModule = deviceModule;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getPathLevel() {
        return pathLevel;
    }

    public void setPathLevel(String pathLevel) {
        this.pathLevel = pathLevel;
    }
}
