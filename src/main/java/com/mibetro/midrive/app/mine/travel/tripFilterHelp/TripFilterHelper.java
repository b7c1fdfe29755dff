/*
 * Builds device filter entries from a list of trips and resolves device names for display.
 * groupTrips buckets trips by TripFilterKey.from and names each bucket after its first trip
 * through getDeviceName. It records the latest start or end timestamp seen and sorts the entries
 * newest first. getDeviceName and hasPluginDevice both look up a platform plugin from the trip's
 * device type and module.
 */
package com.mibetro.midrive.app.mine.travel.tripFilterHelp;

import android.content.Context;
import android.text.TextUtils;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TripFilterHelper {

    private TripFilterHelper() {
    }

    /**
     * One filter entry; latestTime is package-private and used only for ordering.
     */
    public static final class TripFilterItem {
        public final TripFilterKey key;
        public final String name;
        final long latestTime;

        TripFilterItem(TripFilterKey key, String name, long latestTime) {
            this.key = key;
            this.name = name;
            this.latestTime = latestTime;
        }
    }

    //region 主要方法

    /**
     * 按 TripFilterKey 分组，记录每组最晚的时间，按 latestTime 降序返回。
     */
    public static List<TripFilterItem> groupTrips(Context context,
                                                  List<WheelPathReDesignBean.ListBean> trips) {
        Map<TripFilterKey, TripGroupState> groupMap = new HashMap<>();
        // A null list gives an empty result.
        if (trips != null) {
            for (WheelPathReDesignBean.ListBean trip : trips) {
                TripFilterKey key = TripFilterKey.from(trip);
                TripGroupState state = groupMap.get(key);

                if (state == null) {
                    state = new TripGroupState(trip);
                    groupMap.put(key, state);
                }

                // Takes whichever of start and end is larger, so a trip from 100 to 160 counts as
                // 160.
                long tripTime = Math.max(trip.getStartTs(), trip.getEndTs());
                if (tripTime > state.latestTs) {
                    state.latestTs = tripTime;
                }
            }
        }

        List<TripFilterItem> result = new ArrayList<>();
        for (Map.Entry<TripFilterKey, TripGroupState> entry : groupMap.entrySet()) {
            String deviceName = getDeviceName(context, entry.getValue().bean);
            result.add(new TripFilterItem(entry.getKey(), deviceName, entry.getValue().latestTs));
        }
        // Newest group comes first; groups with equal times have no defined order, since they come
        // from HashMap iteration.
        result.sort(TripFilterHelper::compareByTimeDesc);
        return result;
    }

    /**
     * True only when a plugin exists for the type and module, the trip has a device id, and the
     * plugin returns a device for that id.
     */
    public static boolean hasPluginDevice(Context context, WheelPathReDesignBean.ListBean trip) {
        DeviceType deviceType = new DeviceType();
        deviceType.setType(trip.getDeviceType());
        deviceType.setModule(trip.getDeviceModule());
        IPlatformPlugin platformPlugin = AppUtils.getPlatformPlugin(context, deviceType);
        return platformPlugin != null
                && trip.getDeviceId() != null
                && platformPlugin.getDevice(trip.getDeviceId()) != null;
    }

    //endregion

    //region 内部辅助方法

    private static int compareByTimeDesc(TripFilterItem left, TripFilterItem right) {
        return Long.compare(right.latestTime, left.latestTime);
    }

    /**
     * Tries a non-empty plugin name first, then a string for category 1, 2 or 3, then the device
     * id. If the id is null it returns an empty string, so the result is never null.
     */
    public static String getDeviceName(Context context, WheelPathReDesignBean.ListBean trip) {
        DeviceType deviceType = new DeviceType();
        deviceType.setType(trip.getDeviceType());
        deviceType.setModule(trip.getDeviceModule());
        IPlatformPlugin platformPlugin = AppUtils.getPlatformPlugin(context, deviceType);
        if (platformPlugin != null) {
            String deviceName = platformPlugin.getDeviceNameById(trip.getDeviceChannel(), trip.getDeviceId());
            if (!TextUtils.isEmpty(deviceName)) {
                return deviceName;
            }
        }

        int deviceCategory = trip.getDeviceCategory();
        if (deviceCategory == 1) {
            return context.getString(R.string.dash_cam);
        }
        if (deviceCategory == 2) {
            return context.getString(R.string.smart_electrocar);
        }
        if (deviceCategory == 3) {
            return context.getString(R.string.plugin_select_device_type_smartmirror);
        }
        return trip.getDeviceId() != null ? trip.getDeviceId() : "";
    }

    /**
     * Per-group accumulator: bean is the first trip met for the key, and latestTs starts from that
     * trip's larger timestamp.
     */
    private static final class TripGroupState {
        final WheelPathReDesignBean.ListBean bean;
        long latestTs;

        TripGroupState(WheelPathReDesignBean.ListBean bean) {
            this.bean = bean;
            this.latestTs = Math.max(bean.getStartTs(), bean.getEndTs());
        }
    }

    //endregion
}
