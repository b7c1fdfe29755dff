package com.mibetro.airpurifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mibetro.airpurifier.manager.BleConnectionManager;
import com.mibetro.airpurifier.ui.activity.DeviceReconnectActivity;
import com.mibetro.midrive.app.AppStatics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import devices.BleSensor;
import protocol.BleCommand;
import protocol.BleProfile;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierBleTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private static final String MAC = "AA:BB:CC:DD:EE:03";

    @Test
    public void theLinkVerifiesWithCommandThreeAndReconnectsOnADrop() {
        // Built with the same MAC, key and "ap1" UUIDs that the manager receives below.
        BleSensor purifier = new BleSensor(MAC, "key", 3, BleProfile.getServiceUuid("ap1"), BleProfile.getCharacteristicUuid("ap1"));
        BluetoothClient.addPeripheral(MAC, purifier);
        AtomicReference<byte[]> answer = new AtomicReference<>();
        byte[] request = BleCommand.frame(0x30, new byte[]{5});
        BleConnectionManager.getInstance(RuntimeEnvironment.getApplication(), MAC, "key", "ap1").sendRequest(request,
                into(answer, new AtomicReference<>()));
        // Two seconds of main-looper time let the connection, the verification and the reply all
        // run. The answer is expected to match the sent frame byte for byte.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(purifier.isVerified());
        assertArrayEquals(request, answer.get());

        BluetoothClient.dropLink(MAC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent reconnect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceReconnectActivity.class.getName(), reconnect.getComponent().getClassName());
        // Only these two bits are masked and compared, so other flags on the intent don't fail the
        // check.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals("a reconnect screen already on top is reused", flags, reconnect.getFlags() & flags);
    }

    /**
     * Records either a reply or an error code into the given references. A test can then check
     * which one arrived and that the other stayed empty.
     */
    private static BleConnectionManager.ResponseHandler<byte[]> into(AtomicReference<byte[]> answer, AtomicReference<Integer> error) {
        return new BleConnectionManager.ResponseHandler<byte[]>() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void onResponse(byte[] response) {
                answer.set(response);
            }

            @Override
            public void onError(int code, String message) {
                error.set(code);
            }
        };
    }

    @Test
    public void aLateReplyToATimedOutRequestIsNotTakenAsTheNextRequestsReply() {
        BleSensor purifier = new BleSensor(MAC, "key", 3, BleProfile.getServiceUuid("ap1"), BleProfile.getCharacteristicUuid("ap1"));
        BluetoothClient.addPeripheral(MAC, purifier);
        purifier.silent = true;
        BleConnectionManager link = BleConnectionManager.getInstance(RuntimeEnvironment.getApplication(), MAC, "key", "ap1");
        AtomicReference<byte[]> first = new AtomicReference<>();
        AtomicReference<Integer> firstError = new AtomicReference<>();
        byte[] firstRequest = BleCommand.frame(0x30, new byte[]{5});
        link.sendRequest(firstRequest, into(first, firstError));
        // Eleven seconds without an answer are enough for the first request to fail with code -1,
        // so it is no longer pending when the second request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Integer.valueOf(-1), firstError.get());

        AtomicReference<byte[]> second = new AtomicReference<>();
        byte[] secondRequest = BleCommand.frame(0x31, new byte[]{7});
        link.sendRequest(secondRequest, into(second, new AtomicReference<>()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both frames are fed in by hand, the stale one first. The second handler must get only
        // its own frame, and the failed first handler must get nothing.
        link.onNotify(purifier.service, purifier.character, firstRequest);
        link.onNotify(purifier.service, purifier.character, secondRequest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(secondRequest, second.get());
        assertEquals(null, first.get());
    }
}
