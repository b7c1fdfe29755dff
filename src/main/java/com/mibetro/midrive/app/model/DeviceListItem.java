/*
 * Holds a device's type and module as two int properties, both 0 until set because they are
 * primitives.
 */
package com.mibetro.midrive.app.model;

/**
 * One device of the account's device list.
 */
public class DeviceListItem {
    private int type;
    private int module;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
