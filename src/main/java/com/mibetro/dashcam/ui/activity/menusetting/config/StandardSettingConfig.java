package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class StandardSettingConfig extends SettingConfig {
    public StandardSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
