package com.mibetro.p2pmanager;

import android.os.Handler;
import android.os.Looper;

import com.mibetro.midrive.base.utils.Logger;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_AVClientStartInConfig;
import com.tutk.IOTC.St_AVClientStartOutConfig;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.TUTKGlobalAPIs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import functions.RxConsumer;

/**
 * One IOTC session to the camera with a UID. connect opens the session and asks the camera, by an IO
 * control on the live channel, for the status of the ports the caller names; openLive and openChannel
 * then run one P2PAvClient at a time on it. SDK calls run in order on one worker thread, and every
 * callback comes on the main thread.
 */
public class P2PClient {
    private static final String LOG_TAG = "P2PManager|P2PClient";
    /** Window in ms over which a StreamListener counts lost frames. */
    public static final long STATS_INTERVAL = 1000;
    private static final int LIVE_CHANNEL = 0;
    private static final String ACCOUNT = "admin";
    /** Request: the ports as little-endian ints. Reply: a little-endian (port, status) int pair each. */
    private static final int IOTYPE_PORT_STATUS_REQ = 0x0910;
    private static final int IOTYPE_PORT_STATUS_RESP = 0x0911;

    private final String uid;
    private final boolean resend;
    private final int videoBuf;
    private final int audioBuf;
    private final int timeoutSec;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private String region;
    private String token;
    private int sessionId = -1;
    private volatile P2PAvClient avClient;
    /** P2PAvClient holds its callback weakly; this keeps the current one alive. */
    private AvCallback avCallback;
    private boolean avPaused;
    private P2PConnectionListener connectionListener;
    private RxConsumer<Boolean> onAvPaused;
    private RxConsumer<Boolean> onAvReconnect;
    /** The stream last opened, opened again when a page asks to be told of the reconnect. */
    private int lastChannel;
    private RxConsumer<Boolean> lastStarted;
    private StreamListener lastListener;

    public P2PClient(String uid, boolean flag, boolean resend) {
        this(uid, flag, resend, 0x80000, 1024, 20, 20);
    }

    /**
     * flag and dropBlocks are tunings that the SDK calls made here have no setting for; they are
     * taken so that every caller can pass them.
     */
    public P2PClient(String uid, boolean flag, boolean resend, int videoBuf, int audioBuf, int dropBlocks, int timeoutSec) {
        this.uid = uid;
        this.resend = resend;
        this.videoBuf = videoBuf;
        this.audioBuf = audioBuf;
        this.timeoutSec = timeoutSec;
    }

    public String getUid() {
        return uid;
    }

    /** Takes effect on the next connect that has to open a session. */
    public void setRegion(String region) {
        this.region = region;
    }

    public void setConnectionListener(P2PConnectionListener listener) {
        connectionListener = listener;
    }

    /** Told true when the stream stops while the session stays up, false when it runs again. */
    public void setOnAvPaused(RxConsumer<Boolean> consumer) {
        onAvPaused = consumer;
    }

    /**
     * Told whether the first stream opened after a pause started. Set while the stream is paused,
     * the stream last opened is opened again.
     */
    public void setOnAvReconnect(RxConsumer<Boolean> consumer) {
        onAvReconnect = consumer;
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            if (avPaused && lastListener != null) {
                openChannel(lastChannel, lastStarted, lastListener);
            }
        });
    }

    /**
     * Opens the session if none is open, then reports the camera's status of each port by
     * onStatus, or a negative SDK error by onResult. A refused token goes to the connection
     * listener's onAuthFail instead, when there is one.
     */
    public void connect(IoCtrlCallback callback, String token, int... ports) {
        this.token = token;
        executor.execute(() -> {
            Map<Integer, Integer> status = new HashMap<>();
            int ret = openSession();
            if (ret >= 0) {
                ret = queryPorts(ports, status);
            }
            int error = ret;
            handler.post(() -> {
                if (error == AVAPIs.AV_ER_WRONG_VIEWACCorPWD && connectionListener != null) {
                    connectionListener.onAuthFail();
                } else if (error < 0) {
                    callback.onResult(error);
                } else {
                    callback.onStatus(status);
                }
            });
        });
    }

    private int openSession() {
        if (sessionId >= 0) {
            return sessionId;
        }
        if (region != null) {
            TUTKGlobalAPIs.TUTK_SDK_Set_Region_Code(region);
        }
        IOTCAPIs.IOTC_Initialize2(0);
        int sid = IOTCAPIs.IOTC_Get_SessionID();
        int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
        if (ret < 0) {
            Logger.e(LOG_TAG, String.format("connect(%s) failed[%d]", uid, ret));
            IOTCAPIs.IOTC_Session_Close(sid);
            return ret;
        }
        sessionId = ret;
        return ret;
    }

    private int queryPorts(int[] ports, Map<Integer, Integer> status) {
        St_AVClientStartInConfig in = new St_AVClientStartInConfig();
        in.iotc_session_id = sessionId;
        in.iotc_channel_id = LIVE_CHANNEL;
        in.timeout_sec = timeoutSec;
        in.account_or_identity = ACCOUNT;
        in.password_or_token = token;
        in.auth_type = 1;
        AVAPIs.avInitialize(3);
        int handle = AVAPIs.avClientStartEx(in, new St_AVClientStartOutConfig());
        int ret = handle;
        if (handle >= 0) {
            ByteBuffer request = ByteBuffer.allocate(4 * ports.length).order(ByteOrder.LITTLE_ENDIAN);
            for (int port : ports) {
                request.putInt(port);
            }
            ret = AVAPIs.avSendIOCtrl(handle, IOTYPE_PORT_STATUS_REQ, request.array(), request.capacity());
            int[] type = new int[1];
            byte[] reply = new byte[8 * ports.length];
            while (ret >= 0 && type[0] != IOTYPE_PORT_STATUS_RESP) {
                ret = AVAPIs.avRecvIOCtrl(handle, type, reply, reply.length, timeoutSec * 1000);
            }
            for (int i = 0; i + 8 <= ret; i += 8) {
                status.put(ByteUtils.bytesToInt(ByteUtils.subBytes(reply, i, i + 3), true),
                        ByteUtils.bytesToInt(ByteUtils.subBytes(reply, i + 4, i + 7), true));
            }
            AVAPIs.avClientStop(handle);
        }
        AVAPIs.avDeInitialize();
        if (ret < 0) {
            Logger.e(LOG_TAG, String.format("port status of %s failed[%d]", uid, ret));
        }
        return ret;
    }

    public void openLive(RxConsumer<Boolean> started, StreamListener listener) {
        openChannel(LIVE_CHANNEL, started, listener);
    }

    /**
     * Replaces the running stream with one on this channel and reports whether it started.
     */
    public void openChannel(int channel, RxConsumer<Boolean> started, StreamListener listener) {
        lastChannel = channel;
        lastStarted = started;
        lastListener = listener;
        executor.execute(() -> {
            closeAv();
            P2PAvClient client = new P2PAvClient(sessionId, channel, resend, videoBuf, audioBuf, handler, executor);
            avClient = client;
            avCallback = new AvWatcher(client, listener);
            boolean ok = client.start2(ACCOUNT, token, avCallback);
            if (!ok) {
                avClient = null;
                avCallback = null;
            }
            boolean reconnected = avPaused;
            avPaused = avPaused && !ok;
            handler.post(() -> {
                accept(started, ok);
                if (reconnected) {
                    accept(onAvReconnect, ok);
                    if (ok) {
                        accept(onAvPaused, false);
                    }
                }
            });
        });
    }

    /** The stream stopped from the camera's side: a paused stream if the session lives on. */
    private void onAvStopped(P2PAvClient client) {
        if (client != avClient) {
            return;
        }
        closeAv();
        if (IOTCAPIs.IOTC_Session_Check(sessionId, new St_SInfo()) < 0) {
            closeSession();
            handler.post(() -> {
                if (connectionListener != null) {
                    connectionListener.onDisconnect();
                }
            });
        } else {
            avPaused = true;
            handler.post(() -> accept(onAvPaused, true));
        }
    }

    public void stopConnection() {
        executor.execute(() -> {
            closeAv();
            closeSession();
        });
    }

    /** Tears everything down; the client can't be used afterwards (a second call does nothing). */
    public void release() {
        if (executor.isShutdown()) {
            return;
        }
        connectionListener = null;
        onAvPaused = null;
        onAvReconnect = null;
        executor.execute(() -> {
            closeAv();
            closeSession();
            IOTCAPIs.IOTC_DeInitialize();
        });
        executor.shutdown();
    }

    private void closeAv() {
        P2PAvClient client = avClient;
        avClient = null;
        avCallback = null;
        if (client != null) {
            client.release();
        }
    }

    private void closeSession() {
        if (sessionId >= 0) {
            IOTCAPIs.IOTC_Session_Close(sessionId);
            sessionId = -1;
        }
    }

    private static void accept(RxConsumer<Boolean> consumer, boolean value) {
        if (consumer == null) {
            return;
        }
        try {
            consumer.accept(value);
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage());
        }
    }

    /** Hands the frames on and notices when the camera ends the stream. */
    private class AvWatcher implements AvCallback {
        private final P2PAvClient client;
        private final StreamListener listener;

        AvWatcher(P2PAvClient client, StreamListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onVideoStopped() {
            listener.onVideoStopped();
            if (client == avClient && !executor.isShutdown()) {
                executor.execute(() -> onAvStopped(client));
            }
        }

        @Override
        public void onAudioData(int timestamp, byte[] buf, int offset, int length) {
            listener.onAudioData(timestamp, buf, offset, length);
        }

        @Override
        public void onFrameLost(int frameIndex) {
            listener.onFrameLost(frameIndex);
        }

        @Override
        public void onAudioStopped() {
            listener.onAudioStopped();
        }

        @Override
        public void onVideoData(boolean isIframe, int timestamp, byte[] buf, int offset, int length) {
            listener.onVideoData(isIframe, timestamp, buf, offset, length);
        }
    }
}
