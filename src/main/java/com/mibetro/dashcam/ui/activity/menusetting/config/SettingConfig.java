package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.model.SettingMenu;

import java.util.Collections;
import java.util.Map;

/**
 * The settings menu of one camera model: which sensitivity menus its settings pages show, by
 * position. A model overrides getSettingMenus (or its other name, getSensitivitySettingMenus).
 */
public class SettingConfig {
    protected final DashCam dashCam;

    public SettingConfig(DashCam dashCam) {
        this.dashCam = dashCam;
    }

    public DashCam getDashCam() {
        return dashCam;
    }

    public Map<Integer, SettingMenu> getSettingMenus() {
        return Collections.emptyMap();
    }

    public Map<Integer, SettingMenu> getSensitivitySettingMenus() {
        return getSettingMenus();
    }
}
