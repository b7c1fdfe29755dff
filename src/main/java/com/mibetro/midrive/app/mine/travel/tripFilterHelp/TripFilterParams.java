package com.mibetro.midrive.app.mine.travel.tripFilterHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * What the trip list is filtered by: a time range (ms; both ends or none) and the devices chosen
 * (none chosen means all).
 */
public final class TripFilterParams {
    private final Long startTs;
    private final Long endTs;
    private final List<TripFilterKey> keys;

    public TripFilterParams(Long startTs, Long endTs, List<TripFilterKey> keys) {
        this.startTs = startTs;
        this.endTs = endTs;
        this.keys = keys == null ? new ArrayList<>() : keys;
    }

    public Long getStartTs() {
        return startTs;
    }

    public Long getEndTs() {
        return endTs;
    }

    public List<TripFilterKey> getKeys() {
        return keys;
    }

    public boolean isFilterActive() {
        return (startTs != null && endTs != null) || !keys.isEmpty();
    }
}
