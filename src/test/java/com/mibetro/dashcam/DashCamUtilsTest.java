/*
 * Exercises DashCamUtils helpers and the stores they write to. The tests cover plugin names and
 * support lists, menu visibility, the Flutter gallery and file-deleted broadcasts, BLE control of
 * the camera, local media items, the edog status store and device page helpers. Devices go into
 * DeviceDatabase through store, and listen collects the local broadcasts sent for one action. The
 * camera from DashcamDeviceTest.camera() records BLE packets, its WiFi state and RS data, and the
 * tests read these back.
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.EdogStatusRepository;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.EdogStatus;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.MediaDatabase;
import com.mibetro.midrive.base.model.DeviceType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import dashcamdevice.DashcamDeviceStandIn;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class DashCamUtilsTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The channel is type times 1,000,000 plus 1001; for example, type 86 gives 86,001,001.
     */
    private static DBDevice store(String id, int type, int module) {
        DBDevice device = new DBDevice();
        device.setDeviceId(id);
        device.setType(type);
        device.setModule(module);
        device.setChannel(type * 1_000_000L + 1001);
        return DeviceDatabase.getInstance(app()).saveDevice(device);
    }

    /**
     * The returned list is filled by the receiver. sendBroadcastSync adds to it at once, while
     * sendBroadcast delivers later on the main looper.
     */
    private static List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void pluginNamesSdStatusAndSupportedModels() {
        assertEquals(app().getString(R.string.dc_vendor_4k_plugin_name), DashCamUtils.getPluginName(app(), "MAI4KHisiDashCam"));
        try {
            // An unknown plugin key throws IllegalArgumentException instead of returning a name.
            DashCamUtils.getPluginName(app(), "NoSuchDashCam");
            fail();
        } catch (IllegalArgumentException expected) {
            // an unknown key has no name
        }
        // SDOK and SDNONE map to their statuses, and null maps to UNKNOW.
        assertEquals(SDSTATUS.OK, DashCamUtils.parseSdStatus("SDOK"));
        assertEquals(SDSTATUS.NONO, DashCamUtils.parseSdStatus("SDNONE"));
        assertEquals(SDSTATUS.UNKNOW, DashCamUtils.parseSdStatus(null));
        Mai2820HisiDashCamIntl cam = Mai2820HisiDashCamIntl.getInstance(app());
        // 95003001 is accepted for this model and 86001001 is not.
        assertTrue(DashCamUtils.isSupportedDeviceType(95003001L, cam));
        assertFalse(DashCamUtils.isSupportedDeviceType(86001001L, cam));
        // With the support list replaced by channel 95003002 alone for 95/95003,
        // isChannelSupported follows the new list and refuses 95003001.
        cam.overWriteSupportList(Collections.singletonList(Pair.create(new DeviceType(95, 95003), Arrays.asList(95003002L))));
        assertFalse(DashCamUtils.isChannelSupported(95003001L, cam));
        assertTrue(DashCamUtils.isChannelSupported(95003002L, cam));
    }

    @Test
    public void supportedMenusAreStoredAndOthersHidden() {
        DBDevice device = store("SN1", 86, 86001);
        HisiMenu menu = new HisiMenu();
        menu.setParking_on("1");
        // Only parking is set in the Hisi menu, so it is the only setting stored as supported for
        // this device.
        DashCamUtils.uploadSupportedSettings(app(), device.getId(), menu, new HisiDeviceAttr());
        Intent intent = new Intent(app(), BaseDeviceActivity.class).putExtra("deviceId", "SN1");
        // The activity is only created, not started; removeHiddenMenus takes the device from its
        // deviceId extra.
        BaseDeviceActivity activity = Robolectric.buildActivity(BaseDeviceActivity.class, intent).create().get();
        List<SettingMenu> menus = new ArrayList<>(Arrays.asList(SettingMenu.PARK_MONITORING, SettingMenu.VOLUME, SettingMenu.GSENSOR));
        // VOLUME and GSENSOR were not stored as supported, so they are removed and PARK_MONITORING
        // is kept.
        assertEquals(Collections.singletonList(SettingMenu.PARK_MONITORING), DashCamUtils.removeHiddenMenus(activity, menus));
        // a menu value comes from the Hisi menu when there is one, else from the Mstar settings
        assertEquals("1", DashCamUtils.getMenuValue(SettingMenu.PARK_MONITORING, menu, null));
        MenuSettings mstar = new MenuSettings();
        mstar.setParkMonitoring("ON");
        assertEquals("ON", DashCamUtils.getMenuValue(SettingMenu.PARK_MONITORING, null, mstar));
    }

    @Test
    public void flutterGalleryAndDeletedFileBroadcasts() throws Exception {
        // The camera is started because the gallery data is expected to carry its ip, 127.0.0.1.
        DashcamDeviceTest.camera();
        store("SN2", 95, 95003);
        List<Intent> opened = listen("com.mibetro.dashcam.flutter.open");
        DashCamUtils.openFlutterGallery("SN2");
        // The open broadcast arrives later, so the test waits for the receiver to get it.
        await(() -> opened.isEmpty() ? null : opened);
        assertEquals("dashcam.gallery.flutterGalleryPage", opened.get(0).getStringExtra("page"));
        HashMap<?, ?> data = (HashMap<?, ?>) opened.get(0).getSerializableExtra("data");
        assertEquals("SN2", JSON.parseObject((String) data.get("device")).getString("deviceId"));
        assertEquals("127.0.0.1", data.get("ip"));
        // singKey is checked only for presence.
        assertTrue(data.containsKey("singKey"));

        List<Intent> deleted = listen("action.delete.device.file");
        MediaFileItem item = new MediaFileItem();
        item.setFileName("clip_FrontF.mp4");
        // Deleting a front file also reports its rear counterpart, in that order: clip_FrontF.mp4
        // gives clip_BackR.mp4.
        DashCamUtils.notifyFileDeleted(item, LocalBroadcastManager.getInstance(app()), null);
        assertEquals("sent at once (sendBroadcastSync)", 2, deleted.size());
        assertEquals("clip_FrontF.mp4", JSON.parseObject(deleted.get(0).getStringExtra("file")).getString("fileName"));
        assertEquals("clip_BackR.mp4", JSON.parseObject(deleted.get(1).getStringExtra("file")).getString("fileName"));
    }

    @Test
    public void leavingTheCamerasWifiTurnsItOffOverBleAndTheUnbindTimerStops() throws Exception {
        DashcamDeviceStandIn camera = DashcamDeviceTest.camera();
        DBDevice device = store("SN3", 95, 95003);
        device.setWifiMac("aa:bb:cc:dd:ee:ff");
        device.setBtMac(DashcamDeviceStandIn.BT_MAC);
        DeviceDatabase.getInstance(app()).saveDevice(device);
        // Getting the connection with the stored device opens it to the camera's BT_MAC, and the
        // test expects state 4 at once.
        assertEquals(4, BleManager.getInstance().getConnection("SN3", device).getState());
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The BSSID is the device's wifiMac in upper case, so the match with the stored lower-case
        // MAC ignores case.
        shadowOf(info).setBSSID("AA:BB:CC:DD:EE:FF");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // Leaving the camera's WiFi sends one BLE packet of type 4, and the camera's WiFi goes
        // off.
        DashCamUtils.disconnectWifiByApp(app());
        assertEquals(1, camera.blePackets.size());
        assertEquals(4, camera.blePackets.get(0).type);
        assertFalse(camera.wifiOn);

        // a settings change goes to the camera as a type 6 packet
        com.mibetro.dashcam.protobuf.nano.SettingMenuProtos.SettingMenu.MenuSetRequest set = DashCamUtils.createMenuSetRequest();
        set.menu.mid = 3;
        set.menu.value = "1";
        // toDashcamPacket wraps the request and MessageNano serializes it. The camera decodes it
        // as its second packet, type 6, carrying the value set above.
        BleManager.getInstance().getConnection("SN3").getSender().send(2,
                com.google.protobuf.nano.MessageNano.toByteArray(DashCamUtils.toDashcamPacket(set)), false, null);
        assertEquals(6, camera.blePackets.get(1).type);
        assertEquals("1", camera.blePackets.get(1).settingMenu.menuSet.menu.value);

        DashCamUtils.startUnbindWifiTimer(app());
        // The timer sits in the private static refreshSubscription field, read by reflection to
        // see it running and then disposed.
        Disposable timer = ReflectionHelpers.getStaticField(DashCamUtils.class, "refreshSubscription");
        assertFalse(timer.isDisposed());
        DashCamUtils.disposeRefreshSubscription();
        assertTrue(timer.isDisposed());
    }

    @Test
    public void aCameraFileBecomesALocalGalleryItemWithItsRsData() throws Exception {
        DashcamDeviceStandIn camera = DashcamDeviceTest.camera();
        // The camera keys RS data by the clip's full path, folder plus file name.
        camera.rsData.put("/app/sd/normal/clip.mp4", new byte[]{1, 2, 3});
        MediaFileItem item = new MediaFileItem();
        item.setFilePath("/app/sd/normal/");
        item.setFileName("clip.mp4");
        item.setDuration(60_000);
        File rs = new File(app().getCacheDir(), "clip.rs");
        // downloadRsFile writes the camera's bytes for the item into the given file.
        DashCamUtils.downloadRsFile(item, rs);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(rs.toPath())));

        File video = new File(app().getFilesDir(), "clip.mp4");
        // An 8-byte MP4 box of type free is the whole video; it is enough for createLocalMediaItem
        // to read the file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        List<Object> saved = new ArrayList<>();
        // The item is built and saved on the io scheduler. The local_media row keeps the device id
        // and, as ext_file, the RS file's path.
        DashCamUtils.createLocalMediaItem(video, (short) 1, 1000L, 95003001L, 95003, 95, "SN4", rs, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(saved::add);
        await(() -> saved.isEmpty() ? null : saved);
        try (Cursor c = MediaDatabase.getInstance(app()).getReadableDatabase()
                .rawQuery("SELECT device_id, ext_file FROM local_media", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("SN4", c.getString(0));
            assertEquals(rs.getAbsolutePath(), c.getString(1));
        }
    }

    @Test
    public void edogStatusStore() {
        EdogStatusRepository repository = EdogStatusRepository.getInstance(app());
        EdogStatus status = new EdogStatus();
        status.setId("110000");
        status.setType(1);
        status.setName("Beijing");
        repository.insert(status);
        // updateState changes the state kept for this id and type.
        repository.updateState(status, 2);
        assertEquals(2, repository.getStatus("110000", 1).getState());
        assertEquals(1, repository.listByType(1).size());
        // A missing id gives an empty EdogStatus with a null id, not null itself.
        EdogStatus missing = repository.getStatus("999999", 1);
        assertNotNull(missing);
        assertEquals(null, missing.getId());
        repository.clearAll();
        assertTrue(repository.listByType(1).isEmpty());
    }

    @Test
    public void devicePagesHelpers() throws Exception {
        DBDevice device = store("SN5", 42, 42001);
        // the device's home opens with the background check on
        DashCamUtils.openMainForDevice(app(), "SN5");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.mibetro.dashcam.ui.activity.MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SN5", ReflectionHelpers.getField(com.mibetro.dashcam.manager.BackgroundCheckManager.getInstance(app()), "plugin"));
        // the WiFi password is kept with the device
        com.mibetro.dashcam.model.DBDeviceInfo info = new com.mibetro.dashcam.model.DBDeviceInfo();
        info.setDeviceId("SN5");
        DeviceDatabase.getInstance(app()).updateDeviceInfo(info);
        // The password is written into the device info row, so that row is created first.
        DashCamUtils.saveWifiPassword("SN5", "secret", app());
        assertEquals("secret", DeviceDatabase.getInstance(app()).getDeviceInfo("SN5").getWifiPwd());
        // an option dialog tells which option was chosen
        int[] chosen = {-1};
        DashCamUtils.showOptionDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "t", "m", 0,
                new String[]{"a", "b"}, index -> chosen[0] = index);
        // The options view is read by reflection from the latest dialog. Clicking child 1 reports
        // index 1 to the listener.
        android.view.ViewGroup options = ReflectionHelpers.getField(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "optionsView");
        options.getChildAt(1).performClick();
        assertEquals(1, chosen[0]);
        // the live player of a Hisi model decodes with the least delay; an eMMC model says so when formatting
        assertTrue(DashCamUtils.buildViewerPlayer(app(), "Mai4800HisiDashCam").isLowDelay());
        // camera thumbnails load through the app's own loader while a camera is open
        DashCamUtils.registerGlideLoader(app());
        assertTrue(com.bumptech.glide.Glide.get(app()).getRegistry()
                .getModelLoaders(new com.bumptech.glide.load.model.GlideUrl("http://127.0.0.1/a.jpg")).get(0)
                instanceof com.mibetro.dashcam.manager.OkHttpGlideLoader);
        BaseDeviceActivity page = Robolectric.buildActivity(BaseDeviceActivity.class,
                new Intent(app(), BaseDeviceActivity.class).putExtra("deviceId", "SN5")).create().get();
        // SN5 is stored as type 42 and gets the second eMMC formatting message.
        assertEquals(app().getString(R.string.dc_sd_formating_emmc2), DashCamUtils.getFormattingMessage(page));
        // a removed device leaves nothing behind
        File tracks = new File(app().getFilesDir(), "allGpsDatas/42/SN5/segmentationGpsFiles");
        tracks.mkdirs();
        // removeDevice and clearDeviceCache together delete the database row and the whole SN5
        // folder, not only segmentationGpsFiles.
        DashCamUtils.removeDevice(app(), "SN5");
        DashCamUtils.clearDeviceCache(app(), "SN5");
        assertEquals(null, DeviceDatabase.getInstance(app()).getDevice("SN5"));
        assertFalse(tracks.getParentFile().exists());
    }
}
