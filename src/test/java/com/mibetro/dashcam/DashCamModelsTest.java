/*
 * Covers the dashcam model plugins as the app registers them. It checks lookup by type, module and
 * SSID, per-model configuration, the screens each model opens, the local device store, the WiFi
 * leave logic and the snapshot helpers. Models are singletons reached through getInstance(app()),
 * so the same object can be compared across CamManager, the app's plugin map and DashCamUtils.
 * Most tests work on DeviceDatabase, SpUtils and Robolectric shadows. The local delete test only
 * reads BackendStandIn's recorded calls, and the snapshot test loads the app configs before it
 * starts the backend.
 */
package com.mibetro.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.bind.BleStepOneActivity;
import com.mibetro.dashcam.ui.activity.bind.StepOneActivity;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;

import com.mibetro.dashcam.ui.activity.cellularnet.diagnosis.DiagnosisActivity;
import com.mibetro.dashcam.ui.view.DashCamSnapshotView;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DashCamModelsTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * The application is the app's own MiDrive class, which holds the plugin map read below.
     */
    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theAppRegistersEveryModelAndFindsThemByTypeAndSsid() {
        // every model is in the app's plugin map from the start, under its plugin key
        assertEquals(70, CamManager.getInstance(app()).getDashCams().size());
        assertSame(Mai2820HisiDashCamIntl.getInstance(app()), app().getPlugins().get("Mai2820DashCamIntl"));
        // DeviceType equality drives the support lists
        assertSame(Mai2820HisiDashCamIntl.getInstance(app()), DashCamUtils.findPlugin(app(), new DeviceType(95, 95003)));
        assertNull(DashCamUtils.findPlugin(app(), new DeviceType(95, 95999)));
        assertSame(Mai4800HisiDashCam.getInstance(app()), CamManager.getInstance(app()).getDashCam(new DeviceType(86, 86001)));
        // The SSID is in quotes, as Android reports it, with a suffix after the model's prefix.
        // Several models can match, so only membership is checked.
        List<DashCam> bySsid = CamManager.getInstance(app()).getCamsBySsid("\"" + Mai4800HisiDashCam.getInstance(app()).getWifiSSIDPrefix() + "1A2B\"");
        assertTrue(bySsid.contains(Mai4800HisiDashCam.getInstance(app())));
        for (DashCam cam : CamManager.getInstance(app()).getDashCams()) {
            assertFalse(cam.getPluginName().isEmpty());
        }
    }

    @Test
    public void modelFacts() {
        OtaConfig config = DashCamUtils.getOtaConfig(Mai4800HisiDashCam.getInstance(app()));
        assertEquals("FW_DR4800_4G", config.ota4gFileName);
        // a model without its own config gets one from its plugin key
        OtaConfig derived = DashCamUtils.getOtaConfig(MaiHisiDashCam2.getInstance(app()));
        assertEquals(3, derived.otaMode);
        assertEquals("FW_DR0007.zip", derived.otaFileName);
        assertEquals("DR0007", derived.deviceType);
        // the voice help follows the language the user chose
        Mai2860HisiDashCamIntl cam = Mai2860HisiDashCamIntl.getInstance(app());
        // The language is read from SpUtils under this key. The Chinese language string selects
        // the vendor voice text, and English selects the _en text.
        SpUtils.put(app(), "saved.app.intl.default_language", app().getString(R.string.dc_language_chinese));
        assertEquals(app().getString(R.string.dc_vendor_device_guide_voice_info_2), cam.getVoiceArr()[0]);
        SpUtils.put(app(), "saved.app.intl.default_language", "English");
        assertEquals(app().getString(R.string.dc_voice_info_2_en), cam.getVoiceArr()[0]);
        assertTrue(cam.supportBLE());
        assertFalse(Mai2410HisiDashCam.getInstance(app()).supportBLE());
    }

    @Test
    public void addingADeviceOpensThePairingScreenOfItsTransport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 2410 model starts the WiFi pairing screen with its plugin key as an extra. The 4800
        // model starts the BLE one instead.
        Mai2410HisiDashCam.getInstance(app()).addDevice(activity);
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(StepOneActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Mai2410HisiDashCam", wifi.getStringExtra("plugin"));
        Mai4800HisiDashCam.getInstance(app()).addDevice(activity);
        assertEquals(BleStepOneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceListDetailAndLocalDelete() throws Exception {
        DashCam cam = Mai4800HisiDashCam.getInstance(app());
        // updateDevice parses the JSON into a device. With no name given, the display name is the
        // plugin name plus the last four hex digits of wifiMac, so AA:BB:CC:DD:EE:FF gives -EEFF.
        PlatformDevice device = cam.updateDevice("{\"deviceId\":\"SN00123456\",\"type\":86,\"module\":86001,"
                + "\"wifiMac\":\"AA:BB:CC:DD:EE:FF\",\"localData\":true}");
        assertEquals("SN00123456", device.getDeviceId());
        assertEquals(cam.getPluginName() + "-EEFF", device.getName());
        assertEquals(1, cam.getDevices().size());
        // With no device passed, the name falls back to the last four characters of the id, so
        // XY003456 gives -3456.
        assertEquals(cam.getPluginName() + "-3456", cam.getDeviceNameById(null, "XY003456"));
        // a device snapshot JSON: statuses onto the device, OTA info and sub-devices stored
        cam.updateDeviceDetail(true, 86, 86001, "SN00123456", "{\"device\":{\"deviceId\":\"SN00123456\",\"type\":86,"
                + "\"module\":86001,\"localData\":true},\"deviceStatus\":2,\"simPluginActiveStatus\":1,"
                + "\"simPlugin\":{\"pluginDeviceId\":\"SIM1\",\"pluginSoftWareVersion\":\"1.2.0\"},"
                + "\"subdeviceList\":[{\"deviceId\":\"TP1\"}]}");
        // deviceStatus 2 and the SIM plugin id land on the stored row. The SIM plugin's software
        // version is kept as OTA info under SIM1.
        DBDevice stored = DeviceDatabase.getInstance(app()).getDevice("SN00123456");
        assertEquals(Integer.valueOf(2), stored.getDeviceStatus());
        assertEquals("SIM1", stored.getPluginDeviceId());
        assertEquals("1.2.0", DeviceDatabase.getInstance(app()).getDeviceOtaInfo("SIM1").getVersion());
        // Sub-devices are stored as JSON in sub_device, keyed by the parent's id.
        try (Cursor c = DeviceDatabase.getInstance(app()).getReadableDatabase()
                .rawQuery("SELECT json FROM sub_device WHERE device_id = ?", new String[]{"SN00123456"})) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("TP1"));
        }
        // a device bound offline goes without asking the backend
        Boolean[] result = new Boolean[1];
        // result[0] is read right after the call, so for a local device the callback must run
        // before deleteDevice returns.
        cam.deleteDevice(device, (ok, msg) -> result[0] = ok);
        assertTrue(result[0]);
        assertNull(DeviceDatabase.getInstance(app()).getDevice("SN00123456"));
        // No deleteDevice request reaches the backend for a device with localData set.
        assertEquals(0, backend.BackendStandIn.start().calls.stream().filter(c -> c.path.contains("deleteDevice")).count());
    }

    @Test
    public void theConfigOfEachModelIsParsedFromTheAppConfig() throws Exception {
        // The file written to files/config is what startAppConfig loads. dashCam and DR4800 hold
        // their configs as JSON strings.
        File config = new File(app().getFilesDir(), "config/app_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"minVersion\":\"4.0.0\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"},"
                + "\"dashCam\":\"{}\",\"DR4800\":\"{}\"}").getBytes());
        AppContext.getInstance().startAppConfig().blockingFirst();
        assertNotNull(Mai4800HisiDashCam.getInstance(app()).getConfigModel());
        // Mai2200 gets the general dashCam model, but its own model stays null because the file
        // has no entry for it.
        assertNotNull(Mai2200HisiDashCam.getInstance(app()).getDashCamConfigModel());
        assertNull(Mai2200HisiDashCam.getInstance(app()).getConfigModel());
    }

    @Test
    public void onAnotherCamerasWifiThePhoneLeavesIt() {
        // The phone is on a 6500 camera's network, set both as the WiFi connection info and as a
        // connected WiFi network.
        String ssid = Mai6500HisiDashCam.getInstance(app()).getWifiSSIDPrefix() + "1A2B";
        WifiManager wifi = (WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + ssid + "\"";
        wifi.addNetwork(saved);

        // A model forgets the saved network only when the SSID carries its own prefix.
        Mai4800HisiDashCam.getInstance(app()).disconnectDeviceIfneed();
        assertEquals("another model's WiFi stays", 1, wifi.getConfiguredNetworks().size());
        Mai6500HisiDashCam.getInstance(app()).disconnectDeviceIfneed();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void diagnosisScreenAndSnapshotCards() throws Exception {
        // netDiagnosis starts the diagnosis screen from the application context, with the device
        // id as an extra.
        Mai4800HisiDashCam.getInstance(app()).netDiagnosis("SN1");
        Intent diagnosis = shadowOf(app()).getNextStartedActivity();
        assertEquals(DiagnosisActivity.class.getName(), diagnosis.getComponent().getClassName());
        assertEquals("SN1", diagnosis.getStringExtra("deviceId"));
        LayoutInflater inflater = LayoutInflater.from(app());
        assertTrue(Mai4800HisiDashCam.getInstance(app()).getDeviceSnapshotView(app(), inflater) instanceof DashCamSnapshotView);
        assertTrue(Mai2410HisiDashCam.getInstance(app()).getDeviceSnapshotViewR3(app(), inflater, true) instanceof DashCamSnapshotView);

        // the cards' snapshots are asked for one after another
        com.mibetro.midrive.app.AppStartTest.await(() -> com.mibetro.midrive.app.service.AppContext.getInstance().getAppConfigs());
        BackendStandIn backend = BackendStandIn.start();
        Map<String, Object> details = new java.util.concurrent.ConcurrentHashMap<>();
        details.put("SN1", com.alibaba.fastjson.JSON.parseObject("{\"device\":{\"deviceId\":\"SN1\"},\"deviceStatus\":1}"));
        details.put("SN2", com.alibaba.fastjson.JSON.parseObject("{\"device\":{\"deviceId\":\"SN2\"},\"deviceStatus\":0}"));
        backend.state.put("dashcamDetails", details);
        // Both observables share one TaskQueue, so the second fetch waits for the first. Each
        // snapshot notes how many detail calls had been made when it arrived.
        TaskQueue queue = new TaskQueue();
        List<String> seen = new ArrayList<>();
        for (String id : new String[]{"SN1", "SN2"}) {
            PlatformDevice device = new PlatformDevice();
            device.setDeviceId(id);
            SnapshotObservable observable = Mai4800HisiDashCam.getInstance(app()).getDeviceSnapshotObservable(app(), queue, device);
            observable.addObserver((o, snapshot) -> seen.add(((com.mibetro.dashcam.model.DeviceSnapShot) snapshot).getDevice().getDeviceId()
                    + " after " + backend.calls.stream().filter(c -> c.path.endsWith("getDashcamDetail")).count()));
            observable.refresh();
        }
        com.mibetro.midrive.app.AppStartTest.await(() -> seen.size() == 2 ? true : null);
        // SN1 arrives after one call and SN2 after two, which shows the requests ran in order.
        assertEquals("[SN1 after 1, SN2 after 2]", seen.toString());
    }
}
