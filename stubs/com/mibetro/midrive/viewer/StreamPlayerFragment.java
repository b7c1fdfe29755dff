/*
 * Stand-in for the stream player page of the app's own video viewer module (not served): it plays
 * what the app writes into its pipe through the ijkplayer stand-in, and tells the page prepared
 * (with connected) on the first data, and stopped when the stream ends. Nothing is decoded.
 */
package com.mibetro.midrive.viewer;

import android.content.Context;

import java.util.Map;

import functions.PreparedCallback;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.PipedOutputStream;
import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;
import tv.danmaku.ijk.media.viewer.IjkHttpStreamPlayerFragment;

public class StreamPlayerFragment extends IjkHttpStreamPlayerFragment implements IjkMediaPlayer.Listener {
    private String mediaUrl;
    private boolean live;
    private PlayerListener playerListener;
    private PreparedCallback preparedCallback;

    public void setMediaUrl(String url, Map<String, String> headers) {
        mediaUrl = url;
    }

    public void setLiveVideo() {
        live = true;
    }

    @Override
    public PipedOutputStream genPipedOutputStream(Context context) {
        videoView(context).getPlayer().setListener(this);
        return super.genPipedOutputStream(context);
    }

    public void setVideoPalyerActivity(PlayerListener listener) {
        playerListener = listener;
    }

    public void setOnPreparedListener(PreparedCallback callback) {
        preparedCallback = callback;
    }

    public void setOnRenderViewMeasureListener(IRenderViewMeasureListener listener) {
        if (getContext() != null) {
            videoView(getContext()).setMeasureListener(listener);
        }
    }

    public void setMediaController(IMediaController controller) {
        if (controller != null) {
            controller.attachPlayer(this);
        }
    }

    public void pauseVideo() {
        if (getContext() != null) {
            videoView(getContext()).getPlayer().pause();
        }
    }

    public void resumeVideo() {
        if (getContext() != null) {
            videoView(getContext()).getPlayer().start();
        }
    }

    /** Whether the player took back (it leaves full screen); a stream page in its place does not. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPrepared() {
        if (preparedCallback != null) {
            try {
                preparedCallback.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (playerListener != null) {
            playerListener.onConnected();
        }
    }

    @Override
    public void onCompletion() {
        if (playerListener != null && live) {
            playerListener.onPlayStop();
        }
    }
}
