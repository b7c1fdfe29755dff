package com.mibetro.midrive.app.device;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mibetro.midrive.app.model.DeviceListPipeLine;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list of the home tab: merges the card devices and the offline devices fetched so far,
 * newest bound first, and hands them out a page at a time. With a cache, the list shown last is
 * kept for when the backend can't be reached.
 */
public class DeviceController {
    private final Context context;
    private final boolean useCache;
    private final DeviceListPipeLine cardPipeLine;
    private final DeviceListPipeLine offlinePipeLine;
    private final List<PlatformDevice> devices = new ArrayList<>();
    private int cardIndex;
    private int offlineIndex;

    public DeviceController(Context context, boolean useCache, DeviceListPipeLine cardPipeLine, DeviceListPipeLine offlinePipeLine) {
        this.context = context.getApplicationContext();
        this.useCache = useCache;
        this.cardPipeLine = cardPipeLine;
        this.offlinePipeLine = offlinePipeLine;
    }

    public void reset() {
        devices.clear();
        cardIndex = 0;
        offlineIndex = 0;
    }

    /**
     * Takes up to count more devices. It stops early where a list still has pages on the backend,
     * so no device there is passed over.
     */
    public void loadNext(int count) {
        for (int i = 0; i < count; i++) {
            List<PlatformDevice> cards = cardPipeLine.getData();
            List<PlatformDevice> offline = offlinePipeLine.getData();
            boolean hasCard = cardIndex < cards.size();
            boolean hasOffline = offlineIndex < offline.size();
            if ((!hasCard && cardPipeLine.needLoadNextPage()) || (!hasOffline && offlinePipeLine.needLoadNextPage())
                    || (!hasCard && !hasOffline)) {
                break;
            }
            if (hasCard && (!hasOffline || bindTime(cards.get(cardIndex)) >= bindTime(offline.get(offlineIndex)))) {
                devices.add(cards.get(cardIndex++));
            } else {
                devices.add(offline.get(offlineIndex++));
            }
        }
        if (useCache) {
            String key = cacheKey();
            if (key != null) {
                SpUtils.put(context, key, JsonUtils.toJson(devices));
            }
        }
    }

    public int getCount() {
        return devices.size();
    }

    public PlatformDevice getDevice(int index) {
        return devices.get(index);
    }

    public boolean hasMore() {
        return cardIndex < cardPipeLine.getData().size() || offlineIndex < offlinePipeLine.getData().size()
                || cardPipeLine.needLoadNextPage() || offlinePipeLine.needLoadNextPage();
    }

    /**
     * The devices shown last time (for this user), in place of the list.
     */
    public void loadFromCache() {
        reset();
        String key = cacheKey();
        String json = key == null || !useCache ? "" : (String) SpUtils.get(context, key, "");
        if (!json.isEmpty()) {
            List<PlatformDevice> cached = JsonUtils.fromJson(json, new TypeToken<List<PlatformDevice>>() {
            }.getType());
            devices.addAll(cached);
        }
    }

    private static long bindTime(PlatformDevice device) {
        return device.getBindTime() == null ? 0 : device.getBindTime();
    }

    private static String cacheKey() {
        UserToken user = AccountService.getInstance().getUserToken();
        return user == null || user.getUserID() == null ? null : "saved.home.devices." + user.getUserID();
    }
}
