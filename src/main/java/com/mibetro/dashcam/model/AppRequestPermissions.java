package com.mibetro.dashcam.model;

/**
 * The state of the permissions the Flutter side asked about, by permission type: "bluetooth"
 * (bluetoothPoweredOff, bluetoothUnauthorized, bluetoothAlways) and "location" (locationDenied,
 * locationAlways). A type that was not asked about stays out of the JSON.
 */
public class AppRequestPermissions {
    private String bluetooth;
    private String location;

    public static Builder builder() {
        return new Builder();
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getLocation() {
        return location;
    }

    public static class Builder {
        private final AppRequestPermissions permissions = new AppRequestPermissions();

        public Builder put(String type, String state) {
            if ("bluetooth".equals(type)) {
                permissions.bluetooth = state;
            } else if ("location".equals(type)) {
                permissions.location = state;
            }
            return this;
        }

        public AppRequestPermissions build() {
            return permissions;
        }
    }
}
