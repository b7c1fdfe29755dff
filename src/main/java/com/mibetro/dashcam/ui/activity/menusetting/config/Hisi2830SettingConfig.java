package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class Hisi2830SettingConfig extends SettingConfig {
    public Hisi2830SettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
