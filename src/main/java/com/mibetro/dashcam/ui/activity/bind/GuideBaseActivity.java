package com.mibetro.dashcam.ui.activity.bind;

import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * A page of the guide that adds a camera of one model (extra "plugin": the model's plugin name).
 */
public class GuideBaseActivity extends BaseProjectActivity {

    public String getPluginName() {
        return getIntent().getStringExtra("plugin");
    }
}
