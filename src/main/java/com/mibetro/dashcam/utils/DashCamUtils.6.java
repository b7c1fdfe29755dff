package com.mibetro.dashcam.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.ui.route.ILocalGalleryProvide;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.ui.view.OptionDialog;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import callback.OptionSelectListener;
import functions.RxConsumer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DashCamUtils {

    private static final int DEFAULT_TIMEOUT = 60;

    private static Disposable disposable;

    private static final Set<String> OTHER_SUPPORT_MODEL_SET = new HashSet<>(Arrays.asList("Mai2821DashCamIntl", "Mai2820DashCam", "Mai2820DashCamIntl"));

    private static final Set<String> SPECIFIC_VERSIONS = new HashSet<>(Arrays.asList("V2458A", "V2502A", "V2156A"));

    private static final String DEVICE_CACHE_DIR = "rs_cache";

    @DrawableRes
    public static int getCategoryIcon(Context context, int category) {
        // Categories 2 and 4 share the mirror icon, although getCategoryName gives 4 its own
        // label. Any other value throws.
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

    public static void openMediaFile(Activity activity, MediaFileItem currentItem, boolean supportMasterLogo, String path) {
        if (supportMasterLogo) {
            ILocalGalleryProvide localGalleryProvide =
                    RouterNavigator.getService(ILocalGalleryProvide.class);
            // findLocalMedia runs inside the Observable. Failures land in the error consumer,
            // which opens the gallery by the remote item's media type and skips resetAfterSwitch.
            Disposable subscribe = Observable.create(new ObservableOnSubscribe<LocalMediaItem>() {
                @Override
                public void subscribe(ObservableEmitter<LocalMediaItem> e) throws Exception {
                    LocalMediaItem localMediaItem = localGalleryProvide
                            .findLocalMedia(currentItem.getFileName(), path,
                                    currentItem.getFileSize());
                    // RxJava 2 rejects null from onNext, so a missing local match is sent as an
                    // empty LocalMediaItem. With no logo data it always takes the gallery branch
                    // below.
                    e.onNext(localMediaItem == null ? new LocalMediaItem() : localMediaItem);
                    e.onComplete();
                }
            }).q0(ThreadUtils.applySchedulers())
                    .D5(new RxConsumer<LocalMediaItem>() {
                        @Override
                        public void accept(LocalMediaItem localItem) throws Exception {
                            if (localItem.getLogoData() != null
                                    && localItem.getType().shortValue() == 1) {
                                localGalleryProvide.openLocalMedia(localItem.getName());
                            } else {
                                localGalleryProvide.openGallery(localItem.getType());
                            }
                            resetAfterSwitch(activity, path);
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            localGalleryProvide.openGallery(currentItem.getMediaType());
                        }
                    });
            // Only BaseProjectActivity gets the subscription registered. For other activities no
            // reference is kept.
            if (activity instanceof BaseProjectActivity) {
                ((BaseProjectActivity)activity).addDisposable(subscribe);
            }
        } else {
            // Without master-logo support, the reset happens before the gallery opens. On the
            // other path it runs after the open call.
            resetAfterSwitch(activity, path);
            BaseApplication.get(activity)
                    .openLocalGallery(currentItem.getMediaType());
        }
    }

    public static void postAutoRefresh(Context context) {
        // postValue may be called from any thread. LiveData delivers on the main thread and keeps
        // only the latest value if posts arrive before delivery.
        LiveDataBus.getInstance().with("auto_refresh", String.class).postValue("auto_refresh");
    }

    /**
     * Labels come from the application context, not the context argument. Unknown categories
     * throw, as in getCategoryIcon.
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
    public static boolean hasBluetoothConnectPermission() {
        Context context = BaseApplication.getAppContext();
        // Below Android 12 there is no runtime BLUETOOTH_CONNECT permission, so the check passes.
        // On 12 and later, a null application context counts as not granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (context != null && androidx.core.content.d_2.a(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    public static void setFullScreen(BaseProjectActivity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        // Go by the branches, not the parameter name. true restores portrait with system bars,
        // title bar, status bar and normal screen timeout. false switches to landscape immersive
        // and keeps the screen on.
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

    public static boolean isVersionSupported2(String version) {
        return VersionUtils.checkVersion("1.0.0", version);
    }

    public static float roundToOneDecimal(float value, int scale) {
        // BigDecimal(float) keeps the exact binary value, so rounding follows it rather than the
        // decimal literal. 2.25f rounds to 2.3. 0.15f is stored slightly above 0.15 and rounds to
        // 0.2.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * The device capability is checked first. A per-file master flag, when present, overrides the
     * resolution test, which is only a fallback.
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
     * The view must already be laid out. createBitmap throws when width or height is 0.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static String getDeviceDisplayId(DBDevice dbDevice) {
        if (null == dbDevice) {
            return null;
        }
        // Returns null for a null record or a type/module pair CamManager does not know. getType()
        // and getModule() are unboxed, so both must be non-null.
        DashCam dashCam = CamManager.getInstance(BaseApplication.getAppContext())
                .getDashCam(new DeviceType(dbDevice.getType().intValue()
                        , dbDevice.getModule().intValue()));
        if (null == dashCam) {
            return null;
        }
        // BLE-capable models return the wifi MAC even when it is empty or null, with no fallback
        // to deviceId.
        if (dashCam.supportBLE()) {
            return dbDevice.getWifiMac();
        } else {
            if (!TextUtils.isEmpty(dbDevice.getWifiMac())) {
                // Both branches return the same text, so a non-empty wifi MAC always wins and
                // deviceId is used only when the MAC is empty.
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

    public static void hideSystemUi(Window window) {
        // ORs onto the current flags so other visibility bits survive. showSystemUi clears exactly
        // these two bits, so the pair undo each other.
        int uiOptions = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }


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

    public static boolean isSpecialVersion(String platform){
        // A switch on a String throws NullPointerException for null, so platform must be non-null.
        // This also holds for isLegacyHisiModel and getModelType.
        switch (platform) {
            case "1":
            case "16":
            case "6":
                return true;
            default:
                return false;
        }
    }


    public static String getDeviceDisplayIdByPlugin(String deviceId) {
        DBDevice dbDevice = DeviceDatabase.getInstance(BaseApplication.getAppContext()).getDevice(deviceId);
        return getDeviceDisplayId(dbDevice);
    }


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

    public static void showCameraConnectionToast(Context context, String mac, boolean isConnected) {
        DashCam dashCam = CamManager.getInstance(context)
                .findDashCam(mac);
        // An unknown MAC falls back to the generic switch-camera wording, the same as a device
        // without an inside camera.
        if (null == dashCam || !dashCam.supportInsideCamera()) {
            TipDialog.create(context, context.getString(isConnected ? R.string.dc_switch_camera_connecting : R.string.dc_switch_camera_disconnect)).show();
        } else {
            TipDialog.create(context, context.getString(isConnected ? R.string.dc_rear_cam_connected : R.string.dc_rear_cam_disconnected)).show();
        }
    }

    public static String getDeviceDisplayName(DBDevice dbDevice) {
        if (null == dbDevice) {
            return "";
        }
        // A non-empty nickname wins. Otherwise the plugin name is used, with a MAC-derived suffix
        // when a display id exists.
        if (!TextUtils.isEmpty(dbDevice.getNickName())) {
            return dbDevice.getNickName();
        }
        String wifiMac = getDeviceDisplayId(dbDevice);
        IPlatformPlugin plugin = CamManager.getInstance(BaseApplication.getAppContext())
                .getPlatformPlugin(dbDevice.getType(), dbDevice.getModule());
        if (!TextUtils.isEmpty(wifiMac)) {
            // Keeps the last two octets without the colon. For "AA:BB:CC:DD:EE:FF", length 17,
            // this takes chars 12–14 ("EE") and 15 to the end ("FF"), giving "<plugin name>-EEFF".
            // The input is expected to be in colon-separated MAC form.
            wifiMac = wifiMac.substring(wifiMac.length() - 5, wifiMac.length() - 3)
                    + wifiMac.substring(wifiMac.length() - 2);
            return getPluginName(
                    BaseApplication.getAppContext(), plugin.getPlugin()) + "-" + wifiMac;
        } else {
            return getPluginName(BaseApplication.getAppContext(), plugin.getPlugin());
        }
    }

    public static String intToIpString(int paramInt) {
        return (paramInt & 0xFF) + "." +
                ((paramInt >> 8) & 0xFF) + "." +
                ((paramInt >> 16) & 0xFF) + "." +
                (paramInt >> 24 & 0xFF);
    }

    public static void showDownloadSuccessDialog(BaseDeviceActivity activity, MediaFileItem mediaItem, boolean supportSDK, String deviceId) {
        Logger.e("Utils", "showDownloadSuccess" + mediaItem.getFileName() + "  has logo " + supportSDK);
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(R.string.dc_media_download_success));

        dialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setPositiveButton(activity.getString(R.string.dc_notify_see), v -> {
            onItemClick(activity, mediaItem, supportSDK, deviceId, v);
        });
        dialog.show();
    }

    public static int getModelType(String model) {
        // Listed plugin names map to 1. Every other name, including new models, falls to 2.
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


    public static boolean isHighResolution(MediaFileItem mediaItem) {
        // The pixel count must exceed 8,000,000. 3840×2160 = 8,294,400 passes, 2560×1440 =
        // 3,686,400 does not. A null item or a missing width or height counts as not high
        // resolution.
        return mediaItem != null && mediaItem.getWidth() != null && mediaItem.getHeight() != null && mediaItem.getHeight().intValue() * mediaItem.getWidth().intValue() > 8000000;
    }

    public static void showDownloadSuccessPrompt(Context context, Short videoType , String version) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.dc_media_download_success));

        dialog.setNegativeButton(context.getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setPositiveButton(context.getString(R.string.dc_notify_see), v -> {
            onSendPowerClick(context, version, videoType, v);
        });
        dialog.show();
    }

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



    public static boolean isNotSpecialPlatform(){
        long l = BaseApplication.get(BaseApplication.getAppContext()).getPlatformId();
        // Returns false only for these two platform ids.
        return l != 2001001 && l != 2001002;
    }




    /**
     * Clears only HIDE_NAVIGATION and IMMERSIVE_STICKY and leaves any other visibility flags set.
     */
    public static void showSystemUi(Window window) {
        int uiOptions = window.getDecorView().getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static String getProvinceDataPath() {
        String slash = File.separator;
        // Relative path with no leading separator, so it resolves against whatever base directory
        // the caller joins it to.
        return "data" + slash + "dashcam" + slash + "province";
    }

    public static boolean hasMirrorOrFlipSetting(HisiMenu menu) {
        // True when the menu reports any of the four mirror or flip fields as non-empty, whatever
        // their value.
        return !TextUtils.isEmpty(menu.getFront_mirror_enable())
                || !TextUtils.isEmpty(menu.getFront_flip_enable())
                || !TextUtils.isEmpty(menu.getBack_mirror_enable())
                || !TextUtils.isEmpty(menu.getBack_flip_enable());
    }

    public static void showSettingMenuDialog(Context context, String title, String content, int currentIndex, String[] options, SettingMenu menuType, OptionSelectListener listener) {
        OptionDialog mOptionDialog = new OptionDialog(context);
        mOptionDialog.setDialogTitle(title);
        mOptionDialog.setAutoDismiss(true);
        if (menuType == SettingMenu.CRASH_RESPONSE_STRATEGY || menuType == SettingMenu.PARKING_ACTIVITY_RESPONSE_STRATEGY) {
            // Only the two response-strategy menus attach content to the options list. The first
            // entry is blank and the second carries the content. Other menus show content once as
            // the dialog message.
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

    static String formatTitle(String title) {
        return appendDSuffix(title);
    }

    static void logMessage(String message) {
        renameBackFile(message);
    }



    public static String getFormattingMessage(BaseDeviceActivity activity) {
        // eMMC-backed plugins get eMMC wording. All others get the SD card text.
        return isEmmcStorage(activity.getDevicePlugin()) ? activity.getString(R.string.dc_sd_formating_emmc2) : activity
                .getString(R.string.dc_sd_formating2);
    }

    public static String getFormatFailMessage(BaseDeviceActivity activity) {
        // eMMC-backed plugins get the eMMC failure text. All others get the SD card failure text.
        return isEmmcStorage(activity.getDevicePlugin()) ? activity.getString(R.string.dc_format_emmc_fail) : activity
                .getString(R.string.dc_sd_format_fail);
    }

    public static boolean isInvalidMac(String mac) {
        // Treats empty, all-zero, and the fixed 02:00:00:00:00:00 placeholder that Android reports
        // when the hardware address is withheld as invalid. The comparison ignores case.
        return TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equalsIgnoreCase(mac) || "00:00:00:00:00:00".equalsIgnoreCase(mac);
    }

    public static void showOptionDialog(Context context, String title, String content, int selectedIndex, String[] options, OptionSelectListener listener) {
        OptionDialog mOptionDialog = new OptionDialog(context);
        mOptionDialog.setDialogTitle(title);
        mOptionDialog.setMessage(content, com.mibetro.midrive.base.R.color.black_40_transparent);
        mOptionDialog.setAutoDismiss(true);
        mOptionDialog.setOptions(Arrays.asList(options), selectedIndex);
        mOptionDialog.setOnOptionSelectedListener(index -> notifyIndex(listener, index));
        mOptionDialog.show();
    }

    public static void showOptionDialogWithoutMessage(CustomActivity activity, String title, int selectedIndex, String[] options, OptionSelectListener listener) {
        showOptionDialog(activity, title, "", selectedIndex, options, listener);
    }

    public static void sendRefreshDeviceFileBroadcast(Context context) {
        Intent intent = new Intent("action.refresh.device.file");
        LocalBroadcastManager.getInstance(context).d(intent);
    }

    public static int getGpsDataVersion(Context context, MenuSettings menuSettings) {
        int gpsDataVersion;
        if (menuSettings == null) {
            return -1;
        }
        try {
            // Returns -1 when the field is null or not a decimal integer, since parseInt throws in
            // both cases. -1 also covers null settings, so callers cannot tell those cases apart.
            gpsDataVersion = Integer.parseInt(menuSettings.getGpsdataversion());
        } catch (Exception e) {
            gpsDataVersion = -1;
        }
        return gpsDataVersion;
    }

    public static boolean hasHevcVideo(@NonNull String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true as soon as any track reports the HEVC MIME type. Audio and other tracks are
        // ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if ("video/hevc".equals(mime)) {
                return true;
            }
        }
        return false;
    }

    public static int spToPx(float sp) {
        // Adding 0.5 before the int cast rounds half up for positive sizes. 14sp at scaledDensity
        // 2.75 gives 38.5 + 0.5 = 39. System display metrics are used, not the app's resources.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getModeLabel(boolean isHdr) {
        return isHdr ? DashCamConstants.MODE_LABEL_ON : DashCamConstants.MODE_LABEL_OFF;
    }

    public static int getHisiGpsDataVersion(Context context, HisiDeviceAttr menuSettings) {
        int gpsDataVersion;
        if (menuSettings == null) {
            return -1;
        }
        try {
            // Same -1 rules as getGpsDataVersion, applied to the Hisi device attributes.
            gpsDataVersion = Integer.parseInt(menuSettings.getGpsdataversion());
        } catch (Exception e) {
            gpsDataVersion = -1;
        }
        return gpsDataVersion;
    }

    public static boolean isSpecialModel(Integer type , Integer platformId) {
        if (type == null) return false;
        // 49 is excluded before the general rule, although it is above 42. Type 41 qualifies only
        // with platform 41002. Otherwise 43–48 and 50 and up are true, and null is false.
        if (type.intValue() == 49) return false;
        if (type.intValue() == 41&& platformId==41002) return true;
        return type.intValue() > 42;
    }

    public static void disposeSubscription() {
        Disposable current = disposable;
        if (current != null && !current.isDisposed()) {
            disposable.dispose();
        }
    }

    // 未找到时返回 0
    public static int getOptionIndex(String[] options, String value) {
        for (int i = 0; i < options.length; i++) {
            // A null value never matches, so it also yields 0, the same as a match on the first
            // option. A null element in options throws.
            if (options[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
