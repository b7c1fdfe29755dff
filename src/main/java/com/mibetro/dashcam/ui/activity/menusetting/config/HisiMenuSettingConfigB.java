package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class HisiMenuSettingConfigB extends SettingConfig {
    public HisiMenuSettingConfigB(DashCam dashCam) {
        super(dashCam);
    }
}
