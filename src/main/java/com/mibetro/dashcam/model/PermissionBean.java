package com.mibetro.dashcam.model;

import java.util.List;

/**
 * The permission types the Flutter side asks about ("bluetooth", "location").
 */
public class PermissionBean {
    private List<String> types;

    public List<String> getTypes() {
        return types;
    }
}
