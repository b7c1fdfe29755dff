package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Dr1800SettingConfig extends SettingConfig {
    public Dr1800SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
