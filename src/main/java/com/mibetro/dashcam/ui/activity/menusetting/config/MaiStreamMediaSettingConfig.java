package com.mibetro.dashcam.ui.activity.menusetting.config;

import com.mibetro.dashcam.DashCam;

/**
 * The settings menu of the models that name it.
 */
public class MaiStreamMediaSettingConfig extends SettingConfig {
    public MaiStreamMediaSettingConfig(DashCam dashCam) {
        super(dashCam);
    }
}
