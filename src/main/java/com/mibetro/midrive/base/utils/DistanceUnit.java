package com.mibetro.midrive.base.utils;

/**
 * The unit distances and speeds are shown in, chosen by the user.
 */
public final class DistanceUnit {
    public static final DistanceUnit INSTANCE = new DistanceUnit();
    private Unit unit = Unit.KILOMETER;

    private DistanceUnit() {
    }

    public static DistanceUnit getInstance() {
        return INSTANCE;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public enum Unit {KILOMETER, MILE}
}
