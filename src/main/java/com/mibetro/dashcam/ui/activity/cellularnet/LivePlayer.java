/*
 * Abstracts a live player hosted in a fragment container. Callers attach it to a container with
 * `setRenderView`, then start a stream with `startLive` or `startPlayback`, whose
 * `Consumer<Boolean>` reports whether it started.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import androidx.annotation.IdRes;
import androidx.core.util.Consumer;

import com.mibetro.midrive.viewer.IMediaController;
import com.mibetro.p2pmanager.P2PClient;

import functions.PreparedCallback;

import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;

public interface LivePlayer {

    void startPlayback(P2PClient p, int channel, Consumer<Boolean> callback);

    void setMediaController(IMediaController controller);

    void setRenderView(@IdRes int id, IRenderViewMeasureListener l);

    void setMuted(boolean muted);

    void suspend();

    void pause();

    void startLive(P2PClient client, int channel, Consumer<Boolean> callback);

    /**
     * Receives true when incoming frames reach the implementation's rate check.
     */
    void setFrameCallback(Consumer<Boolean> frameCallback);

    void resume();

    void setOnPreparedListener(PreparedCallback listener);

    boolean onBackPressed();
}
