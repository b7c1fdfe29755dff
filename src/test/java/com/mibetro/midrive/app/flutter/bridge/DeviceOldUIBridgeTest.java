/*
 * Tests DeviceOldUIBridge on a DartExecutor of its own, not the app's engine. bind() wraps each
 * incoming MethodChannel call in a BridgeCall and its result in a MethodResultWrapper, hands the
 * channel to the bridge through attach, and FakeDart then calls that channel the way Dart would.
 */
package com.mibetro.midrive.app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;
import com.mibetro.midrive.base.bus.LiveDataBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class DeviceOldUIBridgeTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    private static final String CHANNEL = FlutterChannelNames.DEVICE_OLD_VIEW_CHANNEL;
    private FakeDart dart;

    @Before
    public void bind() {
        // bound as FlutterAppAgent.attachDeviceOldUIBridge binds it
        DartExecutor messenger = new DartExecutor();
        DeviceOldUIBridge bridge = new DeviceOldUIBridge(RuntimeEnvironment.getApplication());
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        // The bridge answers only through the wrapper, so each reply FakeDart records has passed
        // through MethodResultWrapper.
        channel.setMethodCallHandler((call, result) -> bridge.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        bridge.attach(new MethodChannelWrapper(channel));
        dart = new FakeDart(messenger);
    }

    @Test
    public void refreshAnswersAndPostsAutoRefreshForTheDevice() {
        MutableLiveData<String> autoRefresh = LiveDataBus.getInstance().with("auto_refresh", String.class);
        // LiveDataBus is shared, so the value is cleared first; "D1" afterwards can only have been
        // posted by this call.
        autoRefresh.setValue(null);

        FakeDart.Reply reply = dart.invoke(CHANNEL, "refresh", Collections.singletonMap("deviceId", "D1"));

        assertTrue(reply.answered);
        assertNull(reply.errorCode);
        assertFalse(reply.notImplemented);
        // refresh succeeds with no value; its effect is the device id posted to "auto_refresh".
        assertNull(reply.value);
        assertEquals("D1", autoRefresh.getValue());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the bridge does not handle is answered with notImplemented, not with an error.
        assertTrue(dart.invoke(CHANNEL, "reload", null).notImplemented);
    }
}
