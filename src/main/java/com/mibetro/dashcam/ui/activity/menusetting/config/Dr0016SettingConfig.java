package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr0016SettingConfig extends SettingConfig {
    public Dr0016SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
