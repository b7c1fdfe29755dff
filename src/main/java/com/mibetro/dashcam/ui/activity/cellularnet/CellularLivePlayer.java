/*
 * Plays a camera's live video by pushing raw frames from a P2P session into an in-app player
 * fragment through a piped stream. `rebuildPlayer` creates the player fragment and its pipe, and
 * puts it in the host's container. `startLive` and `startPlayback` open a stream whose frames a
 * `PipeFeeder` writes into that pipe. Once the stream has opened, the player is rebuilt so the
 * feeder gets a fresh pipe. `setRenderView` must come first, since it sets the container id that
 * every rebuild uses. A pipe made before any feeder exists is parked in `pipe` until `startLive`
 * takes it.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import androidx.annotation.IdRes;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentTransaction;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ReflectUtils;
import com.mibetro.midrive.viewer.IMediaController;
import com.mibetro.midrive.viewer.PlayerFragmentFactory;
import com.mibetro.midrive.viewer.StreamPlayerFragment;
import com.mibetro.p2pmanager.P2PClient;
import com.mibetro.p2pmanager.StreamListener;

import java.io.IOException;

import functions.PreparedCallback;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.PipedOutputStream;
import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;
import tv.danmaku.ijk.media.viewer.IjkVideoView;

public class CellularLivePlayer implements LivePlayer {
    private final BaseP2PMonitorFragment host;
    @IdRes
    private int containerId;
    private IMediaController mediaController;
    private PipeFeeder feeder;
    private StreamPlayerFragment player;
    private PipedOutputStream pipe;
    private PreparedCallback preparedListener;
    private IRenderViewMeasureListener renderViewListener;
    /**
     * Receives true from the active feeder when enough frames arrive within one stats interval.
     */
    private Consumer<Boolean> frameCallback;
    private P2PClient session;

    public CellularLivePlayer(BaseP2PMonitorFragment host) {
        this.host = host;
    }

    /**
     * Callback for the feeder made by `startLive`; it forwards the feeder's result to the frame
     * callback, if one is set.
     */
    private void notifyReady(Boolean b1) {
        if (frameCallback != null) {
            frameCallback.accept(b1);
        }
    }

    /**
     * On a successful open, the player is rebuilt so the already-active feeder receives a new pipe
     * before the caller hears true; on failure the current player is left alone.
     */
    private void finishStart(Consumer consumer, Boolean b1) throws Exception {
        if (b1) {
            rebuildPlayer();
            consumer.accept(true);
        } else {
            consumer.accept(false);
        }
    }

    /**
     * Callback for feeders made by `startPlayback`; it behaves the same as `notifyReady`.
     */
    private void notifyResult(Boolean b1) {
        if (frameCallback != null) {
            frameCallback.accept(b1);
        }
    }

    /**
     * On success, the old feeder is disabled first so it stops writing, and the new one becomes
     * current before `rebuildPlayer` runs, so the new pipe goes to it. Until then `newFeeder` has
     * no pipe, and its null check discards any early frames. On failure the previous feeder stays
     * in place.
     */
    private void swapFeeder(PipeFeeder newFeeder, Consumer consumer, Boolean b1) throws Exception {
        if (b1) {
            if (feeder != null) {
                feeder.disable();
            }
            feeder = newFeeder;
            feeder.enable();
            rebuildPlayer();
            consumer.accept(true);
        } else {
            consumer.accept(false);
        }
    }

    private void rebuildPlayer() {
        StreamPlayerFragment newPlayer;
        // PTZ hosts get the stream player built with the `true` flag; all other hosts use the
        // default.
        if (host instanceof PtzLiveFragment) {
            newPlayer = PlayerFragmentFactory.createStreamPlayer(true);
        } else {
            newPlayer = PlayerFragmentFactory.createStreamPlayer();
        }
        newPlayer.setMediaUrl("", null);
        newPlayer.setLiveVideo();
        try {
            // With a feeder present, the new pipe goes straight to it; otherwise the pipe waits in
            // `pipe` for the next `startLive`.
            PipedOutputStream pos = newPlayer.genPipedOutputStream(host.getContext());
            if (feeder != null) {
                feeder.setPipe(pos);
            } else {
                pipe = pos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        newPlayer.setVideoPalyerActivity(host);
        newPlayer.setOnPreparedListener(preparedListener);
        newPlayer.setOnRenderViewMeasureListener(renderViewListener);
        FragmentTransaction ft = host.getChildFragmentManager().beginTransaction();
        // Replacing the fragment takes the previous player out of the container, so only one
        // player is shown. The first build adds instead.
        if (player != null) {
            ft.replace(containerId, newPlayer);
        } else {
            ft.add(containerId, newPlayer);
        }
        // The commit is allowed after the host's state has been saved, so the swap still happens
        // when it runs late in the lifecycle.
        ft.commitAllowingStateLoss();
        player = newPlayer;
        // The new fragment starts without a controller, so the one stored earlier is applied to it
        // again.
        if (mediaController != null) {
            setMediaController(mediaController);
        }
    }

    @Override
    public void startPlayback(P2PClient client, int channel, Consumer<Boolean> callback) {
        this.session = client;
        PipeFeeder newFeeder = new PipeFeeder(channel, CellularLivePlayer.this::notifyResult);
        // The result lambda runs `swapFeeder`, and `newFeeder` receives the frames for this
        // channel.
        client.openChannel(channel,
                r -> swapFeeder(newFeeder, callback, r),
                newFeeder
        );
    }

    @Override
    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (player != null) {
            player.setMediaController(controller);
        }
    }

    @Override
    public void setRenderView(@IdRes int id, IRenderViewMeasureListener l) {
        containerId = id;
        renderViewListener = l;
        rebuildPlayer();
    }

    @Override
    public void setMuted(boolean muted) {

    }

    /**
     * Frames are dropped by the feeder while the session stays open, so `resume` can re-enable it
     * without reopening.
     */
    @Override
    public void suspend() {
        if (feeder != null) {
            feeder.disable();
        }
    }

    /**
     * Only the player is paused; the feeder keeps writing frames into the pipe.
     */
    @Override
    public void pause() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    public void startLive(P2PClient client, int channel, Consumer<Boolean> callback) {
        this.session = client;
        if (feeder != null) {
            feeder.disable();
        }
        // The channel value 3 given here is used only in the feeder's debug log line.
        feeder = new PipeFeeder(3, CellularLivePlayer.this::notifyReady);
        feeder.enable();
        // Hands over a pipe made by an earlier `setRenderView` that had no feeder to receive it.
        if (pipe != null) {
            feeder.setPipe(pipe);
            pipe = null;
        }
        client.openLive(
                cmd -> finishStart(callback, cmd),
                feeder
        );
    }


    @Override
    public void setFrameCallback(Consumer<Boolean> frameCallback) {
        this.frameCallback = frameCallback;
    }

    @Override
    public void resume() {
        if (feeder != null) {
            feeder.enable();
        }
        if (player != null) {
            player.resumeVideo();
        }

    }

    @Override
    public void setOnPreparedListener(PreparedCallback listener) {
        this.preparedListener = listener;
    }

    /**
     * Reads the decoder's cached-packet count by reflection: first the `mVideoView` field of the
     * player fragment, then that view's `mMediaPlayer`. It returns 0 when there is no player, when
     * either field is null, or when the lookup throws.
     */
    public long getCachedPackets() {
        if (player != null) {
            try {
                IjkVideoView view = (IjkVideoView) ReflectUtils.getField("tv.danmaku.ijk.media.viewer.IjkHttpStreamPlayerFragment",
                        player, "mVideoView");
                if (null == view) return 0;
                IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) ReflectUtils.getField("tv.danmaku.ijk.media.viewer.IjkVideoView",
                        view, "mMediaPlayer");
                if (null == ijkPlayer) return 0;
                return ijkPlayer.getVideoCachedPackets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        if (player != null) {
            return player.onBackPressed();
        }
        return false;
    }

    /**
     * Logs the player's output and decode frame rates, cache figures and speed at error level,
     * using the same reflective lookup as `getCachedPackets`.
     */
    public void logPlayerStats() {
        if (player != null) {
            try {
                IjkVideoView view = (IjkVideoView) ReflectUtils.getField("tv.danmaku.ijk.media.viewer.IjkHttpStreamPlayerFragment",
                        player, "mVideoView");
                IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) ReflectUtils.getField("tv.danmaku.ijk.media.viewer.IjkVideoView",
                        view, "mMediaPlayer");
                Logger.e("xxxxxxxxxxx", "getVideoOutputFramesPerSecond:" + ijkPlayer.getVideoOutputFramesPerSecond());
                Logger.e("xxxxxxxxxxx", "getVideoDecodeFramesPerSecond:" + ijkPlayer.getVideoDecodeFramesPerSecond());
                Logger.e("xxxxxxxxxxx", "getVideoCachedDuration:" + ijkPlayer.getVideoCachedDuration());
                Logger.e("xxxxxxxxxxx", "getVideoCachedBytes:" + ijkPlayer.getVideoCachedBytes());
                Logger.e("xxxxxxxxxxx", "getVideoCachedPackets:" + ijkPlayer.getVideoCachedPackets());
                Logger.e("xxxxxxxxxxx", "getSpeed:" + ijkPlayer.getSpeed(0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener that writes video frames into the player's pipe and gates them with `dropping`. The
     * same calls also keep a frame-rate count over one `P2PClient.STATS_INTERVAL` window.
     */
    static class PipeFeeder implements StreamListener {
        int channel;
        private PipedOutputStream pipe;
        boolean dropping;
        private Consumer<Boolean> callback;
        long lastSeen;

        long windowStart = 0;
        double baseTimestamp;
        int frameCount = 0;

        PipeFeeder(int channel, Consumer<Boolean> callback) {
            this.channel = channel;
            this.callback = callback;
        }

        @Override
        public void onFrameLost(int timestamp) {
            // The first call in a window records the wall-clock start and the stream timestamp
            // that the rate is measured from.
            if (frameCount == 0) {
                windowStart = System.currentTimeMillis();
                baseTimestamp = timestamp;
            }
            frameCount++;

            // Once the interval has passed, report if the rate reached the threshold and start a new window.
            if (windowStart != 0 && System.currentTimeMillis() - windowStart > P2PClient.STATS_INTERVAL) {
                // Example: 5 calls with timestamps running from 1000 to 1010 give 5 / 10 = 0.5,
                // which is at least 0.1, so the callback gets true. If the timestamps are equal,
                // the division gives infinity, which also passes. The callback is only ever given
                // true.
                double fps = frameCount / (timestamp - baseTimestamp);
                if (callback != null && fps >= 0.1) {
                    callback.accept(true);
                }

                frameCount = 0;
                windowStart = 0;
                baseTimestamp = 0;
            }
        }

        @Override
        public void onStreamEnd() {
        }

        @Override
        public void onVideoFrame(boolean isKeyFrame, int timestamp, byte[] buffer, int offset, int length) {
            // The debug line is written before the `dropping` check, so frames that are then
            // dropped are still logged.
            boolean isDebug = BaseApplication.getInstance(BaseApplication.getAppContext()).isDebugEnabled();
            if (isDebug) {
                Logger.e("devuser", "writeVideo channel:" + channel + " isIFrame:" + isKeyFrame + " size:" + length + " timestamp:" + timestamp);
            }

            if (dropping) {
                return;
            }

            // Without a pipe, frames are silently discarded; a failed write is printed and the
            // stream carries on.
            if (pipe != null) {
                try {
                    this.pipe.write(buffer, offset, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStreamStop() {
            if (pipe != null) {
                try {
                    pipe.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A new feeder starts out not dropping, because `dropping` defaults to false.
         */
        public void enable() {
            dropping = false;
        }

        public void disable() {
            dropping = true;
        }

        public void setPipe(PipedOutputStream pipe) {
            this.pipe = pipe;
        }

        @Override
        public void onAudioData(int timestamp, byte[] buffer, int offset, int length) {
            // ignore
        }

    }
}
