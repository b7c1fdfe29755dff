package com.mibetro.dashcam.ui.activity.cellularnet;

import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * The settings page a live page opens for the camera's menu (as JSON).
 */
public final class MenuFragmentFactory {
    private MenuFragmentFactory() {
    }

    public static SupportFragment createFragment(String menuJson) {
        return P2PSettingFragment.newInstance(menuJson);
    }
}
