/*
 * A value type pairing a type number with a module number. equals and hashCode both use exactly
 * these two ints, so new DeviceType(1, 2) equals any other (1, 2).
 */
package com.mibetro.midrive.base.model;

import java.util.Objects;

/**
 * A kind of device: its type and its module (model) number. Two DeviceTypes are equal when both
 * numbers are.
 */
public class DeviceType {
    private int type;
    private int module;

    public DeviceType() {
    }

    public DeviceType(int type, int module) {
        this.type = type;
        this.module = module;
    }

    public int getType() {
        return type;
    }

    /**
     * Both numbers are mutable. Changing one on an instance already stored in a HashMap or HashSet
     * leaves it filed under its old hash, where lookups no longer find it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceType)) return false;
        DeviceType that = (DeviceType) o;
        return type == that.type && module == that.module;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, module);
    }

    @Override
    public String toString() {
        return "DeviceType{type=" + type + ", module=" + module + "}";
    }
}
