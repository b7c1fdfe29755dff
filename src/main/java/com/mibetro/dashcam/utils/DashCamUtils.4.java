package com.mibetro.dashcam.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.OkHttpGlideLoader;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.protobuf.nano.SettingMenuProtos;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.service.ServiceFactory;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.ThreadUtils;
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
import functions.RxFunction;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DashCamUtils {

    /**
     * Shared by registerGlideLoader and resetGlideCache; both must use the same tag for
     * cancellation to reach the right requests.
     */
    private static String GLIDE_HTTP_TAG = "glide_http_tag";

    public static final String DVR_STATUS_KEY = "dvr_status";

    public static ViewerPlayer buildViewerPlayer(Context context, String cameraType){
        ViewerPlayer viewerPlayer;
        // A null type returns the default player without looking up any DashCam.
        if (cameraType == null) {
            viewerPlayer = ViewerPlayerFactory.createDefaultPlayer();
        } else {
            DashCam dashCam = CamManager.getInstance(context).getDashCam(cameraType);
            // Only the types listed here get low-delay decoding, native logging and the TCP check.
            // Any listed type must resolve to a non-null DashCam, because its methods are called
            // on it directly below.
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
                // Types not listed get a plain dash cam player with none of the tuning applied
                // above.
                viewerPlayer = ViewerPlayerFactory.createDashCamPlayer();
            }
        }
        return viewerPlayer;
    }

    /**
     * Unlike buildViewerPlayer, there is no null check on cameraType here. The tuning is applied
     * to every type, so getDashCam must return a DashCam for whatever type is passed in.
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

    public static void registerGlideLoader(Context context) {
        // Routes GlideUrl to InputStream loads through OkHttpGlideLoader, tagged with
        // GLIDE_HTTP_TAG so resetGlideCache can cancel them as a group.
        Glide.get(context).getRegistry().y(GlideUrl.class, InputStream.class,
                new OkHttpGlideLoader.Factory(GLIDE_HTTP_TAG));
    }

    public static String[] formatResolutions(String[] resolutions, String[] formated) {
        for (int i = 0; i < resolutions.length; i++) {
            formated[i] = formatResolutionLabel(resolutions[i]);
            formated[i] = ResolutionHelper.formatResolution(resolutions[i], true, true);
        }
        return formated;
    }

    public static String formatResolutionLabel(String resolution) {
        // Expects a string like "1920x1080P30": width and height split by "x", frame rate after
        // the last "P". Without a "P", substring(0, -1) throws; without an "x", f[1] is out of
        // bounds.
        String[] f = resolution.replace("P", " ").split("x");
        StringBuilder sb = new StringBuilder();
        // For "1920x1080P30" this builds "1920 x 1080 30fps ", since the "P" became a space and
        // split("x") leaves "1080 30" in f[1].
        sb.append(f[0]).append(" x ").append(f[1]).append("fps").append(" ");
        f = resolution.substring(0, resolution.lastIndexOf("P")).split("x");
        String pr = "";
        if (f.length == 2) {
            // Truncates the ratio to one decimal so the two known shapes compare exactly.
            // 1920/1080 = 1.777 gives 1.7, so "16:9"; 1440/1080 = 1.333 gives 1.3, so "4:3". Any
            // other ratio leaves pr empty and no suffix is added.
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

    public static void saveWifiPassword(String deviceId, final String wifiPassword, Context context) {

        // The lookup and the write run inside subscribe, so nothing happens until the Completable
        // is subscribed. An exception thrown by the database reaches the emitter as an error.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                DeviceDatabase db = DeviceDatabase.getInstance(context);
                DBDeviceInfo device = db.getDeviceInfo(deviceId);
                // An unknown deviceId is not an error: nothing is written and the Completable
                // still completes.
                if (device != null) {
                    device.setWifiPwd(wifiPassword);
                    DeviceDatabase.getInstance(context).updateDeviceInfo(device);
                }
                emitter.onComplete();
            }
        })
                .F0();
    }

    /**
     * Retry passes the callback to onFormatRetryClick. Cancel has no listener and only dismisses
     * the dialog.
     */
    public static void showFormatFailedDialog(final BaseDeviceActivity activity, final PreparedCallback callback) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(activity.getString(com.mibetro.dashcam.R.string.dc_format_emmc_fail), 1);
        messageDialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), null);
        messageDialog.setPositiveButton(activity.getString(com.mibetro.midrive.base.R.string.retry),
                view -> onFormatRetryClick(callback, view));
        messageDialog.show();
    }

    /**
     * Switching on a String throws NullPointerException for a null cameraType. Unlisted types fall
     * back to 16:9.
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

    public static void resetTips(Context context, String sn) {
        SpUtils.put(context, "com.mibetro.dashcam.device.lock.tip" + sn, Boolean.FALSE);
        SpUtils.put(context, "com.mibetro.dashcam.browser.tip" + sn, Boolean.FALSE);
        // This key keeps an underscore before sn and falls back to the bare key when sn is empty.
        // The other keys append sn directly, so a null sn becomes the text "null".
        SpUtils.put(context, TextUtils.isEmpty(sn) ? "com.mibetro.dashcam.browser.dialog" : "com.mibetro.dashcam.browser.dialog_" + sn, Boolean.FALSE);
        SpUtils.put(context, "com.mibetro.dashcam.image_compressed.tip" + sn, Boolean.FALSE);
    }

    public static String getResolutionSize(String resolution) {
        // For "1920x1080P30" this returns "1920 x 1080". It needs the same "P" and "x" as
        // formatResolutionLabel.
        String[] f = resolution.substring(0, resolution.lastIndexOf("P")).split("x");
        return f[0] + " x " + f[1];
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void resetGlideCache(Context applicationContext) {
        // Cancels the tagged requests before the loader is swapped back. This keeps requests
        // started by the tagged loader from running on after Glide's stock
        // HttpGlideUrlLoader.Factory takes over.
        ServiceFactory.getInstance(applicationContext, true).cancelRequests(GLIDE_HTTP_TAG);
        Glide.get(applicationContext).getRegistry().y(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory());
    }

    /**
     * getRealSize includes system decoration areas. Returns -1 when the window service is
     * unavailable.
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

    public static Observable<File> createMediaFileObservable(final Integer fileBlockNum, final File file, final MediaFileItem mediaFileItem, final boolean forceSave) {
        // Subscription work is moved onto the scheduler from ThreadUtils.
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // The save is deferred until subscription, and results and errors are delivered
                // through this emitter.
                saveRsFile(file, forceSave, fileBlockNum, mediaFileItem, emitter);
            }
        }).q0(ThreadUtils.getScheduler());
    }

    public static Observable<Object> createLocalMediaItem(final File file, final short type, final long createTimeStamp, final long channel, final int deviceModule, final int deviceType, final String deviceId, final File extFile, final boolean notify) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Only type 0 is probed for HEVC; every other type skips the probe and is recorded
                // as non-HEVC.
                emitter.onNext(type == 0 && hasHevcVideo(file.getAbsolutePath()));
                emitter.onComplete();
            }
        }).j2(new RxFunction<Boolean, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Boolean hasHevcVideo) throws Exception {
                LocalMediaItem localMediaItem = new LocalMediaItem();
                localMediaItem.setName(file.getName());
                localMediaItem.setPath(file.getPath());
                localMediaItem.setType(type);
                // The size is read after the HEVC probe has finished, at the moment the item is
                // built.
                localMediaItem.setSize(file.length());
                localMediaItem.setCreateTimeStamp(createTimeStamp);
                localMediaItem.setChannel(channel);
                localMediaItem.setDeviceModule(deviceModule);
                localMediaItem.setDeviceType(deviceType);
                localMediaItem.setDeviceId(deviceId);
                localMediaItem.setHevc(hasHevcVideo);
                localMediaItem.setFrom((short) 0);
                // A missing or nonexistent extFile is stored as null rather than as a dangling
                // path.
                localMediaItem.setExtFile(extFile != null && extFile.exists() ? extFile.getAbsolutePath() : null);
                return BaseApplication.getInstance(BaseApplication.getContext()).saveLocalMediaItem(localMediaItem, notify);
            }
        });
    }

    /**
     * Returns null for a null context, and also when any exception is raised while reading the
     * label.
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
     * Wraps a single get request in a SettingMenu envelope; no other field is set.
     */
    public static SettingMenuProtos.SettingMenu buildMenuGetRequest(SettingMenuProtos.SettingMenu.MenuGetRequest request) {
        SettingMenuProtos.SettingMenu settingMenu = new SettingMenuProtos.SettingMenu();
        settingMenu.setMenuGet(request);
        return settingMenu;
    }

    /**
     * getSize reports the app's usable area, which can be smaller than the real display. Returns
     * -1 when the window service is unavailable.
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
     * Wraps a single set request in a SettingMenu envelope; no other field is set.
     */
    public static SettingMenuProtos.SettingMenu buildMenuSetRequest(SettingMenuProtos.SettingMenu.MenuSetRequest request) {
        SettingMenuProtos.SettingMenu settingMenu = new SettingMenuProtos.SettingMenu();
        settingMenu.setMenuSet(request);
        return settingMenu;
    }

    /**
     * A null bitmap returns without starting a thread. Each call otherwise starts its own thread
     * and reports no completion to the caller.
     */
    public static void saveBitmapAsync(Bitmap bitmap, String dirName) {
        if (bitmap == null) {
            return;
        }
        new Thread(() -> saveBitmapToDcim(dirName, bitmap)).start();
    }

    /**
     * Same rules as getWindowHeight, for the x axis.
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
     * Returns the shorter screen side in dp. At density 2.75, 1080 x 2340 gives about 392.7 x
     * 850.9, so 392.7. The density comes from the system resources, not from this context.
     */
    public static float getSmallestWidthDp(Context context) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int h = getScreenHeight(context);
        // If there is no WindowManager this width is -1, so the result is negative.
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
        // A menu is listed only when the device reported a non-empty value for its matching
        // setting. Some settings unlock several related entries at once.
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
        // The voice language menu needs at least two languages; a single language offers no
        // choice.
        if (settings.getApkLanguageList() != null && settings.getApkLanguageList().length > 1) {
            settingMenuList.add(SettingMenu.VOICE_LANGUAGE);
        }
        // The watermark menu shows when either the logo stamp or the time stamp field is present.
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

        // Everything from here on is appended for every device, after the conditional entries.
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
        // The whole list is stored under a key derived from userId, replacing any list saved
        // before for that user.
        SpUtils.put(context, longToString(userId), settingMenuSettings);
    }

}
