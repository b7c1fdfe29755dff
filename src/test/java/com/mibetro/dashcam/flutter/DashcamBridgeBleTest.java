/*
 * Drives DashcamBridgePlugin's BLE calls through a MethodChannel on a DartExecutor, with FakeDart
 * playing the Flutter side and recording calls the plugin sends back. In the pairing flow, a scan
 * reports the camera, then a connect and an authentication follow on its BT address. Once that has
 * happened, bleApiCall with did "NEW" reaches the camera being paired. Before the connect and
 * after cancelBleConnect, those calls fail with "invalid args". For a stored device id,
 * DashcamPacket protobufs are answered by the camera, or fail with "-4" once the timeout passes.
 */
package com.mibetro.dashcam.flutter;

import static com.mibetro.dashcam.flutter.DashcamBridgeTest.app;
import static com.mibetro.dashcam.flutter.DashcamBridgeTest.args;
import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.protobuf.nano.SystemSettingProtos;
import com.mibetro.dashcam.ui.activity.bind.ble.BleBindActivity;
import com.mibetro.midrive.app.flutter.FakeDart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import dashcamdevice.DashcamDeviceStandIn;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The dashcam bridge pairing a camera over BLE and talking to it in packets. */
@RunWith(RobolectricTestRunner.class)
public class DashcamBridgeBleTest {
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    private static final String CHANNEL = DashcamBridgeTest.CHANNEL;
    private static final String MAC = DashcamDeviceStandIn.BT_MAC;
    private DashcamBridgePlugin plugin;
    private FakeDart dart;
    private List<MethodCall> toDart;
    private DashcamDeviceStandIn camera;

    @Before
    public void bind() {
        DartExecutor messenger = new DartExecutor();
        plugin = new DashcamBridgePlugin(app());
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        // Wraps Flutter's call and result into the plugin's BridgeCall and MethodResultWrapper
        // types, as the app's own channel binding would.
        channel.setMethodCallHandler((call, result) -> plugin.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        plugin.attach(new MethodChannelWrapper(channel));
        dart = new FakeDart(messenger);
        // Every call the plugin makes towards Dart on CHANNEL lands here, such as each scan
        // result.
        toDart = dart.listen(CHANNEL);
        camera = DashcamDeviceStandIn.start();
        camera.reset();
    }

    private FakeDart.Reply call(String method, Object arguments) throws InterruptedException {
        FakeDart.Reply reply = dart.invoke(CHANNEL, method, arguments);
        // Waits until the plugin has answered, so the reply's value or errorCode is set when
        // returned.
        return await(() -> reply.answered ? reply : null);
    }

    /**
     * Type 4 packets carry a SystemSetting with WiFi on; all other types carry only type and id.
     * The result is the serialized bytes sent as bleApiCall's data.
     */
    private static byte[] packet(int type, int id) {
        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = type;
        packet.id = id;
        if (type == 4) {
            packet.setSystemSetting(new SystemSettingProtos.SystemSetting().setWifiOnoff(true));
        }
        return MessageNano.toByteArray(packet);
    }

    private FakeDart.Reply api(String did, int type, int id, int timeout) throws InterruptedException {
        // The outer type argument is always 2 here; what varies is the packet type inside data.
        // The timeout is in milliseconds.
        return call("bleApiCall", args("did", did, "type", 2, "data", packet(type, id), "needResponse", true, "timeout", timeout));
    }

    @Test
    public void aScannedCameraIsPairedAndAuthenticated() throws Exception {
        assertEquals(true, call("startBleScan", args()).value);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper delivers the scan result, which arrives as JSON with the camera's mac,
        // type 95, module 95003 and channel 1.
        assertEquals("{\"mac\":\"" + MAC + "\",\"type\":95,\"module\":95003,\"channel\":1}", toDart.get(0).arguments);
        call("stopBleScan", args());

        // Before bleDeviceConnect no camera is being paired, so did "NEW" is rejected.
        assertEquals("no camera being paired", "invalid args", api("NEW", 4, 1, 500).errorCode);
        assertEquals(true, call("bleDeviceConnect", args("mac", MAC)).value);
        assertEquals("AUTH-" + MAC, call("connectBleConnectAuth", args("mac", MAC)).value);
        // BridgeHelper's private authInfo is read by reflection to prove the plugin kept the
        // authentication answer.
        BridgeHelper helper = ReflectionHelpers.getField(plugin, "bridgeHelper");
        assertEquals("AUTH-" + MAC, ReflectionHelpers.getField(helper, "authInfo"));

        // the Flutter side's own packets reach the camera being paired; its authentication answer is kept too
        camera.bleAuthInfo = "AUTH-2";
        // A type 1 packet is answered with the camera's current bleAuthInfo, and the helper's
        // stored value is replaced by it.
        DashcamProtos.DashcamPacket answer = DashcamProtos.DashcamPacket.parseFrom((byte[]) api("NEW", 1, 1, 500).value);
        assertEquals("AUTH-2", answer.getAuthentication().getAuthInfo());
        assertEquals("AUTH-2", ReflectionHelpers.getField(helper, "authInfo"));

        call("jumpNativeBleAuthPage", args("mac", MAC, "type", 95, "module", 95003, "channel", 1));
        Intent bind = shadowOf(app()).getNextStartedActivity();
        assertEquals(BleBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(MAC, bind.getStringExtra("ble_device_mac"));

        // After cancelling, did "NEW" is rejected again just as it was before the connect.
        assertEquals(true, call("cancelBleConnect", args()).value);
        assertEquals("invalid args", api("NEW", 4, 1, 500).errorCode);
    }

    @Test
    public void packetsToAStoredCameraGetItsAnswerOrTimeOut() throws Exception {
        // Storing SN9 with the camera's btMac lets did "SN9" resolve to that BLE address without
        // any pairing.
        DBDevice device = new DBDevice();
        device.setDeviceId("SN9");
        device.setType(95);
        device.setModule(95003);
        device.setBtMac(MAC);
        DeviceDatabase.getInstance(app()).saveDevice(device);

        // The type 4 request turns WiFi on; the camera echoes the type, reports the setting, and
        // records wifiOn.
        DashcamProtos.DashcamPacket answer = DashcamProtos.DashcamPacket.parseFrom((byte[]) api("SN9", 4, 1, 500).value);
        assertEquals(4, answer.type);
        assertTrue(answer.systemSetting.wifiOnoff);
        assertTrue(camera.wifiOn);

        camera.bleSilent = true;
        // Invoked directly, not through call(), because the camera never answers and call() would
        // wait for a reply.
        FakeDart.Reply silent = dart.invoke(CHANNEL, "bleApiCall", args("did", "SN9", "type", 2, "data", packet(6, 3),
                "needResponse", true, "timeout", 500));
        assertFalse(silent.answered);
        // Advancing 600 ms passes the 500 ms timeout, after which the reply arrives with error
        // code "-4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("-4", silent.errorCode);
    }
}
