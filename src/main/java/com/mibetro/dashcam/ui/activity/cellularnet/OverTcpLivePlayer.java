/*
 * Shows live video by having a TCP player fragment load a fixed URL from `ApiUrls`, instead of
 * pushing frames from the P2P client. `setRenderView` creates the fragment and must run before
 * `startLive` or `setMediaController` can have any effect. The suspend, pause, resume, mute,
 * frame-callback, prepared-listener and `startPlayback` calls do nothing.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import androidx.annotation.IdRes;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentTransaction;

import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.midrive.viewer.IMediaController;
import com.mibetro.midrive.viewer.PlayerFragmentFactory;
import com.mibetro.midrive.viewer.TcpPlayerFragment;
import com.mibetro.p2pmanager.P2PClient;

import functions.PreparedCallback;

import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;

public class OverTcpLivePlayer implements LivePlayer {

    private final BaseP2PMonitorFragment host;
    private TcpPlayerFragment overTcpPlayer;

    public OverTcpLivePlayer(BaseP2PMonitorFragment host) {
        this.host = host;
    }

    @Override
    public void startPlayback(P2PClient p2pClient, int channel, Consumer<Boolean> callback) {

    }

    @Override
    public void setMediaController(IMediaController mediaController) {
        if (overTcpPlayer != null) {
            overTcpPlayer.setMediaController(mediaController);
        }
    }

    /**
     * Each call builds a new fragment and adds it to the container; any fragment already placed
     * there by an earlier call is not removed here.
     */
    @Override
    public void setRenderView(@IdRes int id, IRenderViewMeasureListener listener) {
        overTcpPlayer = PlayerFragmentFactory.createTcpPlayer();
        overTcpPlayer.setOverTcp();
        overTcpPlayer.setVideoPalyerActivity(host);
        overTcpPlayer.setOnRenderViewMeasureListener(listener);
        FragmentTransaction ft = host.getChildFragmentManager().beginTransaction();
        ft.add(id, overTcpPlayer);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void suspend() {

    }

    @Override
    public void pause() {

    }

    /**
     * The client and channel are ignored. The URL comes from `ApiUrls`, and the callback always
     * gets true, even when no fragment exists yet and nothing was loaded.
     */
    @Override
    public void startLive(P2PClient p2PClient, int channel, Consumer<Boolean> callback) {
        if (overTcpPlayer != null) {
            overTcpPlayer.setMediaUrl(ApiUrls.getOverTcpLiveUrl());
            overTcpPlayer.load();
        }

        callback.accept(true);
    }

    @Override
    public void setFrameCallback(Consumer<Boolean> frameCallback) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setOnPreparedListener(PreparedCallback listener) {

    }

    /**
     * Without a fragment, the back press is reported as not handled.
     */
    @Override
    public boolean onBackPressed() {
        if (overTcpPlayer != null) {
            return overTcpPlayer.onBackPressed();
        }
        return false;
    }
}
