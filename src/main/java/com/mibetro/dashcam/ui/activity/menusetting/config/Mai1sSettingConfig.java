package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai1sSettingConfig extends SettingConfig {
    public Mai1sSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
