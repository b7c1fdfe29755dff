package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Mai5800SettingConfig extends SettingConfig {
    public Mai5800SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
