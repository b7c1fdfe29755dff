package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai6500SettingConfig extends SettingConfig {
    public Mai6500SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
