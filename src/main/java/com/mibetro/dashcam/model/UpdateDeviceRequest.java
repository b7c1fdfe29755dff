package com.mibetro.dashcam.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The signed body of an add-or-update or delete device request: the user's token, the device, the
 * build's channel, the time (ms, server clock) and the signature over them, and the install's uuid
 * when the backend wants it.
 */
public class UpdateDeviceRequest {
    private String token;
    private JSONObject device;
    private long channel;
    private String ts;
    private String sig;
    private String uuid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JSONObject getDevice() {
        return device;
    }

    public void setDevice(JSONObject device) {
        this.device = device;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
