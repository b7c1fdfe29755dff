package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class HisiMenuSettingConfigA extends SettingConfig {
    public HisiMenuSettingConfigA(DashCam dashCam) {
        super(dashCam);
    }
}
