/*
 * Bundles what a WiFi connection to a camera needs and moves it between Android components as a
 * Parcelable. Constructors set the device type, MAC, setup key and extras, with one overload for
 * turning off auto-connect and one for setting the SSID. writeToParcel and the Parcel constructor
 * carry all six fields in the same order.
 */
package com.mibetro.dashcam.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a WiFi connection to a camera starts from: the page type to open once connected, the
 * camera's WiFi MAC, device id (setup key), SSID, the caller's extras, and whether the connect
 * screen routes to that page by itself (auto-connect).
 */
public class WifiConnectParam implements Parcelable {
    private int deviceType;
    private String mac;
    private String setupKey;
    private String wifiSsid;
    /**
     * transient only matters to Java serialization; the Bundle still travels through writeToParcel
     * and readBundle.
     */
    private transient Bundle extra;
    /**
     * Stays true unless the boolean constructor is used, so the SSID constructor always yields an
     * auto-connecting param.
     */
    private boolean autoConnect = true;

    public WifiConnectParam(int deviceType, String mac, String setupKey, Bundle extra) {
        this.deviceType = deviceType;
        this.mac = mac;
        this.setupKey = setupKey;
        this.extra = extra;
    }

    public WifiConnectParam(int deviceType, String mac, String setupKey, Bundle extra, boolean autoConnect) {
        this(deviceType, mac, setupKey, extra);
        this.autoConnect = autoConnect;
    }

    /**
     * A literal null as the last argument picks this overload, since null cannot bind to the
     * primitive boolean of the other one.
     */
    public WifiConnectParam(int deviceType, String mac, String setupKey, Bundle extra, String wifiSsid) {
        this(deviceType, mac, setupKey, extra);
        this.wifiSsid = wifiSsid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public String getSetupKey() {
        return setupKey;
    }

    public String getDeviceId() {
        return setupKey;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public Bundle getData() {
        return extra;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    protected WifiConnectParam(Parcel in) {
        deviceType = in.readInt();
        mac = in.readString();
        setupKey = in.readString();
        wifiSsid = in.readString();
        extra = in.readBundle(getClass().getClassLoader());
        // autoConnect travels as int 1 or 0 to match writeToParcel; any nonzero value reads back
        // as true.
        autoConnect = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeString(mac);
        dest.writeString(setupKey);
        dest.writeString(wifiSsid);
        dest.writeBundle(extra);
        dest.writeInt(autoConnect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiConnectParam> CREATOR = new Creator<WifiConnectParam>() {
        @Override
        public WifiConnectParam createFromParcel(Parcel in) {
            return new WifiConnectParam(in);
        }

        @Override
        public WifiConnectParam[] newArray(int size) {
            return new WifiConnectParam[size];
        }
    };
}
