package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai1310SettingConfig extends SettingConfig {
    public Mai1310SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
