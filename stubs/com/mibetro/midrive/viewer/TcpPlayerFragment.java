/*
 * Stand-in for the RTSP-over-TCP player page of the app's own video viewer module (not served): a
 * plain page that takes the app's calls; nothing is played (that needs the module's native player).
 */
package com.mibetro.midrive.viewer;

import androidx.fragment.app.Fragment;

import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;

public class TcpPlayerFragment extends Fragment {
    public void setOverTcp() {
    }

    public void setVideoPalyerActivity(PlayerListener listener) {
    }

    public void setOnRenderViewMeasureListener(IRenderViewMeasureListener listener) {
    }

    public void setMediaController(IMediaController controller) {
    }

    public void setMediaUrl(String url) {
    }

    public void load() {
    }

    public boolean onBackPressed() {
        return false;
    }
}
