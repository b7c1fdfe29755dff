package com.mibetro.powerstation.model;

/**
 * The backend's statistics of one power station: the content it last reported.
 */
public class DeviceStatisticsResult {
    private DeviceStatistics content;

    public DeviceStatistics getContent() {
        return content;
    }
}
