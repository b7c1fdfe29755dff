/*
 * Callbacks through which received video and audio frames, lost frame indexes and end-of-stream
 * notices reach the consumer.
 */
package com.mibetro.p2pmanager;

public interface AvCallback {
    void onVideoStopped();

    void onAudioData(int timestamp, byte[] buf, int offset, int length);

    void onFrameLost(int frameIndex);

    void onAudioStopped();

    void onVideoData(boolean isIframe, int timestamp, byte[] buf, int offset, int length);
}
