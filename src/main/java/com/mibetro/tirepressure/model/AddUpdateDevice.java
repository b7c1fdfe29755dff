package com.mibetro.tirepressure.model;

/**
 * The signed body of the add/update and delete calls: the device with the user's token, the
 * app's channel, the server-aligned time and the signature over them.
 */
public class AddUpdateDevice {
    private String uuid;
    private String token;
    private DBDevice device;
    private long channel;
    private String ts;
    private String sig;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DBDevice getDevice() {
        return device;
    }

    public void setDevice(DBDevice device) {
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
}
