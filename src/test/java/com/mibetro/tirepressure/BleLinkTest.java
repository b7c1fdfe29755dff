/*
 * Drives BleConnection against peripherals registered with BluetoothClient under one MAC. Each
 * test gets the link with getInstance(app, MAC, key) and queues framed requests. The answers from
 * the callbacks collect in one list, and runFor advances the main looper's virtual clock so that
 * timeouts fire without real waiting. The tests cover verifying and ordered replies, a ten-second
 * timeout that ignores a late reply, a refused key, a dropped link opening the reconnect screen,
 * and a released link leaving the next link alone.
 */
package com.mibetro.tirepressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.tirepressure.manager.BleConnection;
import com.mibetro.tirepressure.ui.activity.DeviceReconnectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devices.BleSensor;
import protocol.BleCommand;
import protocol.BleUuids;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Holds a byte[] for each response and an Integer for each error code, in arrival order, so a
     * test can check both which answer came and when.
     */
    private final List<Object> answers = new ArrayList<>();

    private BleSensor sensorInRange(String key) {
        // The 9 given here is the value that the first byte of the first written frame is checked
        // against.
        BleSensor sensor = new BleSensor(MAC, key, 9, BleUuids.getServiceUuid(), BleUuids.getCharacteristicUuid());
        BluetoothClient.addPeripheral(MAC, sensor);
        return sensor;
    }

    private BleConnection.BleResponseCallback<byte[]> answer() {
        return new BleConnection.BleResponseCallback<byte[]>() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResponse(byte[] response) {
                answers.add(response);
            }

            @Override
            public void onError(int code, String error) {
                answers.add(code);
            }
        };
    }

    /**
     * Runs only main-looper tasks that fall due within the given span of virtual time.
     */
    private static void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void theVerifiedLinkAnswersQueuedRequestsInOrder() {
        BleSensor sensor = sensorInRange("key");
        BleConnection link = BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key");
        byte[] first = BleCommand.frame(0x21, new byte[]{1});
        byte[] second = BleCommand.frame(0x22, new byte[]{2});
        link.request(first, answer());
        link.request(second, answer());
        runFor(Duration.ofSeconds(2));

        assertTrue(sensor.isVerified());
        // The first frame the sensor sees is the verify frame, checked by its first byte.
        assertEquals(9, sensor.written.get(0)[0]);
        assertEquals(2, answers.size());
        assertArrayEquals(first, (byte[]) answers.get(0));
        // The sensor's replies equal the request frames byte for byte, and they arrive in the
        // order the requests were queued.
        assertArrayEquals(second, (byte[]) answers.get(1));
    }

    @Test
    public void aSilentSensorFailsTheRequestAfterTenSeconds() {
        BleSensor sensor = sensorInRange("key");
        sensor.silent = true;
        BleConnection link = BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key");
        byte[] first = BleCommand.frame(0x21, new byte[]{1});
        link.request(first, answer());
        // At 9 seconds there is still no answer, and the error -1 arrives only when the tenth
        // second passes.
        runFor(Duration.ofSeconds(9));
        assertTrue(answers.isEmpty());
        runFor(Duration.ofSeconds(1));
        assertEquals(List.of(-1), answers);

        // its late reply is not taken as the next request's
        byte[] second = BleCommand.frame(0x22, new byte[]{2});
        link.request(second, answer());
        runFor(Duration.ofSeconds(1));
        // The reply to the timed-out first request arrives before the reply to the second. The
        // list must end up as [-1, second], so the stale frame is not matched to the waiting
        // request.
        link.onNotify(sensor.service, sensor.character, first);
        link.onNotify(sensor.service, sensor.character, second);
        runFor(Duration.ofSeconds(1));
        assertEquals(2, answers.size());
        assertArrayEquals(second, (byte[]) answers.get(1));
    }

    @Test
    public void aWrongKeyIsRefusedAndTheRequestStaysUnanswered() {
        // The sensor holds a different key from the one the link verifies with, so verification
        // fails.
        BleSensor sensor = sensorInRange("other key");
        BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key").request(BleCommand.frame(0x21, new byte[]{1}), answer());
        runFor(Duration.ofSeconds(2));
        assertFalse(sensor.isVerified());
        assertEquals("only the verify frame was written", 1, sensor.written.size());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aDroppedLinkOpensTheReconnectScreen() {
        sensorInRange("key");
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.mibetro.tirepressure.backto.main"));
        BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key");
        runFor(Duration.ofSeconds(1));
        // A healthy link opens no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        BluetoothClient.dropLink(MAC);
        runFor(Duration.ofSeconds(1));
        Intent reconnect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceReconnectActivity.class.getName(), reconnect.getComponent().getClassName());
        assertEquals(MAC, reconnect.getStringExtra("deviceId"));
        // After the drop, the reconnect screen gets the MAC as deviceId and reason 1, and the
        // back-to-main broadcast is sent exactly once.
        assertEquals(1, reconnect.getIntExtra("reason", 0));
        assertEquals(List.of("com.mibetro.tirepressure.backto.main"), broadcasts);
    }

    @Test
    public void aReleasedLinkLeavesTheNextLinkToTheSensorUp() {
        // a sensor that takes the verify frame but has not answered yet when the link is released
        BluetoothClient.addPeripheral(MAC, new BluetoothClient.Peripheral(BleUuids.getServiceUuid(), BleUuids.getCharacteristicUuid()) {
            @Override
            protected byte[] onWrite(byte[] value) {
                // Returning null means the write gets no reply, so the link is still waiting on
                // verification when it is released.
                return null;
            }
        });
        BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key");
        runFor(Duration.ofSeconds(1));
        BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key").release();

        sensorInRange("key");
        BleConnection.getInstance(RuntimeEnvironment.getApplication(), MAC, "key").request(BleCommand.frame(0x21, new byte[]{1}), answer());
        // Twelve seconds passes the ten-second limit seen in the silent-sensor test, so any timer
        // left by the released link has had time to fire.
        runFor(Duration.ofSeconds(12));
        assertEquals(1, answers.size());
        assertNull("the old link's verify timeout must not drop the new link", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
