/*
 * Exercises P2PAvClient and P2PClient against TutkCamera, whose queued frames and replies are
 * reset before each test to UID "UID1" with token "tok". Stream and status callbacks append short
 * strings to one shared events list, so the tests assert both what arrived and in what order.
 * TutkCamera also records the SDK calls made and the IO controls sent, and the tests check these
 * for pairing and teardown order. The tests poll with a local await because the clients work on
 * executor threads and the main looper.
 */
package com.mibetro.p2pmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.TutkCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class P2PClientTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * With nonzero high bytes, a timestamp built from fewer than the four bytes would not equal T
     * plus the offset asserted below.
     */
    private static final int T = 0x12345600;
    /**
     * Callbacks can arrive from the client's executor thread while the test thread reads the list,
     * so appends are synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final StreamListener listener = new StreamListener() {
        @Override
        public void onVideoFrame(boolean isKeyFrame, int timestamp, byte[] buffer, int offset, int length) {
            // Events are encoded with the frame type, timestamp and payload; a key frame "i" at T
            // + 20 becomes "I" + (T + 20) + ":i".
            events.add((isKeyFrame ? "I" : "P") + timestamp + ":" + new String(buffer, offset, length));
        }

        @Override
        public void onAudioData(int timestamp, byte[] buf, int offset, int length) {
            events.add("A" + timestamp);
        }

        @Override
        public void onFrameLost(int frameIndex) {
            events.add("lost");
        }

        @Override
        public void onStreamStop() {
            events.add("videoStopped");
        }

        @Override
        public void onStreamEnd() {
            events.add("audioStopped");
        }
    };

    private final IoCtrlCallback status = new IoCtrlCallback() {
        @Override
        public void onStatus(Map<Integer, Integer> map) {
            // Map.toString gives entries such as "status {80=1, 554=3}", and the reply test waits
            // on that exact text.
            events.add("status " + map);
        }

        @Override
        public void onResult(int errorCode) {
            events.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() {
        TutkCamera.reset("UID1", "tok");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds in
        // all; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private P2PAvClient startAv() {
        // The session is opened by UID with a fresh session id, and the av client runs on it with
        // callbacks posted to the main looper.
        int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel("UID1", IOTCAPIs.IOTC_Get_SessionID());
        P2PAvClient av = new P2PAvClient(sid, 0, false, 0x80000, 4096, new Handler(Looper.getMainLooper()), Executors.newSingleThreadExecutor());
        // Starting with the token "tok" given to reset is what makes start2 return true.
        assertTrue(av.start2("admin", "tok", listener));
        return av;
    }

    private static List<Integer> sentTypes() {
        // The types of the IO controls sent, in send order, as TutkCamera recorded them.
        List<Integer> types = new ArrayList<>();
        for (TutkCamera.IoCtrl io : TutkCamera.sent()) {
            types.add(io.type);
        }
        return types;
    }

    @Test
    public void avClientStreamsFromTheFirstIframeAndTearsDownOnRemoteClose() throws Exception {
        // Timestamps use all four bytes of the frame info.
        TutkCamera.video(0, "p".getBytes(), false, T + 10);
        // The P-frame queued before this first key frame is never delivered; delivery starts at
        // the key frame.
        TutkCamera.video(0, "i".getBytes(), true, T + 20);
        TutkCamera.video(0, "p".getBytes(), false, T + 30);
        // Five audio frames are queued, with timestamps T + 21 to T + 25.
        for (int ts = T + 21; ts <= T + 25; ts++) {
            TutkCamera.audio(0, new byte[]{1}, ts);
        }
        startAv();
        TutkCamera.closeByRemote();
        await(() -> TutkCamera.calls().contains("avDeInitialize"));

        List<String> video = new ArrayList<>(events);
        video.removeIf(e -> !e.startsWith("I") && !e.startsWith("P"));
        // Only the key frame and the P-frame after it arrive, each keeping its full timestamp.
        assertEquals(List.of("I" + (T + 20) + ":i", "P" + (T + 30) + ":p"), video);
        // Audio waits for 3 buffered frames, so the last two are dropped at the close.
        List<String> audio = new ArrayList<>(events);
        audio.removeIf(e -> !e.startsWith("A"));
        assertEquals(List.of("A" + (T + 21), "A" + (T + 22), "A" + (T + 23)), audio);
        // The first video event comes before the first audio event.
        assertTrue(events.indexOf(video.get(0)) < events.indexOf(audio.get(0)));
        assertTrue(events.contains("videoStopped") && events.contains("audioStopped"));
        // One IO control is sent at start (511) and one at teardown (767), the same pair that
        // bracket the channel-mode test.
        assertEquals(List.of(511, 767), sentTypes());
        List<String> calls = TutkCamera.calls();
        // The av client is stopped before the av layer is deinitialized.
        assertTrue(calls.indexOf("avClientStop") < calls.indexOf("avDeInitialize"));
    }

    @Test
    public void audioChannelModeSendsOneForModeFourElseTwo() {
        P2PAvClient av = startAv();
        assertTrue(av.setAudioChannelMode(4));
        assertTrue(av.setAudioChannelMode(1));
        av.release();

        List<TutkCamera.IoCtrl> sent = TutkCamera.sent();
        // Each channel-mode call sends one 2304 control between the start and release controls.
        assertEquals(List.of(511, 2304, 2304, 767), sentTypes());
        // Mode 4 sends 1 in the first data byte, and mode 1 sends 2.
        assertEquals(1, sent.get(1).data[0]);
        assertEquals(2, sent.get(2).data[0]);
        // After release the client refuses the call and returns false.
        assertFalse(av.setAudioChannelMode(4));
    }

    @Test
    public void clientConnectsStreamsPausesReconnectsAndReleases() throws Exception {
        // The reply queued for 0x0911 carries four little-endian ints: 80, 1, 554, 3. The client
        // reports them as the pairs 80=1 and 554=3, matching the ports passed to connect.
        TutkCamera.reply(0, 0x0911, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(80).putInt(1).putInt(554).putInt(3).array());
        TutkCamera.video(0, "i".getBytes(), true, 1);
        P2PClient client = new P2PClient("UID1", true, false);
        client.setRegion("eu");
        client.setConnectionListener(new P2PConnectionListener() {
            @Override
            public void onAuthFail() {
                events.add("authFail");
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
            }
        });
        client.setOnAvPaused(p -> events.add("paused " + p));
        client.setOnAvReconnect(r -> events.add("reconnect " + r));

        client.connect(status, "tok", 80, 554);
        await(() -> events.contains("status {80=1, 554=3}"));
        // The region set before connect is passed through to the SDK.
        assertEquals("eu", TutkCamera.region());

        client.openLive(ok -> events.add("live " + ok), listener);
        await(() -> events.contains("live true") && events.contains("I1:i"));
        // Stopping channel 0's av stream from the remote side reports a pause, not a disconnect.
        TutkCamera.stopAv(0);
        await(() -> events.contains("paused true"));

        // Opening live again after the pause reports a reconnect and clears the paused state.
        client.openLive(ok -> events.add("live " + ok), listener);
        await(() -> events.contains("reconnect true") && events.contains("paused false"));

        TutkCamera.closeByRemote();
        await(() -> events.contains("disconnect"));
        client.release();
        await(() -> TutkCamera.calls().contains("IOTC_DeInitialize"));
        List<String> calls = TutkCamera.calls();
        // The remote close and release together close the session only once, and every av start is
        // matched by a stop.
        assertEquals(1, Collections.frequency(calls, "IOTC_Session_Close"));
        assertEquals(Collections.frequency(calls, "avClientStartEx"), Collections.frequency(calls, "avClientStop"));
    }

    @Test
    public void connectReportsOfflineAsAnErrorAndAWrongTokenAsAuthFail() throws Exception {
        P2PClient client = new P2PClient("UID1", true, false, 0x80000, 1024, 20, 1);
        client.setConnectionListener(new P2PConnectionListener() {
            @Override
            public void onAuthFail() {
                events.add("authFail");
            }

            @Override
            public void onDisconnect() {
            }
        });
        // "old" differs from the "tok" given to reset, so the connect ends in onAuthFail.
        client.connect(status, "old", 80, 554);
        await(() -> events.contains("authFail"));

        client.stopConnection();
        // After stopping the first connection, the next connect fails with -90, which reaches the
        // status callback's onResult rather than the listener.
        TutkCamera.failConnect(-90);
        client.connect(status, "tok", 80, 554);
        await(() -> events.contains("error -90"));
        client.release();
    }
}
