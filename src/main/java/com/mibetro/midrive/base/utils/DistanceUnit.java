package com.mibetro.midrive.base.utils;

/**
 * The unit distances and speeds are shown in, chosen by the user.
 */
public final class DistanceUnit {
    public static final DistanceUnit INSTANCE = new DistanceUnit();
    public static final DistanceUnit instance = INSTANCE;
    public static final DistanceUnit Companion = INSTANCE;
    private static final double MILES_PER_KM = 0.621371;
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

    /**
     * A distance (km) or speed (km/h) in the chosen unit.
     */
    public double convert(double km) {
        return unit == Unit.MILE ? km * MILES_PER_KM : km;
    }

    public double formatDistance(double km) {
        return convert(km);
    }

    /**
     * The unit's label, of speeds when speed is set.
     */
    public String getUnitText(boolean speed) {
        if (unit == Unit.MILE) {
            return speed ? "mph" : "mi";
        }
        return speed ? "km/h" : "km";
    }

    public String getUnitLabel(boolean speed) {
        return getUnitText(speed);
    }

    /**
     * A speed given in km/h, in the chosen unit, with its label when withUnit is set.
     */
    public String formatSpeed(int kmh, boolean withUnit) {
        String value = String.valueOf((int) convert(kmh));
        return withUnit ? value + " " + getUnitText(true) : value;
    }

    public enum Unit {KILOMETER, MILE}
}
