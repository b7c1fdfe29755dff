package com.mibetro.midrive.app.model;

import com.mibetro.midrive.base.service.PlatformDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one backend list as far as its pages have been fetched. A full last page means
 * the backend may hold more, fetched from the last device's bind time on.
 */
public class DeviceListPipeLine {
    private final int pageSize;
    private final List<PlatformDevice> data = new ArrayList<>();
    private boolean lastPageFull;

    public DeviceListPipeLine(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The first page (null: an empty one).
     */
    public void setData(List<PlatformDevice> page) {
        data.clear();
        appendData(page);
    }

    public void appendData(List<PlatformDevice> page) {
        if (page != null) {
            data.addAll(page);
        }
        lastPageFull = page != null && page.size() >= pageSize;
    }

    public List<PlatformDevice> getData() {
        return data;
    }

    public boolean needLoadNextPage() {
        return lastPageFull;
    }

    /**
     * The bind time of the last device fetched: where the next page starts.
     */
    public Long getLastBindTime() {
        return data.isEmpty() ? null : data.get(data.size() - 1).getBindTime();
    }
}
