/*
 * Stand-in for the RTSP-over-TCP player page of the app's own video viewer module (not served): it
 * keeps the URL it is told to load.
 */
package com.mibetro.midrive.viewer;

import androidx.fragment.app.Fragment;

import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;

public class TcpPlayerFragment extends Fragment {
    private boolean overTcp;
    private String mediaUrl;
    private String loadedUrl;
    private PlayerListener playerListener;
    private IMediaController mediaController;

    public void setOverTcp() {
        overTcp = true;
    }

    public void setVideoPalyerActivity(PlayerListener listener) {
        playerListener = listener;
    }

    public void setOnRenderViewMeasureListener(IRenderViewMeasureListener listener) {
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
    }

    public void setMediaUrl(String url) {
        mediaUrl = url;
    }

    public void load() {
        loadedUrl = mediaUrl;
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }

    public boolean onBackPressed() {
        return false;
    }
}
