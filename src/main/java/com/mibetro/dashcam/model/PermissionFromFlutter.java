package com.mibetro.dashcam.model;

/**
 * The arguments of the Flutter side's permission query: requestPermissions is JSON text of a
 * PermissionBean.
 */
public class PermissionFromFlutter {
    private String requestPermissions;

    public String getRequestPermissions() {
        return requestPermissions;
    }
}
