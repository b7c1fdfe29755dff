package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai2210SettingConfig extends SettingConfig {
    public Mai2210SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
