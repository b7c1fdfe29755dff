package com.mibetro.dashcam.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.ThumbCacheManager;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.DeviceAlarm;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.ui.helper.RsFileDownloader;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.AppWifiManager;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.WifiUtils;

import io.reactivex.b0_2;
import io.reactivex.d0_2;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rxfunctions.RxAction;
import functions.RxConsumer;
import tv.danmaku.ijk.media.viewer.Mp4DataReader;

public class DashCamUtils {
    private static final String RS_CACHE_DIR = "rs_cache";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_LIMIT_BYTES = 10 * 1024 * 1024L;
    private static long lastCheckTime = 0;
    private static final int CHECK_INTERVAL = 60;
    public static final String DVR_STATUS_KEY = "dvr_status";
    private static Disposable refreshSubscription;
    private static final Set<String> MAI_282X_MODELS = new HashSet<>(Arrays.asList(new String[]{"Mai2821DashCamIntl",
            "Mai2820DashCam", "Mai2820DashCamIntl"}));
    private static final Set<String> V_SERIES_MODELS = new HashSet<>(Arrays.asList(new String[]{"V2458A", "V2502A", "V2156A"}));
    private static String GLIDE_HTTP_TAG = "glide_http_tag";

    /**
     * The same instance is modified in place and returned; on special platforms it comes back
     * untouched.
     */
    public static DeviceAlarm convertAlarmTimestamps(DeviceAlarm config) {
        if (isNotSpecialPlatform()) {
            config.setQiniuSychronized(config.getSychronized());
            config.setCreateTime(config.getCreateTimestamp());
            config.setUpdateTime(config.getUpdateTimestamp());
        }
        return config;
    }

    /**
     * This throws on a null cam. A config already held by the cam is returned as is; otherwise a
     * new one is built from the plugin name on every call and not stored on the cam.
     */
    public static OtaConfig buildOtaConfig(DashCam dashcam) {
        if (dashcam == null)
            throw new IllegalArgumentException("not find DashCam");
        if (dashcam.getOtaConfig() != null) {
            return dashcam.getOtaConfig();
        }
        OtaConfig configBean = new OtaConfig();
        configBean.otaMode = getOtaModeForModel(dashcam.getPlugin());
        configBean.otaFileName = getOtaFileName(dashcam.getPlugin());
        configBean.deviceType = getModelCode(dashcam.getPlugin());
        configBean.ota4gFileName = getFirmwareName(dashcam.getPlugin());
        configBean.device4GType = getDeviceModelName(dashcam.getPlugin());
        configBean.cancelOtaCgi = isMstarDashCam(dashcam.getPlugin());
        return configBean;
    }

    private static void sendExitDeviceBroadcasts(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.e(new Intent("com.midr.cardvr.backto.main"));
        broadcastManager.e(new Intent("action.exit.devcice"));
    }

    /**
     * A switch on a String throws NullPointerException for null, so modelName must be non-null.
     */
    public static boolean isEmmcStorage(String modelName) {
        switch (modelName) {
            case "Mai1800HisiDashCamIntl":
            case "Mai2200HisiDashCamIntl":
            case "Mai1800HisiDashCam":
            case "Mai2200HisiDashCam":
            case "Mai1500HisiDashCam":
            case "Mai1500HisiDashCamIntl":
                return true;
            default:
                return false;
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clipData);
    }

    public static String getOtaDirPath() {
        return "ota" + File.separator + "dashcam";
    }

    private static void downloadRsFile(Object tag, File file, d0_2 emitter) throws Exception {
        new RsFileDownloader(new RsDownloadCallback(emitter, tag), file, "v:1").run();
    }

    public static boolean alwaysAllow(int position, int initialState) {
        return true;
    }

    public static void notifyFileDeleted(MediaFileItem item, LocalBroadcastManager broadcastManager, DashCam cam) {
        Intent intent = new Intent("action.delete.device.file");
        intent.putExtra("file", JSON.toJSONString(item));
        broadcastManager.e(intent);
        // A null cam does not stop the paired-file notice; only a cam that returns false from
        // deleteLinkBackCam ends here, after the original file has been announced.
        if (cam != null && !cam.deleteLinkBackCam()) {
            return;
        }
        // Also notify the deletion of the paired front/back camera file
        Intent linkedIntent = new Intent("action.delete.device.file");
        MediaFileItem linkedItem = new MediaFileItem();
        Logger.e("delete file origin ", JSON.toJSONString(item));
        // ".s_Front" is tested before plain "Front" because it also contains "Front". For example,
        // "clip.s_FrontF.mp4" becomes "clipBackB.mp4", while "clip_FrontF.mp4" becomes
        // "clip_BackR.mp4". String.replace changes every occurrence, not just the suffix.
        if (item.getFileName().contains(".s_Front") && item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace(".s_Front", "Back").replace("F.", "B."));
        } else if (item.getFileName().contains("Front") && item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace("Front", "Back").replace("F.", "R."));
        }
        // The Back checks run after the Front checks, so a name holding both markers ends up with
        // the Back-to-Front result.
        if (item.getFileName().contains("Back") && item.getFileName().contains("B.")) {
            linkedItem.setFileName(item.getFileName().replace("Back", ".s_Front").replace("B.", "F."));
        } else if (item.getFileName().contains("Back") && item.getFileName().contains("R.")) {
            linkedItem.setFileName(item.getFileName().replace("Back", "Front").replace("R.", "F."));
        }
        // When a name was derived here, only the name is sent, with no path, and the fallback
        // below is skipped.
        if (!TextUtils.isEmpty(linkedItem.getFileName())) {
            linkedIntent.putExtra("file", JSON.toJSONString(linkedItem));
            broadcastManager.e(linkedIntent);
            return;
        }
        // This is the fallback for names without a Front or Back word. The "B." test runs second,
        // so it wins when both markers are present.
        if (item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace("F.", "B."));
        }
        if (item.getFileName().contains("B.")) {
            linkedItem.setFileName(item.getFileName().replace("B.", "F."));
        }
        // The later path-based checks overwrite this result whenever the path itself contains
        // "Front" or "Back".
        if (item.getFileName().contains("Front")) {
            linkedItem.setFilePath(item.getFilePath().replace("Front", "Back"));
        }
        if (item.getFileName().contains("Back") && !TextUtils.isEmpty(item.getFilePath())) {
            linkedItem.setFilePath(item.getFilePath().replace("Back", "Front"));
        }
        if (!TextUtils.isEmpty(item.getFilePath()) && item.getFilePath().contains("Front")) {
            linkedItem.setFilePath(item.getFilePath().replace("Front", "Back"));
        }
        if (!TextUtils.isEmpty(item.getFilePath()) && item.getFilePath().contains("Back")) {
            linkedItem.setFilePath(item.getFilePath().replace("Back", "Front"));
        }
        // The fallback broadcasts only when both a name and a path were derived; otherwise nothing
        // is sent for the paired file.
        if (!TextUtils.isEmpty(linkedItem.getFileName()) && !TextUtils.isEmpty(linkedItem.getFilePath())) {
            Logger.e("delete file  new ", JSON.toJSONString(linkedItem));
            linkedIntent.putExtra("file", JSON.toJSONString(linkedItem));
            broadcastManager.e(linkedIntent);
        }
    }

    /**
     * Matching is exact and case-sensitive. Any model not listed, including null, maps to 3.
     */
    public static int getOtaModeForModel(String model) {
        if ("MJMirrorDashCam".equals(model)
                || "MJDashCam1s".equals(model)
                || "MJDashCam".equals(model)
                || "MAIDashCam".equals(model)) {
            return 0;
        }
        if ("MaiDashCamLowCostDown".equals(model)
                || "MAIDashCam1s".equals(model)
                || "Mai1200MstarDashCam".equals(model)
                || "Mai1200MstarDashCamIntl".equals(model)
                || "Mai1310MstarDashCam".equals(model)
                || "Mai2800MstarDashCam".equals(model)
                || "Mai3500MstarDashCam".equals(model)
                || "Mai3500MstarDashCamIntl".equals(model)
                || "Mai10A04MstarDashCam".equals(model)) {
            return 1;
        }
        if ("MAIHisiDashCam".equals(model)
                || "MAIHisiMirrorDashCam".equals(model)) {
            return 2;
        }
        return 3;
    }

    /**
     * Exceptions from the action are printed and not rethrown to the caller.
     */
    private static void runActionSafely(RxAction action, View view) {
        try {
            action.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isUnsupportedModel(String model) {
        return false;
    }

    /**
     * A null context or empty path is a no-op. Cache errors are logged and never rethrown.
     */
    public static void deleteThumbCache(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            ThumbCacheManager.getInstance(context).deleteThumb(filePath);
        } catch (Exception e) {
            Logger.i("Utils", "deleteThumbCacheAfterFileDeleted error: " + e.getMessage());
        }
    }

    /**
     * Names must match exactly as spelled here, e.g. "Mai1300HisDashCam". An unlisted or null
     * model falls back to "SD_CarDV.bin".
     */
    public static String getOtaFileName(String model) {
        if ("Mai1300HisDashCam".equals(model)) {
            return "FW_DR1300";
        }
        if ("Mai2800MstarDashCam".equals(model)) {
            return "FW_DR2800.lzma";
        }
        if ("Mai2400HisiDashCam".equals(model)) {
            return "FW_DR2400";
        }
        if ("Mai2401HisiDashCam".equals(model)) {
            return "FW_DR2401";
        }
        if ("Mai2500HisiDashCamIntl".equals(model) || "Mai2500HisiDashCam".equals(model)) {
            return "FW_DR2500";
        }
        if ("Mai16HisDashCam".equals(model)) {
            return "FW_DR0016.zip";
        }
        if ("MAI4KHisiDashCam".equals(model)) {
            return "FW_DR0011.zip";
        }
        if ("MaiDashCamLowCostDown".equals(model)) {
            return "FW_DR0010.lzma";
        }
        if ("Mai10A04MstarDashCam".equals(model)) {
            return "FW_DR0010_A04.lzma";
        }
        if ("MAIStreamMediaDashCam".equals(model)) {
            return "FW_DR0009.zip";
        }
        if ("MAIDashCam1s".equals(model)) {
            return "FW_DR0008.lzma";
        }
        if ("MAIHisiDashCam2".equals(model)) {
            return "FW_DR0007.zip";
        }
        if ("MAIHisiMirrorDashCam".equals(model)) {
            return "FW_DR0006.zip";
        }
        if ("MAIHisiDashCam".equals(model)) {
            return "FW_DR0005.zip";
        }
        if ("MJDashCam1s".equals(model)) {
            return "DashCam1s_0004.lzma";
        }
        if ("MJMirrorDashCam".equals(model)) {
            return "FW_DR0003.lzma";
        }
        if ("Mai1500HisiDashCam".equals(model)
                || "Mai1500HisiDashCamIntl".equals(model)) {
            return "FW_DR1500";
        }
        if ("Mai2200HisiDashCam".equals(model)
                || "Mai2200HisiDashCamIntl".equals(model)) {
            return "FW_DR2200";
        }
        if ("Mai2810HisiDashCamIntl".equals(model)
                || "Mai2810HisiDashCam".equals(model)) {
            return "FW_DR2810";
        }
        if ("Mai3500MstarDashCam".equals(model)
                || "Mai3500MstarDashCamIntl".equals(model)) {
            return "FW_DR3500.lzma";
        }
        if ("Mai2210HisiDashCamIntl".equals(model)
                || "Mai2210HisiDashCam".equals(model)) {
            return "FW_DR2210";
        }
        if ("Mai2510HisiDashCamIntl".equals(model)
                || "Mai2510HisiDashCam".equals(model)) {
            return "FW_DR2510";
        }
        if ("Mai1200MstarDashCamIntl".equals(model)
                || "Mai1200MstarDashCam".equals(model)) {
            return "FW_DR1200.lzma";
        }
        if ("Mai1310MstarDashCam".equals(model)) {
            return "FW_DR1310.lzma";
        }
        if ("Mai1800HisiDashCam".equals(model)) {
            return "FW_DR1800";
        }
        if ("Mai2211HisiDashCam".equals(model)) {
            return "FW_DR2211";
        }
        return "SD_CarDV.bin";
    }

    /**
     * rsFile is always emitted, even when extraction is skipped or has failed, so subscribers must
     * check that it exists. version must be non-null whenever extractRs is true.
     */
    private static void extractRsFile(File file, boolean extractRs, Integer version, MediaFileItem item, d0_2 emitter)
            throws Exception {
        File rsFile = StorageUtils2.getRsCacheFile(file.getAbsolutePath());
        if (extractRs) {
            try {
                // Older versions are parsed from the MP4 itself
                if (version.intValue() < 86) {
                    new Mp4DataReader().parseRS(file.getAbsolutePath(), rsFile);
                } else {
                    extractRsData(item, rsFile);
                }
            } catch (Exception e) {
                // This removes a partly written file so a failed parse does not leave a corrupt
                // cache entry behind.
                if (rsFile.exists()) {
                    rsFile.delete();
                }
                Logger.i("BatchTask", "save RS file failure!");
            }
        }
        emitter.onNext(rsFile);
        emitter.onComplete();
    }

    /**
     * Returns false when no cam is registered for the device.
     */
    public static boolean supportsFlutterSetting(String deviceId) {
        DBDevice device = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDevice(deviceId);
        DashCam dashCam = CamManager.getInstance(BaseApplication.getInstance()).getCam(device);
        return dashCam != null && dashCam.supportFlutterSetting();
    }

    /**
     * Rebinding and disconnecting happen only when Wi-Fi is connected and the current SSID matches
     * at least one known cam.
     */
    public static void rebindWifiForCams(Context context) {
        boolean wifiEnabled = WifiUtils.isWifiConnected(context);
        if (wifiEnabled) {
            String currentSsid = null;
            String currentBssid = null;
            WifiInfo wifiInfo = WifiUtils.getConnectionInfo(context);
            if (wifiInfo != null) {
                currentSsid = wifiInfo.getSSID();
            }
            if (wifiInfo != null) {
                currentBssid = wifiInfo.getBSSID();
            }
            List<DashCam> cams = CamManager.getInstance(context).getCamsBySsid(currentSsid);
            if (cams != null && cams.size() > 0) {
                // The rebind runs on its own thread, so the disconnect below can start before the
                // rebind finishes.
                rebindWifiAsync(context, currentSsid);
                disconnectWifiByApp(context, currentBssid);
            }
        }

    }

    /**
     * Any value other than DefaultStateOne, including null, maps to DefaultStateOne.
     */
    public static String toggleBoundModel(String model) {
        return DashCamConstants.DefaultStateOne.equals(model) ? DashCamConstants.DefaultStateZero : DashCamConstants.DefaultStateOne;
    }

    private static void saveBitmapToDcim(String fileName, Bitmap bitmap) {
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcimDir != null) {
            File file = new File(dcimDir, fileName);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Let the media scanner pick up the new image
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            BaseApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * The value passed as the second argument is 3 on SDK 33 and above, and 1 below that.
     */
    public static void startUnbindWifiTimer(Context context) {
        int inte = 1;
        if (ActivityNavigator.getSdkVersion() >= 33) {
            inte = 3;
        }

        // Only one subscription is kept. A new one starts only when none exists or the previous
        // one was disposed, so repeated calls do not stack timers.
        if (refreshSubscription == null || refreshSubscription.isDisposed()) {
            refreshSubscription = b0_2.g3(0, inte, 0, 3, TimeUnit.SECONDS)
                    .C5(new RxConsumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.e("Util", " unbindWifiProcess " + aLong);
                            // This runs on every emission, not once.
                            WifiUtils.unbindWifiProcess(context);
                        }
                    });
        }
    }

    /**
     * An empty or null SSID does nothing. Otherwise a new thread keeps rebindWifi off the caller's
     * thread.
     */
    public static void rebindWifiAsync(Context context, final String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WifiUtils.rebindWifi(context, ssid);
                }
            }).start();
        }
    }

    /**
     * Any value other than DefaultStateOnAlt, including null, maps to DefaultStateOnAlt.
     */
    public static String toggleAltModel(String model) {
        return DashCamConstants.DefaultStateOnAlt.equals(model) ? DashCamConstants.DefaultStateOff2 : DashCamConstants.DefaultStateOnAlt;
    }

    private static void onMediaFileClick(BaseDeviceActivity activity, MediaFileItem item, boolean flag, String extra, View view) {
        handleMediaFile(activity, item, flag, extra);
    }

    /**
     * A null target is a no-op.
     */
    public static void copyMenuSettings(DBDeviceInfo target, MenuSettings source) {
        if (target == null) return;
        if (source != null) {
            // String fields are copied only when non-empty, so a blank reply does not wipe the
            // stored value.
            if (!TextUtils.isEmpty(source.getLCDPower())) {
                target.setLCDPower(source.getLCDPower());
            }

            if (!TextUtils.isEmpty(source.getGSensor())) {
                target.setGSensor(source.getGSensor());
            }

            if (!TextUtils.isEmpty(source.getFWversion())) {
                target.setFWversion(source.getFWversion());
            }

            if (source.getFWversionDate() != null) {
                target.setFWversionDate(source.getFWversionDate());
            }

            if (!TextUtils.isEmpty(source.getApkPwrOnWifi())) {
                target.setApkPwrOnWifi(source.getApkPwrOnWifi());
            }

            if (!TextUtils.isEmpty(source.getApkTFStatus())) {
                target.setApkTFStatus(source.getApkTFStatus());
            }
            if (!TextUtils.isEmpty(source.getApkEventStorageAvailable())) {
                target.setApkEventStorageAvailable(source.getApkEventStorageAvailable());
            }
            if (!TextUtils.isEmpty(source.getApkNormalStorageAvailable())) {
                target.setApkNormalStorageAvailable(source.getApkNormalStorageAvailable());
            }
            // The menu's PassWD is stored as the device's Wi-Fi password.
            if (!TextUtils.isEmpty(source.getPassWD())) {
                target.setWifiPwd(source.getPassWD());
            }
            if (!TextUtils.isEmpty(source.getSsid())) {
                target.setSsid(source.getSsid());
            }
            // These four are copied unconditionally, so null or empty source values overwrite what
            // was stored.
            target.setApkLanguage(source.getApkLanguage());
            target.setApkLanguageList(joinWithDash(source.getApkLanguageList()));
            target.setApkGetSpeechSens(source.getApkGetSpeechSens());
            target.setApkParkMonitor(source.getParkMonitoring());
        }
    }

    /**
     * Does nothing unless Wi-Fi is currently connected.
     */
    public static void rebindAndDisconnect(Context context, String ssid, String bssid) {
        if (WifiUtils.isWifiConnected(context)) {
            rebindWifiAsync(context, ssid);
            disconnectWifiByApp(context, bssid);
        }
    }

    /**
     * device must be non-null; only its module and type are copied into the DeviceType.
     */
    public static IPlatformPlugin getPlatformPluginForDevice(Context context, DBDevice device) {
        DeviceType type = new DeviceType();
        type.setModule(device.getModule());
        type.setType(device.getType());
        return getPlatformPlugin(context, type);
    }

    private static void onOpenPageClick(Context context, String page, Short action, View view) {
        openPage(context, page);
        BaseApplication.from(context).recordAction(action);
    }

    public static void copyHisiAttr(DBDeviceInfo target, HisiDeviceAttr source) {
        if (target == null) return;
        if (source != null) {
            if (!TextUtils.isEmpty(source.getSoftversion())) {
                target.setFWversion(source.getSoftversion());
            }
            if (!TextUtils.isEmpty(source.getDevts())) {
                // Locale.ENGLISH keeps parsing independent of the user's locale. The default time
                // zone applies, so the device time string is read as local time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                Date date = null;
                try {
                    date = formatter.parse(source.getDevts());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An unparseable string leaves the stored timestamp unchanged.
                if (date != null) {
                    target.setTimestamp(date.getTime());
                }
            }
            if (!TextUtils.isEmpty(source.getEdogDataVersion())) {
                target.setEdogDataVersion(source.getEdogDataVersion());
            }
        }
    }

    private static void disconnectWifiByApp(Context context, String BSSID) {
        if (TextUtils.isEmpty(BSSID)) {
            return;
        }
        AppWifiManager wifiManager = AppWifiManager.getInstance(context);
        // When the app itself holds the connection, this only logs; BLE is used only when it does
        // not.
        if (wifiManager.isAppConnected()) {
            Logger.e("Util", "disconnectWifiByApp unregister");
        } else {
            // The MAC lookup uses the lowercase form of the BSSID. When no device matches,
            // dbDevice is null and is passed on as is.
            String deviceId = (BSSID.toLowerCase());
            DBDevice dbDevice = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDeviceByMac(deviceId);
            disableWifiViaBle(dbDevice);
        }
    }
}
