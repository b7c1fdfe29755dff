package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr1400SettingConfig extends SettingConfig {
    public Dr1400SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
