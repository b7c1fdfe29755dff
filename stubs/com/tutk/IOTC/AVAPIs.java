/*
 * Stand-in for the AV module of the TUTK P2P SDK (com.tutk.IOTC.AVAPIs), which can't be had.
 * Only the members the app calls; each goes to the one camera that TutkCamera plays.
 */
package com.tutk.IOTC;

public class AVAPIs {
    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;

    public static int avInitialize(int maxChannels) {
        TutkCamera.call("avInitialize");
        return 0;
    }

    public static void avDeInitialize() {
        TutkCamera.call("avDeInitialize");
    }

    /** The client handle, or AV_ER_INVALID_SID / AV_ER_WRONG_VIEWACCorPWD. */
    public static int avClientStartEx(St_AVClientStartInConfig in, St_AVClientStartOutConfig out) {
        return TutkCamera.startClient(in);
    }

    public static int avServSetResendSize(int handle, int bytes) {
        TutkCamera.call("avServSetResendSize");
        return 0;
    }

    public static int avClientStop(int handle) {
        TutkCamera.stopClient(handle);
        return 0;
    }

    public static int avSendIOCtrl(int handle, int ioType, byte[] data, int length) {
        return TutkCamera.recordIoCtrl(handle, ioType, data, length);
    }

    /** The reply's length with its type in ioType[0], or AV_ER_TIMEOUT when none came in time. */
    public static int avRecvIOCtrl(int handle, int[] ioType, byte[] buf, int maxSize, int timeoutMs) {
        return TutkCamera.nextReply(handle, ioType, buf, maxSize, timeoutMs);
    }

    public static int avRecvFrameData2(int handle, byte[] buf, int bufMax, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoMax, int[] outFrameInfoSize, int[] outFrameIndex) {
        int ret = TutkCamera.nextVideo(handle, buf, outBufSize, frameInfo, outFrameInfoSize, outFrameIndex);
        outFrameSize[0] = outBufSize[0];
        return ret;
    }

    public static int avCheckAudioBuf(int handle) {
        return TutkCamera.audioReady(handle);
    }

    public static int avRecvAudioData(int handle, byte[] buf, int bufMax, byte[] frameInfo, int frameInfoMax, int[] outFrameIndex) {
        return TutkCamera.nextAudio(handle, buf, frameInfo, outFrameIndex);
    }
}
