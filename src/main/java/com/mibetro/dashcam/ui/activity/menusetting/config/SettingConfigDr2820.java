package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class SettingConfigDr2820 extends SettingConfig {
    public SettingConfigDr2820(DashCam dashCam) {
        super(dashCam);
    }
}
