package com.mibetro.p2pmanager;

/**
 * The AvCallback of a live view: P2PClient hands it the frames of one channel. Video frames come in
 * as onVideoFrame, the end of video as onStreamStop and the end of audio as onStreamEnd.
 */
public interface StreamListener extends AvCallback {
    void onVideoFrame(boolean isKeyFrame, int timestamp, byte[] buffer, int offset, int length);

    void onStreamStop();

    void onStreamEnd();

    @Override
    default void onVideoData(boolean isIframe, int timestamp, byte[] buf, int offset, int length) {
        onVideoFrame(isIframe, timestamp, buf, offset, length);
    }

    @Override
    default void onVideoStopped() {
        onStreamStop();
    }

    @Override
    default void onAudioStopped() {
        onStreamEnd();
    }
}
