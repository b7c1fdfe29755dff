/*
 * Tests the app's WiFi helpers against Robolectric's shadows. It covers binding the process to a
 * WiFi network, connecting to a camera's access point through a network request, waiting for WiFi
 * to come on, and storing values encrypted. Networks, scan results and broadcasts are set on the
 * shadows. The system's side, such as a network becoming available or a request giving up, is
 * played by calling the request's callback directly. Idling the main looper runs the work that the
 * helpers post to it.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mibetro.midrive.base.service.AppWifiManager;
import com.mibetro.midrive.base.service.NetworkBinder;
import com.mibetro.midrive.base.service.SecurePrefs;
import com.mibetro.midrive.base.service.WifiConnector;
import com.mibetro.midrive.base.service.WifiEnableWaiter;
import com.mibetro.midrive.base.utils.CryptoHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * The helpers are given this same application context, so the connectivity and WiFi shadows
     * set up below are the services they see.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    private final WifiManager wifi = app.getSystemService(WifiManager.class);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone is on the camera's WiFi (no internet) as network 7. */
    private Network cameraWifi() {
        // Existing networks are cleared so network 7 is the only one; it is connected, of type
        // WiFi, and has the WiFi transport with no internet capability added.
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.clearAllNetworks();
        Network network = ShadowNetwork.newInstance(7);
        shadow.addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(network, caps);
        return network;
    }

    @Test
    public void theAppBindsToTheWifiNetworkWhenThereIsOne() {
        List<String> errors = new ArrayList<>();
        List<Network> bound = new ArrayList<>();
        NetworkBinder.BindCallback callback = new NetworkBinder.BindCallback() {
            @Override
            public void onNetwork(Network network) {
                bound.add(network);
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        };
        // With no network at all, binding must report exactly one error and leave the process
        // unbound.
        shadowOf(cm).clearAllNetworks();
        NetworkBinder.getInstance().bindWifi(callback);
        idle();
        assertEquals(1, errors.size());
        assertEquals(null, cm.getBoundNetworkForProcess());

        Network network = cameraWifi();
        // With the camera network present, the callback gets exactly that network, the process is
        // bound to it and the binding type is WIFI.
        NetworkBinder.getInstance().bindWifi(callback);
        idle();
        assertEquals(List.of(network), bound);
        assertEquals(network, cm.getBoundNetworkForProcess());
        assertEquals(NetworkBinder.BindingType.WIFI, NetworkBinder.getInstance().getBindingType());
    }

    /** Starts a connection to the camera's WiFi and returns the network request it makes of the system. */
    private ConnectivityManager.NetworkCallback connect(WifiConnector connector) throws InterruptedException {
        // The callbacks already registered are copied so the connector's new request can be told
        // apart; the difference is polled until it appears, and if several appear any one of them
        // is returned.
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        connector.connect("DashCam_1234", "12345678");
        return await(() -> {
            Set<ConnectivityManager.NetworkCallback> now = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
            now.removeAll(before);
            return now.isEmpty() ? null : now.iterator().next();
        });
    }

    @Test
    public void wifiConnectorConnectsWhenTheNetworkComesAndFailsOnTimeout() throws Exception {
        // A scan result for DashCam_1234 with WPA2-PSK gives the connector an access point
        // matching the SSID it is asked to join.
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("DashCam_1234", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
        List<String> results = new CopyOnWriteArrayList<>();
        AppWifiManager wifiManager = AppWifiManager.getInstance(app);

        // Playing onAvailable with the camera network must produce exactly one success result and
        // leave the manager counting as connected.
        ConnectivityManager.NetworkCallback request = connect(new WifiConnector(wifiManager, (ok, code) -> results.add(ok + ":" + code)));
        request.onAvailable(cameraWifi());
        await(() -> results.isEmpty() ? null : results);
        assertEquals(List.of("true:" + WifiConnector.RESULT_SUCCESS), results);
        assertTrue(wifiManager.isAppConnected());

        results.clear();
        // A fresh connector for the timeout case: onUnavailable is how the system reports that a
        // request with a timeout was not met, and it must come out as RESULT_TIMED_OUT.
        request = connect(new WifiConnector(wifiManager, (ok, code) -> results.add(ok + ":" + code)));
        request.onUnavailable(); // the system gives up after the request's timeout
        await(() -> results.isEmpty() ? null : results);
        assertEquals(List.of("false:" + WifiConnector.RESULT_TIMED_OUT), results);
        assertFalse("the system dropped the timed-out request", wifiManager.isAppConnected());
    }

    @Test
    public void wifiEnableWaiterWaitsForWifiToComeOn() {
        List<Boolean> results = new ArrayList<>();
        AppWifiManager wifiManager = AppWifiManager.getInstance(app);
        // With WiFi off the waiter reports nothing until a WIFI_STATE_CHANGED broadcast with
        // WIFI_STATE_ENABLED arrives, and then it reports true once.
        wifi.setWifiEnabled(false);
        new WifiEnableWaiter(wifiManager, results::add).connect();
        idle();
        assertTrue(results.isEmpty());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle();
        assertEquals(List.of(true), results);

        results.clear();
        wifi.setWifiEnabled(false);
        new WifiEnableWaiter(wifiManager, results::add).connect();
        // This waiter gets no broadcast; advancing the looper clock by 15 s lets its own timeout
        // run, which must report false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of(false), results);
    }

    @Test
    public void securePrefsKeepValuesEncryptedAndTheUuidStable() {
        SecurePrefs prefs = SecurePrefs.getInstance(app);
        prefs.putSecureValue("token", "secret-token");
        // The raw value in the preferences file must be non-empty and must not contain the plain
        // text.
        String stored = app.getSharedPreferences(SecurePrefs.PREFS_NAME, Context.MODE_PRIVATE).getString("token", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("secret"));
        assertEquals("secret-token", prefs.getSecureValue("token"));
        String uuid = prefs.getUuid();

        // a new start of the app reads them back with the same key
        ReflectionHelpers.setStaticField(SecurePrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(CryptoHelper.class, "instance", null);
        prefs = SecurePrefs.getInstance(app);
        assertEquals(uuid, prefs.getUuid());
        assertEquals("secret-token", prefs.getSecureValue("token"));
        // Storing an empty string makes the value read back as null.
        prefs.putSecureValue("token", "");
        assertEquals(null, prefs.getSecureValue("token"));
    }
}
