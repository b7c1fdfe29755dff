/*
 * Plain holder for a device's solar charging count, charging time and update timestamp.
 */
package com.mibetro.powerstation.model

data class DeviceStatistics(
    val sunChargingTotalCount: Int = 0,
    val updateTime: Long = 0L,
    val sunChargingTotalTime: Int = 0,
) {
    constructor(sunChargingTotalCount: Int = 0, updateTime: Long = 0L) : this(sunChargingTotalCount, updateTime, 0)
}
