/*
 * Static helpers for the dash-cam app: they map camera plugin names to firmware, OTA, display,
 * storage and player settings, resolve a stored device to its platform plugin, and build and
 * filter each device's settings menu. Menu support is worked out from what a device reports
 * (MenuSettings or HisiMenu) by saveMenuSettings and uploadSupportedSettings and stored as JSON in
 * shared preferences under the device key. removeHiddenMenus and filterSettingItems later read
 * that JSON back, and getMenuValue supplies each entry's current value. Other methods rebind WiFi
 * or ask a camera over BLE to turn WiFi off, extract or download RS data as Rx observables, send
 * local broadcasts to screens and Flutter pages, show dialogs and measure the screen. The only
 * static field the shown methods change is refreshSubscription, which startUnbindWifiTimer sets
 * and disposeRefreshSubscription cancels.
 */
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
import functions.RxConsumer;
import tv.danmaku.ijk.media.viewer.Mp4DataReader;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import callback.StatusCallback;
import com.mibetro.dashcam.MJDashCam;
import com.mibetro.dashcam.MJDashCam1s;
import com.mibetro.dashcam.MJMirrorDashCam;
import com.mibetro.dashcam.Mai10A04MstarDashCam;
import com.mibetro.dashcam.Mai1200MstarDashCam;
import com.mibetro.dashcam.Mai1200MstarDashCamIntl;
import com.mibetro.dashcam.Mai1300HisDashCam;
import com.mibetro.dashcam.Mai1310MstarDashCam;
import com.mibetro.dashcam.Mai14003KCustomDashCam;
import com.mibetro.dashcam.Mai14003KDashCam;
import com.mibetro.dashcam.Mai14003KDashCamIntl;
import com.mibetro.dashcam.Mai14004KDashCam;
import com.mibetro.dashcam.Mai14004KDashCamIntl;
import com.mibetro.dashcam.Mai14004KDouYinDashCam;
import com.mibetro.dashcam.Mai1400DashCam;
import com.mibetro.dashcam.Mai1400DashCamIntl;
import com.mibetro.dashcam.Mai1500HisiDashCam;
import com.mibetro.dashcam.Mai1500HisiDashCamIntl;
import com.mibetro.dashcam.Mai16HisDashCam;
import com.mibetro.dashcam.Mai1800HisiDashCam;
import com.mibetro.dashcam.Mai1800HisiDashCamIntl;
import com.mibetro.dashcam.Mai1810HisiDashCam;
import com.mibetro.dashcam.Mai2200HisiDashCam;
import com.mibetro.dashcam.Mai2200HisiDashCamIntl;
import com.mibetro.dashcam.Mai2210HisiDashCam;
import com.mibetro.dashcam.Mai2210HisiDashCamIntl;
import com.mibetro.dashcam.Mai2211HisiDashCam;
import com.mibetro.dashcam.Mai2400HisiDashCam;
import com.mibetro.dashcam.Mai2401HisiDashCam;
import com.mibetro.dashcam.Mai2410HisiDashCam;
import com.mibetro.dashcam.Mai2412HisiDashCamIntl;
import com.mibetro.dashcam.Mai2420HisiDashCam;
import com.mibetro.dashcam.Mai2500HisiDashCam;
import com.mibetro.dashcam.Mai2500HisiDashCamIntl;
import com.mibetro.dashcam.Mai2510HisiDashCam;
import com.mibetro.dashcam.Mai2510HisiDashCamIntl;
import com.mibetro.dashcam.Mai2800MstarDashCam;
import com.mibetro.dashcam.Mai2810HisiDashCam;
import com.mibetro.dashcam.Mai2810HisiDashCamIntl;
import com.mibetro.dashcam.Mai2820HisiDashCam;
import com.mibetro.dashcam.Mai2820HisiDashCamIntl;
import com.mibetro.dashcam.Mai2821HisiDashCamIntl;
import com.mibetro.dashcam.Mai2830HisiDashCam;
import com.mibetro.dashcam.Mai2830HisiDashCamIntl;
import com.mibetro.dashcam.Mai2840DouYinHisiDashCam;
import com.mibetro.dashcam.Mai2840HisiDashCam;
import com.mibetro.dashcam.Mai2860HisiDashCamIntl;
import com.mibetro.dashcam.Mai3400DashCam;
import com.mibetro.dashcam.Mai3400DashCamIntl;
import com.mibetro.dashcam.Mai3500MstarDashCam;
import com.mibetro.dashcam.Mai3500MstarDashCamIntl;
import com.mibetro.dashcam.Mai4800HisiDashCam;
import com.mibetro.dashcam.Mai4800HisiDashCamIntl;
import com.mibetro.dashcam.Mai4KHisDashCam;
import com.mibetro.dashcam.Mai5400HisiDashCamIntl;
import com.mibetro.dashcam.Mai5401HisiDashCamIntl;
import com.mibetro.dashcam.Mai5800HisiDashCam;
import com.mibetro.dashcam.Mai5800HisiDashCamIntl;
import com.mibetro.dashcam.Mai6400HisiDashCam;
import com.mibetro.dashcam.Mai6500HisiDashCam;
import com.mibetro.dashcam.Mai6500HisiDashCamIntl;
import com.mibetro.dashcam.Mai6501HisiDashCam;
import com.mibetro.dashcam.Mai6800HisiDashCam;
import com.mibetro.dashcam.MaiDashCam;
import com.mibetro.dashcam.MaiDashCam1s;
import com.mibetro.dashcam.MaiDashCamLowCostDown;
import com.mibetro.dashcam.MaiHisiDashCam;
import com.mibetro.dashcam.MaiHisiDashCam2;
import com.mibetro.dashcam.MaiHisiMirrorDashCam;
import com.mibetro.dashcam.MaiStreamMediaDashCam;
import com.mibetro.dashcam.manager.DeviceConnectionManager;
import com.mibetro.dashcam.manager.BackgroundCheckManager;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.VersionUtils;
import functions.RxFunction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.model.SettingMenuItem;
import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.midrive.base.map.model.MapLocation;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import java.util.Collections;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.viewer.RsData;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.mibetro.dashcam.manager.OkHttpGlideLoader;
import com.mibetro.dashcam.protobuf.nano.SettingMenuProtos;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.service.ServiceFactory;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.viewer.ViewerPlayer;
import com.mibetro.midrive.viewer.ViewerPlayerFactory;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import functions.PreparedCallback;
import java.io.InputStream;
import static com.mibetro.dashcam.model.SettingMenu.*;
import androidx.annotation.DrawableRes;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Window;
import androidx.annotation.NonNull;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.ui.route.ILocalGalleryProvide;
import com.mibetro.midrive.base.ui.view.OptionDialog;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.RouterNavigator;
import callback.OptionSelectListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.constants.AppConstants;
import com.mibetro.dashcam.flutter.util.FlutterJsonUtils;
import com.mibetro.dashcam.model.BleDeviceInfoN2F;
import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.model.WifiConnectParam;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.protobuf.nano.SystemSettingProtos;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.google.protobuf.nano.MessageNano;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every member is static; methods that need Android services take a Context or reach the
 * application singleton through BaseApplication, so they can be called from any component that has
 * either.
 */
public class DashCamUtils {
    /**
     * Same directory name as DEVICE_CACHE_DIR and as the literal "rs_cache" used by
     * buildRsRequestPair and clearCache.
     */
    private static final String RS_CACHE_DIR = "rs_cache";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the same size that buildRsRequestPair gives the OkHttp
     * disk cache.
     */
    private static final long CACHE_LIMIT_BYTES = 10 * 1024 * 1024L;
    private static long lastCheckTime = 0;
    private static final int CHECK_INTERVAL = 60;
    public static final String DVR_STATUS_KEY = "dvr_status";
    /**
     * Holds the unbind timer started by startUnbindWifiTimer. While it is non-null and not
     * disposed, further start calls do nothing. disposeRefreshSubscription cancels it but leaves
     * the field set, so a later start sees a disposed value and creates a new timer.
     */
    private static Disposable refreshSubscription;
    /**
     * Same three plugin names as OTHER_SUPPORT_MODEL_SET, which is the set that shouldUseTcp
     * actually reads.
     */
    private static final Set<String> MAI_282X_MODELS = new HashSet<>(Arrays.asList(new String[]{"Mai2821DashCamIntl",
            "Mai2820DashCam", "Mai2820DashCamIntl"}));
    /**
     * Same three strings as SPECIFIC_VERSIONS, which is the set that shouldUseTcp searches
     * Build.MODEL for.
     */
    private static final Set<String> V_SERIES_MODELS = new HashSet<>(Arrays.asList(new String[]{"V2458A", "V2502A", "V2156A"}));

    /**
     * Copies the synchronised flag and the creation and update timestamps into their alternate
     * fields, but only when isNotSpecialPlatform() is true. On the two excluded platform ids the
     * alarm comes back untouched. The object is changed in place and the same reference is
     * returned, so the caller's copy changes as well.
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
     * A config the camera already carries wins. Otherwise one is assembled from the plugin name by
     * the lookup helpers, each with its own default for unlisted names: mode 3, SD_CarDV.bin, or
     * an empty string. Example: Mai2810HisiDashCam gets mode 3, FW_DR2810, DR2810, FW_DR2810_4G,
     * DR2810_4G and cancelOtaCgi false. The built config is not stored on the camera, so every
     * call builds a new one. The plugin name must be non-null because the 4G lookups switch on it.
     */
    public static OtaConfig getOtaConfig(DashCam dashcam) {
        if (dashcam == null)
            throw new IllegalArgumentException("not find DashCam");
        if (dashcam.getOtaConfig() != null) {
            return dashcam.getOtaConfig();
        }
        OtaConfig configBean = new OtaConfig();
        configBean.otaMode = getOtaModeForModel(dashcam.getPlugin());
        configBean.otaFileName = getOtaFileName(dashcam.getPlugin());
        configBean.deviceType = getModelCode(dashcam.getPlugin());
        configBean.ota4gFileName = get4GFirmwareName(dashcam.getPlugin());
        configBean.device4GType = get4GModelName(dashcam.getPlugin());
        configBean.cancelOtaCgi = isMstarDashCam(dashcam.getPlugin());
        return configBean;
    }

    /**
     * sendBroadcastSync runs every matching local receiver before it returns. The back-to-main
     * action is therefore fully handled before the exit-device action goes out, and both are
     * handled before this method returns.
     */
    private static void sendExitDeviceBroadcasts(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcastSync(new Intent("com.midr.cardvr.backto.main"));
        broadcastManager.sendBroadcastSync(new Intent("action.exit.devcice"));
    }

    /**
     * The six listed plugin names count as eMMC storage. getFormattingMessage and
     * getFormatFailMessage pick their eMMC wording from this answer. A null name throws
     * NullPointerException, as any switch on a String does.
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

    /**
     * Sets plain text with a null label as the primary clip, replacing whatever the clipboard
     * held. The clipboard service comes from the application instance, so no caller context is
     * needed.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clipData);
    }

    /**
     * Relative path built with the platform separator, ota/dashcam on Android; it carries no root
     * directory of its own.
     */
    public static String getOtaDirPath() {
        return "ota" + File.separator + "dashcam";
    }

    /**
     * run() is called directly on the calling thread rather than on a new thread. Results reach
     * the emitter only through RsDownloadCallback, which also receives the tag, so this method
     * itself never emits or completes anything. The fixed string "v:1" is always the third
     * argument.
     */
    private static void downloadRsFile(Object tag, File file, ObservableEmitter emitter) throws Exception {
        new RsFileDownloader(new RsDownloadCallback(emitter, tag), file, "v:1").run();
    }

    public static boolean alwaysAllow(int position, int initialState) {
        return true;
    }

    /**
     * Broadcasts the deleted item as JSON first. It then stops if the camera says deleting does
     * not cover the linked back-camera file; a null camera counts as linked. Otherwise it derives
     * the paired file's name, and sometimes its path, from naming patterns and broadcasts that
     * item too, so lists of both cameras drop the pair.
     */
    public static void notifyFileDeleted(MediaFileItem item, LocalBroadcastManager broadcastManager, DashCam cam) {
        Intent intent = new Intent("action.delete.device.file");
        intent.putExtra("file", JSON.toJSONString(item));
        broadcastManager.sendBroadcastSync(intent);
        if (cam != null && !cam.deleteLinkBackCam()) {
            return;
        }
        // Also notify the deletion of the paired front/back camera file
        Intent linkedIntent = new Intent("action.delete.device.file");
        MediaFileItem linkedItem = new MediaFileItem();
        Logger.e("delete file origin ", JSON.toJSONString(item));
        // First pass looks at the name only. Example: clip_Front_F.MP4 contains Front and F., so
        // it becomes clip_Back_R.MP4. A name with .s_Front and F. swaps to Back and B. instead.
        // The Back checks below run afterwards on the original name and overwrite this result when
        // their markers are present.
        if (item.getFileName().contains(".s_Front") && item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace(".s_Front", "Back").replace("F.", "B."));
        } else if (item.getFileName().contains("Front") && item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace("Front", "Back").replace("F.", "R."));
        }
        if (item.getFileName().contains("Back") && item.getFileName().contains("B.")) {
            linkedItem.setFileName(item.getFileName().replace("Back", ".s_Front").replace("B.", "F."));
        } else if (item.getFileName().contains("Back") && item.getFileName().contains("R.")) {
            linkedItem.setFileName(item.getFileName().replace("Back", "Front").replace("R.", "F."));
        }
        // A name found by the first pass is broadcast without a file path, and the method returns.
        // The fallback below runs only when none of the four patterns matched.
        if (!TextUtils.isEmpty(linkedItem.getFileName())) {
            linkedIntent.putExtra("file", JSON.toJSONString(linkedItem));
            broadcastManager.sendBroadcastSync(linkedIntent);
            return;
        }
        // Fallback: the F. and B. suffixes are swapped in the name, and the B. rule runs second,
        // so it wins when both occur. Front and Back are swapped in the path. Nothing is broadcast
        // unless both a name and a path came out. Example: clip_F.MP4 at /cam/Front/clip_F.MP4
        // gives clip_B.MP4 at /cam/Back/clip_F.MP4, because only the folder part of the path
        // contains Front.
        if (item.getFileName().contains("F.")) {
            linkedItem.setFileName(item.getFileName().replace("F.", "B."));
        }
        if (item.getFileName().contains("B.")) {
            linkedItem.setFileName(item.getFileName().replace("B.", "F."));
        }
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
        if (!TextUtils.isEmpty(linkedItem.getFileName()) && !TextUtils.isEmpty(linkedItem.getFilePath())) {
            Logger.e("delete file  new ", JSON.toJSONString(linkedItem));
            linkedIntent.putExtra("file", JSON.toJSONString(linkedItem));
            broadcastManager.sendBroadcastSync(linkedIntent);
        }
    }

    /**
     * Returns 0, 1, 2 or 3 by exact plugin name; anything unlisted gets 3. equals is called on the
     * constants, so a null model is safe and also gets 3. Some names are compared in upper-case
     * spellings such as MAIDashCam1s, and they must match the plugin string exactly.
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
     * Runs the retry callback and prints any Exception, so a failing callback does not escape the
     * dialog's click handler.
     */
    private static void runActionSafely(PreparedCallback action, View view) {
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
     * A null context or empty path does nothing. Any exception from ThumbCacheManager is logged
     * and dropped, so a missing or locked thumbnail never interrupts the caller's delete flow.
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
     * The first matching name wins, and anything unlisted, null included, gets SD_CarDV.bin. Where
     * the name has an extension (.zip, .lzma), it is part of the returned string; where it has
     * none, the string has none. Both 1500 variants share FW_DR1500, and similar pairs share one
     * name.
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
     * Produces the RS sidecar for a video and always emits its cache path followed by completion,
     * even when extraction is off or fails. Subscribers must therefore check that the file exists.
     * With extractRs set, a version below 86 parses the data out of the MP4 with Mp4DataReader,
     * and 86 or above fetches it over HTTP. A failure deletes any partly written file. A null
     * version fails while unboxing inside the try block and takes the same path.
     */
    private static void extractRsFile(File file, boolean extractRs, Integer version, MediaFileItem item, ObservableEmitter emitter)
            throws Exception {
        File rsFile = StorageUtils2.getRsCacheFile(file.getAbsolutePath());
        if (extractRs) {
            try {
                // Older versions are parsed from the MP4 itself
                if (version.intValue() < 86) {
                    new Mp4DataReader().parseRS(file.getAbsolutePath(), rsFile);
                } else {
                    downloadRsFile(item, rsFile);
                }
            } catch (Exception e) {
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
     * Looks up the stored device for the id and asks CamManager for its camera. The answer is
     * false whenever no camera comes back, so unknown ids are simply unsupported.
     */
    public static boolean supportsFlutterSetting(String deviceId) {
        DBDevice device = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDevice(deviceId);
        DashCam dashCam = CamManager.getInstance(BaseApplication.getInstance()).getCam(device);
        return dashCam != null && dashCam.supportFlutterSetting();
    }

    /**
     * Acts only when the phone is on WiFi and that network's SSID belongs to at least one known
     * camera. It then starts rebindWifiAsync with the SSID and calls disconnectWifiByApp with the
     * BSSID. The SSID goes to getCamsBySsid exactly as WifiInfo reports it, with no unquoting.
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
                rebindWifiAsync(context, currentSsid);
                disconnectWifiByApp(context, currentBssid);
            }
        }

    }

    /**
     * Returns DefaultStateZero when given DefaultStateOne, and DefaultStateOne for anything else,
     * null included. Calling it twice on DefaultStateZero therefore returns DefaultStateZero.
     */
    public static String toggleBoundModel(String model) {
        return DashCamConstants.DefaultStateOne.equals(model) ? DashCamConstants.DefaultStateZero : DashCamConstants.DefaultStateOne;
    }

    /**
     * Writes a PNG into the root of the public DCIM folder; PNG is lossless, so the quality value
     * 100 has no effect. An existing file of that name is overwritten. The media-scanner broadcast
     * then asks the system to index the file so galleries can show it. fileName must carry its own
     * extension.
     */
    private static void saveBitmapToDcim(String fileName, Bitmap bitmap) {
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcimDir != null) {
            File file = new File(dcimDir, fileName);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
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
     * intervalRange(0, n, 0, 3, SECONDS) emits n ticks, the first at once and then one every 3 s,
     * and each tick calls WifiUtils.unbindWifiProcess. On SDK 33 and above n is 3, giving calls at
     * 0, 3 and 6 s; below that there is one call at 0 s. intervalRange runs on RxJava's
     * computation scheduler by default, so the calls happen off the main thread.
     */
    public static void startUnbindWifiTimer(Context context) {
        int inte = 1;
        if (ActivityNavigator.getSdkVersion() >= 33) {
            inte = 3;
        }

        if (refreshSubscription == null || refreshSubscription.isDisposed()) {
            refreshSubscription = Observable.intervalRange(0, inte, 0, 3, TimeUnit.SECONDS)
                    .subscribe(new RxConsumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.e("Util", " unbindWifiProcess " + aLong);
                            WifiUtils.unbindWifiProcess(context);
                        }
                    });
        }
    }

    /**
     * Each call starts its own thread so rebindWifi never blocks the caller. An empty or null SSID
     * starts nothing. The thread holds the context until rebindWifi returns.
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
     * Returns DefaultStateOff2 when given DefaultStateOnAlt, and DefaultStateOnAlt for every other
     * input, null included.
     */
    public static String toggleAltModel(String model) {
        return DashCamConstants.DefaultStateOnAlt.equals(model) ? DashCamConstants.DefaultStateOff2 : DashCamConstants.DefaultStateOnAlt;
    }

    /**
     * Click target for the download-success dialog. The extra string goes into openMediaFile's
     * path slot, which uses it both for the local-media lookup and as the device id for
     * resetAfterSwitch.
     */
    private static void onMediaFileClick(BaseDeviceActivity activity, MediaFileItem item, boolean flag, String extra, View view) {
        openMediaFile(activity, item, flag, extra);
    }

    /**
     * Merges device-reported values into the stored device info. String fields are copied only
     * when non-empty, so a blank report keeps the old value. Language, language list, speech
     * sensitivity and park monitoring are always copied, nulls included. A null language list is
     * stored as an empty string through joinWithDash. A null target or null source changes
     * nothing.
     */
    public static void copyMenuSettings(DBDeviceInfo target, MenuSettings source) {
        if (target == null) return;
        if (source != null) {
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
            if (!TextUtils.isEmpty(source.getPassWD())) {
                target.setWifiPwd(source.getPassWD());
            }
            if (!TextUtils.isEmpty(source.getSsid())) {
                target.setSsid(source.getSsid());
            }
            target.setApkLanguage(source.getApkLanguage());
            target.setApkLanguageList(joinWithDash(source.getApkLanguageList()));
            target.setApkGetSpeechSens(source.getApkGetSpeechSens());
            target.setApkParkMonitor(source.getParkMonitoring());
        }
    }

    /**
     * Same two steps as rebindWifiForCams, but with a caller-supplied SSID and BSSID. Only the
     * WiFi-connected check is made; there is no check that the network belongs to a camera.
     */
    public static void rebindWifiAndDisconnect(Context context, String ssid, String bssid) {
        if (WifiUtils.isWifiConnected(context)) {
            rebindWifiAsync(context, ssid);
            disconnectWifiByApp(context, bssid);
        }
    }

    /**
     * Builds a DeviceType from the stored module and type and hands it to findPlugin. device must
     * be non-null. The result is null when no plugin lists that type and module pair.
     */
    public static IPlatformPlugin getPluginForDevice(Context context, DBDevice device) {
        DeviceType type = new DeviceType();
        type.setModule(device.getModule());
        type.setType(device.getType());
        return findPlugin(context, type);
    }

    /**
     * openPage ignores an empty route. The action code is recorded through BaseApplication after
     * the navigation call, whether or not a page opened.
     */
    private static void onOpenPageClick(Context context, String page, Short action, View view) {
        openPage(context, page);
        BaseApplication.from(context).recordAction(action);
    }

    /**
     * Copies firmware version, device clock and EdogDataVersion from HisiDeviceAttr, each only
     * when non-empty. devts is read as 14 digits, yyyyMMddHHmmss, in the phone's default time
     * zone, since SimpleDateFormat uses that unless it is set. An unparsable value prints the
     * stack trace and leaves the stored timestamp as it was.
     */
    public static void copyHisiAttr(DBDeviceInfo target, HisiDeviceAttr source) {
        if (target == null) return;
        if (source != null) {
            if (!TextUtils.isEmpty(source.getSoftversion())) {
                target.setFWversion(source.getSoftversion());
            }
            if (!TextUtils.isEmpty(source.getDevts())) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                Date date = null;
                try {
                    date = formatter.parse(source.getDevts());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    target.setTimestamp(date.getTime());
                }
            }
            if (!TextUtils.isEmpty(source.getEdogDataVersion())) {
                target.setEdogDataVersion(source.getEdogDataVersion());
            }
        }
    }

    /**
     * An empty or null BSSID does nothing. When AppWifiManager reports the app as not connected,
     * the BSSID in lower case is the MAC key used to find the stored device. disableWifiViaBle
     * then asks that device over BLE to switch its WiFi off, if it qualifies.
     */
    private static void disconnectWifiByApp(Context context, String BSSID) {
        if (TextUtils.isEmpty(BSSID)) {
            return;
        }
        AppWifiManager wifiManager = AppWifiManager.getInstance(context);
        if (wifiManager.isAppConnected()) {
            Logger.e("Util", "disconnectWifiByApp unregister");
        } else {
            String deviceId = (BSSID.toLowerCase());
            DBDevice dbDevice = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDeviceByMac(deviceId);
            disableWifiViaBle(dbDevice);
        }
    }


    /**
     * Uses the system display density rather than an activity's, and rounds by adding 0.5 before
     * truncating. Example: 10 dp at density 2.75 is 27.5 px, and adding 0.5 gives 28. Truncation
     * goes toward zero, so -10 dp gives -27.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    /**
     * Asks each plugin singleton in a fixed order whether its supportList contains the type, and
     * returns the first that does, or null. The order decides the result whenever two plugins list
     * the same DeviceType. A new plugin class is not found until it is added to this chain.
     * Matching relies on DeviceType.equals, and getInstance is called again for the returned
     * value.
     */
    public static IPlatformPlugin findPlugin(Context context, DeviceType deviceType) {
        if (MJDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MJDashCam.getInstance(context);
        } else if (MaiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MaiDashCam.getInstance(context);
        } else if (MJMirrorDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MJMirrorDashCam.getInstance(context);
        } else if (MJDashCam1s.getInstance(context).supportList().contains(deviceType)) {
            return MJDashCam1s.getInstance(context);
        } else if (MaiHisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MaiHisiDashCam.getInstance(context);
        } else if (MaiHisiMirrorDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MaiHisiMirrorDashCam.getInstance(context);
        } else if (MaiHisiDashCam2.getInstance(context).supportList().contains(deviceType)) {
            return MaiHisiDashCam2.getInstance(context);
        } else if (MaiDashCam1s.getInstance(context).supportList().contains(deviceType)) {
            return MaiDashCam1s.getInstance(context);
        } else if (MaiDashCamLowCostDown.getInstance(context).supportList().contains(deviceType)) {
            return MaiDashCamLowCostDown.getInstance(context);
        } else if (MaiStreamMediaDashCam.getInstance(context).supportList().contains(deviceType)) {
            return MaiStreamMediaDashCam.getInstance(context);
        } else if (Mai4KHisDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai4KHisDashCam.getInstance(context);
        } else if (Mai16HisDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai16HisDashCam.getInstance(context);
        } else if (Mai1300HisDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1300HisDashCam.getInstance(context);
        } else if (Mai2500HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2500HisiDashCamIntl.getInstance(context);
        } else if (Mai2500HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2500HisiDashCam.getInstance(context);
        } else if (Mai2800MstarDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2800MstarDashCam.getInstance(context);
        } else if (Mai2400HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2400HisiDashCam.getInstance(context);
        } else if (Mai2401HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2401HisiDashCam.getInstance(context);
        } else if (Mai1500HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1500HisiDashCam.getInstance(context);
        } else if (Mai1500HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai1500HisiDashCamIntl.getInstance(context);
        } else if (Mai2200HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2200HisiDashCam.getInstance(context);
        } else if (Mai2200HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2200HisiDashCamIntl.getInstance(context);
        } else if (Mai10A04MstarDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai10A04MstarDashCam.getInstance(context);
        } else if (Mai2810HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2810HisiDashCamIntl.getInstance(context);
        } else if (Mai2810HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2810HisiDashCam.getInstance(context);
        } else if (Mai3500MstarDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai3500MstarDashCam.getInstance(context);
        } else if (Mai3500MstarDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai3500MstarDashCamIntl.getInstance(context);
        } else if (Mai2210HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2210HisiDashCamIntl.getInstance(context);
        } else if (Mai2510HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2510HisiDashCamIntl.getInstance(context);
        } else if (Mai2510HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2510HisiDashCam.getInstance(context);
        } else if (Mai1200MstarDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai1200MstarDashCamIntl.getInstance(context);
        } else if (Mai1200MstarDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1200MstarDashCam.getInstance(context);
        } else if (Mai1310MstarDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1310MstarDashCam.getInstance(context);
        } else if (Mai1800HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1800HisiDashCam.getInstance(context);
        } else if (Mai2210HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2210HisiDashCam.getInstance(context);
        } else if (Mai2211HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2211HisiDashCam.getInstance(context);
        } else if (Mai4800HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai4800HisiDashCam.getInstance(context);
        } else if (Mai4800HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai4800HisiDashCamIntl.getInstance(context);
        } else if (Mai5800HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai5800HisiDashCam.getInstance(context);
        } else if (Mai5800HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai5800HisiDashCamIntl.getInstance(context);
        } else if (Mai6500HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai6500HisiDashCam.getInstance(context);
        } else if (Mai6400HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai6400HisiDashCam.getInstance(context);
        } else if (Mai2410HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2410HisiDashCam.getInstance(context);
        } else if (Mai1800HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai1800HisiDashCamIntl.getInstance(context);
        } else if (Mai1400DashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1400DashCam.getInstance(context);
        } else if (Mai14003KDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai14003KDashCam.getInstance(context);
        } else if (Mai2820HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2820HisiDashCam.getInstance(context);
        } else if (Mai2820HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2820HisiDashCamIntl.getInstance(context);
        } else if (Mai3400DashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai3400DashCam.getInstance(context);
        } else if (Mai3400DashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai3400DashCamIntl.getInstance(context);
        } else if (Mai2830HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2830HisiDashCam.getInstance(context);
        } else if (Mai2840HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2840HisiDashCam.getInstance(context);
        } else if (Mai2420HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2420HisiDashCam.getInstance(context);
        } else if (Mai5400HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai5400HisiDashCamIntl.getInstance(context);
        } else if (Mai14003KDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai14003KDashCamIntl.getInstance(context);
        } else if (Mai2830HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2830HisiDashCamIntl.getInstance(context);
        } else if (Mai14004KDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai14004KDashCam.getInstance(context);
        } else if (Mai1400DashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai1400DashCamIntl.getInstance(context);
        } else if (Mai14003KCustomDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai14003KCustomDashCam.getInstance(context);
        } else if (Mai2821HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2821HisiDashCamIntl.getInstance(context);
        } else if (Mai5401HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai5401HisiDashCamIntl.getInstance(context);
        } else if (Mai14004KDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai14004KDashCamIntl.getInstance(context);
        } else if (Mai6501HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai6501HisiDashCam.getInstance(context);
        } else if (Mai6500HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai6500HisiDashCamIntl.getInstance(context);
        } else if (Mai6800HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai6800HisiDashCam.getInstance(context);
        } else if (Mai2860HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2860HisiDashCamIntl.getInstance(context);
        } else if (Mai2412HisiDashCamIntl.getInstance(context).supportList().contains(deviceType)) {
            return Mai2412HisiDashCamIntl.getInstance(context);
        } else if (Mai2840DouYinHisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai2840DouYinHisiDashCam.getInstance(context);
        } else if (Mai14004KDouYinDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai14004KDouYinDashCam.getInstance(context);
        } else if (Mai1810HisiDashCam.getInstance(context).supportList().contains(deviceType)) {
            return Mai1810HisiDashCam.getInstance(context);
        }
        return null;
    }

    /**
     * Null when the id is not in the device database, and also when no plugin claims the stored
     * type and module.
     */
    public static IPlatformPlugin findPluginById(Context context, String deviceId) {
        DBDevice device = DeviceDatabase.getInstance(context).getDevice(deviceId);
        if (device != null) {
            return getPluginForDevice(context, device);
        }
        return null;
    }

    /**
     * String concatenation turns a null Long into the text "null", so a null id still yields a
     * usable, shared preference key rather than throwing.
     */
    public static String longToString(Long value){
        return value + "";
    }

    /**
     * Only ASCII letters and digits pass. The * quantifier lets an empty string match, so ""
     * returns true. The pattern is compiled again on every call.
     */
    public static boolean isAlphanumeric(String value) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher matcher = pattern.matcher(value);
        boolean isMatch =  matcher.matches();
        return isMatch;
    }

    /**
     * Starts the background check for the device before launching MainActivity.
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android refuses
     * to start an activity from such a context without it.
     */
    public static void openMainForDeviceGuide(Context context, String deviceId, boolean fromDeviceManual) {
        BackgroundCheckManager manager = BackgroundCheckManager.getInstance(context);
        manager.start(deviceId);

        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("from_device_user_guide", fromDeviceManual);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same launch as openMainForDeviceGuide, including the background check and the new-task rule,
     * but without the guide extra.
     */
    public static void openMainForDevice(Context context, String deviceId) {
        BackgroundCheckManager manager = BackgroundCheckManager.getInstance(context);
        manager.start(deviceId);

        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("deviceId", deviceId);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    // 4G firmware name for the given plugin name, empty when it has none
    private static String get4GFirmwareName(String pluginName) {
        String name;
        // A null plugin name throws NullPointerException here, which is why getOtaConfig needs a
        // non-null plugin. Each Intl variant shares the domestic name.
        switch (pluginName) {
            case "Mai2510HisiDashCam":
            case "Mai2510HisiDashCamIntl":
                name = "FW_DR2510_4G";
                break;
            case "Mai2810HisiDashCamIntl":
            case "Mai2810HisiDashCam":
                name = "FW_DR2810_4G";
                break;
            case "Mai2200HisiDashCamIntl":
            case "Mai2200HisiDashCam":
                name = "FW_DR2200_4G";
                break;
            case "Mai5800HisiDashCamIntl":
            case "Mai5800HisiDashCam":
                name = "FW_DR5800_4G";
                break;
            case "Mai1800HisiDashCam":
                name = "FW_DR1800_4G";
                break;
            case "Mai4800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
                name = "FW_DR4800_4G";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    // 4G model name for the given plugin name, empty when it has none
    private static String get4GModelName(String pluginName) {
        String name;
        // Lists one name fewer than get4GFirmwareName: only the Intl variant of Mai2510 is here,
        // so Mai2510HisiDashCam gets a 4G firmware name but an empty 4G model name.
        switch (pluginName) {
            case "Mai2810HisiDashCamIntl":
            case "Mai2810HisiDashCam":
                name = "DR2810_4G";
                break;
            case "Mai2200HisiDashCamIntl":
            case "Mai2200HisiDashCam":
                name = "DR2200_4G";
                break;
            case "Mai5800HisiDashCamIntl":
            case "Mai5800HisiDashCam":
                name = "DR5800_4G";
                break;
            case "Mai1800HisiDashCam":
                name = "DR1800_4G";
                break;
            case "Mai4800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
                name = "DR4800_4G";
                break;
            case "Mai2510HisiDashCamIntl":
                name = "DR2510_4G";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * sendBroadcast queues the intent, and receivers run later on the main thread. It differs from
     * the sendBroadcastSync calls in this class, which run receivers before returning.
     */
    public static void sendEnterMainBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("com.mibetro.dashcam.main.enter"));
    }

    /**
     * Emits the RS file for a video. With needSave, each emitted RS file becomes the tag for
     * saveToFileObservable and RsFileDownloader is given the original file. What is finally
     * emitted is then whatever RsDownloadCallback sends, not the first stage's file. Without
     * needSave, the first stage's file is the result.
     */
    public static Observable<File> getMediaFileObservable(final Integer fileDuration, final File file, final MediaFileItem mediaFileItem, final boolean cache, boolean needSave) {
        Observable<File> observable = createMediaFileObservable(fileDuration, file, mediaFileItem, cache);
        return needSave ? observable.flatMap((RxFunction<File, ObservableSource<File>>) file1 -> wrapFileTask(file, file1)) : observable;
    }

    /**
     * Passes the chosen option index to the callback as its status value; notifyIndex below does
     * the same for showOptionDialog.
     */
    private static void notifyIndexAlt(StatusCallback cameraManagerCallback, int connectionStatus) {
        cameraManagerCallback.onStatus(connectionStatus);
    }

    private static void notifyIndex(StatusCallback cameraManagerCallback, int connectionStatus) {
        cameraManagerCallback.onStatus(connectionStatus);
    }

    /**
     * For plugins whose getModelType is 1, the current device in DeviceConnectionManager is
     * cleared at once. In every case the exit broadcasts go out 300 ms later. An unknown device id
     * leaves the type at 0, so only the delayed broadcasts happen. new Handler() binds to the
     * calling thread's Looper, so this must be called on a thread that has one, such as the main
     * thread.
     */
    public static void resetAfterSwitch(final Context appContext, String deviceId) {
        IPlatformPlugin plugin = findPluginById(appContext, deviceId);
        int currentIPCL = 0;
        if (plugin!=null && plugin.getPlugin()!=null) {
            currentIPCL = getModelType(plugin.getPlugin());
        }

        if (currentIPCL == 1) {
            DeviceConnectionManager.getInstance(appContext).setCurrentDevice(null);
        }

        new Handler().postDelayed(() -> sendExitDeviceBroadcasts(appContext), 300L);
    }

    /**
     * Reads the JSON list that saveMenuSettings or uploadSupportedSettings stored under the
     * decimal text of the device key; with nothing stored, every menu stays. The list passed in is
     * modified through its iterator and the same list is returned, so it must support removal.
     */
    public static List<SettingMenu> removeHiddenMenus(BaseDeviceActivity activity, List<SettingMenu> menus) {
        // Menus of type 2 and 3 always stay; others only if stored for this device
        String jsonMenus = (String) SpUtils.get(activity, longToString(activity.getDeviceKey()), "");
        if (!TextUtils.isEmpty(jsonMenus)) {
            List oldMenus = JSON.parseArray(jsonMenus, SettingMenu.class);
            Iterator<SettingMenu> itr = menus.iterator();
            while (itr.hasNext()) {
                SettingMenu menu = itr.next();
                if (menu.getType() != 2 && menu.getType() !=3) {
                    // contains relies on SettingMenu equality, so stored entries must parse back
                    // to the same constants as the live menus.
                    if (!oldMenus.contains(menu)) {
                        itr.remove();
                    }
                }
            }
        }

        return menus;
    }

    /**
     * Only menus of type 0 are candidates, and one is kept only when getMenuValue returns non-null
     * for it. Menus of any other type are never added.
     */
    private static List<SettingMenu> filterVisibleMenus(HisiMenu hisiMenu, MenuSettings hisiSetting) {
        List<SettingMenu> menus = new ArrayList<>();
        SettingMenu[] values = SettingMenu.values();
        for (SettingMenu value : values) {
            if (value.getType() == 0) {
                Object menuValue = getMenuValue(value, hisiMenu, hisiSetting);
                if (menuValue == null) {
                    continue;
                }
                menus.add(value);
            } else {
                value.getType();
            }
        }
        return menus;
    }

    /**
     * The first argument is the original file and the second is the RS file emitted by the first
     * stage; saveToFileObservable receives them in that order.
     */
    private static ObservableSource<File> wrapFileTask(final File file, File file1) throws Exception {
        return saveToFileObservable(file, file1);
    }

    /**
     * Unlike copyMenuSettings, every field is copied even when the HisiMenu value is null or
     * empty, so it always overwrites what was stored. Language support is joined with dashes, and
     * an empty or missing array becomes "". A null HisiMenu changes nothing.
     */
    public static void applyMenuToInfo(DBDeviceInfo dbDeviceInfo, HisiMenu hisiMenu) {
        if (dbDeviceInfo == null) {
            return;
        }

        if (hisiMenu != null) {
            dbDeviceInfo.setLCDPower(hisiMenu.getScreenautosleep_time());
            dbDeviceInfo.setApkPwrOnWifi(hisiMenu.getWifibootenable());
            dbDeviceInfo.setGSensor(hisiMenu.getCollision_level());
            dbDeviceInfo.setApkParkMonitor(hisiMenu.getParking_threshold());
            dbDeviceInfo.setApkGetSpeechSens(hisiMenu.getVoicecontrolenable());

            dbDeviceInfo.setApkLanguage(hisiMenu.getLanguage_default());
            dbDeviceInfo.setApkLanguageList(joinWithDash(hisiMenu.getLanguage_support()));
        }
    }

    /**
     * Delegates to VersionUtils.isVersionAtLeast with "0.0.33" as the first argument; the meaning
     * of the argument order belongs to that method.
     */
    public static boolean isVersionSupported(String mcuVersion) {
        return VersionUtils.isVersionAtLeast("0.0.33", mcuVersion);
    }


    /**
     * Makes sure the application is initialised, then maps a device-type key to its localised
     * display name. Keys that are not listed throw IllegalArgumentException, and getDeviceName and
     * getPluginDisplayName let that through. The keys tested here, such as Mai2840DashCam, are not
     * always the same text as the plugin class names.
     */
    public static String getPluginName(Context context, String deviceType) {
        BaseApplication.getInstance(context).initialize();
        if ("MJDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_plugin_name);
        } else if ("MAIDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_plugin_name);
        } else if ("MJMirrorDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_mirror_plugin_name);
        } else if ("MJDashCam1s".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_s1_plugin_name);
        } else if ("MAIHisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_hisi_plugin_name);
        } else if ("MAIHisiMirrorDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_hisi_mirror_plugin_name);
        } else if ("MAIHisiDashCam2".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_hisi_2_plugin_name);
        } else if ("MAIDashCam1s".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1s_plugin_name);
        } else if ("MAIStreamMediaDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_stream_media_plugin_name);
        } else if ("MaiDashCamLowCostDown".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_costdown_plugin_name);
        } else if ("Mai10A04MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_mstar_10_a04_plugin_name);
        } else if ("MAI4KHisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_4k_plugin_name);
        } else if ("Mai16HisDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_hisi_16_plugin_name);
        } else if ("Mai1300HisDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_hisi_1300_plugin_name);
        } else if ("Mai2500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2500_plugin_name_overseas);
        } else if ("Mai2500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2500_plugin_name);
        } else if ("Mai2800MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_mstar_2800_plugin_name);
        } else if ("Mai2400HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2400_plugin_name);
        } else if ("Mai2401HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2401_plugin_name);
        } else if ("Mai1500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_1500_plugin_name);
        } else if ("Mai1500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_1500_plugin_name_overseas);
        } else if ("Mai2200HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2200_plugin_name);
        } else if ("Mai2200HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_2200_plugin_name_overseas);

        } else if ("Mai2810HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2810_plugin_name);
        } else if ("Mai2810HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2810_plugin_name_inland);

        } else if ("Mai3500MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_3500_plugin_name_inland);
        } else if ("Mai3500MstarDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_3500_plugin_name);

        } else if ("Mai2210HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2210_plugin_name);
        } else if ("Mai2210HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2210_plugin_name_intl);
        } else if ("Mai2510HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2510_plugin_name_intl);
        } else if ("Mai2510HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2510_plugin_name);
        } else if ("Mai1200MstarDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1200_plugin_name_intl);
        } else if ("Mai1200MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1200_plugin_name);
        } else if ("Mai1800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1800_plugin_name);
        } else if ("Mai1800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1800_plugin_name_intl);
        } else if ("Mai2211HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2211_plugin_name);
        } else if ("Mai1310MstarDashCam".equals(deviceType)) {
            // Mai1310MstarDashCam is the one entry whose text depends on the platform: the intl
            // string unless isNotSpecialPlatform() is false.
            return BaseApplication.getAppContext().getString(isNotSpecialPlatform() ? R.string.dc_vendor_1310_plugin_name_intl : R.string.dc_vendor_1310_plugin_name);
        } else if ("Mai4800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_4800_plugin_name_overseas);
        } else if ("Mai4800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_novatek_4800_plugin_name);
        } else if ("Mai5800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_5800_plugin_name);
        } else if ("Mai5800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_5800_plugin_name_inland);
        } else if ("Mai6500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_6500_plugin_name);
        } else if ("Mai6400HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_6400_plugin_name);
        } else if ("Mai2410HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2410_plugin_name_intl);
        } else if ("Mai1400DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_plugin_name);
        } else if ("Mai2820DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2820_plugin_name);
        } else if ("Mai2820DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2820_plugin_name_intl);
        } else if ("Mai1400DashCam3K".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_3k_plugin_name);
        } else if ("Mai3400DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_3400_plugin_name);
        } else if ("Mai3400DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_3400_plugin_name_intl);
        } else if ("Mai2830HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2830_plugin_name);
        } else if ("Mai2840DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2840_plugin_name);
        } else if ("Mai2420DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2420_plugin_name);
        } else if ("Mai5400DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_5400_plugin_name_intl);
        } else if ("Mai1400DashCam3KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_3k_plugin_name_intl);
        } else if ("Mai2830HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2830_plugin_name_intl);
        } else if ("Mai1400DashCam4K".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_4k_plugin_name);
        } else if ("Mai1400DashCam2KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_plugin_name_intl);
        } else if ("Mai1400DashCam3KCustom".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_3k_custom_plugin_name);
        } else if ("Mai2821DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2821_plugin_name_intl);
        } else if ("Mai5401DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_5401_plugin_name_intl);
        } else if ("Mai1400DashCam4KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_4k_plugin_name_intl);
        } else if ("Mai6501HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_6501_plugin_name);
        } else if ("Mai6500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_6500_plugin_name_intl);
        } else if ("Mai6800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_6800_plugin_name);
        } else if ("Mai2860HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2860_plugin_name_intl);
        } else if ("Mai2412HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2412_plugin_name_intl);
        } else if ("Mai2840DouYinDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_2840_douyin_plugin_name);
        } else if ("Mai1400DashCam4KDouYin".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1400_4k_plugin_name_dou_yin);
        } else if ("Mai1810HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_vendor_1810_plugin_name);
        } else {
            throw new IllegalArgumentException(deviceType + " is not an available device!");
        }
    }

    /**
     * Finds the code's position in edog_ad_code and returns the name at the same position in
     * edog_ad_name, so the two arrays must stay the same length and order. An unknown code gives
     * the first name, because getOptionIndex returns 0.
     */
    public static String getAdName(Context context, String adCode) {
        int pos = getOptionIndex(context.getResources().getStringArray(R.array.edog_ad_code), adCode);
        return context.getResources().getStringArray(R.array.edog_ad_name)[pos];
    }

    /**
     * Strips one pair of surrounding double quotes: "\"CAM\"" becomes CAM. Text without quotes at
     * both ends, and null, come back unchanged.
     */
    public static String unquote(String value) {
        return value != null && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    /**
     * Nothing runs until subscription; ThreadUtils.applySchedulers() then chooses the threads. The
     * emitter goes to RsDownloadCallback, which decides what is emitted and when the stream ends.
     */
    public static <T> Observable<T> saveToFileObservable(File file, T t) {
        return Observable.<T>create(emitter -> {
            downloadRsFile(t, file, emitter);
        }).compose(ThreadUtils.applySchedulers());
    }

    /**
     * Returns the 15 characters just before the last '-'. Example: a name whose last '-' is at
     * index 20 gives characters 5 to 19. A last '-' at index 14 or lower, or none at all (-1),
     * returns null because fewer than 15 characters stand in front. name must be non-null.
     */
    public static String parseTimeFromName(String name) {
        int lastLinei = name.lastIndexOf("-");
        if (lastLinei > 14) {
            return name.substring(lastLinei - 15, lastLinei);
        }
        return null;
    }

    /**
     * Aspect ratio of width to height; 16:9 when either is not a positive number.
     */
    public static float getAspectRatio(String width, String height) {
        int widthInt = parseIntOrZero(width);
        int heightInt = parseIntOrZero(height);
        // Example: "1920" and "1080" give 1.7777778. "abc" parses to 0 and gives the 16:9
        // constant, as does a zero or negative side.
        return (widthInt > 0 && heightInt > 0) ? (widthInt / (float) heightInt) : 1.7777778f;
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Blocking HTTP fetch, so it must run off the main thread; Android throws
     * NetworkOnMainThreadException otherwise. The node takes the item's path and name so ApiUrls
     * can build the URL. On success the bytes are combined with the item's duration into
     * destinationFile as one segment running from 0 to that duration. A non-success status writes
     * nothing but still returns the file, and network errors propagate as IOException.
     */
    public static File downloadRsFile(MediaFileItem mi, File destinationFile) throws IOException {

        HisiFileNode node = new HisiFileNode();
        node.setPath(mi.getFilePath());
        node.setName(mi.getFileName());
        Pair<Request, OkHttpClient> rsRequest = buildRsRequestPair(node);
        Request request = rsRequest.first;
        OkHttpClient okHttpClient = rsRequest.second;
        Response response = okHttpClient.newCall(request).execute();
        try {
            if (response.isSuccessful() && response.body() != null) {
                byte[] resData = response.body().bytes();
                RsData.combineRs(Collections.singletonList(Pair.create(resData, mi.getDuration())), 0L, mi.getDuration(), destinationFile);
            }
        } finally {
            // Closing in finally releases the connection whether the body was read, skipped or
            // threw.
            response.close();
        }
        return destinationFile;
    }

    /**
     * No scheduler is applied, so the work in CreateFileOnSubscribe runs on whichever thread
     * subscribes.
     */
    public static Observable<File> createFileObservable(Context context, File file, int fileLength) {
        return Observable.create(new CreateFileOnSubscribe(file, fileLength, context));
    }

    /**
     * Every call builds a new client with a 5 s connect timeout, a 60 s read timeout and a 10 MiB
     * disk cache under the rs_cache path. maxStale of 365 days lets OkHttp answer from that cache
     * up to a year after the stored response expired. A repeat request for the same node may
     * therefore never reach the camera.
     */
    public static Pair<Request, OkHttpClient> buildRsRequestPair(HisiFileNode node) {
        Request request = new Request.Builder().url(ApiUrls.getRsUrl(node)).cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build()).get().build();
        File httpCacheDirectory = new File(StorageUtils2.getCachePath("rs_cache"));
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).cache(new Cache(httpCacheDirectory, 10 * 1024 * 1024)).build();
        return new Pair<>(request, okHttpClient);
    }

    /**
     * Same keep rule as removeHiddenMenus, but applied to SettingMenuItem wrappers and parsed with
     * Gson. An empty stored value keeps every item. fixItemDirections then runs on the result even
     * when nothing was removed, and the same list is returned.
     */
    public static List<SettingMenuItem> filterSettingItems(BaseDeviceActivity activity, List<SettingMenuItem> settingMenuItemList) {
        Long _id = activity.getDeviceKey();
        String ids = (String) SpUtils.get(activity, longToString(_id), "");
        if (!TextUtils.isEmpty(ids)) {
            List<SettingMenu> menuIds = (List<SettingMenu>) GsonUtils.fromJson(ids, new TypeToken<List<SettingMenu>>() {
            }.getType());
            Iterator<SettingMenuItem> iterator = settingMenuItemList.iterator();
            while (iterator.hasNext()) {
                SettingMenuItem settingMenuItem = iterator.next();
                SettingMenu item = settingMenuItem.getSettingMenu();
                if (!(item.getType() == 3 || item.getType() == 2 || menuIds.contains(item))) {
                    iterator.remove();
                }
            }
        }


        Log.i("yykk", "fixSettingItemDirection start");
        //处理list item 的圆角
        fixItemDirections(settingMenuItemList);
        Log.i("yykk", "fixSettingItemDirection end");


        return settingMenuItemList;
    }


    /**
     * Every type-3 item starts a group, keyed by its index, and the items after it join until the
     * next type-3 item. Type-2 items are skipped without closing the group, and items before the
     * first header join none. A group of one gets ROUND; otherwise the first gets TOP, the last
     * BOTTOM and the rest CENTER. Example: [H, a, b, c, H2, d] with H and H2 of type 3 gives a
     * TOP, b CENTER, c BOTTOM, d ROUND.
     */
    public static void fixItemDirections(List<SettingMenuItem> datas) {
        ArrayMap<Integer, List<SettingMenuItem>> groupMap = new ArrayMap<>();
        List<SettingMenuItem> group = new ArrayList<>();
        int groupHead = -1;
        for (int i = 0; i < datas.size(); i++) {
            SettingMenuItem item = datas.get(i);
            if (item.getSettingMenu().getType() == 3) {
                if (!group.isEmpty()) {
                    // A copy is stored because group is cleared and reused for the next header.
                    groupMap.put(groupHead, new ArrayList<>(group));
                    group.clear();
                }
                groupHead = datas.indexOf(item);
            } else if (item.getSettingMenu().getType() != 2) {
                if (groupHead >= 0) {
                    group.add(item);
                }
            }
        }
        // The last group has no following header to close it, so it is stored here after the loop.
        if (group.size() > 0) {
            groupMap.put(groupHead, new ArrayList<>(group));
        }
        Set<Integer> keys = groupMap.keySet();
        for (Integer title : keys) {
            SettingMenuItem childrenHead = datas.get(title);
            group = groupMap.get(title);
            Log.i("yykk", " fixSettingItemDirection group " + childrenHead.getSettingMenu().getNameString() + " ");
            if (null == group || group.size() == 0)
                break;

            if (group.size() == 1) {
                group.get(0).setDirection(SettingMenuItem.Direction.ROUND);
                continue;
            }

            for (int i = 0; i < group.size(); i++) {
                SettingMenuItem item = group.get(i);
                Log.i("yykk", " fixSettingItemDirection " + item.getMenuName() + " " + item.getSettingMenu().getType());
                if (0 == i) {
                    item.setDirection(SettingMenuItem.Direction.TOP);

                } else if (i == group.size() - 1) {
                    item.setDirection(SettingMenuItem.Direction.BOTTOM);

                } else {
                    item.setDirection(SettingMenuItem.Direction.CENTER);

                }

            }
        }

    }


    /**
     * Inserts _d before the last extension, so /x/clip.mp4 becomes /x/clip_d.mp4. The name must
     * contain a dot. The parent is joined with '/' whatever the platform separator is, and a bare
     * name with no parent gets "null/" in front.
     */
    private static String appendDSuffix(String filePath) {
        File file = new File(filePath);
        return file.getParent() + '/' + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_d." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
    }

    /**
     * Renames the file inside its own folder after removing every _d from its name, not only a
     * suffix, so clip_d.mp4 becomes clip.mp4. The outcome is only printed. A failed rename or a
     * missing file leaves everything as it was and raises nothing.
     */
    private static void renameBackFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String downloadFolderPath = file.getParent();
            String newFileName = file.getName().replace("_d", "");
            File destinationFile = new File(downloadFolderPath, newFileName);
            if (file.renameTo(destinationFile)) {
                System.out.println("File renamed successfully to: " + destinationFile.getAbsolutePath());
            } else {
                System.out.println("File rename failed");
            }
        } else {
            System.out.println("Source file does not exist.");
        }
    }

    /**
     * An unresolved location shows the network-error text. A resolved one without a name shows the
     * unknown-location text; otherwise its name is shown.
     */
    public static String getLocationName(Context context, MapLocation location) {
        if (location.isResolved()) {
            if (TextUtils.isEmpty(location.getName())) {
                return context.getString(R.string.dc_location_unknow);
            } else {
                return location.getName();
            }
        }
        return context.getString(R.string.dc_location_net_error);
    }

    /**
     * Same rules applied to the address, with the nearby suffix appended when the location is
     * marked nearby.
     */
    public static String getLocationDisplay(Context context, MapLocation location) {
        if (location.isResolved()) {
            if (TextUtils.isEmpty(location.getAddress())) {
                return context.getString(R.string.dc_location_unknow);
            } else {
                if (location.isNearby()) {
                    return location.getAddress() + context.getString(R.string.dc_loocation_nearby);
                } else {
                    return location.getAddress();
                }
            }
        }
        return context.getString(R.string.dc_location_net_error);
    }

    /**
     * Example: 100 px at density 2.75 is 36.36 dp; adding 0.5 gives 36.86, which truncates to 36.
     * The system density is used, not an activity's.
     */
    public static int pxToDp(float pxValue) {
        //屏幕密度
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Fills outputStrings in place, index by index, so it must be at least as long as
     * inputStrings. Each input needs a P and an x, as getResolutionSize expects, or that call
     * throws.
     */
    public static String[] convertStrings(String[] inputStrings, String[] outputStrings) {
        for (int i = 0; i < inputStrings.length; i++) {
            String input = inputStrings[i];
            String output = getResolutionSize(input);
            outputStrings[i] = output;
        }
        return outputStrings;
    }


    /**
     * Tag given to the OkHttp-backed Glide loader by registerGlideLoader, and used by
     * resetGlideCache to cancel those requests; both rely on this one value.
     */
    private static String GLIDE_HTTP_TAG = "glide_http_tag";


    /**
     * With no camera type, the default player is returned. For the listed types a dash-cam player
     * is tuned from the camera: codec low delay when rtspLowDelay() is set, native log level 6
     * when native logging is on, and setOverTcp when shouldUseTcp agrees. Other types get an
     * untuned dash-cam player. For listed types getDashCam must return a camera, since its methods
     * are called without a null check.
     */
    public static ViewerPlayer buildViewerPlayer(Context context, String cameraType){
        ViewerPlayer viewerPlayer;
        if (cameraType == null) {
            viewerPlayer = ViewerPlayerFactory.createDefaultPlayer();
        } else {
            DashCam dashCam = CamManager.getInstance(context).getDashCam(cameraType);
            if ("Mai2500HisiDashCamIntl".equals(cameraType) ||
                    "Mai2500HisiDashCam".equals(cameraType) ||
                    "Mai2400HisiDashCam".equals(cameraType) ||
                    "Mai2401HisiDashCam".equals(cameraType) ||
                    "Mai2410HisiDashCam".equals(cameraType) ||
                    "Mai4800HisiDashCam".equals(cameraType) ||
                    "Mai4800HisiDashCamIntl".equals(cameraType) ||
                    "Mai5800HisiDashCam".equals(cameraType) ||
                    "Mai5800HisiDashCamIntl".equals(cameraType) ||
                    "Mai2200HisiDashCam".equals(cameraType) ||
                    "Mai2200HisiDashCamIntl".equals(cameraType) ||
                    "Mai2810HisiDashCamIntl".equals(cameraType) ||
                    "Mai2810HisiDashCam".equals(cameraType) ||
                    "Mai3500MstarDashCam".equals(cameraType) ||
                    "Mai3500MstarDashCamIntl".equals(cameraType) ||
                    "Mai2210HisiDashCam".equals(cameraType) ||
                    "Mai2210HisiDashCamIntl".equals(cameraType) ||
                    "Mai2211HisiDashCam".equals(cameraType) ||
                    "Mai2510HisiDashCamIntl".equals(cameraType) ||
                    "Mai2510HisiDashCam".equals(cameraType) ||
                    "Mai1200MstarDashCamIntl".equals(cameraType) ||
                    "Mai1200MstarDashCam".equals(cameraType) ||
                    "Mai1310MstarDashCam".equals(cameraType) ||
                    "Mai1800HisiDashCam".equals(cameraType) ||
                    "Mai6500HisiDashCam".equals(cameraType) ||
                    "Mai6400HisiDashCam".equals(cameraType) ||
                    "Mai1800HisiDashCamIntl".equals(cameraType) ||
                    "Mai1500HisiDashCamIntl".equals(cameraType) ||
                    "Mai1400DashCam".equals(cameraType) ||
                    "Mai1400DashCam3K".equals(cameraType) ||
                    "Mai2820DashCam".equals(cameraType) ||
                    "Mai2820DashCamIntl".equals(cameraType) ||
                    "Mai3400DashCam".equals(cameraType) ||
                    "Mai3400DashCamIntl".equals(cameraType) ||
                    "Mai2830HisiDashCam".equals(cameraType) ||
                    "Mai2840DashCam".equals(cameraType) ||
                    "Mai2420DashCam".equals(cameraType) ||
                    "Mai5400DashCamIntl".equals(cameraType) ||
                    "Mai1400DashCam3KIntl".equals(cameraType) ||
                    "Mai2830HisiDashCamIntl".equals(cameraType) ||
                    "Mai1400DashCam4K".equals(cameraType) ||
                    "Mai1400DashCam2KIntl".equals(cameraType) ||
                    "Mai1400DashCam3KCustom".equals(cameraType) ||
                    "Mai2821DashCamIntl".equals(cameraType) ||
                    "Mai5401DashCamIntl".equals(cameraType) ||
                    "Mai6501HisiDashCam".equals(cameraType) ||
                    "Mai1400DashCam4KIntl".equals(cameraType) ||
                    "Mai6500HisiDashCamIntl".equals(cameraType) ||
                    "Mai6800HisiDashCam".equals(cameraType) ||
                    "Mai2860HisiDashCamIntl".equals(cameraType) ||
                    "Mai2412HisiDashCamIntl".equals(cameraType) ||
                    "Mai2840DouYinDashCam".equals(cameraType) ||
                    "Mai1400DashCam4KDouYin".equals(cameraType) ||
                    "Mai1810HisiDashCam".equals(cameraType)) {
                viewerPlayer = ViewerPlayerFactory.createDashCamPlayer();
                if (dashCam.rtspLowDelay()) {
                    viewerPlayer.codecLowDelay();
                }
                if (BaseApplication.getInstance(context).isNativeLogEnabled()){
                    viewerPlayer.setNativeLogLevel(6);
                }
                if (shouldUseTcp(dashCam)) {
                    viewerPlayer.setOverTcp();
                }
            } else {
                viewerPlayer = ViewerPlayerFactory.createDashCamPlayer();
            }
        }
        return viewerPlayer;
    }

    /**
     * Applies the same three tunings as buildViewerPlayer to any camera type, with no list check.
     * withoutEncoder selects the factory variant. The camera must exist.
     */
    public static ViewerPlayer createPlayer(Context context, String cameraType, boolean withoutEncoder) {
        DashCam dashCam = CamManager.getInstance(context).getDashCam(cameraType);
        ViewerPlayer viewerPlayer = ViewerPlayerFactory.createPlayer(withoutEncoder);
        if (dashCam.rtspLowDelay()) {
            viewerPlayer.codecLowDelay();
        }
        if (shouldUseTcp(dashCam)) {
            viewerPlayer.setOverTcp();
        }
        if (BaseApplication.getInstance(context).isNativeLogEnabled()){
            viewerPlayer.setNativeLogLevel(6);
        }
        return viewerPlayer;
    }

    /**
     * Replaces Glide's GlideUrl-to-InputStream loader with OkHttpGlideLoader tagged
     * GLIDE_HTTP_TAG. Glide.get returns the app-wide instance, so the change affects every later
     * image load until resetGlideCache swaps the stock loader back.
     */
    public static void registerGlideLoader(Context context) {
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpGlideLoader.Factory(GLIDE_HTTP_TAG));
    }

    /**
     * Writes one formatted label per input into formated, which must have at least as many slots,
     * and returns that same array.
     */
    public static String[] formatResolutions(String[] resolutions, String[] formated) {
        for (int i = 0; i < resolutions.length; i++) {
            formated[i] = formatResolutionLabel(resolutions[i]);
            formated[i] = ResolutionHelper.formatResolution(resolutions[i], true, true);
        }
        return formated;
    }

    /**
     * Expects WIDTHxHEIGHTPfps. Example 1920x1080P30: replacing P with a space and splitting on x
     * gives 1920 and "1080 30", so the label begins 1920 x 1080 30fps. The ratio 1920/1080 = 1.777
     * floors to 1.7 and adds (16:9). 1440x1080P30 floors to 1.3 and adds (4:3); any other ratio
     * adds nothing.
     */
    public static String formatResolutionLabel(String resolution) {
        String[] f = resolution.replace("P", " ").split("x");
        StringBuilder sb = new StringBuilder();
        sb.append(f[0]).append(" x ").append(f[1]).append("fps").append(" ");
        f = resolution.substring(0, resolution.lastIndexOf("P")).split("x");
        String pr = "";
        if (f.length == 2) {
            // Flooring to one decimal keeps 1.777 at 1.7 instead of rounding up to 1.8. 17.0/10
            // and 13.0/10 produce exactly the doubles written as 1.7 and 1.3, so the == tests
            // match.
            double aspectRatio = (Math.floor(Double.parseDouble(f[0]) / Double.parseDouble(f[1]) * 10)) / 10;
            if (aspectRatio == 1.3) {
                pr = "4:3";
            }
            if (aspectRatio == 1.7) {
                pr = "16:9";
            }
        }
        if (!TextUtils.isEmpty(pr)) {
            sb.append("(").append(pr).append(")");
        }
        return sb.toString();
    }

    /**
     * subscribe() without a scheduler runs the database read and update on the calling thread
     * before it returns. A device id with no stored info leaves the database untouched.
     */
    public static void saveWifiPassword(String deviceId, final String wifiPassword, Context context) {

        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                DeviceDatabase db = DeviceDatabase.getInstance(context);
                DBDeviceInfo device = db.getDeviceInfo(deviceId);
                if (device != null) {
                    device.setWifiPwd(wifiPassword);
                    DeviceDatabase.getInstance(context).updateDeviceInfo(device);
                }
                emitter.onComplete();
            }
        })
                .subscribe();
    }

    /**
     * Retry passes the callback to runActionSafely. Cancel has no listener and only dismisses
     * the dialog.
     */
    public static void showFormatFailedDialog(final BaseDeviceActivity activity, final PreparedCallback callback) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageText(activity.getString(com.mibetro.dashcam.R.string.dc_format_emmc_fail), 1);
        messageDialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), null);
        messageDialog.setPositiveButton(activity.getString(com.mibetro.midrive.base.R.string.retry),
                view -> runActionSafely(callback, view));
        messageDialog.show();
    }

    /**
     * 4:3 for the seven listed types, 1.8 for Mai2840DashCam, 16:9 for everything else. A null
     * type throws, as any String switch does.
     */
    public static double getAspectRatio(String cameraType) {
        switch (cameraType) {
            case "MAIHisiDashCam2":
            case "Mai6800HisiDashCam":
            case "MAI4KHisiDashCam":
            case "MAIStreamMediaDashCam":
            case "Mai6500HisiDashCam":
            case "Mai6501HisiDashCam":
            case "Mai16HisDashCam":
                return 4.0 / 3;
            case "Mai2840DashCam":
                return 1.8;
            default:
                return 16.0 / 9;
        }
    }

    /**
     * Sets four per-device tip flags back to false so those tips show again. Three keys append the
     * serial directly. The browser-dialog key puts an underscore before the serial, or uses the
     * bare key when the serial is empty.
     */
    public static void resetTips(Context context, String sn) {
        SpUtils.put(context, "com.mibetro.dashcam.device.lock.tip" + sn, Boolean.FALSE);
        SpUtils.put(context, "com.mibetro.dashcam.browser.tip" + sn, Boolean.FALSE);
        SpUtils.put(context, TextUtils.isEmpty(sn) ? "com.mibetro.dashcam.browser.dialog" : "com.mibetro.dashcam.browser.dialog_" + sn, Boolean.FALSE);
        SpUtils.put(context, "com.mibetro.dashcam.image_compressed.tip" + sn, Boolean.FALSE);
    }

    /**
     * Example: 1920x1080P30 becomes 1920 x 1080; everything from the last P on is dropped and the
     * rest is split on x. Input without a P or without an x throws.
     */
    public static String getResolutionSize(String resolution) {
        String[] f = resolution.substring(0, resolution.lastIndexOf("P")).split("x");
        return f[0] + " x " + f[1];
    }

    /**
     * Height from the context's resources, which may leave out system bars. getRealWidth, by
     * contrast, measures the full panel, and getSmallestWidthDp combines the two.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Cancels in-flight requests tagged GLIDE_HTTP_TAG first, so none keep using the OkHttp path,
     * then restores Glide's own HttpGlideUrlLoader for GlideUrl.
     */
    public static void resetGlideCache(Context applicationContext) {
        ServiceFactory.getInstance(applicationContext, true).cancelRequests(GLIDE_HTTP_TAG);
        Glide.get(applicationContext).getRegistry().replace(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory());
    }

    /**
     * Display.getRealSize includes system decorations, so this is the full panel width. -1 is
     * returned when the context offers no WindowManager.
     */
    public static int getRealWidth(Context context) {
        int width;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        width = outPoint.x;
        return width;
    }

    /**
     * The Integer is the value that extractRsFile compares with 86 to pick parsing or download,
     * and forceSave switches extraction on. ThreadUtils.getScheduler() decides where that work
     * runs.
     */
    public static Observable<File> createMediaFileObservable(final Integer fileBlockNum, final File file, final MediaFileItem mediaFileItem, final boolean forceSave) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                extractRsFile(file, forceSave, fileBlockNum, mediaFileItem, emitter);
            }
        }).compose(ThreadUtils.getScheduler());
    }

    /**
     * Two steps. The first emits whether the file is a type-0 item with an HEVC track; the track
     * scan only runs for type 0. The second builds a LocalMediaItem from the file and arguments
     * and returns the Observable from saveLocalMediaItem. extFile is recorded only when it exists
     * on disk, and from is always 0. No scheduler is applied, so the probe runs on the subscribing
     * thread.
     */
    public static Observable<Object> createLocalMediaItem(final File file, final short type, final long createTimeStamp, final long channel, final int deviceModule, final int deviceType, final String deviceId, final File extFile, final boolean notify) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(type == 0 && hasHevcVideo(file.getAbsolutePath()));
                emitter.onComplete();
            }
        }).flatMap(new RxFunction<Boolean, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Boolean hasHevcVideo) throws Exception {
                LocalMediaItem localMediaItem = new LocalMediaItem();
                localMediaItem.setName(file.getName());
                localMediaItem.setPath(file.getPath());
                localMediaItem.setType(type);
                localMediaItem.setSize(file.length());
                localMediaItem.setCreateTimeStamp(createTimeStamp);
                localMediaItem.setChannel(channel);
                localMediaItem.setDeviceModule(deviceModule);
                localMediaItem.setDeviceType(deviceType);
                localMediaItem.setDeviceId(deviceId);
                localMediaItem.setHevc(hasHevcVideo);
                localMediaItem.setFrom((short) 0);
                localMediaItem.setExtFile(extFile != null && extFile.exists() ? extFile.getAbsolutePath() : null);
                return BaseApplication.getInstance(BaseApplication.getContext()).saveLocalMediaItem(localMediaItem, notify);
            }
        });
    }

    /**
     * Null for a null context or when the package manager throws; otherwise the label as text.
     */
    public static String getAppLabel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps a get request in a SettingMenu message; buildMenuGetPacket then places it in a packet
     * with id 1.
     */
    public static SettingMenuProtos.SettingMenu buildMenuGetRequest(SettingMenuProtos.SettingMenu.MenuGetRequest request) {
        SettingMenuProtos.SettingMenu settingMenu = new SettingMenuProtos.SettingMenu();
        settingMenu.setMenuGet(request);
        return settingMenu;
    }

    /**
     * Display.getSize reports the app's usable area, which can be smaller than getRealSize. -1 is
     * returned when there is no WindowManager.
     */
    public static int getWindowHeight(Context context) {
        int height;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        height = outPoint.y;
        return height;
    }

    /**
     * Wraps a set request in a SettingMenu message; toDashcamPacket then places it in a packet
     * with id 0.
     */
    public static SettingMenuProtos.SettingMenu buildMenuSetRequest(SettingMenuProtos.SettingMenu.MenuSetRequest request) {
        SettingMenuProtos.SettingMenu settingMenu = new SettingMenuProtos.SettingMenu();
        settingMenu.setMenuSet(request);
        return settingMenu;
    }

    /**
     * dirName is used as the file name inside DCIM, extension included. A null bitmap is ignored;
     * otherwise a new thread writes the file so the caller does not wait on disk I/O.
     */
    public static void saveBitmapAsync(Bitmap bitmap, String dirName) {
        if (bitmap == null) {
            return;
        }
        new Thread(() -> saveBitmapToDcim(dirName, bitmap)).start();
    }

    /**
     * Usable window width via Display.getSize; -1 when there is no WindowManager.
     */
    public static int getWindowWidth(Context context) {
        int width;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        width = outPoint.x;
        return width;
    }

    /**
     * Returns the smaller screen side in dp: width from the full panel, height from resources,
     * both divided by the system density. Example: 1080 × 2340 px at density 2.75 gives 392.7 and
     * 850.9, so the result is 392.7.
     */
    public static float getSmallestWidthDp(Context context) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int h = getScreenHeight(context);
        int w = getRealWidth(context);
        float density = dm.density;
        float hi = h / density;
        float wi = w / density;
        return wi < hi ? wi : hi;
    }

    /**
     * 保存菜单协议，依次保存有哪些菜单
     */
    public static void saveMenuSettings(Context context, Long userId, MenuSettings settings) {
        // Each non-empty MenuSettings field adds the menus it drives, often several variants at
        // once. The block further down adds entries regardless of the settings. The JSON is stored
        // under the decimal text of userId, the key that removeHiddenMenus and filterSettingItems
        // build from the activity's device key.
        List<SettingMenu> settingMenuList = new ArrayList<>();
        if (!TextUtils.isEmpty(settings.getParkingLimitHours())) {
            settingMenuList.add(SettingMenu.PARK_MONITOR_RECORD_TIME);
        }
        if (!TextUtils.isEmpty(settings.getFormatNoteEn())) {
            settingMenuList.add(SettingMenu.SD_FORMAT_ALERT);
        }
        if (!TextUtils.isEmpty(settings.getLCDPower())) {
            settingMenuList.add(SettingMenu.SCREEN_POWER_DOWN_TIME);
        }
        if (!TextUtils.isEmpty(settings.getApkPwrOnWifi())) {
            settingMenuList.add(SettingMenu.WIFI_SETTING);
        }
        if (!TextUtils.isEmpty(settings.getGSensor())) {
            settingMenuList.add(SettingMenu.GSENSOR);
            settingMenuList.add(SettingMenu.GSENSOR_N);
            settingMenuList.add(SettingMenu.GSENSOR_4);
        }
        if (!TextUtils.isEmpty(settings.getApkRecQuality())) {
            settingMenuList.add(SettingMenu.VIDEO_QUALITY);
        }
        if (!TextUtils.isEmpty(settings.getApkGetMic())) {
            settingMenuList.add(SettingMenu.AUDIO);
            settingMenuList.add(SettingMenu.AUDIO_N);
        }
        if (!TextUtils.isEmpty(settings.getApkGetVol())) {
            settingMenuList.add(SettingMenu.VOLUME);
            settingMenuList.add(SettingMenu.VOLUME_4);
        }
        if (!TextUtils.isEmpty(settings.getApkGetSpeechSens())) {
            settingMenuList.add(SettingMenu.VOICE_CONTROL);
            settingMenuList.add(SettingMenu.VOICE_CONTROL_2);
            settingMenuList.add(SettingMenu.VOICE_CONTROL_ROUTE);
        }
        if (!TextUtils.isEmpty(settings.getBootMusic())) {
            settingMenuList.add(SettingMenu.BOOT_MUSIC);
        }
        if (!TextUtils.isEmpty(settings.getParkMonitoring())) {
            settingMenuList.add(SettingMenu.PARK_MONITORING);
            settingMenuList.add(SettingMenu.PARK_MONITORING_3);
            settingMenuList.add(SettingMenu.PARK_MONITORING_ACC);
            settingMenuList.add(SettingMenu.PARK_MONITORING_ROUTE);
            settingMenuList.add(SettingMenu.PARK_MONITOR_THRESHOLD_4);
            settingMenuList.add(SettingMenu.PARK_MONITOR_THRESHOLD_ROUTE);
        }
        if (!TextUtils.isEmpty(settings.getPowerOffDelay())) {
            settingMenuList.add(SettingMenu.PARK_MONITOR_ENTERTIME);
            settingMenuList.add(SettingMenu.PARK_MONITOR_ENTERTIME_4);
            settingMenuList.add(SettingMenu.PARK_MONITOR_ENTERTIME_NO_OFF);
            settingMenuList.add(SettingMenu.PARK_MONITOR_ENTERTIME_ROUTE);
            settingMenuList.add(SettingMenu.PARK_MONITOR_ENTERTIME_ROUTE_REDESIGN);
        }
        if (!TextUtils.isEmpty(settings.getTimelapse())) {
            settingMenuList.add(SettingMenu.TIME_LAPSE);
        }
        if (!TextUtils.isEmpty(settings.getWDR())) {
            settingMenuList.add(SettingMenu.WDR);
            settingMenuList.add(SettingMenu.WDR_ROUTE);
            settingMenuList.add(SettingMenu.HDR_ROUTE);
        }
        if (!TextUtils.isEmpty(settings.getP1N())) {
            settingMenuList.add(SettingMenu.P1N);
            settingMenuList.add(SettingMenu.P1N_N);
        }
        if (!TextUtils.isEmpty(settings.getLoopingVideo())) {
            settingMenuList.add(SettingMenu.RECORD_TIME);
        }
        // Voice language needs more than one entry in the language list; a list of one adds
        // nothing.
        if (settings.getApkLanguageList() != null && settings.getApkLanguageList().length > 1) {
            settingMenuList.add(SettingMenu.VOICE_LANGUAGE);
        }
        // Either the logo stamp or the time-stamp field is enough to add the watermark entry.
        if (!TextUtils.isEmpty(settings.getApkLogoStamp()) || !TextUtils.isEmpty(settings.getApkTimeStampEn())) {
            settingMenuList.add(SettingMenu.LOGO_WATER_MARK);
        }
        if (!TextUtils.isEmpty(settings.getSpeedUnit())) {
            settingMenuList.add(SettingMenu.SPEEDUNIT);
        }
        if (!TextUtils.isEmpty(settings.getVideoCode())) {
            settingMenuList.add(SettingMenu.VIDEO_CODE);
            settingMenuList.add(SettingMenu.VIDEO_CODE_ROUTE);
        }
        if (!TextUtils.isEmpty(settings.getVideoResolution())) {
            settingMenuList.add(SettingMenu.VIDEO_RESOLUTION);
            settingMenuList.add(SettingMenu.VIDEO_RESOLUTION_AND_FPS);
        }
        if (!TextUtils.isEmpty(settings.getSpeedStamp())) {
            settingMenuList.add(SettingMenu.SPEED_WATERMARK);
        }
        if (!TextUtils.isEmpty(settings.getADAS())) {
            settingMenuList.add(SettingMenu.ADAS);
        }
        if (!TextUtils.isEmpty(settings.getAdasMark())) {
            settingMenuList.add(SettingMenu.ADAS_DISPLAY);
        }
        if (!TextUtils.isEmpty(settings.getSAG())) {
            settingMenuList.add(SettingMenu.ADAS_LIMBER_LAUNCH);
        }
        if (!TextUtils.isEmpty(settings.getLDWS())) {
            settingMenuList.add(SettingMenu.ADAS_LANE_DEPARTURE);
        }
        if (!TextUtils.isEmpty(settings.getFCWS())) {
            settingMenuList.add(SettingMenu.ADAS_LIMBER_CRASH);
        }
        if (!TextUtils.isEmpty(settings.getDateTimeFormat())) {
            settingMenuList.add(SettingMenu.DATEFORMAT);
        }
        if (!TextUtils.isEmpty(settings.getApkPowerTone())) {
            settingMenuList.add(SettingMenu.SOUNDENABLE);
            settingMenuList.add(SettingMenu.TURN_ON_OFF_ALERT_ROUTE);
            settingMenuList.add(SettingMenu.TURN_ON_OFF_ALERT);
        }
        if (!TextUtils.isEmpty(settings.getDeviceLog())) {
            settingMenuList.add(SettingMenu.GET_LOG);
        }
        if (!TextUtils.isEmpty(settings.getParkingEn())) {
            settingMenuList.add(SettingMenu.PARK_MONITOR_TOTAL_SWITCH);
        }
        if (!TextUtils.isEmpty(settings.getParkingSens())) {
            settingMenuList.add(SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY);
        }
        if (!TextUtils.isEmpty(settings.getParkRespStrategy())) {
            settingMenuList.add(SettingMenu.CRASH_RESPONSE_STRATEGY);
        }
        if (!TextUtils.isEmpty(settings.getEmergencyEn())) {
            settingMenuList.add(SettingMenu.GSENSOR_TOTAL_SWITCH);
        }
        if (!TextUtils.isEmpty(settings.getEmergencySens())) {
            settingMenuList.add(SettingMenu.GSENSOR_COMMON_SENSITIVITY);
        }
        if (!TextUtils.isEmpty(settings.getLcdStandbyMode())) {
            settingMenuList.add(SettingMenu.SCREEN_STANDBY_MODE_ROUTE);
            settingMenuList.add(SettingMenu.SCREEN_STANDBY_MODE2_CHOICE);
        }
        if (!TextUtils.isEmpty(settings.getTouchTone())) {
            settingMenuList.add(SettingMenu.TOUCH_SCREEN_VOICE);
        }
        if (!TextUtils.isEmpty(settings.getParkingSens())) {
            settingMenuList.add(SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY);
        }
        if (!TextUtils.isEmpty(settings.getGpsdataversion())) {
            settingMenuList.add(SettingMenu.WHEELPATH_ENTRANCE);
        }

        settingMenuList.add(SettingMenu.VIDEO_SETTING);
        settingMenuList.add(SettingMenu.SPEED_WATERMARK_ROUTE);
        settingMenuList.add(SettingMenu.SPEED_WATERMARK_ROUTE_REDESIGN);
        settingMenuList.add(SettingMenu.WIFI_SETTING_ROUTE);
        settingMenuList.add(SettingMenu.SET_WIFI_PASSPORT);
        settingMenuList.add(SettingMenu.SET_WIFI_PASSPORT_REDESIGN);
        settingMenuList.add(SettingMenu.SYSTEMTIME);
        settingMenuList.add(SettingMenu.SYSTEMTIME_ROUTE);

        settingMenuList.add(SettingMenu.CAMERA_CALIBRATE);
        settingMenuList.add(SettingMenu.SD_STATUS);
        settingMenuList.add(SettingMenu.RESET);
        settingMenuList.add(SettingMenu.ABOUT);
        settingMenuList.add(SettingMenu.SD_FORMAT);
        settingMenuList.add(SettingMenu.ADVANCED_SETTING);
        settingMenuList.add(SettingMenu.ADAS_ROUTE);
        settingMenuList.add(SettingMenu.ADAS_ROUTE_REDESIGN);
        settingMenuList.add(SettingMenu.ADAS_ALERT);
        settingMenuList.add(SettingMenu.P1N_ROUTE);
        settingMenuList.add(SettingMenu.TIME_LAPSE_ROUTE);
        settingMenuList.add(SettingMenu.GSENSOR_ROUTE);
        settingMenuList.add(SettingMenu.VOLUME_ROUTE);
        settingMenuList.add(SettingMenu.AUDIO_ROUTE);
        settingMenuList.add(SettingMenu.SCREEN_POWER_DOWN_TIME_ROUTE);
        settingMenuList.add(SettingMenu.ADAS_CAMERA_LENS_CALIBRATION);
        settingMenuList.add(SettingMenu.ADAS_ALERT_REDESIGN);
        settingMenuList.add(SettingMenu.AUTO_SYNC_WHEELPATH);
        settingMenuList.add(SettingMenu.SYNC_WHEELPATH_IMMEDIATELY);
        settingMenuList.add(SettingMenu.DETECT_CRASH_ROUTE);

        settings.getGpsdataversion();

        /*******************************************
         *  到此，所有菜单项处理完毕
         */
        String settingMenuSettings = JSON.toJSONString(settingMenuList);
        SpUtils.put(context, longToString(userId), settingMenuSettings);
    }




    /**
     * Sets OtaConfig.cancelOtaCgi. It lists five names and is narrower than isMstarModel, which
     * also counts MaiDashCamLowCostDown, Mai10A04MstarDashCam and Mai2800MstarDashCam.
     */
    private static boolean isMstarDashCam(String classPostfix) {
        switch (classPostfix) {
            case "Mai1200MstarDashCam":
            case "Mai1200MstarDashCamIntl":
            case "Mai1310MstarDashCam":
            case "Mai3500MstarDashCamIntl":
            case "Mai3500MstarDashCam":
                return true;

        }
        return false;
    }

    // Stores, as JSON under the device's key, the setting entries the device's menu supports.
    public static void uploadSupportedSettings(Context context, Long deviceId,
                                               HisiMenu hisiMenu,
                                               HisiDeviceAttr hisiDeviceAttr) {
        // Nothing is written unless the id, the menu and the attributes are all present, so a
        // missing piece keeps the previously stored list. An entry is supported when its HisiMenu
        // field is non-empty. Several fields add more than one SettingMenu, and a few entries need
        // either of two fields.
        if (deviceId != null && hisiMenu != null && hisiDeviceAttr != null) {
            List<Object> menuList = new ArrayList<>();
            if (!TextUtils.isEmpty(hisiMenu.getReminder_enable())) {
                menuList.add(SD_FORMAT_ALERT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getDriving_reminder_enable())) {
                menuList.add(PARKING_FATIGUE_DRIVING_REMINDER_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWifibootenable())) {
                menuList.add(WIFI_SETTING);
            }
            if (!TextUtils.isEmpty(hisiMenu.getBootmusic())) {
                menuList.add(SettingMenu.BOOT_MUSIC);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAudioin_mute())) {
                menuList.add(AUDIO);
                menuList.add(AUDIO_N);
                menuList.add(AUDIO_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getScreenautosleep_time())) {
                menuList.add(SCREEN_POWER_DOWN_TIME);
            }
            // Either the collision level or the emergency-video switch adds the whole G-sensor
            // group.
            if (!TextUtils.isEmpty(hisiMenu.getCollision_level()) || !TextUtils.isEmpty(hisiMenu.getEmergency_video_enable())) {
                menuList.add(GSENSOR);
                menuList.add(GSENSOR_N);
                menuList.add(GSENSOR_4);
                menuList.add(GSENSOR_ROUTE);
                menuList.add(GSENSOR_COMMON_SENSITIVITY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getVolume()) || !TextUtils.isEmpty(hisiMenu.getVolum_mute_enable()) || !TextUtils.isEmpty(hisiMenu.getVolume_level())) {
                menuList.add(VOLUME);
                menuList.add(VOLUME_4);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_on())) {
                menuList.add(PARK_MONITORING);
                menuList.add(PARK_MONITORING_3);
                menuList.add(PARK_MONITORING_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLapserec_on())) {
                menuList.add(TIME_LAPSE);
                menuList.add(TIME_LAPSE_ROUTE);
                menuList.add(TIME_LAPSE_TOTAL_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_on())) {
                menuList.add(ADAS);
                menuList.add(ADAS_ROUTE);
                menuList.add(ADAS_ROUTE_REDESIGN);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_environment_lable())) {
                menuList.add(ADAS_DISPLAY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_limber_launch())) {
                menuList.add(ADAS_LIMBER_LAUNCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_lane_departure())) {
                menuList.add(ADAS_LANE_DEPARTURE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_limber_crash())) {
                menuList.add(ADAS_LIMBER_CRASH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_on())) {
                menuList.add(ELECTRONIC_DOG);
                menuList.add(ELECTRONIC_DOG_ROUTE);
                menuList.add(CLOUD_ELECTRONIC_DOG);
                menuList.add(CLOUD_ELECTRONIC_DOG_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_photo_enable())) {
                menuList.add(ELECTRONIC_DOG_PHOTO);
                menuList.add(CLOUD_ELECTRONIC_DOG_EYE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_ratelimit_enable())) {
                menuList.add(ELECTRONIC_DOG_RATELIMIT);
                menuList.add(CLOUD_ELECTRONIC_DOG_ROAD_FACILITY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEdog_roadconditions_enable())) {
                menuList.add(CLOUD_ELECTRONIC_DOG_ROAD_CONDITION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getP1N0enable())) {
                menuList.add(P1N);
                menuList.add(P1N_N);
                menuList.add(P1N_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getVoicecontrolenable())) {
                menuList.add(VOICE_CONTROL);
                menuList.add(VOICE_CONTROL_2);
                menuList.add(VOICE_CONTROL_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getRearview())) {
                menuList.add(REARVIEW);
            }
            if (!TextUtils.isEmpty(hisiMenu.getBacksensorrec())) {
                menuList.add(BACKSENSORREC);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSplittime())) {
                menuList.add(RECORD_TIME);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWdr_enable())) {
                menuList.add(WDR);
                menuList.add(WDR_ROUTE);
                menuList.add(HDR_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getCar_warning())) {
                menuList.add(FATIGUE_DRIVING);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_entertime()) || !TextUtils.isEmpty(hisiMenu.getNomove_autoshutdown_time())) {
                menuList.add(PARK_MONITOR_ENTERTIME);
                menuList.add(PARK_MONITOR_ENTERTIME_4);
                menuList.add(PARK_MONITOR_ENTERTIME_NO_OFF);
                menuList.add(PARK_MONITOR_ENTERTIME_ROUTE);
                menuList.add(PARK_MONITOR_ENTERTIME_ROUTE_REDESIGN);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_threshold()) || !TextUtils.isEmpty(hisiMenu.getCollision_detection_enable())) {
                menuList.add(PARK_MONITOR_THRESHOLD);
                menuList.add(PARK_MONITOR_THRESHOLD_2);
                menuList.add(PARK_MONITOR_THRESHOLD_4);
                menuList.add(PARK_MONITOR_THRESHOLD_ROUTE);
            }
            if (hisiMenu.getLanguage_default() != null && hisiMenu.getLanguage_support().length > 0) {
                menuList.add(VOICE_LANGUAGE);
            }
            if (hisiMenu.getVoicecontrollanguage_default() != null && hisiMenu.getVoicecontrollanguage_support().length > 0) {
                menuList.add(LANGUAGE_SELECT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLcdbrightness())) {
                menuList.add(SCREEN_BRIGHTLNESS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getScreensaver_time())) {
                menuList.add(SCREEN_SAVER);
            }
            if (!TextUtils.isEmpty(hisiMenu.getLogoshowenable())) {
                menuList.add(LOGO_WATER_MARK);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTimezone())) {
                menuList.add(TIME_ZONE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getWatermark_on())) {
                menuList.add(SPEED_WATERMARK);
                menuList.add(SPEED_WATERMARK_ROUTE);
                menuList.add(SPEED_WATERMARK_ROUTE_REDESIGN);
            }
            if (!TextUtils.isEmpty(hisiMenu.getVideoencode())) {
                menuList.add(VIDEO_CODE);
                menuList.add(VIDEO_CODE_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getResolution())) {
                menuList.add(VIDEO_RESOLUTION);
                menuList.add(VIDEO_RESOLUTION_AND_FPS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getDateformat())) {
                menuList.add(SettingMenu.DATEFORMAT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_people_crash())) {
                menuList.add(ADAS_PEDESTRIAN_COLLISION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAdas_nonmotor_vehicle())) {
                menuList.add(ADAS_RIDER_COLLISION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getMotor_boot_position())) {
                menuList.add(PTZ);
            }
            if (!TextUtils.isEmpty(hisiMenu.getMotor_parking_position())) {
                menuList.add(PTZ_WATCH);
            }

            if (!TextUtils.isEmpty(hisiMenu.getScreenoff_type())) {
                menuList.add(SCREEN_STANDBY_MODE);
                menuList.add(SCREEN_STANDBY_MODE_NEW);
                menuList.add(SCREEN_STANDBY_MODE_ROUTE);
            }
            //屏保2款
            if (!TextUtils.isEmpty(hisiMenu.getScreen_saver_type())) {
                menuList.add(SCREEN_STANDBY_MODE_2);
                menuList.add(SCREEN_STANDBY_MODE_ROUTE);
                menuList.add(SCREEN_STANDBY_MODE_3);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSupport_device_log())) {
                menuList.add(GET_LOG);
            }
            if (!TextUtils.isEmpty(hisiMenu.getAr_navigation())) {
                menuList.add(AR_NAVIGATION);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSpeed_unit())) {
                menuList.add(SPEEDUNIT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getSoundenable())) {
                menuList.add(SOUNDENABLE);
                menuList.add(TURN_ON_OFF_ALERT_ROUTE);
                menuList.add(TURN_ON_OFF_ALERT);
            }
            if (!TextUtils.isEmpty(hisiMenu.getCollision_response_strategy()) || !TextUtils.isEmpty(hisiMenu.getParking_delaytime())) {
                menuList.add(CRASH_RESPONSE_STRATEGY);
            }
            if (!TextUtils.isEmpty(hisiMenu.getGpstime_enable())) {
                menuList.add(SYSTEMTIME_BY_GPS);
            }
            if (!TextUtils.isEmpty(hisiMenu.getNetworktime_enable())) {
                menuList.add(SYSTEMTIME_BY_INTERNET);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_enable())) {
                menuList.add(EVENT_DETECTION);
                menuList.add(EVENT_DETECTION_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getParking_light_enable())) {
                menuList.add(MONITOR_LIGHT);
                menuList.add(MONITOR_LIGHT_ROUTE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getRestrictionboard())) {
                menuList.add(SPEED_LIMIT_LABELS_REMIND);
            }
            //emergency_video
            if (!TextUtils.isEmpty(hisiMenu.getEmergency_video_enable())) {
                menuList.add(GSENSOR_TOTAL_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getEmergency_video_sens())) {
                menuList.add(GSENSOR_COMMON_SENSITIVITY);
                menuList.add(GSENSOR_COMMON_FIVE_SENSITIVITY);
            }
            //volum_mute_enable
            if (!TextUtils.isEmpty(hisiMenu.getVolum_mute_enable())) {
                menuList.add(VOLUME_ROUTE);
                menuList.add(VOLUME_SWITCH);

            }
            //volume_level
            if (!TextUtils.isEmpty(hisiMenu.getVolume_level())) {
                menuList.add(VOLUME_SENS);
                menuList.add(VOLUME_SENS_NEW);

            }
            //collision_detection_enable
            if (!TextUtils.isEmpty(hisiMenu.getCollision_detection_enable())) {
                menuList.add(PARK_MONITOR_TOTAL_SWITCH);
            }
            //pre_record_enable
            if (!TextUtils.isEmpty(hisiMenu.getPre_record_enable())) {
                menuList.add(PARK_MONITOR_PRERECORD_SWITCH);
            }
            //collision_detection_sens
            if (!TextUtils.isEmpty(hisiMenu.getCollision_detection_sens())) {
                menuList.add(PARK_MONITOR_COMMON_SENSITIVITY);
                menuList.add(PARK_MONITOR_COMMON_SENSITIVITY_MAX);
            }
            //key_volume
            if (!TextUtils.isEmpty(hisiMenu.getKey_volume())) {
                menuList.add(BUTTON_VOICE);
            }
            //voltage_threshold
            if (!TextUtils.isEmpty(hisiMenu.getVoltage_threshold())) {
                menuList.add(VOLTAGE_PROTECT_ROUTE);
                menuList.add(VOLTAGE_PROTECT);
                menuList.add(VOLTAGE_PROTECT_CLONED);
            }
            //battery_protection_level
            if (!TextUtils.isEmpty(hisiMenu.getBattery_protection_level())) {
                menuList.add(VOLTAGE_PROTECT_NINE_ROUTE);
                menuList.add(VOLTAGE_PROTECT_NINE);
            }
            //imaging_style
            if (!TextUtils.isEmpty(hisiMenu.getImaging_style())) {
                menuList.add(IMAGE_FORMATION_STYLE_ROUTE);
                menuList.add(IMAGE_FORMATION_STYLE);
            }
            //satelite_position_status
            if (!TextUtils.isEmpty(hisiMenu.getSatelite_position_status())) {
                menuList.add(SATELLITE_POS_STATUS_ROUTE);
            }
            //parking_activity_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_enable())) {
                menuList.add(EVNET_DETECT_TOTAL_SWITCH);
            }
            //parking_activity_sens
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_sens())) {
                menuList.add(EVNET_DETECT_COMMON_SENSITIVITY);
                menuList.add(EVNET_DETECT_COMMON_FOUR_SENSITIVITY);
                menuList.add(EVNET_DETECT_COMMON_FIVE_SENSITIVITY);
            }
            //parking_activity_res_strategy
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_res_strategy())) {
                menuList.add(PARKING_ACTIVITY_RESPONSE_STRATEGY);
            }
            //takestyle_mode
            if (!TextUtils.isEmpty(hisiMenu.getTakestyle_mode())) {
                menuList.add(PHOTO_STYLE_CHOICE);
            }
            //screen_protection_mode
            if (!TextUtils.isEmpty(hisiMenu.getScreen_protection_mode())) {
                menuList.add(SCREEN_STANDBY_MODE2_CHOICE);
                menuList.add(SCREEN_PROTECTION_MODE_CHOICE);
            }
            //camera_setting_enable
            if (!TextUtils.isEmpty(hisiMenu.getCamera_setting_enable()) && hasMirrorOrFlipSetting(hisiMenu)) {
                menuList.add(ROTATE_PLAY_STREAM_ROUTE);
            }
            //demist_enable
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(DEMIST_CHOICE);
            }
            //speed_mark_enable
            if (!TextUtils.isEmpty(hisiMenu.getSpeed_mark_enable())) {
                menuList.add(SPEED_MARK_CHOICE);
            }
            //latitude_mark_enable
            if (!TextUtils.isEmpty(hisiMenu.getLatitude_mark_enable())) {
                menuList.add(LATITUDE_MARK_CHOICE);
            }
            //demist_enable
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(DEMIST_CHOICE);
            }
            //default_duration
            if (!TextUtils.isEmpty(hisiMenu.getDefault_duration())) {
                menuList.add(PARK_MONITOR_RECORD_TIME);
            }
            //remote_live_enable
            if (!TextUtils.isEmpty(hisiMenu.getRemote_live_enable())) {
                menuList.add(BOOT_UP_ALLOW_P2P_ROUTE);
                menuList.add(BOOT_UP_ALLOW_P2P_CHOICE);
            }
            //wifi_band
            if (!TextUtils.isEmpty(hisiMenu.getWifi_band())) {
                menuList.add(WIFI_BAND);
            }

            //internal_record_enable
            if (!TextUtils.isEmpty(hisiMenu.getInternal_record_enable())) {
                menuList.add(INTERNAL_RECORD_SWITCH);
            }
            //picture_mode
            if (!TextUtils.isEmpty(hisiMenu.getPicture_mode())) {
                menuList.add(PICTURE_MODE);
                menuList.add(PICTURE_MODE_SWITCH);
                menuList.add(PICTURE_MODE_DISPLAY);
            }
            //irled_mode
            if (!TextUtils.isEmpty(hisiMenu.getIrled_mode())) {
                menuList.add(IRLED_MODE);
                menuList.add(IRLED_MODE_SWITCH);
            }
            if (!TextUtils.isEmpty(hisiMenu.getDemist_enable())) {
                menuList.add(PICTURE_QUALITY);
                menuList.add(FRONT_DEMIST_MODE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTransparent_mode())) {
                menuList.add(PICTURE_QUALITY);
                menuList.add(REAR_TRANSPARENT_MODE);
            }

            // These are null checks, not emptiness checks. All three must be present for the new
            // resolution page and the front and inner camera entries; the rear camera entry
            // depends only on the rear resolution.
            if (hisiMenu.getVideo_format_support() != null && hisiMenu.getFront_resolution() != null && hisiMenu.getInside_resolution() != null) {
                menuList.add(VIDEO_RESOLUTION_AND_FPS_NEW);
                menuList.add(FRONT_CAMERA);
                menuList.add(INNER_CAMERA);
            }
            if (hisiMenu.getRear_resolution() != null) {
                menuList.add(REAR_CAMERA);
            }

            //时区设置
            if (!TextUtils.isEmpty(hisiMenu.getTime_zone())) {
                menuList.add(SYSTEMTIME_BY_TIMEZONE);
            }
            //夏令时
            if (!TextUtils.isEmpty(hisiMenu.getDaylight_saving_time())) {
                menuList.add(SYSTEMTIME_BY_SUMMER_HOURS);
            }
            //轨迹入口
            if (!TextUtils.isEmpty(hisiDeviceAttr.getGpsdataversion())) {
                menuList.add(WHEELPATH_ENTRANCE);
            }
            //parking_record_mode
            if (!TextUtils.isEmpty(hisiMenu.getParking_record_mode())) {
                menuList.add(PARK_RECORD_MODE);
                menuList.add(LAPSE_RECORD_MODE);
            }
            //emgr_tone
            if (!TextUtils.isEmpty(hisiMenu.getEmgr_tone())) {
                menuList.add(EMERGENCY_VIDEO_ALERT_SOUND);
            }
            //parking_collision_indicator_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_collision_indicator_enable())) {
                menuList.add(COllISION_PILOT_LAMP);
            }
            //parking_activity_indicator_enable
            if (!TextUtils.isEmpty(hisiMenu.getParking_activity_indicator_enable())) {
                menuList.add(ACTIVITY_PILOT_LAMP);
            }

            if (!TextUtils.isEmpty(hisiMenu.getCollision_looks_around())) {
                menuList.add(CAMERA_SURROUND_VIEW);
            }

            if (!TextUtils.isEmpty(hisiMenu.getAuto_brightness_enable())) {
                menuList.add(AUTO_BRIGHTNESS_ADJUST);
            }

            if (!TextUtils.isEmpty(hisiMenu.getReversing_line_enable())) {
                menuList.add(REVERSE_ASSIST_LINE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getGlobalmirror_type())) {
                menuList.add(SettingMenu.MIRROR_MODE);
            }
            if (!TextUtils.isEmpty(hisiMenu.getTouchscreen_tones())) {
                menuList.add(SettingMenu.TOUCH_SCREEN_VOICE);
            }

            // Added for every device that reaches this point, whatever its menu reports.
            menuList.add(SYSTEMTIME);
            menuList.add(SYSTEMTIME_ROUTE);
            menuList.add(VIDEO_SETTING);
            menuList.add(SettingMenu.WIFI_SETTING_ROUTE);
            menuList.add(SET_WIFI_PASSPORT);
            menuList.add(SET_WIFI_PASSPORT_REDESIGN);
            menuList.add(SD_FORMAT);
            menuList.add(SettingMenu.RESET);
            menuList.add(SettingMenu.ABOUT);
            menuList.add(ADVANCED_SETTING);
            menuList.add(ADAS_ALERT);
            menuList.add(ELECTRONIC_DOG_ALERT);
            menuList.add(ELECTRONIC_DOG_CACHE_PROVINCE);
            menuList.add(ADAS_CAMERA_LENS_CALIBRATION);
            menuList.add(ADAS_ALERT_REDESIGN);
            menuList.add(AUTO_SYNC_WHEELPATH);
            menuList.add(SYNC_WHEELPATH_IMMEDIATELY);
            menuList.add(DETECT_CRASH_ROUTE);

            // Stored with putString under the decimal text of deviceId, the same key the filter
            // methods read later.
            String menuStr = JSON.toJSONString(menuList);
            SpUtils.putString(context, longToString(deviceId), menuStr);
        }
    }

    /**
     * Icon choice follows isNotSpecialPlatform(), the same platform test used for alarm
     * timestamps.
     */
    @DrawableRes
    public static int getAddSensorIcon() {
        return isNotSpecialPlatform() ? R.mipmap.dc_ic_add_ex_sensor_id : R.mipmap.dc_ic_add_sensor_id;
    }



    private static final int DEFAULT_TIMEOUT = 60;


    /**
     * Plugin names for which shouldUseTcp may switch playback to TCP.
     */
    private static final Set<String> OTHER_SUPPORT_MODEL_SET = new HashSet<>(Arrays.asList("Mai2821DashCamIntl", "Mai2820DashCam", "Mai2820DashCamIntl"));

    /**
     * Substrings that shouldUseTcp searches for in Build.MODEL.
     */
    private static final Set<String> SPECIFIC_VERSIONS = new HashSet<>(Arrays.asList("V2458A", "V2502A", "V2156A"));

    private static final String DEVICE_CACHE_DIR = "rs_cache";

    /**
     * Categories 0 to 5 each map to an icon, with 2 and 4 sharing the mirror icon. Any other value
     * throws IllegalArgumentException.
     */
    @DrawableRes
    public static int getCategoryIcon(Context context, int category) {
        if (category == 0) {
            return R.mipmap.dc_ic_category_screen;
        } else if (category == 1) {
            return R.mipmap.dc_ic_category_no_screen;
        } else if (category == 2 || category == 4) {
            return R.mipmap.dc_ic_category_mirror;
        } else if (category == 5) {
            return R.mipmap.dc_ic_category_dedicated_car;
        } else if (category == 3) {
            return R.mipmap.dc_ic_category_ptz;
        }
        throw new IllegalArgumentException(category + " is not an available DashCamCategory!");
    }

    /**
     * Without master-logo support it runs resetAfterSwitch and opens the gallery on the item's
     * media type. With it, the saved local copy is looked up by name, path and size under
     * ThreadUtils.applySchedulers(), and an empty LocalMediaItem is emitted when none is found. A
     * copy with logo data and type 1 opens directly; anything else opens the gallery for its type,
     * and resetAfterSwitch follows. If the lookup errors, the gallery opens for the item's type
     * and resetAfterSwitch is skipped.
     */
    public static void openMediaFile(Activity activity, MediaFileItem currentItem, boolean supportMasterLogo, String path) {
        if (supportMasterLogo) {
            ILocalGalleryProvide localGalleryProvide =
                    RouterNavigator.getService(ILocalGalleryProvide.class);
            Disposable subscribe = Observable.create(new ObservableOnSubscribe<LocalMediaItem>() {
                @Override
                public void subscribe(ObservableEmitter<LocalMediaItem> e) throws Exception {
                    LocalMediaItem localMediaItem = localGalleryProvide
                            .findLocalMedia(currentItem.getFileName(), path,
                                    currentItem.getFileSize());
                    e.onNext(localMediaItem == null ? new LocalMediaItem() : localMediaItem);
                    e.onComplete();
                }
            }).compose(ThreadUtils.applySchedulers())
                    .subscribe(new RxConsumer<LocalMediaItem>() {
                        @Override
                        public void accept(LocalMediaItem localItem) throws Exception {
                            if (localItem.getLogoData() != null
                                    && localItem.getType().shortValue() == 1) {
                                localGalleryProvide.openLocalMedia(localItem.getName());
                            } else {
                                localGalleryProvide.openGallery(localItem.getType());
                            }
                            // path reaches resetAfterSwitch as a device id;
                            // showDownloadSuccessDialog passes the device id in this slot.
                            resetAfterSwitch(activity, path);
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            localGalleryProvide.openGallery(currentItem.getMediaType());
                        }
                    });
            // Adding the disposable to a BaseProjectActivity ties the lookup to that activity;
            // other activity types leave it unregistered.
            if (activity instanceof BaseProjectActivity) {
                ((BaseProjectActivity)activity).addDisposable(subscribe);
            }
        } else {
            resetAfterSwitch(activity, path);
            BaseApplication.get(activity)
                    .openLocalGallery(currentItem.getMediaType());
        }
    }

    public static void postAutoRefresh(Context context) {
        LiveDataBus.getInstance().with("auto_refresh", String.class).postValue("auto_refresh");
    }

    /**
     * Same category numbers as getCategoryIcon, except that 4 has its own touch-screen name here.
     * Unknown values throw.
     */
    public static String getCategoryName(Context context, int category) {
        if (category == 0) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_screen);
        } else if (category == 1) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_no_screen);
        } else if (category == 2) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_mirror);
        } else if (category == 3) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_ptz);
        } else if (category == 5) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_dedicated_car);
        } else if (category == 4) {
            return BaseApplication.getAppContext().getString(R.string.dc_category_touchscreen);
        }
        throw new IllegalArgumentException(category + " is not an available DashCamCategory!");
    }

    /**
     * Android 12 蓝牙连接权限检查
     *
     * @return true：系统版本低于 Android 12，或已授予 BLUETOOTH_CONNECT 权限
     */
    public static boolean isBleAllowed() {
        Context context = BaseApplication.getAppContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (context != null && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * true restores portrait orientation, clears the full-screen, no-limits and keep-screen-on
     * flags, and shows the system UI, title bar and status-bar view. false switches to landscape,
     * sets those three flags, hides navigation and the title bar, and keeps the screen awake while
     * in that mode.
     */
    public static void setFullScreen(BaseProjectActivity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showSystemUi(window);
            activity.showTitleBar();
            View statusBar = activity.getStatusBarView();
            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            hideSystemUi(window);
            activity.hideTitleBar();
            View statusBar = activity.getStatusBarView();
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates to VersionUtils.checkVersion with "1.0.0" first; what counts as passing is defined
     * by that method.
     */
    public static boolean isVersionSupported2(String version) {
        return VersionUtils.checkVersion("1.0.0", version);
    }

    /**
     * new BigDecimal(float) keeps the exact binary value, and HALF_UP rounds that value. 2.25f is
     * exact, so it becomes 2.3. 2.35f is stored as 2.3499999…, so it becomes 2.3 as well. The
     * result is a float again and may print with more digits.
     */
    public static float roundToOneDecimal(float value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Camera support is required first. After that an explicit master value on the item decides,
     * and without one the item qualifies by pixel count through isHighResolution.
     */
    public static boolean supportsMasterLogo(MediaFileItem mediaItem, DashCam dashCam) {
        if (!dashCam.supportMasterLogo()) {
            return false;
        }
        if (mediaItem.getMaster() != null) {
            return mediaItem.isSupportMaster();
        }
        return isHighResolution(mediaItem);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, since Bitmap.createBitmap throws for a zero width or height.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * BLE-capable cameras always show the WiFi MAC, even when it is empty or null. Other cameras
     * show the WiFi MAC when one is stored and the device id otherwise. Null for no device, and
     * when no camera matches its type and module.
     */
    public static String getDeviceDisplayId(DBDevice dbDevice) {
        if (null == dbDevice) {
            return null;
        }
        DashCam dashCam = CamManager.getInstance(BaseApplication.getAppContext())
                .getDashCam(new DeviceType(dbDevice.getType().intValue()
                        , dbDevice.getModule().intValue()));
        if (null == dashCam) {
            return null;
        }
        if (dashCam.supportBLE()) {
            return dbDevice.getWifiMac();
        } else {
            if (!TextUtils.isEmpty(dbDevice.getWifiMac())) {
                if (dbDevice.getWifiMac().equals(dbDevice.getDeviceId())) {
                    return dbDevice.getDeviceId();
                } else {
                    return dbDevice.getWifiMac();
                }
            } else {
                return dbDevice.getDeviceId();
            }
        }
    }

    /**
     * ORs hide-navigation and sticky-immersive into the current visibility flags so the other
     * flags stay set; showSystemUi clears exactly these two.
     */
    public static void hideSystemUi(Window window) {
        int uiOptions = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * True only when three conditions hold: the camera's plugin is in OTHER_SUPPORT_MODEL_SET,
     * Build.BRAND equals one fixed brand name ignoring case, and Build.MODEL contains one of
     * SPECIFIC_VERSIONS. If any one fails, the default transport is kept.
     */
    private static boolean shouldUseTcp(DashCam dashCam) {
        // Step 1: 获取设备信息
        String brand = Build.BRAND;
        String model = Build.MODEL;
        Logger.d("===> shouldUseTcp model："+model);
        // Step 2: 判断条件
        boolean modelSupportOthers = OTHER_SUPPORT_MODEL_SET.contains(dashCam.getPlugin());
        boolean isVivo = "vivo".equalsIgnoreCase(brand);
        boolean isSpecificVersion = false;

        if (isVivo) {
            for (String specificVersion : SPECIFIC_VERSIONS) {
                if (model.contains(specificVersion)) {
                    isSpecificVersion = true;
                    break;
                }
            }
        }

        // Step 3: 综合判断逻辑
        return modelSupportOthers && isSpecificVersion;
    }

    /**
     * True only for the platform strings "1", "16" and "6"; null throws.
     */
    public static boolean isSpecialVersion(String platform){
        switch (platform) {
            case "1":
            case "16":
            case "6":
                return true;
            default:
                return false;
        }
    }


    /**
     * Looks the device up by id, not by plugin, and returns null when the id is unknown.
     */
    public static String getDeviceDisplayIdByPlugin(String deviceId) {
        DBDevice dbDevice = DeviceDatabase.getInstance(BaseApplication.getAppContext()).getDevice(deviceId);
        return getDeviceDisplayId(dbDevice);
    }


    /**
     * True for three upper-case legacy plugin names only; null throws.
     */
    public static boolean isLegacyHisiModel(String platform) {
        switch (platform) {
            case "MAIHisiDashCam2":
            case "MAIStreamMediaDashCam":
            case "MAI4KHisiDashCam":
                return true;
            default:
                return false;
        }
    }

    /**
     * Cameras with an inside camera get the rear-camera wording. Unknown MACs and all other
     * cameras get the generic switch-camera wording.
     */
    public static void showCameraConnectionToast(Context context, String mac, boolean isConnected) {
        DashCam dashCam = CamManager.getInstance(context)
                .findDashCam(mac);
        if (null == dashCam || !dashCam.supportInsideCamera()) {
            TipDialog.create(context, context.getString(isConnected ? R.string.dc_switch_camera_connecting : R.string.dc_switch_camera_disconnect)).show();
        } else {
            TipDialog.create(context, context.getString(isConnected ? R.string.dc_rear_cam_connected : R.string.dc_rear_cam_disconnected)).show();
        }
    }

    /**
     * A nickname wins. Otherwise the plugin's display name is followed by the last four hex digits
     * of the display id: AA:BB:CC:DD:EE:FF takes characters 12–13 and 15–16 and gives
     * "<name>-EEFF". The id must be a colon-separated MAC of at least five characters. Empty
     * string for no device or no plugin; getPluginName throws for a plugin it does not list.
     */
    public static String getDeviceName(DBDevice dbDevice) {
        if (null == dbDevice) {
            return "";
        }
        if (!TextUtils.isEmpty(dbDevice.getNickName())) {
            return dbDevice.getNickName();
        }
        String wifiMac = getDeviceDisplayId(dbDevice);
        IPlatformPlugin plugin = CamManager.getInstance(BaseApplication.getAppContext())
                .getPlatformPlugin(dbDevice.getType(), dbDevice.getModule());
        if (null == plugin) {
            return "";
        }
        if (!TextUtils.isEmpty(wifiMac)) {
            wifiMac = wifiMac.substring(wifiMac.length() - 5, wifiMac.length() - 3)
                    + wifiMac.substring(wifiMac.length() - 2);
            return getPluginName(
                    BaseApplication.getAppContext(), plugin.getPlugin()) + "-" + wifiMac;
        } else {
            return getPluginName(BaseApplication.getAppContext(), plugin.getPlugin());
        }
    }

    /**
     * Reads the int least significant byte first: 0x0101A8C0 becomes 192.168.1.1. The & 0xFF masks
     * keep each octet in 0–255 even when the int is negative.
     */
    public static String intToIpString(int paramInt) {
        return (paramInt & 0xFF) + "." +
                ((paramInt >> 8) & 0xFF) + "." +
                ((paramInt >> 16) & 0xFF) + "." +
                (paramInt >> 24 & 0xFF);
    }

    /**
     * Cancel only closes the dialog. The positive button opens the downloaded file through
     * openMediaFile, with supportSDK as the master-logo switch and deviceId in its path slot.
     */
    public static void showDownloadSuccessDialog(BaseDeviceActivity activity, MediaFileItem mediaItem, boolean supportSDK, String deviceId) {
        Logger.e("Utils", "showDownloadSuccess" + mediaItem.getFileName() + "  has logo " + supportSDK);
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(R.string.dc_media_download_success));

        dialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setPositiveButton(activity.getString(R.string.dc_notify_see), v -> {
            onMediaFileClick(activity, mediaItem, supportSDK, deviceId, v);
        });
        dialog.show();
    }

    /**
     * 1 for the listed plugin names, 2 for the rest; null throws. resetAfterSwitch, getPluginType
     * and the Flutter page launchers branch on this value, and the launchers use it to choose
     * which device IP to pass.
     */
    public static int getModelType(String model) {
        switch (model) {
            case "MAIStreamMediaDashCam":
            case "Mai16HisDashCam":
            case "Mai2810HisiDashCam":
            case "Mai2810HisiDashCamIntl":
            case "Mai2420DashCam":
            case "Mai2510HisiDashCam":
            case "Mai2510HisiDashCamIntl":
            case "Mai2840DashCam":
            case "Mai2840DouYinDashCam":
            case "Mai2820DashCamIntl":
            case "Mai2820DashCam":
            case "Mai1800HisiDashCamIntl":
            case "Mai1800HisiDashCam":
            case "Mai1810HisiDashCam":
            case "Mai2210HisiDashCam":
            case "Mai2200HisiDashCamIntl":
            case "Mai2200HisiDashCam":
            case "Mai2210HisiDashCamIntl":
            case "Mai2401HisiDashCam":
            case "Mai2211HisiDashCam":
            case "Mai2412HisiDashCamIntl":
            case "Mai2830HisiDashCam":
            case "Mai2830HisiDashCamIntl":
            case "Mai2410HisiDashCam":
            case "MAIHisiDashCam2":
            case "Mai1400DashCam4KIntl":
            case "Mai1400DashCam4K":
            case "Mai1400DashCam4KDouYin":
            case "Mai1400DashCam3K":
            case "Mai1400DashCam3KIntl":
            case "Mai1400DashCam2KIntl":
            case "Mai1400DashCam3KCustom":
            case "Mai3400DashCamIntl":
            case "Mai3400DashCam":
            case "Mai1400DashCam":
            case "Mai2400HisiDashCam":
            case "Mai1300HisDashCam":
            case "Mai2500HisiDashCamIntl":
            case "Mai2500HisiDashCam":
            case "MAI4KHisiDashCam":
            case "MAIHisiDashCam":
            case "Mai5800HisiDashCamIntl":
            case "Mai5800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
            case "Mai4800HisiDashCam":
            case "Mai5401DashCamIntl":
            case "Mai5400DashCamIntl":
            case "Mai6400HisiDashCam":
            case "Mai6500HisiDashCamIntl":
            case "Mai6500HisiDashCam":
            case "Mai6501HisiDashCam":
            case "Mai6800HisiDashCam":
            case "Mai2821DashCamIntl":
            case "Mai1500HisiDashCam":
            case "Mai1500HisiDashCamIntl":
            case "MAIHisiMirrorDashCam":
            case "Mai2860HisiDashCamIntl":
                return 1;
            default:
                return 2;
        }
    }


    /**
     * More than 8,000,000 pixels qualifies: 3840 × 2160 = 8,294,400 does, 2560 × 1440 = 3,686,400
     * does not. A null item, width or height gives false.
     */
    public static boolean isHighResolution(MediaFileItem mediaItem) {
        return mediaItem != null && mediaItem.getWidth() != null && mediaItem.getHeight() != null && mediaItem.getHeight().intValue() * mediaItem.getWidth().intValue() > 8000000;
    }

    /**
     * The positive button opens the route passed as version, or nothing when it is empty, and
     * records videoType as the action code. Cancel only closes.
     */
    public static void showDownloadSuccessPrompt(Context context, Short videoType , String version) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.dc_media_download_success));

        dialog.setNegativeButton(context.getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setPositiveButton(context.getString(R.string.dc_notify_see), v -> {
            onOpenPageClick(context, version, videoType, v);
        });
        dialog.show();
    }

    /**
     * Null and unlisted names give an empty string. OtaConfig.deviceType takes this value.
     */
    private static String getModelCode(String modelCode){
        if (modelCode == null) {
            return "";
        }
        switch (modelCode) {
            case "MAIHisiDashCam2":
                return "DR0007";
            case "MAIStreamMediaDashCam":
                return "DR0009";
            case "MAI4KHisiDashCam":
                return "DR0011";
            case "Mai16HisDashCam":
                return "DR0016";
            case "Mai1300HisDashCam":
                return "DR1300";
            case "Mai2500HisiDashCamIntl":
            case "Mai2500HisiDashCam":
                return "DR2500";
            case "Mai2400HisiDashCam":
                return "DR2400";
            case "Mai2401HisiDashCam":
                return "DR2401";
            case "Mai1500HisiDashCam":
            case "Mai1500HisiDashCamIntl":
                return "DR1500";
            case "Mai2200HisiDashCam":
            case "Mai2200HisiDashCamIntl":
                return "DR2200";
            case "Mai2810HisiDashCamIntl":
            case "Mai2810HisiDashCam":
                return "DR2810";
            case "Mai2210HisiDashCamIntl":
            case "Mai2210HisiDashCam":
                return "DR2210";
            case "Mai2510HisiDashCamIntl":
            case "Mai2510HisiDashCam":
                return "DR2510";
            case "Mai1800HisiDashCam":
                return "DR1800";
            case "Mai2211HisiDashCam":
                return "DR2211";
            case "Mai4800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
                return "DR4800";
            case "Mai5800HisiDashCam":
            case "Mai5800HisiDashCamIntl":
                return "DR5800";
            default:
                return "";
        }
    }



    /**
     * False for exactly two platform ids and true for every other, including ids the app has no
     * entry for.
     */
    public static boolean isNotSpecialPlatform(){
        long l = BaseApplication.get(BaseApplication.getAppContext()).getPlatformId();
        return l != 2001001 && l != 2001002;
    }




    /**
     * ANDs out hide-navigation and sticky-immersive, leaving every other visibility flag as it
     * was.
     */
    public static void showSystemUi(Window window) {
        int uiOptions = window.getDecorView().getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Relative path data/dashcam/province built with the platform separator; it has no root.
     */
    public static String getProvinceDataPath() {
        String slash = File.separator;
        return "data" + slash + "dashcam" + slash + "province";
    }

    /**
     * Any one of the four fields being non-empty is enough for true.
     */
    public static boolean hasMirrorOrFlipSetting(HisiMenu menu) {
        return !TextUtils.isEmpty(menu.getFront_mirror_enable())
                || !TextUtils.isEmpty(menu.getFront_flip_enable())
                || !TextUtils.isEmpty(menu.getBack_mirror_enable())
                || !TextUtils.isEmpty(menu.getBack_flip_enable());
    }

    /**
     * For the two response-strategy menus the content becomes the message of the second option,
     * with an empty message on the first, instead of text under the title. Other menus show the
     * content as a 40%-black message above plain options. The dialog closes itself on selection
     * and passes the index on through notifyIndexAlt.
     */
    public static void showSettingMenuDialog(Context context, String title, String content, int currentIndex, String[] options, SettingMenu menuType, OptionSelectListener listener) {
        OptionDialog mOptionDialog = new OptionDialog(context);
        mOptionDialog.setDialogTitle(title);
        mOptionDialog.setAutoDismiss(true);
        if (menuType == SettingMenu.CRASH_RESPONSE_STRATEGY || menuType == SettingMenu.PARKING_ACTIVITY_RESPONSE_STRATEGY) {
            List<String> messages = new ArrayList<>();
            messages.add("");
            messages.add(content);
            mOptionDialog.setOptionsWithMessages(Arrays.asList(options), messages, currentIndex);
        } else {
            mOptionDialog.setMessage(content, com.mibetro.midrive.base.R.color.black_40_transparent);
            mOptionDialog.setOptions(Arrays.asList(options), currentIndex);
        }
        mOptionDialog.setOnOptionSelectedListener(index -> notifyIndexAlt(listener, index));
        mOptionDialog.show();
    }

    /**
     * Returns the given path with _d inserted before its extension, through appendDSuffix.
     */
    static String formatTitle(String title) {
        return appendDSuffix(title);
    }

    /**
     * Renames the file at the given path, dropping _d from its name through renameBackFile; the
     * only output is that method's printouts.
     */
    static void logMessage(String message) {
        renameBackFile(message);
    }



    /**
     * Uses the eMMC wording for plugins that isEmmcStorage lists and the SD wording for the rest.
     */
    public static String getFormattingMessage(BaseDeviceActivity activity) {
        return isEmmcStorage(activity.getDevicePlugin()) ? activity.getString(R.string.dc_sd_formating_emmc2) : activity
                .getString(R.string.dc_sd_formating2);
    }

    /**
     * Same eMMC-or-SD choice as getFormattingMessage, applied to the failure text.
     */
    public static String getFormatFailMessage(BaseDeviceActivity activity) {
        return isEmmcStorage(activity.getDevicePlugin()) ? activity.getString(R.string.dc_format_emmc_fail) : activity
                .getString(R.string.dc_sd_format_fail);
    }

    /**
     * Empty, all zeros, and 02:00:00:00:00:00, the fixed value Android reports when an app may not
     * read the real MAC, all count as invalid. Comparison ignores case.
     */
    public static boolean isInvalidMac(String mac) {
        return TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equalsIgnoreCase(mac) || "00:00:00:00:00:00".equalsIgnoreCase(mac);
    }

    /**
     * The dialog closes itself once an option is picked, and the index reaches the listener
     * through notifyIndex.
     */
    public static void showOptionDialog(Context context, String title, String content, int selectedIndex, String[] options, OptionSelectListener listener) {
        OptionDialog mOptionDialog = new OptionDialog(context);
        mOptionDialog.setDialogTitle(title);
        mOptionDialog.setMessage(content, com.mibetro.midrive.base.R.color.black_40_transparent);
        mOptionDialog.setAutoDismiss(true);
        mOptionDialog.setOptions(Arrays.asList(options), selectedIndex);
        mOptionDialog.setOnOptionSelectedListener(index -> notifyIndex(listener, index));
        mOptionDialog.show();
    }

    /**
     * Same dialog as showOptionDialog with an empty message.
     */
    public static void showOptionDialogWithoutMessage(CustomActivity activity, String title, int selectedIndex, String[] options, OptionSelectListener listener) {
        showOptionDialog(activity, title, "", selectedIndex, options, listener);
    }

    /**
     * Asynchronous local broadcast, so receivers run later on the main thread rather than before
     * this returns.
     */
    public static void sendRefreshDeviceFileBroadcast(Context context) {
        Intent intent = new Intent("action.refresh.device.file");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * -1 when there are no settings, and also when the version is missing or not a plain integer,
     * since Integer.parseInt throws for null and for text such as "v3".
     */
    public static int getGpsDataVersion(Context context, MenuSettings menuSettings) {
        int gpsDataVersion;
        if (menuSettings == null) {
            return -1;
        }
        try {
            gpsDataVersion = Integer.parseInt(menuSettings.getGpsdataversion());
        } catch (Exception e) {
            gpsDataVersion = -1;
        }
        return gpsDataVersion;
    }

    /**
     * Scans every track's MIME type for video/hevc and stops at the first match. The extractor is
     * released in finally on every path, including the early return.
     */
    public static boolean hasHevcVideo(@NonNull String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if ("video/hevc".equals(mime)) {
                    return true;
                }
            }
        } finally {
            extractor.release();
        }
        return false;
    }

    /**
     * scaledDensity includes the user's font-size setting, so the result grows with larger system
     * text, unlike dpToPx.
     */
    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getModeLabel(boolean isHdr) {
        return isHdr ? DashCamConstants.MODE_LABEL_ON : DashCamConstants.MODE_LABEL_OFF;
    }

    /**
     * Same rules as getGpsDataVersion, reading the version from HisiDeviceAttr instead.
     */
    public static int getHisiGpsDataVersion(Context context, HisiDeviceAttr menuSettings) {
        int gpsDataVersion;
        if (menuSettings == null) {
            return -1;
        }
        try {
            gpsDataVersion = Integer.parseInt(menuSettings.getGpsdataversion());
        } catch (Exception e) {
            gpsDataVersion = -1;
        }
        return gpsDataVersion;
    }

    /**
     * The order of checks matters: null and 49 are false, 41 is true only with platform id 41002,
     * and everything else is true above 42. Examples: 43 gives true, 42 gives false, and 41 with
     * 41001 falls through to the > 42 test and gives false.
     */
    public static boolean isSpecialModel(Integer type , Integer platformId) {
        if (type == null) return false;
        if (type.intValue() == 49) return false;
        if (type.intValue() == 41&& platformId==41002) return true;
        return type.intValue() > 42;
    }

    /**
     * Cancels a live timer only. The field keeps the disposed object, which startUnbindWifiTimer
     * treats as free to replace.
     */
    public static void disposeRefreshSubscription() {
        Disposable current = refreshSubscription;
        if (current != null && !current.isDisposed()) {
            refreshSubscription.dispose();
        }
    }

    // 未找到时返回 0
    public static int getOptionIndex(String[] options, String value) {
        // The first exact match wins. A null value is fine because equals is called on the array
        // element.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Inverse of joinWithDash. String.split drops trailing empty pieces, so "en-zh-" gives two
     * parts.
     */
    public static String[] splitByDash(String str) {
        return str.split("-");
    }

    /**
     * Starts with the fixed voice-control explanation from the application context, then adds one
     * "• item" line per entry. A null array adds nothing.
     */
    public static StringBuilder buildBulletList(Context context, String[] items, String key) {
        StringBuilder list = new StringBuilder();
        list.append(BaseApplication.getContext().getString(com.mibetro.dashcam.R.string.dc_setting_voice_control_explain3));
        if (items != null) {
            for (String item : items) {
                list.append("• ").append(item).append("\n");
            }
        }
        return list;
    }

    /**
     * In the same calendar year: within 24 h it shows today if the day of month matches and
     * yesterday otherwise; within 48 h it shows yesterday when the day of year differs by one and
     * the short date otherwise; beyond that, the short date. A different year gives the full date.
     * Example at 09:00: 23:00 the evening before (10 h) is yesterday, 03:00 the day before (30 h)
     * is yesterday, 20:00 two days back (37 h) is the short date.
     */
    public static String formatRelativeTime(Context context, Date date) {
        DateFormat fullFormat = new SimpleDateFormat(context.getString(com.mibetro.midrive.base.R.string.date_format_yyyyMMddHHmm), Locale.ENGLISH);
        DateFormat shortFormat = new SimpleDateFormat(context.getString(com.mibetro.midrive.base.R.string.date_format_MMdd_HHmm), Locale.ENGLISH);

        Calendar now = Calendar.getInstance(); // 当前时间
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance(); // 日期
        dateCalendar.setTime(date);

        if (dateCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            long diff = now.getTimeInMillis() - dateCalendar.getTimeInMillis();
            if (diff <= 24 * 60 * 60 * 1000) { // 不超过24小时
                if (now.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
                    // 同一天
                    return context.getString(com.mibetro.midrive.base.R.string.today) + " " + shortFormat.format(date);
                } else {
                    // 不同天
                    return context.getString(com.mibetro.midrive.base.R.string.yesterday) + " " + shortFormat.format(date);
                }
            } else if (diff <= 48 * 60 * 60 * 1000) { // 不超过48小时
                if (now.get(Calendar.DAY_OF_YEAR) - dateCalendar.get(Calendar.DAY_OF_YEAR) == 1) {
                    // 刚好相差1天
                    return context.getString(com.mibetro.midrive.base.R.string.yesterday) + " " + shortFormat.format(date);
                } else {
                    // 相差超过1天
                    return shortFormat.format(date);
                }
            } else {
                // 超过48小时，显示具体日期
                return shortFormat.format(date);
            }
        } else {
            // 不同年份，显示年月日
            return fullFormat.format(date);
        }
    }

    /**
     * Several spellings map onto one SDSTATUS value each, for example Normal and SDOK both giving
     * OK. Matching is case-sensitive. null and unlisted text give UNKNOW.
     */
    public static SDSTATUS parseSdStatus(String status) {
        if (status == null) {
            return SDSTATUS.UNKNOW;
        }
        switch (status) {
            case "Normal":
            case "SDOK":
                return SDSTATUS.OK;
            case "SDREADFUNC":
                return SDSTATUS.SDREADFUNC;
            case "SDREADONLY":
                return SDSTATUS.READONLY;
            case "SDNONE":
            case "NotFound":
                return SDSTATUS.NONO;
            case "LowClass":
            case "SDLOWCLASS":
                return SDSTATUS.LOWCLASS;
            case "LowSpace":
            case "STGMNG_SD_LOWCAP_STATE":
            case "SDLOWCAP":
                return SDSTATUS.LOWCAP;
            case "LowWrSpd":
            case "Aged":
            case "SDLOWWRSPD":
                return SDSTATUS.LOWSPD;
            case "SDERROR":
            case "Error":
            case "Broken":
                return SDSTATUS.BREAKEN;
            case "TooManyOtherFiles":
            case "SDUNRECOGNITION":
            case "SDTOOMANYOTHERFILES":
                return SDSTATUS.ILLEGALFILE;
            case "SDLOWCLASS3":
                return SDSTATUS.LOWCLASS_U3;
            case "Optimizing":
            case "SDCHECKING":
            case "SDOPTIMIZING":
                return SDSTATUS.CHECKING;
            case "FirstUse":
            case "SDNEEDFORMAT":
                return SDSTATUS.UNUSE;
            case "SDNEEDINSERT":
                return SDSTATUS.REINSERT;
            case "USE_LONG_TIME":
                return SDSTATUS.USE_LONG_TIME;
            case "SDLOWCAP32":
                return SDSTATUS.LOWCAP_32;
            default:
                return SDSTATUS.UNKNOW;
        }
    }

    /**
     * Packet type 6 with id 0; toDashcamPacket uses this builder for set requests, while get
     * requests go out with id 1 through buildMenuGetPacket.
     */
    public static DashcamProtos.DashcamPacket buildSettingMenuPacketId0(SettingMenuProtos.SettingMenu settingMenu) {
        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = 6;
        packet.id = 0;
        packet.setSettingMenu(settingMenu);
        return packet;
    }

    public static DashcamProtos.DashcamPacket buildSettingMenuPacketId1(SettingMenuProtos.SettingMenu settingMenu) {
        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = 6;
        packet.id = 1;
        packet.setSettingMenu(settingMenu);
        return packet;
    }

    /**
     * Type 6, id 3, with no SettingMenu payload attached.
     */
    public static DashcamProtos.DashcamPacket buildSettingMenuPacketId3() {
        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = 6;
        packet.id = 3;
        return packet;
    }

    public static DashcamProtos.DashcamPacket buildMenuGetPacket(SettingMenuProtos.SettingMenu.MenuGetRequest request) {
        return buildSettingMenuPacketId1(buildMenuGetRequest(request));
    }

    public static SettingMenuProtos.SettingMenu.MenuGetRequest createMenuGetRequest(int mid) {
        SettingMenuProtos.SettingMenu.MenuGetRequest request = new SettingMenuProtos.SettingMenu.MenuGetRequest();
        request.mid = mid;
        return request;
    }

    /**
     * Pre-creates the nested Menu so callers can set its fields directly without a null check.
     */
    public static SettingMenuProtos.SettingMenu.MenuSetRequest createMenuSetRequest() {
        SettingMenuProtos.SettingMenu.MenuSetRequest request = new SettingMenuProtos.SettingMenu.MenuSetRequest();
        request.menu = new SettingMenuProtos.SettingMenu.Menu();
        return request;
    }

    /**
     * Only H265, in any letter case, maps to hevc. Everything else, null included, maps to h264.
     */
    public static String getCodecName(String codecFormat) {
        return "H265".equalsIgnoreCase(codecFormat) ? "hevc" : "h264";
    }

    /**
     * ["en","zh"] gives "en-zh". A null or empty array gives "". A null element is appended as the
     * text null.
     */
    public static String joinWithDash(String[] array) {
        if (array == null || array.length == 0) return "";
        StringBuffer joined = new StringBuffer();

        for (int i = 0; i < array.length; i++) {
            joined.append(array[i]);
            if (i == array.length - 1) break;
            joined.append("-");
        }

        return joined.toString();
    }

    /**
     * Only the exact text "1" is true. v must not be null.
     */
    public static boolean isEnabledFlag(String v) {
        return v.equals("1");
    }

    /**
     * Any parse failure gives 0: null, "", " 12" (parseInt does not trim spaces), and values
     * outside the int range.
     */
    public static int parseIntOrZero(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {}
        return result;
    }

    /**
     * defaultValue is replaced only when parsing succeeds, so "x" with default 5 gives 5 and "7"
     * gives 7.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {}
        return defaultValue;
    }

    /**
     * ["a","b"] gives "a | b"; a null or empty array gives "".
     */
    public static String joinWithPipe(Context context, String[] array) {
        if (array == null || array.length == 0) return "";
        return String.join(" | ", array);
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none. A trailing
     * slash gives "".
     */
    public static String getFileName(@NonNull String path) {
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash == -1) {
            return path;
        }
        return path.substring(lastSlash + 1);
    }

    /**
     * The frame rate is the number after P in strings such as 1920x1080P30, so 30 gives true and
     * 60 gives false. Empty text, and text that has a P but does not fit the pattern, count as
     * unlimited and give false. Text with no P counts as 0 and gives true.
     */
    public static boolean isFrameRateBelow60(String firm, String res) {
        int frame = Integer.MAX_VALUE;
        if (TextUtils.isEmpty(res)) {
            frame = Integer.MAX_VALUE;
        } else {
            Pattern pattern = Pattern.compile("^\\D*(\\d+)x(\\d+)P(\\d+)\\D*$");
            Matcher matcher = pattern.matcher(res);

            if (matcher.matches()) {
                frame = Integer.parseInt(matcher.group(3));
            } else if (res.contains("P")) {
                frame = Integer.MAX_VALUE;
            } else {
                frame = 0;
            }
        }

        return frame < 60;
    }

    /**
     * Model numbers from 32001001 up qualify on their own. Below that, only modules 29002, 29003,
     * 27002 and 27003 do. A null model is false even when the module is listed.
     */
    public static boolean isNewGenerationDevice(Integer deviceType, Integer deviceModule, Long deviceModel) {
        if (deviceModel == null) return false;
        if (deviceModel >= 32001001L) return true;
        return deviceModule != null && (deviceModule == 29002 || deviceModule == 29003
                || deviceModule == 27003 || deviceModule == 27002);
    }

    /**
     * Checks the plugin's support list for the model's type and module, then the
     * per-model override list if the plugin declares one for that type.
     */
    public static boolean isSupportedDeviceType(long deviceModel, IPlatformPlugin plugin) {
        DeviceType deviceType = new DeviceType();
        // Example: 32001001 gives type 32 (divided by 1,000,000) and module 32001 (divided by
        // 1,000).
        deviceType.setType((int) (deviceModel / 1000000L));
        deviceType.setModule((int) (deviceModel / 1000L));
        boolean listed = false;
        for (DeviceType supported : plugin.supportList()) {
            if (supported.equals(deviceType)) {
                listed = true;
                break;
            }
        }
        if (!listed) {
            return false;
        }
        // With overrides present, the first entry for this type decides. If it lists models, an
        // exact model match is needed; an empty list accepts the type. If no entry matches the
        // type, the result is false.
        List<Pair<DeviceType, List<Long>>> overrides = plugin.getOverWriteSupportList();
        if (overrides == null || overrides.isEmpty()) {
            return true;
        }
        for (Pair<DeviceType, List<Long>> pair : overrides) {
            if (!pair.first.equals(deviceType)) {
                continue;
            }
            if (pair.second != null && !pair.second.isEmpty()) {
                for (Long model : pair.second) {
                    if (deviceModel == model.longValue()) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True for "4", "8" and "18" only; null throws.
     */
    public static boolean isGroupAType(String modelKey) {
        switch (modelKey) {
            case "4":
            case "8":
            case "18":
                return true;
        }
        return false;
    }

    /**
     * True for "2", "7" and "17" only; null throws.
     */
    public static boolean isGroupBType(String modelKey) {
        switch (modelKey) {
            case "2":
            case "7":
            case "17":
                return true;
        }
        return false;
    }

    /**
     * True for "5", "9" and "19" only; null throws.
     */
    public static boolean isGroupCType(String modelKey) {
        switch (modelKey) {
            case "5":
            case "9":
            case "19":
                return true;
        }
        return false;
    }

    /**
     * Valid means exactly 32 characters of lower-case a–z or 0–9. Upper-case hex and null both
     * count as invalid.
     */
    public static boolean isInvalidHash32(String hash) {
        if (hash == null) return true;
        return !hash.matches("^[a-z0-9]{32}$");
    }

    /**
     * 5, 2 or 1 for the listed names and 3 for anything unlisted; null throws.
     */
    public static int getModelTier(String modelKey) {
        switch (modelKey) {
            case "Mai1310MstarDashCam":
            case "Mai3400DashCamIntl":
            case "Mai1400DashCam":
            case "Mai2510HisiDashCam":
            case "Mai2820DashCamIntl":
            case "Mai2821DashCamIntl":
            case "Mai1800HisiDashCamIntl":
            case "Mai1400DashCam3K":
            case "Mai1400DashCam4K":
            case "Mai1200MstarDashCamIntl":
            case "Mai2410HisiDashCam":
            case "Mai6800HisiDashCam":
            case "Mai3400DashCam":
            case "Mai2840DouYinDashCam":
            case "Mai2810HisiDashCamIntl":
            case "Mai2200HisiDashCamIntl":
            case "Mai5800HisiDashCamIntl":
            case "Mai1810HisiDashCam":
            case "Mai3500MstarDashCamIntl":
            case "Mai2210HisiDashCam":
            case "Mai1800HisiDashCam":
            case "Mai1400DashCam3KCustom":
            case "Mai2211HisiDashCam":
            case "Mai4800HisiDashCam":
            case "Mai2200HisiDashCam":
            case "Mai4800HisiDashCamIntl":
            case "Mai3500MstarDashCam":
            case "Mai6500HisiDashCam":
            case "Mai1400DashCam2KIntl":
            case "Mai1400DashCam3KIntl":
            case "Mai6501HisiDashCam":
            case "Mai1400DashCam4KIntl":
            case "Mai2830HisiDashCam":
            case "Mai2820DashCam":
            case "Mai2500HisiDashCamIntl":
            case "Mai2210HisiDashCamIntl":
            case "Mai6400HisiDashCam":
            case "Mai2810HisiDashCam":
            case "Mai1200MstarDashCam":
            case "Mai5400DashCamIntl":
            case "Mai2840DashCam":
            case "Mai5401DashCamIntl":
            case "Mai2420DashCam":
            case "Mai2860HisiDashCamIntl":
            case "Mai6500HisiDashCamIntl":
            case "Mai5800HisiDashCam":
            case "Mai1400DashCam4KDouYin":
            case "Mai2830HisiDashCamIntl":
            case "Mai2412HisiDashCamIntl":
            case "Mai2510HisiDashCamIntl":
                return 5;
            case "MJMirrorDashCam":
            case "MJDashCam1s":
            case "Mai10A04MstarDashCam":
            case "MAIDashCam1s":
            case "MaiDashCamLowCostDown":
            case "Mai2800MstarDashCam":
                return 2;
            case "MJDashCam":
            case "MAIDashCam":
                return 1;
        }
        return 3;
    }

    /**
     * Null-safe because equals is called on the constants. It is broader than isMstarDashCam,
     * which drives cancelOtaCgi.
     */
    public static boolean isMstarModel(String modelKey) {
        return "MaiDashCamLowCostDown".equals(modelKey)
                || "Mai10A04MstarDashCam".equals(modelKey)
                || "Mai2800MstarDashCam".equals(modelKey)
                || "Mai3500MstarDashCam".equals(modelKey)
                || "Mai3500MstarDashCamIntl".equals(modelKey)
                || "Mai1310MstarDashCam".equals(modelKey)
                || "Mai1200MstarDashCamIntl".equals(modelKey)
                || "Mai1200MstarDashCam".equals(modelKey)
                ;
    }

    /**
     * True for the six listed names only; isNotHisiModel returns the opposite for every non-null
     * name.
     */
    public static boolean isHisiModel(String modelKey) {
        switch (modelKey) {
            case "Mai4800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
            case "Mai2200HisiDashCam":
            case "Mai2200HisiDashCamIntl":
            case "Mai1500HisiDashCam":
            case "Mai1500HisiDashCamIntl":
                return true;
        }
        return false;
    }

    public static boolean isNotHisiModel(String modelKey) {
        switch (modelKey) {
            case "Mai4800HisiDashCam":
            case "Mai4800HisiDashCamIntl":
            case "Mai2200HisiDashCam":
            case "Mai2200HisiDashCamIntl":
            case "Mai1500HisiDashCam":
            case "Mai1500HisiDashCamIntl":
                return false;
        }
        return true;
    }

    public static boolean isUpgradeSupported() {
        return true;
    }

    /**
     * Compares the application's current device model with two fixed values and is true for
     * either.
     */
    public static boolean isTargetModel() {
        long deviceType = BaseApplication.getInstance(BaseApplication.getContext()).getCurrentDeviceModel();
        return deviceType == 2001003L || deviceType == 2001004L;
    }

    /**
     * Returns the same connecting text whatever the model key is.
     */
    public static String getConnectingText(Context context, String modelKey) {
        return context.getString(com.mibetro.midrive.base.R.string.connecting);
    }

    /**
     * Sends the open-page local broadcast for the bind-authorise page with the user id, device
     * type and device module. With isBle and a stored Bluetooth MAC it also adds the BLE info as
     * JSON, using the device channel as its version, or 0 when unset.
     */
    public static void openFlutterBindPage(DBDevice device, boolean isBle) {
        {
            Intent intent = new Intent("com.mibetro.dashcam.flutter.open");
            intent.putExtra("page", "device.bind.flutterBindAuthorizePage");
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", BaseApplication.getInstance(BaseApplication.getContext()).getUserToken().getUserID());
            data.put("deviceType", device.getType());
            data.put("deviceModule", device.getModule());
            if (isBle && !TextUtils.isEmpty(device.getBtMac())) {
                int version = device.getChannel() != null ? device.getChannel().intValue() : 0;
                BleDeviceInfoN2F bleDeviceInfo = new BleDeviceInfoN2F(device.getBtMac(),
                        device.getType(),
                        device.getModule(),
                        version);
                data.put("bleDeviceInfo", JsonUtils.toJson(bleDeviceInfo));
            }
            intent.putExtra("data", data);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * data travels as a Serializable HashMap extra next to the page route, and the action chooses
     * the receivers.
     */
    public static void sendFlutterBroadcast(Context context, String action, String page, HashMap<String, Object> data) {
        Intent intent = new Intent(action);
        intent.putExtra("page", page);
        intent.putExtra("data", data);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The device must be in the database and map to a plugin, since both results are dereferenced.
     * The page receives the device as JSON, MainActivity.signKey under the key singKey, and an IP
     * chosen by getModelType: type 1 uses ApiUrls.getDeviceIp() and others
     * AppConstants.getDeviceIp(context).
     */
    public static void openFlutterGallery(String deviceId) {
        Context context = BaseApplication.getContext();
        DBDevice dbDevice =
                DeviceDatabase.getInstance(context).getDevice(deviceId);
        String plugin = DashCamUtils.getPluginForDevice(context, dbDevice).getPlugin();
        Intent intent = new Intent("com.mibetro.dashcam.flutter.open");
        intent.putExtra("page", "dashcam.gallery.flutterGalleryPage");
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", JSON.toJSONString(dbDevice));
        data.put("singKey", MainActivity.signKey);
        data.put("ip",
                DashCamUtils.getModelType(plugin) == 1 ?
                        com.mibetro.dashcam.constants.ApiUrls.getDeviceIp() :
                        AppConstants.getDeviceIp(context)
                );
        intent.putExtra("data", data);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same payload as openFlutterGallery, plus type ble_setting or wifi_setting.
     * bottomOfDashcamStack is added as "1" only when requested and is absent otherwise.
     */
    public static void openFlutterSettingPage(String deviceId,
                                              boolean isBle,
                                              boolean
                                              bottomOfDashcamStack) {
        Context context = BaseApplication.getContext();
        DBDevice dbDevice =
                DeviceDatabase.getInstance(context).getDevice(deviceId);
        String plugin = DashCamUtils.getPluginForDevice(context, dbDevice).getPlugin();
        Intent intent = new Intent("com.mibetro.dashcam.flutter.open");
        intent.putExtra("page", "dashcam.setting.flutterCommonRedesignSettingPage");
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", JSON.toJSONString(dbDevice));
        data.put("type", isBle ? "ble_setting" : "wifi_setting");
        data.put("singKey", MainActivity.signKey);
        if (bottomOfDashcamStack) {
            data.put("bottomOfDashcamStack", "1");
        }

        data.put("ip",
                DashCamUtils.getModelType(plugin) == 1 ?
                        com.mibetro.dashcam.constants.ApiUrls.getDeviceIp() :
                        AppConstants.getDeviceIp(context));
        intent.putExtra("data", data);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The plain arguments seed wifiMac and wifiSSID. A WifiConnectParam then always replaces
     * wifiMac, replaces wifiSSID only when it has one, and adds itself as paramsJson.
     * needNativeProcess is true exactly when a param was given. Example: prefix AA:BB and SSID CAM
     * with a param holding MAC X and no SSID sends wifiMac X and wifiSSID CAM.
     */
    public static void openFlutterWifiConnectHelp(Context ctx,
                                                  WifiConnectParam wifiConnectParam,
                                                  int deviceType,
                                                  int deviceModule,
                                                  String macAddressPrefix,
                                                  String defaultSsid) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("deviceType", deviceType);
        data.put("deviceModule", deviceModule);
        data.put("wifiMac", macAddressPrefix);
        if (defaultSsid != null) {
            data.put("wifiSSID", defaultSsid);
        }

        if (wifiConnectParam != null) {
            data.put("wifiMac", wifiConnectParam.getMac());
            if (wifiConnectParam.getWifiSsid() != null) {
                data.put("wifiSSID", wifiConnectParam.getWifiSsid());
            }
            data.put("paramsJson", FlutterJsonUtils.toJson(wifiConnectParam));
        }

        data.put("needNativeProcess", wifiConnectParam != null);

        sendFlutterBroadcast(ctx, "com.mibetro.dashcam.flutter.open", "device.add.flutterWifiConnectHelpPage", data);
    }

    /**
     * Opens the WiFi help page with no param: productCode goes in as the module, designCode as the
     * MAC prefix and productName as the default SSID.
     */
    public static void openLegacyApp(Context context, int deviceType, int productCode, String designCode, String productName) {
        openFlutterWifiConnectHelp(context, null, deviceType, productCode, designCode, productName);
    }

    public static void removeDevice(Context context, String deviceId) {
        DeviceDatabase.getInstance(context)
                .deleteDevice(deviceId);
    }

    /**
     * Skipped when there is no device, no Bluetooth MAC, or the database already reports the
     * device on WiFi. It also needs a BLE connection in state 4. It then sends a SystemSetting
     * packet with WiFi switched off, type 4 and id 1, through that connection's sender.
     */
    private static void disableWifiViaBle(DBDevice device) {
        if (device == null ||
                TextUtils.isEmpty(device.getBtMac()) ||
                DeviceDatabase
                        .getInstance(BaseApplication.getContext())
                        .isWifiConnected(device.getDeviceId())
        ) {
            return;
        }

        BleConnection bleConn = com.mibetro.dashcam.ble.BleManager
                .getInstance()
                .getConnection(device.getDeviceId());
        if (bleConn == null || bleConn.getState() != 4) {
            return;
        }

        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = 4;
        packet.id = 1;
        SystemSettingProtos.SystemSetting ss = new SystemSettingProtos.SystemSetting();
        ss.setWifiOnoff(false);
        packet.setSystemSetting(ss);
        bleConn.getSender()
                .send(
                        2,
                        MessageNano.toByteArray(packet),
                        false,
                        null
                );
    }


    /**
     * Returns one menu's current value, taking the HisiMenu field when a HisiMenu is given and the
     * MenuSettings field otherwise. Entries with no MenuSettings counterpart return null without a
     * HisiMenu, which is what makes filterVisibleMenus drop them. Both sources null, and unlisted
     * menus, also give null.
     */
    public static Object getMenuValue(SettingMenu settingMenu, HisiMenu settings, MenuSettings gpsSettings) {

        if (settings == null && gpsSettings == null) {
            return null;
        }

        // Auto-sync falls back to a locally saved switch, off by default, when the device does not
        // report it. It is encoded as "1"/"0" when a HisiMenu exists and as "ON"/"OFF" when only
        // MenuSettings does.
        if (settingMenu == SettingMenu.AUTO_SYNC_WHEELPATH) {
            if (settings == null || TextUtils.isEmpty(settings.getAutosync_enable())) {
                boolean finalVal = (Boolean) SpUtils.get(BaseApplication.getContext(), "com.mibetro.dashcam.auto_synchronize", Boolean.FALSE);
                if (settings != null) {
                    return finalVal ? "1" : "0";
                } else {
                    return finalVal ? "ON" : "OFF";
                }
            } else {
                return settings.getAutosync_enable();
            }
        }

        switch (settingMenu) {
            case PARK_MONITORING:
            case PARK_MONITORING_3:
                return settings != null ? settings.getParking_on() : gpsSettings.getParkMonitoring();
            case PARK_MONITOR_PRERECORD_SWITCH:
                // Without a HisiMenu this falls back to the time-lapse setting
                return settings != null ? settings.getPre_record_enable() : gpsSettings.getTimelapse();
            case WIFI_SETTING:
                return settings != null ? settings.getWifibootenable() : gpsSettings.getApkPwrOnWifi();
            case VIDEO_RESOLUTION:
            case VIDEO_RESOLUTION_AND_FPS:
                return settings != null ? settings.getResolution() : gpsSettings.getVideoResolution();
            case P1N:
            case P1N_N:
                return settings != null ? settings.getP1N0enable() : gpsSettings.getP1N();
            case PARK_MONITOR_ENTERTIME:
            case PARK_MONITOR_ENTERTIME_4:
            case PARK_MONITOR_ENTERTIME_NO_OFF:
                // nomove_autoshutdown_time is preferred over parking_entertime whenever it is
                // non-null, even if it is empty.
                return settings != null ? (settings.getNomove_autoshutdown_time() != null ? settings.getNomove_autoshutdown_time() : settings.getParking_entertime()) : gpsSettings.getPowerOffDelay();
            case PARK_MONITOR_THRESHOLD:
            case PARK_MONITOR_THRESHOLD_2:
            case PARK_MONITOR_THRESHOLD_4:
                // Without a HisiMenu the threshold reads the park-monitoring setting.
                return settings != null ? settings.getParking_threshold() : gpsSettings.getParkMonitoring();
            case PARK_MONITOR_TOTAL_SWITCH:
                return settings != null ? settings.getCollision_detection_enable() : gpsSettings.getParkingEn();
            case GSENSOR:
            case GSENSOR_N:
            case GSENSOR_4:
                return settings != null ? settings.getCollision_level() : gpsSettings.getGSensor();
            case REARVIEW:
                return settings != null ? settings.getRearview() : null;
            case ADAS:
                return settings != null ? settings.getAdas_on() : gpsSettings.getADAS();
            case ADAS_DISPLAY:
                return settings != null ? settings.getAdas_environment_lable() : gpsSettings.getAdasMark();
            case ELECTRONIC_DOG:
            case CLOUD_ELECTRONIC_DOG:
                return settings != null ? settings.getEdog_on() : null;
            case ELECTRONIC_DOG_PHOTO:
            case CLOUD_ELECTRONIC_DOG_EYE:
                return settings != null ? settings.getEdog_photo_enable() : null;
            case ELECTRONIC_DOG_RATELIMIT:
            case CLOUD_ELECTRONIC_DOG_ROAD_FACILITY:
                return settings != null ? settings.getEdog_ratelimit_enable() : null;
            case CLOUD_ELECTRONIC_DOG_ROAD_CONDITION:
                return settings != null ? settings.getEdog_roadconditions_enable() : null;
            case BACKSENSORREC:
                return settings != null ? settings.getBacksensorrec() : null;
            case RECORD_TIME:
                return settings != null ? settings.getSplittime() : gpsSettings.getLoopingVideo();
            case WDR:
                return settings != null ? settings.getWdr_enable() : gpsSettings.getWDR();
            case VOICE_LANGUAGE:
                return settings != null ? settings.getLanguage_default() : gpsSettings.getApkLanguage();
            case LANGUAGE_SELECT:
                return settings != null ? settings.getVoicecontrollanguage_default() : null;
            case FATIGUE_DRIVING:
                return settings != null ? settings.getCar_warning() : null;
            case TIME_LAPSE:
            case TIME_LAPSE_TOTAL_SWITCH:
                return settings != null ? settings.getLapserec_on() : gpsSettings.getTimelapse();
            case PARK_MONITORING_ACC:
                // This entry, like VIDEO_QUALITY, exists only on the MenuSettings side and is null
                // whenever a HisiMenu is given.
                return settings != null ? null : gpsSettings.getParkMonitoring();
            case SCREEN_POWER_DOWN_TIME:
                return settings != null ? settings.getScreenautosleep_time() : gpsSettings.getLCDPower();
            case SCREEN_BRIGHTLNESS:
                return settings != null ? settings.getLcdbrightness() : null;
            case SCREEN_SAVER:
                return settings != null ? settings.getScreensaver_time() : null;
            case LOGO_WATER_MARK:
                // The logo value falls back to the logo stamp and, when that is null, to the
                // time-stamp switch.
                if (settings != null)
                    return settings.getLogoshowenable();
                else if (gpsSettings.getApkLogoStamp() != null) {
                    return gpsSettings.getApkLogoStamp();
                } else {
                    return gpsSettings.getApkTimeStampEn();
                }
            case TIME_ZONE:
                return settings != null ? settings.getTimezone() : null;
            case SPEED_WATERMARK:
                return settings != null ? settings.getWatermark_on() : gpsSettings.getSpeedStamp();
            case SPEEDUNIT:
                return settings != null ? settings.getSpeed_unit() : gpsSettings.getSpeedUnit();
            case DATEFORMAT:
                return settings != null ? settings.getDateformat() : gpsSettings.getDateTimeFormat();
            case VIDEO_CODE:
                return settings != null ? settings.getVideoencode() : gpsSettings.getVideoCode();
            case VOICE_CONTROL:
            case VOICE_CONTROL_2:
                return settings != null ? settings.getVoicecontrolenable() : gpsSettings.getApkGetSpeechSens();
            case GSENSOR_TOTAL_SWITCH:
                return settings != null ? settings.getEmergency_video_enable() : gpsSettings.getEmergencyEn();
            case GSENSOR_COMMON_SENSITIVITY:
            case GSENSOR_COMMON_FIVE_SENSITIVITY:
                return settings != null ? settings.getEmergency_video_sens() : gpsSettings.getEmergencySens();
            case VIDEO_QUALITY:
                return settings != null ? null : gpsSettings.getApkRecQuality();
            case AUDIO:
            case AUDIO_N:
                return settings != null ? settings.getAudioin_mute() : gpsSettings.getApkGetMic();
            case VOLUME:
            case VOLUME_4:
                return settings != null ? settings.getVolume() : gpsSettings.getApkGetVol();
            case VOLUME_SWITCH:
                return settings != null ? settings.getVolum_mute_enable() : null;
            case VOLUME_SENS:
            case VOLUME_SENS_NEW:
                return settings != null ? settings.getVolume_level() : gpsSettings.getApkGetVol();
            case ADAS_LIMBER_LAUNCH:
                return settings != null ? settings.getAdas_limber_launch() : gpsSettings.getSAG();
            case ADAS_LANE_DEPARTURE:
                return settings != null ? settings.getAdas_lane_departure() : gpsSettings.getLDWS();
            case ADAS_LIMBER_CRASH:
                return settings != null ? settings.getAdas_limber_crash() : gpsSettings.getFCWS();
            case ADAS_PEDESTRIAN_COLLISION:
                return settings != null ? settings.getAdas_people_crash() : null;
            case ADAS_RIDER_COLLISION:
                return settings != null ? settings.getAdas_nonmotor_vehicle() : null;
            case BOOT_MUSIC:
                return settings != null ? settings.getBootmusic() : gpsSettings.getBootMusic();
            case CRASH_RESPONSE_STRATEGY:
                // collision_response_strategy wins over parking_delaytime whenever it is non-null.
                return settings != null ? (settings.getCollision_response_strategy() != null ? settings.getCollision_response_strategy() : settings.getParking_delaytime()) : gpsSettings.getParkRespStrategy();
            case SD_FORMAT_ALERT:
                return settings != null ? settings.getReminder_enable() : gpsSettings.getFormatNoteEn();
            case SYSTEMTIME_BY_GPS:
                return settings != null ? settings.getGpstime_enable() : null;
            case EVENT_DETECTION:
            case EVNET_DETECT_TOTAL_SWITCH:
                return settings != null ? settings.getParking_activity_enable() : null;
            case SYSTEMTIME_BY_INTERNET:
                return settings != null ? settings.getNetworktime_enable() : null;
            case MONITOR_LIGHT:
                return settings != null ? settings.getParking_light_enable() : null;
            case PARKING_FATIGUE_DRIVING_REMINDER_SWITCH:
                return settings != null ? settings.getDriving_reminder_enable() : null;
            case SPEED_LIMIT_LABELS_REMIND:
                return settings != null ? settings.getRestrictionboard() : null;
            case PARK_MONITOR_COMMON_SENSITIVITY:
            case PARK_MONITOR_COMMON_SENSITIVITY_MAX:
                return settings != null ? settings.getCollision_detection_sens() : gpsSettings.getParkingSens();
            case VOLTAGE_PROTECT:
            case VOLTAGE_PROTECT_CLONED:
                return settings != null ? settings.getVoltage_threshold() : null;
            case VOLTAGE_PROTECT_NINE:
                return settings != null ? settings.getBattery_protection_level() : null;
            case SCREEN_STANDBY_MODE:
            case SCREEN_STANDBY_MODE_NEW:
                return settings != null ? settings.getScreenoff_type() : null;
            case SCREEN_STANDBY_MODE_2:
            case SCREEN_STANDBY_MODE_3:
                return settings != null ? settings.getScreen_saver_type() : null;
            case SOUNDENABLE:
            case TURN_ON_OFF_ALERT:
                return settings != null ? settings.getSoundenable() : gpsSettings.getApkPowerTone();
            case BUTTON_VOICE:
                return settings != null ? settings.getKey_volume() : null;
            case TOUCH_SCREEN_VOICE:
                return settings != null ? settings.getTouchscreen_tones() : gpsSettings.getTouchTone();
            case EVNET_DETECT_COMMON_SENSITIVITY:
            case EVNET_DETECT_COMMON_FOUR_SENSITIVITY:
            case EVNET_DETECT_COMMON_FIVE_SENSITIVITY:
                return settings != null ? settings.getParking_activity_sens() : null;
            case PARKING_ACTIVITY_RESPONSE_STRATEGY:
                return settings != null ? settings.getParking_activity_res_strategy() : null;
            case SYSTEMTIME_BY_TIMEZONE:
                return settings != null ? settings.getTime_zone() : null;
            case SYSTEMTIME_BY_SUMMER_HOURS:
                return settings != null ? settings.getDaylight_saving_time() : null;
            case PHOTO_STYLE_CHOICE:
                return settings != null ? settings.getTakestyle_mode() : null;
            case SCREEN_STANDBY_MODE2_CHOICE:
            case SCREEN_PROTECTION_MODE_CHOICE:
                return settings != null ? settings.getScreen_protection_mode() : gpsSettings.getLcdStandbyMode();
            case FRONT_CAM_MIRROR_CHOICE:
                return settings != null ? settings.getFront_mirror_enable() : null;
            case FRONT_CAM_ROTATE_CHOICE:
                return settings != null ? settings.getFront_flip_enable() : null;
            case BACK_CAM_MIRROR_CHOICE:
                return settings != null ? settings.getBack_mirror_enable() : null;
            case BACK_CAM_ROTATE_CHOICE:
                return settings != null ? settings.getBack_flip_enable() : null;
            case FRONT_CAMERA:
                return settings != null ? settings.getFront_resolution() : null;
            case REAR_CAMERA:
                return settings != null ? settings.getRear_resolution() : null;
            case INNER_CAMERA:
                return settings != null ? settings.getInside_resolution() : null;
            case FRONT_DEMIST_MODE:
            case DEMIST_CHOICE:
                return settings != null ? settings.getDemist_enable() : null;
            case SPEED_MARK_CHOICE:
                return settings != null ? settings.getSpeed_mark_enable() : null;
            case PARK_MONITOR_RECORD_TIME:
                return settings != null ? settings.getDefault_duration() : gpsSettings.getParkingLimitHours();
            case LATITUDE_MARK_CHOICE:
                return settings != null ? settings.getLatitude_mark_enable() : null;
            case BOOT_UP_ALLOW_P2P_CHOICE:
                return settings != null ? settings.getRemote_live_enable() : null;
            case WIFI_BAND:
                return settings != null ? settings.getWifi_band() : null;
            case INTERNAL_RECORD_SWITCH:
                return settings != null ? settings.getInternal_record_enable() : null;
            case PICTURE_MODE_SWITCH:
                return settings != null ? settings.getPicture_mode() : null;
            case PICTURE_MODE_DISPLAY:
                return settings != null ? settings.getScreen_mode() : null;
            case AUTO_BRIGHTNESS_ADJUST:
                return settings != null ? settings.getAuto_brightness_enable() : null;
            case MIRROR_MODE:
                return settings != null ? settings.getGlobalmirror_type() : null;
            case IRLED_MODE_SWITCH:
                return settings != null ? settings.getIrled_mode() : null;
            case REAR_TRANSPARENT_MODE:
                return settings != null ? settings.getTransparent_mode() : null;
            case REVERSE_ASSIST_LINE:
                return settings != null ? settings.getReversing_line_enable() : null;
            case EMERGENCY_VIDEO_ALERT_SOUND:
                return settings != null ? settings.getEmgr_tone() : null;
            case PARK_RECORD_MODE:
            case LAPSE_RECORD_MODE:
                return settings != null ? settings.getParking_record_mode() : null;
            case CAMERA_SURROUND_VIEW:
                return settings != null ? settings.getCollision_looks_around() : null;
            case COllISION_PILOT_LAMP:
                return settings != null ? settings.getParking_collision_indicator_enable() : null;
            case ACTIVITY_PILOT_LAMP:
                return settings != null ? settings.getParking_activity_indicator_enable() : null;
            default:
                return null;
        }
    }

    /**
     * True for "12", "13" and "20" only; null throws.
     */
    public static boolean isKnownCodeValue(String code) {
        switch (code) {
            case "12":
            case "13":
            case "20":
                return true;
            default:
                return false;
        }
    }

    /**
     * /a/clip.MP4 becomes clip. A name whose only dot is its first character, such as .hidden,
     * keeps it, and a name with no dot is returned unchanged.
     */
    public static String stripFileExtension(@NonNull String fileName) {
        String file = getFileName(fileName);
        int extIndex = file.lastIndexOf('.');
        if (extIndex > 0) {
            file = file.substring(0, extIndex);
        }
        return file;
    }

    /**
     * Set requests travel in a packet with id 0; get requests use id 1 through buildMenuGetPacket.
     */
    public static DashcamProtos.DashcamPacket toDashcamPacket(SettingMenuProtos.SettingMenu.MenuSetRequest req) {
        SettingMenuProtos.SettingMenu settingMenu = buildMenuSetRequest(req);
        return buildSettingMenuPacketId0(settingMenu);
    }

    /**
     * A value of "0" shows the close text. Otherwise realValue is looked up in values and the
     * title at that index is shown, or the first title when it is not found. titles must be at
     * least as long as values.
     */
    public static String getDisplayText(Context context, String value, String realValue, String[] titles, String[] values) {
        if ("0".equals(value)) {
            return context.getString(R.string.dc_close);
        } else {
            return titles[getOptionIndex(values, realValue)];
        }
    }

    /**
     * Cameras not tied to WDR are always compatible. The rest are compatible only when the
     * resolution string s has a frame rate below 60.
     */
    public static boolean isWdrCompatible(DashCam dashCam, String value, String s) {
        return !dashCam.isRelateWdr() || DashCamUtils.isFrameRateBelow60(value, s);
    }

    /**
     * True on SDK 30 and below, and on any phone whose brand and manufacturer both differ from one
     * fixed name; only that maker's phones above SDK 30 give false.
     */
    public static boolean isLegacyMeizuDevice(Context context) {
        boolean isMEIZU = "Meizu".equalsIgnoreCase(Build.BRAND)
                || "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        return ActivityNavigator.getSdkInt() <= 30 || !isMEIZU;
    }

    // ---- Other names that callers use for the members above, and the members they call that no
    // part held ----

    public static String getPluginDisplayName(Context context, String plugin) {
        // Throws IllegalArgumentException for unlisted names, just as getPluginName does.
        return getPluginName(context, plugin);
    }

    public static String joinWithSeparator(Context context, String[] array) {
        return joinWithPipe(context, array);
    }

    /**
     * channel is read as a full model number: type is channel divided by 1,000,000, module is
     * channel divided by 1,000.
     */
    public static boolean isChannelSupported(long channel, IPlatformPlugin plugin) {
        return isSupportedDeviceType(channel, plugin);
    }

    /**
     * The int widens to float, so rounding follows dpToPx.
     */
    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static boolean isLegacyDevice(Integer type, Integer module) {
        // module is passed where isSpecialModel expects a platform id, so type 41 qualifies only
        // when module is 41002.
        return isSpecialModel(type, module);
    }

    public static void openLegacyConnect(Context ctx, WifiConnectParam wifiConnectParam, int deviceType, int deviceModule,
                                         String macAddressPrefix, String defaultSsid) {
        openFlutterWifiConnectHelp(ctx, wifiConnectParam, deviceType, deviceModule, macAddressPrefix, defaultSsid);
    }

    public static IPlatformPlugin getPlatformPlugin(Context context, String deviceId) {
        return findPluginById(context, deviceId);
    }

    /**
     * 4 for a PTZ camera (category 3), otherwise the model type (1 or 2).
     */
    public static int getPluginType(String plugin) {
        // Plugins with no camera fall through to getModelType, which gives 2 for unlisted names.
        DashCam dashCam = CamManager.getInstance(BaseApplication.getAppContext()).getDashCam(plugin);
        return dashCam != null && dashCam.getDashCamCategory() == 3 ? 4 : getModelType(plugin);
    }

    public static void checkMainThread() {
        // Throws on any thread other than the main one. myLooper() is null on threads without a
        // Looper, so those fail as well.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }

    /**
     * A device page whose device was deleted goes back to the device list.
     */
    public static void onDeviceDeleted(Activity activity) {
        sendExitDeviceBroadcasts(activity);
    }

    /**
     * Releases the camera's WiFi the phone is on (see disconnectWifiByApp(Context, String)).
     */
    public static void disconnectWifiByApp(Context context) {
        WifiInfo wifiInfo = WifiUtils.getConnectionInfo(context);
        disconnectWifiByApp(context, wifiInfo != null ? wifiInfo.getBSSID() : null);
    }

    /**
     * Has the phone forget the WiFi network with this SSID (quoted or not).
     */
    public static void removeWifiNetwork(Context context, String ssid) {
        android.net.wifi.WifiConfiguration config = WifiUtils.findConfiguration(
                AppWifiManager.getInstance(context).getConfiguredNetworks(), ssid);
        if (config != null) {
            AppWifiManager.getInstance(context).getWifiManager().removeNetwork(config.networkId);
        }
    }

    /**
     * Deletes what the app keeps on the phone for this device: its GPS track files (of every
     * user) and its tips.
     */
    public static void clearDeviceCache(Context context, String deviceId) {
        // Track files sit in files/allGpsDatas/<user>/<deviceId>; each user folder is visited and
        // that device's subfolder removed. listFiles returns null when the folder is missing,
        // which skips the loop.
        File[] userDirs = new File(context.getFilesDir(), "allGpsDatas").listFiles();
        if (userDirs != null) {
            for (File userDir : userDirs) {
                StorageUtils2.delete(new File(userDir, deviceId).getPath());
            }
        }
        resetTips(context, deviceId);
    }

    /**
     * Deletes what the app keeps for every device of this plugin, and the RS data cache.
     */
    public static void clearCache(Context context, String plugin) {
        // An unknown plugin clears no device data but still clears the RS cache. The rs_cache path
        // is the one buildRsRequestPair gives OkHttp, so cached RS responses go too.
        DashCam dashCam = CamManager.getInstance(context).getDashCam(plugin);
        if (dashCam != null) {
            for (DBDevice device : DeviceDatabase.getInstance(context).getBoundDevices(dashCam.supportList())) {
                clearDeviceCache(context, device.getDeviceId());
            }
        }
        StorageUtils2.delete(StorageUtils2.getCachePath("rs_cache"));
    }

    /**
     * Opens a page by its route path; an empty path opens nothing.
     */
    static void openPage(Context context, String page) {
        if (!TextUtils.isEmpty(page)) {
            RouterNavigator.navigate(page, context);
        }
    }
}
