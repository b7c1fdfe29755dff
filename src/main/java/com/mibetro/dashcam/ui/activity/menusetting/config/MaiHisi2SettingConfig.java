package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class MaiHisi2SettingConfig extends SettingConfig {
    public MaiHisi2SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
