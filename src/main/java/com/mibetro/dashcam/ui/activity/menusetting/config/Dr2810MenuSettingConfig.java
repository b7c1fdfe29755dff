package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr2810MenuSettingConfig extends SettingConfig {
    public Dr2810MenuSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
