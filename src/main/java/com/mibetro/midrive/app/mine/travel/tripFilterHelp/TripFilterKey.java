/*
 * A value object that identifies a trip's source device by type, module and id, so trips can be
 * compared by device or used as keys in hash sets and maps.
 */
package com.mibetro.midrive.app.mine.travel.tripFilterHelp;

import com.mibetro.midrive.app.model.WheelPathReDesignBean;

import java.util.Objects;

/**
 * The device a trip was recorded by (type, module and id): trips are grouped and filtered by it.
 */
public final class TripFilterKey {
    private final int deviceType;
    private final int deviceModule;
    private final String deviceId;

    public TripFilterKey(int deviceType, int deviceModule, String deviceId) {
        this.deviceType = deviceType;
        this.deviceModule = deviceModule;
        this.deviceId = deviceId;
    }

    /**
     * Copies the trip's three device fields, so two trips from the same device give equal keys.
     */
    public static TripFilterKey from(WheelPathReDesignBean.ListBean trip) {
        return new TripFilterKey(trip.getDeviceType(), trip.getDeviceModule(), trip.getDeviceId());
    }

    /**
     * Delegates to from, so both give equal keys for the same trip.
     */
    public static TripFilterKey fromTrip(WheelPathReDesignBean.ListBean trip) {
        return from(trip);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TripFilterKey)) return false;
        TripFilterKey that = (TripFilterKey) o;
        // deviceId is compared with Objects.equals, so two keys with null ids and the same type
        // and module are equal.
        return deviceType == that.deviceType && deviceModule == that.deviceModule && Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys always give equal
        // hashes.
        return Objects.hash(deviceType, deviceModule, deviceId);
    }
}
