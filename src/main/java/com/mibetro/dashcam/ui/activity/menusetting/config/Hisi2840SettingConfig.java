package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Hisi2840SettingConfig extends SettingConfig {
    public Hisi2840SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
