package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai1300SettingConfig extends SettingConfig {
    public Mai1300SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
