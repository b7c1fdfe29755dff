package com.mibetro.dashcam.ui.activity.cellularnet;

import com.mibetro.dashcam.model.hisi.HisiMenu;

/**
 * The live page of 4G cameras without the V2 page: short recording, photo, picture quality tip and
 * the camera's settings from the title bar.
 */
public class P2PLiveFragment extends P2pMonitorFragment {

    @Override
    public void onMenuReady(HisiMenu menu) {
        if (getP2PActivity().getDashCam().supportP2PSetting()) {
            getP2PActivity().setTitleRightIcon(com.mibetro.midrive.base.R.drawable.ic_home_more, v -> openMenuPage());
        }
    }
}
