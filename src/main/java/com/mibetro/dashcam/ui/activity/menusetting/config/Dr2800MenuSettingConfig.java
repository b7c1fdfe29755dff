package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr2800MenuSettingConfig extends SettingConfig {
    public Dr2800MenuSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
