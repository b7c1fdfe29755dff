package com.mibetro.dashcam.ui.view.rtspMediaController;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.dashcam.ui.view.PTZControlView;
import com.mibetro.midrive.viewer.RtspMediaController;

/**
 * The live player's control bar of the dash cam pages: the viewer's bar, with the pan/tilt buttons
 * of a PTZ camera in full screen.
 */
public class CustomRtspMediaController extends RtspMediaController {
    private PTZControlView ptzControlView;

    public CustomRtspMediaController(Activity activity) {
        super(activity);
    }

    public void setPtzControlView(PTZControlView view) {
        ptzControlView = view;
    }

    public PTZControlView getPtzControlView() {
        return ptzControlView;
    }

    /** Back to its first look: tools shown, pan/tilt buttons hidden. */
    public void reset() {
        setVisibility(View.VISIBLE);
        if (ptzControlView != null && !ptzControlView.isTouching()) {
            ptzControlView.setVisibility(View.GONE);
        }
    }
}
