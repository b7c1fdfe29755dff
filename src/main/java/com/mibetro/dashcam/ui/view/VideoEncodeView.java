package com.mibetro.dashcam.ui.view;

import android.widget.TextView;

import com.mibetro.dashcam.ui.presenter.impl.ViewHost;

/**
 * Shows the video encoding a camera records with (its menu's videoencode value) on a guide step.
 */
public class VideoEncodeView extends TextView {

    public interface Factory {
        VideoEncodeView createView(String videoEncode, ViewHost host);
    }

    public VideoEncodeView(String videoEncode, ViewHost host) {
        super(host.getContext());
        setText(videoEncode);
    }
}
