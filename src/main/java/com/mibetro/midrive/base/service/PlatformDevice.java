/*
 * Carries one device's identity, owning plugin, binding details and type between Android
 * components by flattening its fields into a Parcel. writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must always change together. The getters and setters do no checking, and
 * any field may be null.
 */
package com.mibetro.midrive.base.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as the platform shows it, whatever plugin owns it: identity, binding and model.
 */
public class PlatformDevice implements Parcelable {
    private String deviceId;
    private String name;
    private String plugin;
    /**
     * Numeric fields are boxed so that null survives the trip. They go through writeValue and
     * readValue, which tag the type and carry null, where writeLong or writeInt could not.
     */
    private Long accountCarId;
    private Long bindTime;
    private Integer bindAblity;
    private String bindAblityName;
    private Integer bindType;
    private String bssid;
    private Integer deviceType;
    private Integer deviceModule;

    public PlatformDevice() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reading one out of place
     * would shift every later field onto the wrong member. Each readValue result is cast to its
     * boxed type, so a null that was written comes back as null.
     */
    protected PlatformDevice(Parcel in) {
        deviceId = in.readString();
        name = in.readString();
        plugin = in.readString();
        accountCarId = (Long) in.readValue(Long.class.getClassLoader());
        bindTime = (Long) in.readValue(Long.class.getClassLoader());
        bindAblity = (Integer) in.readValue(Integer.class.getClassLoader());
        bindAblityName = in.readString();
        bindType = (Integer) in.readValue(Integer.class.getClassLoader());
        bssid = in.readString();
        deviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        deviceModule = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Parcel-based APIs, such as Intent extras, rebuild instances. createFromParcel hands the
     * Parcel to the protected constructor, and newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<PlatformDevice> CREATOR = new Creator<PlatformDevice>() {
        @Override
        public PlatformDevice createFromParcel(Parcel in) {
            return new PlatformDevice(in);
        }

        @Override
        public PlatformDevice[] newArray(int size) {
            return new PlatformDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string fields use writeString, which also carries null, so a device with no name or
        // bssid round-trips unchanged.
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(plugin);
        dest.writeValue(accountCarId);
        dest.writeValue(bindTime);
        dest.writeValue(bindAblity);
        dest.writeString(bindAblityName);
        dest.writeValue(bindType);
        dest.writeString(bssid);
        dest.writeValue(deviceType);
        dest.writeValue(deviceModule);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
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

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceModule() {
        return deviceModule;
    }

    public void setDeviceModule(Integer deviceModule) {
        this.deviceModule = deviceModule;
    }
}
