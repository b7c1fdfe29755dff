/*
 * Receives audio and video for one AV channel over an existing session. start2 opens an AV client,
 * asks the device to stream, then startThreads launches a video and an audio polling thread that
 * read frames into reused buffers and hand them to a weakly held AvCallback. Video is delivered
 * from the first I-frame on, and after any lost or failed frame only from the next I-frame; audio
 * is held back until that first I-frame. When both threads end while still started, stop runs on
 * the executor; release tears down from the caller and flags both threads to exit.
 */
package com.mibetro.p2pmanager;

import android.os.Handler;

import com.mibetro.midrive.base.utils.Logger;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.St_AVClientStartInConfig;
import com.tutk.IOTC.St_AVClientStartOutConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class P2PAvClient {
    private static final String LOG_TAG = "P2PManager|P2PAvClient";

    /**
     * Held weakly, so the client does not keep the consumer alive; getListener yields null once it
     * is cleared or if none was set.
     */
    private WeakReference<AvCallback> listener;
    private Handler handler;
    private ExecutorService executor;

    /**
     * When set, the AV client starts with resend on and gets a resend buffer of 1024 * 1024 =
     * 1,048,576 bytes.
     */
    private boolean resend;
    private int channelId;
    /**
     * Handle from avClientStartEx; -1 means no client is open, and stop, stopRemoteStream,
     * setAudioChannelMode and startStream check for a non-negative value first.
     */
    private volatile int clientHandle = -1;
    private volatile AudioThread audioThread;
    private volatile VideoThread videoThread;
    /**
     * True from a successful startClient until stop or release; the starter thread reads it after
     * both receive threads end to decide whether it must run stop itself.
     */
    private volatile boolean started;
    private volatile int sessionId = -1;
    /**
     * Set by the video thread on the first I-frame and read by the audio thread, which drops audio
     * until it is true; reset each time the threads are started.
     */
    private volatile boolean gotFirstIframe = false;
    /**
     * Sizes of the receive buffers each thread allocates once and reuses, so a listener's buffer
     * contents are overwritten by the next read.
     */
    private final int videoBufSize;
    private final int audioBufSize;

    private Object lock = new Object();

    /**
     * Only stores configuration; nothing is opened until start2.
     */
    P2PAvClient(int mSId, int channel_id, boolean resend, int videoBuf, int audioBuf, Handler handler, ExecutorService executor) {
        sessionId = mSId;
        this.channelId = channel_id;
        this.handler = handler;
        this.resend = resend;
        this.executor = executor;
        videoBufSize = videoBuf;
        audioBufSize = audioBuf;
    }

    private void startThreads() {
        // A separate starter thread waits for both receive threads, so the caller of start2
        // returns right away.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                gotFirstIframe = false;

                // Both runnables capture clientHandle as it is now, so startClient must have set
                // it before startThreads is called.
                videoThread = new VideoThread(clientHandle);
                Thread thVideo = new Thread(videoThread, "Video Thread");

                audioThread = new AudioThread(clientHandle);
                Thread thAudio = new Thread(audioThread, "Audio Thread");

                thVideo.start();
                thAudio.start();

                // Joining both makes the cleanup below wait for whichever thread finishes last.
                try {
                    thVideo.join();
                } catch (InterruptedException e) {
                    Logger.e(LOG_TAG, e.getMessage());
                }
                try {
                    thAudio.join();
                } catch (InterruptedException e) {
                    Logger.e(LOG_TAG, e.getMessage());
                }

                // started is still true only when the threads ended on their own, such as on a
                // remote close; release clears it first, so stop is not run twice.
                if (started) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
            }
        });
        starter.start();
    }

    /**
     * Sends control code 2304 with a one-byte payload: 1 when mode is 4, 2 for any other mode.
     * Returns false and logs only when the send result is negative.
     */
    private boolean startIpcamAvChannel(int handle, int mode) {
        AVAPIs av = new AVAPIs();
        byte[] av_channel = new byte[1];
        int ret;
        av_channel[0] = 2;
        if (mode == 4) {
            av_channel[0] = 1;
        }
        ret = av.avSendIOCtrl(handle, 2304, av_channel, 1);
        if (ret < 0) {
            Logger.e(LOG_TAG, String.format("avClient(%d) start_ipcam_av_channel(%d) failed[%d]", this.channelId, mode, ret));
            return false;
        }
        return true;
    }

    /**
     * Sends control code 511 with an eight-byte zero-filled payload; a negative result is logged
     * and gives false.
     */
    private boolean startIpcamStream(int handle) {
        byte[] result = new byte[8];
        int ret;
        AVAPIs av = new AVAPIs();
        ret = av.avSendIOCtrl(handle, 511,
                result, result.length);
        if (ret < 0) {
            String message = String.format("avClient(%d) start_ipcam_stream failed[%d]", this.channelId, ret);
            Logger.e(LOG_TAG, message);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as startIpcamStream, with control code 767.
     */
    private boolean stopIpcamStream(int handle) {
        AVAPIs av = new AVAPIs();
        byte[] result = new byte[8];
        int ret;
        ret = av.avSendIOCtrl(handle, 767, result, result.length);
        if (ret < 0) {
            String message = String.format("avClient(%d) stop_ipcam_stream failed[%d]", this.channelId, ret);
            Logger.e(LOG_TAG, message);
            return false;
        }
        return true;
    }

    /**
     * Order: tell the device to stop streaming, stop the client, then deinitialize the AV layer,
     * which runs even when no client was open, as after a failed startClient. Setting clientHandle
     * to -1 makes repeated calls skip the client part.
     */
    private void stop() {
        if (this.clientHandle >= 0) {
            stopIpcamStream(this.clientHandle);
            AVAPIs.avClientStop(this.clientHandle);
            Logger.e(LOG_TAG, String.format("avClient(%d) Stop OK", this.channelId));
            this.clientHandle = -1;
        }
        AVAPIs.avDeInitialize();
        Logger.e(LOG_TAG, String.format("StreamClient(%d) exit...", this.channelId));
        started = false;
    }

    /**
     * Initializes the AV layer, then starts a client on the stored session and channel with the
     * given credentials; the handle is stored even when negative, and false is returned so the
     * caller runs stop.
     */
    private boolean startClient(String account_or_identity, String password_or_token) {
        St_AVClientStartInConfig av_client_in = new St_AVClientStartInConfig();
        St_AVClientStartOutConfig av_client_out = new St_AVClientStartOutConfig();

        // 2 initial AV
        AVAPIs.avInitialize(3);
        Logger.e(LOG_TAG, String.format("av(%d) Initialize()", this.channelId));

        av_client_in.iotc_session_id = this.sessionId;
        av_client_in.iotc_channel_id = this.channelId;
        av_client_in.timeout_sec = 50; // connecting timeout
        av_client_in.account_or_identity =  account_or_identity;
        av_client_in.password_or_token = password_or_token;
        av_client_in.resend = this.resend ? 1 : 0;
        av_client_in.security_mode = 0;
        av_client_in.auth_type = 1;

        this.clientHandle = AVAPIs.avClientStartEx(av_client_in, av_client_out);

        Logger.e(LOG_TAG, String.format("Step 2: call avClient(%d) StartEx(%d).......", this.channelId, this.clientHandle));

        if (this.clientHandle < 0) {
            String message = String.format("avClient(%d) StartEx failed[%d]", this.channelId, this.clientHandle);
            Logger.e(LOG_TAG, message);
            return false;
        }

        if (this.resend) {
            AVAPIs.avServSetResendSize(this.clientHandle, 1024 * 1024);
        }
        return true;
    }

    private AvCallback getListener() {
        if (listener != null) {
            return listener.get();
        }
        return null;
    }

    /**
     * Polls avRecvFrameData2 until stopped or a session-ending code, deciding per frame whether to
     * deliver it.
     */
    class VideoThread implements Runnable {
        static final int HEADER_SIZE = 16;

        private volatile boolean stopped = false;
        /**
         * Set after a lost, incomplete or failed frame and cleared by the next I-frame, so frames
         * after a gap are dropped until then.
         */
        private boolean skipUntilIframe = false;
        /**
         * Holds the client handle passed to the constructor, not the outer channel id, which log
         * messages reach through P2PAvClient.this.
         */
        private int channelId;

        public VideoThread(int mSViewerId) {
            channelId = mSViewerId;
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            Logger.e(LOG_TAG, String.format("avClient(%d) [%s] Start", P2PAvClient.this.channelId, Thread.currentThread().getName()));

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            AVAPIs avapis = new AVAPIs();
            byte[] frameInfo = new byte[HEADER_SIZE];
            byte[] buf = new byte[videoBufSize];
            // Single-element arrays serve as out-parameters filled by the native receive call.
            int[] outBufSize = new int[1];
            int[] outFrameSize = new int[1];
            int[] outFrmInfoBufSize = new int[1];

            while (!stopped) {
                int[] outFrameIndex = new int[1];

                // Fills buf, frameInfo and the out arrays; outBufSize[0] is used as the delivered
                // length and outFrameIndex[0] for loss reports.
                int ret = AVAPIs.avRecvFrameData2(this.channelId, buf, buf.length, outBufSize, outFrameSize, frameInfo, HEADER_SIZE, outFrmInfoBufSize, outFrameIndex);

                if (ret == -20012) {
                    // no frame ready yet
                    try {
                        // Polls every 5 ms; an interrupt ends the loop instead of retrying.
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        Logger.e(LOG_TAG, e.getMessage());
                        break;
                    }
                    continue;
                } else if (ret == -20014 || ret == -20013) {
                    // lost or incomplete frame: drop frames until the next I-frame
                    String message;
                    if (ret == -20014)
                        message = String.format(Locale.getDefault(), "avClient(%d) lose frame number[%d]", P2PAvClient.this.channelId, outFrameIndex[0]);
                    else
                        message = String.format(Locale.getDefault(), "avClient(%d) incomplete frame number[%d]", P2PAvClient.this.channelId, outFrameIndex[0]);
                    Logger.e(LOG_TAG, message);
                    if (getListener() != null) {
                        getListener().onFrameLost(outFrameIndex[0]);
                    }
                    skipUntilIframe = true;
                    continue;
                } else if (ret == -20015) {
                    // This code and the two below end the loop, after which the thread reports
                    // onVideoStopped.
                    String message = String.format("avClient(%d) [%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", P2PAvClient.this.channelId, Thread.currentThread().getName());
                    Logger.e(LOG_TAG, message);
                    break;
                } else if (ret == -20016) {
                    String message = String.format("avClient(%d) [%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT", P2PAvClient.this.channelId, Thread.currentThread().getName());
                    Logger.e(LOG_TAG, message);
                    break;
                } else if (ret == -20010) {
                    String message = String.format("avClient(%d) [%s] Session cant be used anymore", P2PAvClient.this.channelId, Thread.currentThread().getName());
                    Logger.e(LOG_TAG, message);
                    break;
                } else if (ret < 0) {
                    // any other error: deliver nothing and wait for the next I-frame
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] avRecvFrameData2() failed: %d", P2PAvClient.this.channelId, Thread.currentThread().getName(), ret));
                    skipUntilIframe = true;
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        Logger.e(LOG_TAG, e.getMessage());
                        break;
                    }
                    continue;
                } else {
                    // Any other non-negative return code, including 0, is treated as a received
                    // frame of outBufSize[0] bytes.
                    boolean isIframe = false;

                    // byte 2 of the frame info marks an I-frame
                    if (outFrmInfoBufSize[0] >= 3 && frameInfo[2] == (byte) 0x01) {
                        // The size check makes sure header byte 2 was actually filled before it is
                        // read.
                        isIframe = true;
                    }

                    // Decoded by ByteUtils from frameInfo starting at offset 12 with the true
                    // flag; if decoding throws, 0 is passed on.
                    int timestamp = 0;
                    try {
                        timestamp = ByteUtils.bytesToInt(ByteUtils.subBytes(frameInfo, 12, 15), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Checked before the skip reset, so the first I-frame both opens the gate and
                    // is itself delivered; the lock wraps only the write, and the audio thread
                    // relies on the field being volatile.
                    if (!gotFirstIframe && isIframe) {
                        synchronized (lock) {
                            gotFirstIframe = true;
                        }
                        Logger.e(LOG_TAG, String.format("avClient(%d) recvedFirstIframe", P2PAvClient.this.channelId));
                    }

                    if (isIframe) {
                        skipUntilIframe = false;
                    }

                    if (gotFirstIframe && !skipUntilIframe) {
                        try {
                            // Rechecks stopped so no frame is handed over after release flagged
                            // the thread; listener exceptions are caught so a failing callback
                            // does not end the loop.
                            if (!stopped && getListener() != null) {
                                getListener().onVideoData(isIframe, timestamp, buf, 0, outBufSize[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } // end of while

            // notify the listener that video has stopped
            try {
                // Runs on every exit from the loop, including a stop flagged by release.
                if (getListener() != null) {
                    getListener().onVideoStopped();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String message = String.format("avClient(%d) [%s] Exit", P2PAvClient.this.channelId, Thread.currentThread().getName());
            Logger.e(LOG_TAG, message);
        }
    }

    /**
     * Polls the audio buffer check, reads one audio frame when enough is buffered, and hands it
     * over once video has started.
     */
    class AudioThread implements Runnable {
        static final int HEADER_SIZE = 16;

        private volatile boolean stopped = false;
        private int channelId;

        public AudioThread(int avClientHandle) {
            channelId = avClientHandle;
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            String message = String.format("avClient(%d) [%s] Start", P2PAvClient.this.channelId, Thread.currentThread().getName());
            Logger.e(LOG_TAG, message);

            AVAPIs avapis = new AVAPIs();

            byte[] frameInfo = new byte[HEADER_SIZE];
            byte[] buf = new byte[audioBufSize];

            while (!stopped) {
                // A negative check result ends the thread, unlike most negative receive results
                // below, which are retried.
                int ret = AVAPIs.avCheckAudioBuf(this.channelId);
                if (ret < 0) {
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] avCheckAudioBuf() failed: %d", P2PAvClient.this.channelId, Thread.currentThread().getName(), ret));
                    break;
                }
                // Below 3 the thread sleeps 20 ms and checks again, so it reads only once the
                // check reports at least 3.
                if (ret < 3) {
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        Logger.e(LOG_TAG, e.getMessage());
                        break;
                    }
                    continue;
                }

                int[] outBufSize = new int[1];
                // A non-negative ret is the byte count later passed as the audio length.
                ret = AVAPIs.avRecvAudioData(channelId, buf, buf.length, frameInfo, frameInfo.length, outBufSize);

                if (ret == -20015) {
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] AV_ER_SESSION_CLOSE_BY_REMOTE", P2PAvClient.this.channelId, Thread.currentThread().getName()));
                    break;
                } else if (ret == -20016) {
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT", P2PAvClient.this.channelId, Thread.currentThread().getName()));
                    break;
                } else if (ret == -20010) {
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] Session cant be used anymore", P2PAvClient.this.channelId, Thread.currentThread().getName()));
                    break;
                } else if (ret == -20014) {
                    // -20014 and other unlisted negative results skip this frame and poll again at
                    // once; only the three codes above end the thread.
                    continue;
                } else if (ret < 0) {
                    Logger.e(LOG_TAG, String.format("avClient(%d) [%s] avRecvAudioData() failed: %d", P2PAvClient.this.channelId, Thread.currentThread().getName(), ret));
                    continue;
                }

                int timestamp = 0;
                try {
                    timestamp = ByteUtils.bytesToInt(ByteUtils.subBytes(frameInfo, 12, 15), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Audio read before the video thread sees its first I-frame is dropped, not
                // queued.
                if (gotFirstIframe && !stopped){
                    try {
                        if (getListener() != null){
                            getListener().onAudioData(timestamp, buf, 0, ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                if (getListener() != null) {
                    getListener().onAudioStopped();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            message = String.format("avClient(%d) [%s] Exit", P2PAvClient.this.channelId, Thread.currentThread().getName());
            Logger.e(LOG_TAG, message);
        }
    }

    /**
     * Clears started before stop so the starter thread does not run stop again, then flags both
     * threads, which exit at their next check of stopped.
     */
    void release() {
        if (started) {
            started = false;
            stop();
        }
        if (videoThread != null) {
            videoThread.stop();
            videoThread = null;
        }
        if (audioThread != null) {
            audioThread.stop();
            audioThread = null;
        }

    }

    /**
     * The threads look the listener up for every frame, so a replacement applies from the next
     * frame on.
     */
    void setListener(AvCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Order: set the listener, start the client, ask the device to stream, then launch the
     * threads; if either step fails, stop tears down whatever was opened and false is returned.
     */
    boolean start2(String account_or_identity, String password_or_token, AvCallback listener) {
        this.listener = new WeakReference<>(listener);
        Logger.e(LOG_TAG, String.format("StreamClient(%d) start...", this.channelId));
        started = startClient(account_or_identity, password_or_token);
        if (!started || !startIpcamStream(clientHandle)) {
            this.stop();
            return false;
        }
        startThreads();
        return true;
    }

    /**
     * Returns true when no client is open, as there is nothing to stop; otherwise the result of
     * the control send.
     */
    boolean stopRemoteStream() {
        if (this.clientHandle >= 0) {
            return stopIpcamStream(this.clientHandle);
        }
        return true;
    }

    /**
     * Returns false without a client; mode 4 and any other mode map to different payloads in
     * startIpcamAvChannel.
     */
    boolean setAudioChannelMode(int mode) {
        if (this.clientHandle >= 0) {
            return this.startIpcamAvChannel(this.clientHandle, mode);
        }
        return false;
    }
    boolean startStream() {
        if (this.clientHandle >= 0) {
            return this.startIpcamStream(this.clientHandle);
        }
        return false;
    }
    /**
     * Sends control code 769 on the current clientHandle without checking it first; a negative
     * result is only logged, and nothing is returned.
     */
    public void stopAudioStream(){
        AVAPIs av = new AVAPIs();
        byte[] result = new byte[8];
        int ret;
        ret = av.avSendIOCtrl(clientHandle, 769, result, result.length);
        if (ret < 0) {
            String message = String.format("avClient(%d) stop_ipcam_audio_stream failed[%d]", this.channelId, ret);
            Logger.e(LOG_TAG, message);
        }
    }
    /**
     * Counterpart of stopAudioStream with control code 768 and the same log-only failure handling.
     */
    public void startAudioStream(){
        AVAPIs av = new AVAPIs();
        byte[] result = new byte[8];
        int ret;
        ret = av.avSendIOCtrl(clientHandle, 768, result, result.length);
        if (ret < 0) {
            String message = String.format("avClient(%d) start_ipcam_audio_stream failed[%d]", this.channelId, ret);
            Logger.e(LOG_TAG, message);
        }
    }

}
