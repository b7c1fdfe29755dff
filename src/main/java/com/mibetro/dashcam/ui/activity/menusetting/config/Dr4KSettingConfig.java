package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr4KSettingConfig extends SettingConfig {
    public Dr4KSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
