package com.mibetro.dashcam.model;

import java.util.List;

/**
 * The alarm switches of a 4G camera: whether it uploads alarm videos at all, and for each event
 * type the cameras (resource keys "front_video", "backend_video", "internal_video") it uploads from.
 */
public class DeviceSwitch {
    private Boolean monitorVedioUpload;
    private List<SwitchDetail> details;

    public Boolean getMonitorVedioUpload() {
        return monitorVedioUpload;
    }

    public void setMonitorVedioUpload(Boolean monitorVedioUpload) {
        this.monitorVedioUpload = monitorVedioUpload;
    }

    public List<SwitchDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SwitchDetail> details) {
        this.details = details;
    }

    /**
     * One event switch; the constants are the event types.
     */
    public static class SwitchDetail {
        public static final int CRASH = 3;
        public static final int DETACH = 6;
        public static final int EMERGENCY = 8;

        private Integer eventType;
        private List<String> resourceKeys;

        public Integer getEventType() {
            return eventType;
        }

        public void setEventType(Integer eventType) {
            this.eventType = eventType;
        }

        public List<String> getResourceKeys() {
            return resourceKeys;
        }

        public void setResourceKeys(List<String> resourceKeys) {
            this.resourceKeys = resourceKeys;
        }
    }
}
