/*
 * Wraps a list of trips for one page, each a ListBean. A trip can be filled by setters, for
 * example from a backend answer, or from a phone-side DBGpsInfo row through setGpsData. A trip
 * from the phone store gets only the device, time, distance and file fields from that row. Its
 * backend-side fields, such as id, place names and store type, keep their defaults.
 */
package com.mibetro.midrive.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of trips (wheel paths), from the backend or from the phone's trip store.
 */
public class WheelPathReDesignBean {
    /**
     * Null until set. An empty page and an unset list are therefore different states.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One trip: the device that recorded it, when (ms) and how far (metres), where it started and
     * ended, and where its track is (a .gps file on the phone, or track points on the backend).
     * deviceCategory is 1 dashcam, 2 electric car, 3 smart mirror; storeType 1 means the backend
     * is still processing the track.
     */
    public static class ListBean implements Serializable {
        /**
         * setGpsData never touches id, so a trip built from the phone store keeps whatever id it
         * had, null on a fresh bean.
         */
        private String id;
        private String deviceId;
        /**
         * A primitive long, so an absent channel is stored as 0 and cannot be told apart from
         * channel 0.
         */
        private long deviceChannel;
        private int deviceType;
        private int deviceModule;
        private int deviceCategory;
        private double distance;
        private Long startTs;
        private Long endTs;
        private String startPoi;
        private String endPoi;
        private String storageConfigType;
        /**
         * Boxed, so compare with Integer.valueOf(1).equals(storeType) or check for null before
         * comparing with == 1.
         */
        private Integer storeType;
        private String filePath;
        /**
         * Defaults to false. setGpsData leaves it untouched, so callers mark the first trip
         * themselves.
         */
        private boolean firstTrip;

        /**
         * An explicit empty constructor, so a trip can be created blank and then filled by setters
         * or by setGpsData. Every field is a primitive, a String or a boxed number, so default
         * Java serialization covers the whole bean.
         */
        public ListBean() {
        }

        /**
         * Fills this trip from a row of the phone's trip store.
         */
        public void setGpsData(DBGpsInfo info) {
            // setGpsData overwrites only deviceId, deviceChannel, deviceType, deviceModule,
            // distance, startTs, endTs and filePath. Calling it on a reused bean leaves the other
            // fields from before.
            deviceId = info.getDeviceId();
            // The null check is needed because deviceChannel is a primitive long: unboxing a null
            // channel would throw NullPointerException. A row without a channel becomes 0.
            deviceChannel = info.getDeviceChannel() == null ? 0 : info.getDeviceChannel();
            deviceType = info.getDeviceType();
            deviceModule = info.getDeviceModule();
            distance = info.getDistance();
            // startTs and endTs are Long here, so an absent time stays null instead of turning
            // into 0.
            startTs = info.getStartTime();
            endTs = info.getEndTime();
            filePath = info.getPath();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getDeviceChannel() {
            return deviceChannel;
        }

        public void setDeviceChannel(long deviceChannel) {
            this.deviceChannel = deviceChannel;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getDeviceModule() {
            return deviceModule;
        }

        public void setDeviceModule(int deviceModule) {
            this.deviceModule = deviceModule;
        }

        public int getDeviceCategory() {
            return deviceCategory;
        }

        public void setDeviceCategory(int deviceCategory) {
            this.deviceCategory = deviceCategory;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public Long getStartTs() {
            return startTs;
        }

        public void setStartTs(Long startTs) {
            this.startTs = startTs;
        }

        public Long getEndTs() {
            return endTs;
        }

        public void setEndTs(Long endTs) {
            this.endTs = endTs;
        }

        public String getStartPoi() {
            return startPoi;
        }

        public void setStartPoi(String startPoi) {
            this.startPoi = startPoi;
        }

        public String getEndPoi() {
            return endPoi;
        }

        public void setEndPoi(String endPoi) {
            this.endPoi = endPoi;
        }

        public String getStorageConfigType() {
            return storageConfigType;
        }

        public void setStorageConfigType(String storageConfigType) {
            this.storageConfigType = storageConfigType;
        }

        public Integer getStoreType() {
            return storeType;
        }

        public void setStoreType(Integer storeType) {
            this.storeType = storeType;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isFirstTrip() {
            return firstTrip;
        }

        public void setFirstTrip(boolean firstTrip) {
            this.firstTrip = firstTrip;
        }
    }
}
