package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr1500SettingConfig extends SettingConfig {
    public Dr1500SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
