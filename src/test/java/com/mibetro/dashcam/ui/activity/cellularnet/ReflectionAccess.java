package com.mibetro.dashcam.ui.activity.cellularnet;

import org.robolectric.util.ReflectionHelpers;

/** The live page's own state, read by the tests. */
final class ReflectionAccess {
    private ReflectionAccess() {
    }

    static boolean needReconnect(BaseP2PMonitorFragment page) {
        return ReflectionHelpers.getField(page, "needReconnect");
    }

    /** The player page showing the stream now. */
    static Object player(BaseP2PMonitorFragment page) {
        return ReflectionHelpers.getField(page.streamPlayer, "player");
    }
}
