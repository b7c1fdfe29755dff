package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai10A04SettingConfig extends SettingConfig {
    public Mai10A04SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
