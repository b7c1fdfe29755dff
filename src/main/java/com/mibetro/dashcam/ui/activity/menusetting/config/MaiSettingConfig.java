package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class MaiSettingConfig extends SettingConfig {
    public MaiSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
