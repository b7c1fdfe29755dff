package com.mibetro.dashcam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.StatusCallback;

import com.alibaba.fastjson.JSON;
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
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.VersionUtils;

import functions.RxFunction;

import io.reactivex.b0_2;
import io.reactivex.g0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless static helpers for plugin lookup, navigation to MainActivity, menu filtering and media
 * file streams.
 */
public class DashCamUtils {

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds half up for non-negative dp. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px. Density comes from the system
        // display metrics, not from any Context.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    /**
     * The first plugin whose supportList contains the type wins, so the order of these checks is
     * the priority order. A type listed by two plugins goes to the one checked earlier, and moving
     * a branch can change which plugin serves a device. Intl and domestic variants are not in a
     * fixed order: some Intl checks come before their domestic twin and some after. Each branch
     * fetches getInstance once to test and again to return. A type that no plugin lists gives
     * null.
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

    public static IPlatformPlugin findPluginById(Context context, String deviceId) {
        // Null when no device is stored under this id. Otherwise getPluginForDevice decides, and
        // it may also return null.
        DBDevice device = DeviceDatabase.getInstance(context).getDevice(deviceId);
        if (device != null) {
            return getPluginForDevice(context, device);
        }
        return null;
    }

    /**
     * String concatenation never fails here: a null Long gives the text "null". removeHiddenMenus
     * uses the result as a preference key, so a null device key reads the entry stored under
     * "null".
     */
    public static String longToString(Long value){
        return value + "";
    }

    public static boolean isAlphanumeric(String value) {
        // Only ASCII letters and digits count. Because of the *, an empty string matches and
        // returns true.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher matcher = pattern.matcher(value);
        boolean isMatch =  matcher.matches();
        return isMatch;
    }

    /**
     * Starts the background check for this device before MainActivity opens. fromDeviceManual
     * travels as the boolean extra "from_device_user_guide".
     */
    public static void openMainForDeviceGuide(Context context, String deviceId, boolean fromDeviceManual) {
        BackgroundCheckManager manager = BackgroundCheckManager.getInstance(context);
        manager.start(deviceId);

        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // Context such as the application. Without it the call throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("from_device_user_guide", fromDeviceManual);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as openMainForDeviceGuide, but no guide flag is put into the intent.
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
        // The switch matches exact plugin class names, so a renamed plugin class falls through to
        // "". A null name throws NullPointerException from the String switch.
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
        // This table does not list the same names as the firmware table. Here only the Intl
        // variant of 2510 has a model name, while both 2510 variants have a firmware name.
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

    public static void sendEnterMainBroadcast() {
        // Goes through LocalBroadcastManager, so only receivers in this app process registered for
        // this action string get it.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).d(new Intent("com.mibetro.dashcam.main.enter"));
    }

    /**
     * When needSave is false, the observable from createMediaFileObservable is returned unchanged.
     * When it is true, each emitted file is handed, together with the original file argument, to
     * wrapFileTask, which returns the observable from saveToFileObservable.
     */
    public static b0_2<File> getMediaFileObservable(final Integer fileDuration, final File file, final MediaFileItem mediaFileItem, final boolean cache, boolean needSave) {
        b0_2<File> observable = createMediaFileObservable(fileDuration, file, mediaFileItem, cache);
        return needSave ? observable.j2((RxFunction<File, g0_2<File>>) file1 -> wrapFileTask(file, file1)) : observable;
    }

    private static void notifyIndexAlt(StatusCallback cameraManagerCallback, int connectionStatus) {
        cameraManagerCallback.onStatus(connectionStatus);
    }

    private static void notifyIndex(StatusCallback cameraManagerCallback, int connectionStatus) {
        cameraManagerCallback.onStatus(connectionStatus);
    }

    /**
     * Clears the current device only for model type 1, then asks the UI to go back to main. A
     * missing plugin, or a plugin whose getPlugin() is null, leaves the type at 0, so the current
     * device is kept.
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

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; otherwise the constructor throws. The broadcast goes
        // out 300 ms later, after the current device has already been cleared.
        new Handler().postDelayed(() -> sendBackToMainBroadcasts(appContext), 300L);
    }

    /**
     * Filters the given list in place and returns that same list, not a copy. When nothing is
     * stored under the device key, or the stored value is an empty string, every menu is kept.
     */
    public static List<SettingMenu> removeHiddenMenus(BaseDeviceActivity activity, List<SettingMenu> menus) {
        // Menus of type 2 and 3 always stay; others only if stored for this device
        String jsonMenus = (String) SpUtils.get(activity, longToString(activity.getDeviceKey()), "");
        if (!TextUtils.isEmpty(jsonMenus)) {
            List oldMenus = JSON.parseArray(jsonMenus, SettingMenu.class);
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<SettingMenu> itr = menus.iterator();
            while (itr.hasNext()) {
                SettingMenu menu = itr.next();
                if (menu.getType() != 2 && menu.getType() !=3) {
                    // Membership uses SettingMenu equality, so a menu kept here must compare equal
                    // to the parsed stored entry.
                    if (!oldMenus.contains(menu)) {
                        itr.remove();
                    }
                }
            }
        }

        return menus;
    }

    /**
     * Only type 0 menus are kept, and only those whose value getMenuValue reports as non-null. The
     * result follows the declaration order of SettingMenu.values(). Every other type is dropped.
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

    private static g0_2<File> wrapFileTask(final File file, File file1) throws Exception {
        return saveToFileObservable(file, file1);
    }

    /**
     * A null info does nothing. A null menu leaves info unchanged. Fields not set below keep their
     * previous values.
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
            // The supported languages are stored as one string built by joinWithDash, not as a
            // list.
            dbDeviceInfo.setApkLanguageList(joinWithDash(hisiMenu.getLanguage_support()));
        }
    }

    /**
     * The minimum MCU version is fixed at "0.0.33" and passed first, with the version under test
     * second. Changing that literal changes which devices pass.
     */
    public static boolean isVersionSupported(String mcuVersion) {
        return VersionUtils.isVersionAtLeast("0.0.33", mcuVersion);
    }
}
