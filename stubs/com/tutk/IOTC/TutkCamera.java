/*
 * Stand-in for the camera at the far end of the TUTK P2P SDK (com.tutk.IOTC), which can't be had.
 * The SDK classes beside it (IOTCAPIs, AVAPIs, TUTKGlobalAPIs) talk to this one camera: it keeps the
 * sessions and AV channels, hands out the frames and IO-control replies that a run scripts, and
 * records what the app sends. No native library is loaded.
 */
package com.tutk.IOTC;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class TutkCamera {

    /** One IO control, sent by the app or replied by the camera. */
    public static final class IoCtrl {
        public final int channel;
        public final int type;
        public final byte[] data;

        IoCtrl(int channel, int type, byte[] data) {
            this.channel = channel;
            this.type = type;
            this.data = data;
        }
    }

    private static final class Frame {
        final long seq;
        final byte[] data;
        final boolean iframe;
        final int timestamp;

        Frame(long seq, byte[] data, boolean iframe, int timestamp) {
            this.seq = seq;
            this.data = data;
            this.iframe = iframe;
            this.timestamp = timestamp;
        }
    }

    private static final class Channel {
        final Deque<Frame> video = new ArrayDeque<>();
        final Deque<Frame> audio = new ArrayDeque<>();
        final BlockingQueue<IoCtrl> replies = new LinkedBlockingQueue<>();
        boolean closed;
        int frameIndex;
    }

    private static String uid;
    private static String token;
    private static int connectError;
    private static boolean sessionClosed;
    private static int nextSession;
    private static int nextHandle;
    private static long nextSeq;
    private static final Set<Integer> sessions = new HashSet<>();
    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static final Map<Integer, Integer> handles = new HashMap<>();
    private static final List<IoCtrl> sent = new ArrayList<>();
    private static final List<String> calls = new ArrayList<>();
    private static final List<St_AVClientStartInConfig> clientStarts = new ArrayList<>();
    private static String region;

    private TutkCamera() {
    }

    /** A fresh camera, online under this UID, that accepts this AV token. */
    public static synchronized void reset(String cameraUid, String cameraToken) {
        uid = cameraUid;
        token = cameraToken;
        connectError = 0;
        sessionClosed = false;
        sessions.clear();
        channels.clear();
        handles.clear();
        sent.clear();
        calls.clear();
        clientStarts.clear();
        region = null;
    }

    /** Every later connect fails with this IOTC error (e.g. -90, device offline). */
    public static synchronized void failConnect(int error) {
        connectError = error;
    }

    public static synchronized void video(int channel, byte[] data, boolean iframe, int timestamp) {
        channel(channel).video.add(new Frame(nextSeq++, data, iframe, timestamp));
    }

    /** Audio goes out after the video scripted before it, as the camera captured them. */
    public static synchronized void audio(int channel, byte[] data, int timestamp) {
        channel(channel).audio.add(new Frame(nextSeq++, data, false, timestamp));
    }

    public static void reply(int channel, int type, byte[] data) {
        IoCtrl reply = new IoCtrl(channel, type, data);
        synchronized (TutkCamera.class) {
            channel(channel).replies.add(reply);
        }
    }

    /** The camera ends the AV stream of one channel; the session stays up. */
    public static synchronized void stopAv(int channel) {
        channel(channel).closed = true;
    }

    /** The camera closes the whole session. */
    public static synchronized void closeByRemote() {
        sessionClosed = true;
        for (Channel c : channels.values()) {
            c.closed = true;
        }
    }

    public static synchronized List<IoCtrl> sent() {
        return new ArrayList<>(sent);
    }

    /** Names of the SDK calls that change state, in order. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized List<St_AVClientStartInConfig> clientStarts() {
        return new ArrayList<>(clientStarts);
    }

    public static synchronized String region() {
        return region;
    }

    // ---- called by the SDK classes ----

    private static Channel channel(int id) {
        Channel c = channels.get(id);
        if (c == null) {
            c = new Channel();
            channels.put(id, c);
        }
        return c;
    }

    private static Channel byHandle(int handle) {
        Integer id = handles.get(handle);
        return id == null ? null : channel(id);
    }

    static synchronized void call(String name) {
        calls.add(name);
    }

    static synchronized void setRegion(String code) {
        region = code;
        calls.add("TUTK_SDK_Set_Region_Code");
    }

    static synchronized int newSession() {
        return nextSession++;
    }

    static synchronized int connect(String deviceUid, int sid) {
        calls.add("IOTC_Connect_ByUID_Parallel");
        if (connectError != 0) {
            return connectError;
        }
        if (!deviceUid.equals(uid)) {
            return IOTCAPIs.IOTC_ER_CAN_NOT_FIND_DEVICE;
        }
        sessionClosed = false;
        sessions.add(sid);
        return sid;
    }

    static synchronized int checkSession(int sid) {
        if (!sessions.contains(sid)) {
            return IOTCAPIs.IOTC_ER_INVALID_SID;
        }
        return sessionClosed ? IOTCAPIs.IOTC_ER_SESSION_CLOSE_BY_REMOTE : 0;
    }

    static synchronized void closeSession(int sid) {
        calls.add("IOTC_Session_Close");
        sessions.remove(sid);
    }

    static synchronized int startClient(St_AVClientStartInConfig in) {
        calls.add("avClientStartEx");
        clientStarts.add(in);
        if (!sessions.contains(in.iotc_session_id) || sessionClosed) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        if (!token.equals(in.password_or_token)) {
            return AVAPIs.AV_ER_WRONG_VIEWACCorPWD;
        }
        channel(in.iotc_channel_id).closed = false;
        int handle = nextHandle++;
        handles.put(handle, in.iotc_channel_id);
        return handle;
    }

    static synchronized void stopClient(int handle) {
        calls.add("avClientStop");
        handles.remove(handle);
    }

    static synchronized int recordIoCtrl(int handle, int type, byte[] data, int length) {
        Integer id = handles.get(handle);
        if (id == null) {
            return AVAPIs.AV_ER_INVALID_ARG;
        }
        sent.add(new IoCtrl(id, type, Arrays.copyOf(data, length)));
        return 0;
    }

    static int nextReply(int handle, int[] type, byte[] buf, int max, int timeoutMs) {
        BlockingQueue<IoCtrl> replies;
        synchronized (TutkCamera.class) {
            Channel c = byHandle(handle);
            if (c == null) {
                return AVAPIs.AV_ER_INVALID_ARG;
            }
            replies = c.replies;
        }
        IoCtrl reply;
        try {
            reply = replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return AVAPIs.AV_ER_TIMEOUT;
        }
        if (reply == null) {
            return AVAPIs.AV_ER_TIMEOUT;
        }
        type[0] = reply.type;
        int n = Math.min(max, reply.data.length);
        System.arraycopy(reply.data, 0, buf, 0, n);
        return n;
    }

    static synchronized int nextVideo(int handle, byte[] buf, int[] outBufSize, byte[] frameInfo, int[] outFrameInfoSize, int[] outFrameIndex) {
        Channel c = byHandle(handle);
        if (c == null) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        Frame f = c.video.poll();
        if (f == null) {
            return c.closed ? AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE : AVAPIs.AV_ER_DATA_NOREADY;
        }
        outBufSize[0] = copy(f, buf, frameInfo);
        outFrameInfoSize[0] = frameInfo.length;
        outFrameIndex[0] = c.frameIndex++;
        return outBufSize[0];
    }

    /** Audio frames whose earlier video has gone out, or an error once the stream has ended. */
    static synchronized int audioReady(int handle) {
        Channel c = byHandle(handle);
        if (c == null) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        int ready = 0;
        for (Frame f : c.audio) {
            if (!c.video.isEmpty() && c.video.peek().seq < f.seq) {
                break;
            }
            ready++;
        }
        // After the end, what lies below the client's read threshold (3) is dropped, as the SDK does.
        if (c.closed && ready < 3 && ready == c.audio.size()) {
            return AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE;
        }
        return ready;
    }

    static synchronized int nextAudio(int handle, byte[] buf, byte[] frameInfo, int[] outFrameIndex) {
        int ready = audioReady(handle);
        if (ready < 0) {
            return ready;
        }
        if (ready == 0) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        Channel c = byHandle(handle);
        outFrameIndex[0] = c.frameIndex++;
        return copy(c.audio.poll(), buf, frameInfo);
    }

    /** Frame info: byte 2 is 1 for an I-frame, bytes 12-15 the little-endian timestamp. */
    private static int copy(Frame f, byte[] buf, byte[] frameInfo) {
        int n = Math.min(buf.length, f.data.length);
        System.arraycopy(f.data, 0, buf, 0, n);
        Arrays.fill(frameInfo, (byte) 0);
        frameInfo[2] = (byte) (f.iframe ? 1 : 0);
        for (int i = 0; i < 4; i++) {
            frameInfo[12 + i] = (byte) (f.timestamp >>> (8 * i));
        }
        return n;
    }
}
