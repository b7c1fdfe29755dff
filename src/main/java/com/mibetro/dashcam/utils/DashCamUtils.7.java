package com.mibetro.dashcam.utils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.constants.AppConstants;
import com.mibetro.dashcam.flutter.util.FlutterJsonUtils;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.BleDeviceInfoN2F;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.model.WifiConnectParam;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.protobuf.nano.SettingMenuProtos;
import com.mibetro.dashcam.protobuf.nano.SystemSettingProtos;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.google.protobuf.nano.MessageNano;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashCamUtils {
    /**
     * String.split drops trailing empty parts, so "a-b-" gives {"a","b"}. A null string throws.
     */
    public static String[] splitByDash(String str) {
        return str.split("-");
    }

    public static StringBuilder buildBulletList(Context context, String[] items, String key) {
        // The explanation header comes first, then one bullet line per item. Null items leave only
        // the header.
        StringBuilder list = new StringBuilder();
        list.append(BaseApplication.getContext().getString(com.mibetro.dashcam.R.string.dc_setting_voice_control_explain3));
        if (items != null) {
            for (String item : items) {
                list.append("• ").append(item).append("\n");
            }
        }
        return list;
    }

    public static String formatRelativeTime(Context context, Date date) {
        DateFormat fullFormat = new SimpleDateFormat(context.getString(com.mibetro.midrive.base.R.string.date_format_yyyyMMddHHmm), Locale.ENGLISH);
        DateFormat shortFormat = new SimpleDateFormat(context.getString(com.mibetro.midrive.base.R.string.date_format_MMdd_HHmm), Locale.ENGLISH);

        Calendar now = Calendar.getInstance(); // 当前时间
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance(); // 日期
        dateCalendar.setTime(date);

        // A date from another calendar year always gets the full format, even when it is only
        // minutes away across New Year.
        if (dateCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            long diff = now.getTimeInMillis() - dateCalendar.getTimeInMillis();
            // 24 h is 86,400,000 ms and 48 h is 172,800,000 ms, both within int range.
            if (diff <= 24 * 60 * 60 * 1000) { // 不超过24小时
                // Inside 24 hours, the same day of month means today. Any other day means
                // yesterday, e.g. 23:00 seen at 10:00 the next day.
                if (now.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH)) {
                    // 同一天
                    return context.getString(com.mibetro.midrive.base.R.string.today) + " " + shortFormat.format(date);
                } else {
                    // 不同天
                    return context.getString(com.mibetro.midrive.base.R.string.yesterday) + " " + shortFormat.format(date);
                }
            } else if (diff <= 48 * 60 * 60 * 1000) { // 不超过48小时
                // Between 24 and 48 hours old, only a day-of-year gap of exactly 1 is yesterday.
                // For example 20:00 two days back, seen at 10:00, is 38 hours old with a gap of 2,
                // so it shows the plain short format.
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
     * Several raw strings map to one status. Matching is exact and case-sensitive, and null or any
     * unlisted string gives UNKNOW.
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
     * All setting menu builders use type 6 and differ only in id. This one is id 0.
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
     * The id 3 packet carries no setting menu.
     */
    public static DashcamProtos.DashcamPacket buildSettingMenuPacketId3() {
        DashcamProtos.DashcamPacket packet = new DashcamProtos.DashcamPacket();
        packet.type = 6;
        packet.id = 3;
        return packet;
    }

    /**
     * A get request goes out as an id 1 packet.
     */
    public static DashcamProtos.DashcamPacket buildMenuGetPacket(SettingMenuProtos.SettingMenu.MenuGetRequest request) {
        return buildSettingMenuPacketId1(createSettingMenu(request));
    }

    public static SettingMenuProtos.SettingMenu.MenuGetRequest createMenuGetRequest(int mid) {
        SettingMenuProtos.SettingMenu.MenuGetRequest request = new SettingMenuProtos.SettingMenu.MenuGetRequest();
        request.mid = mid;
        return request;
    }

    public static SettingMenuProtos.SettingMenu.MenuSetRequest createMenuSetRequest() {
        SettingMenuProtos.SettingMenu.MenuSetRequest request = new SettingMenuProtos.SettingMenu.MenuSetRequest();
        // The menu is created up front so callers can fill its fields directly.
        request.menu = new SettingMenuProtos.SettingMenu.Menu();
        return request;
    }

    public static String getCodecName(String codecFormat) {
        // Only "H265", in any letter case, selects hevc. Anything else, null included, gives h264.
        return "H265".equalsIgnoreCase(codecFormat) ? "hevc" : "h264";
    }

    /**
     * Null or empty gives "". Otherwise there is no trailing dash, e.g. {"a","b"} gives "a-b".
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

    public static boolean isEnabledFlag(String v) {
        // Only exactly "1" is enabled. A null value throws.
        return v.equals("1");
    }

    /**
     * Any parse failure, null included, gives 0.
     */
    public static int parseIntOrZero(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Any parse failure, null included, returns the given default unchanged.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {}
        return defaultValue;
    }

    public static String joinWithPipe(Context context, String[] array) {
        if (array == null || array.length == 0) return "";
        // For example {"a","b"} gives "a | b".
        return String.join(" | ", array);
    }

    public static String getFileName(@NonNull String path) {
        // "a/b/c.mp4" gives "c.mp4". A path ending in "/" gives "", and one without "/" comes back
        // whole.
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash == -1) {
            return path;
        }
        return path.substring(lastSlash + 1);
    }

    public static boolean isFrameRateBelow60(String firm, String res) {
        int frame = Integer.MAX_VALUE;
        // An empty or null resolution is treated as 60 or more.
        if (TextUtils.isEmpty(res)) {
            frame = Integer.MAX_VALUE;
        } else {
            // The resolution must end in a frame count after "P". For example "1920x1080P30"
            // yields 30, so the result is true. A digit run too large for int makes parseInt
            // throw, and that is not caught here.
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

    public static boolean isNewGenerationDevice(Integer deviceType, Integer deviceModule, Long deviceModel) {
        // A null model is never new-generation, even when the module is in the list below.
        if (deviceModel == null) return false;
        // Any model from 32001001 up counts as new regardless of module.
        if (deviceModel >= 32001001L) return true;
        return deviceModule != null && (deviceModule == 29002 || deviceModule == 29003
                || deviceModule == 27003 || deviceModule == 27002);
    }

    /**
     * Checks the plugin's support list for the model's type and module, then the
     * per-model override list if the plugin declares one for that type.
     */
    public static boolean isDeviceSupported(long deviceModel, IPlatformPlugin plugin) {
        DeviceType deviceType = new DeviceType();
        // The model number packs type and module: dividing by 1,000,000 gives the type and by
        // 1,000 the module, so 32001001 gives type 32 and module 32001.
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
        // With no override list, a listed type and module is enough. Otherwise the first pair
        // whose type matches decides, and a model whose type has no pair is rejected.
        List<Pair<DeviceType, List<Long>>> overrides = plugin.getOverWriteSupportList();
        if (overrides == null || overrides.isEmpty()) {
            return true;
        }
        for (Pair<DeviceType, List<Long>> pair : overrides) {
            if (!pair.first.equals(deviceType)) {
                continue;
            }
            // A non-empty model list admits only the exact models in it. A null or empty list
            // admits every model of that type.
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
     * Exact string match. A null key throws on the switch.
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

    public static boolean isGroupBType(String modelKey) {
        switch (modelKey) {
            case "2":
            case "7":
            case "17":
                return true;
        }
        return false;
    }

    public static boolean isGroupCType(String modelKey) {
        switch (modelKey) {
            case "5":
            case "9":
            case "19":
                return true;
        }
        return false;
    }

    public static boolean isInvalidHash32(String hash) {
        if (hash == null) return true;
        // Exactly 32 characters of lowercase letters or digits. Uppercase makes the hash invalid.
        return !hash.matches("^[a-z0-9]{32}$");
    }

    /**
     * Any key not listed gives tier 3. A null key throws on the switch.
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

    public static boolean isMstarModel(String modelKey) {
        // Comparing from the literal side makes a null key return false instead of throwing.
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

    /**
     * For non-null keys this is the exact opposite of isHisiModel, so both lists must stay
     * identical.
     */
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

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isTargetModel() {
        long deviceType = BaseApplication.getInstance(BaseApplication.getContext()).getCurrentDeviceModel();
        // True only for current device models 2001003 and 2001004.
        return deviceType == 2001003L || deviceType == 2001004L;
    }

    public static String getConnectingText(Context context, String modelKey) {
        return context.getString(com.mibetro.midrive.base.R.string.connecting);
    }

    public static void openFlutterBindPage(DBDevice device, boolean isBle) {
        {
            Intent intent = new Intent("com.mibetro.dashcam.flutter.open");
            intent.putExtra("page", "device.bind.flutterBindAuthorizePage");
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", BaseApplication.getInstance(BaseApplication.getContext()).getUserInfo().userID);
            data.put("deviceType", device.getType());
            data.put("deviceModule", device.getModule());
            // BLE info is attached only for BLE binding when the device has a Bluetooth MAC.
            if (isBle && !TextUtils.isEmpty(device.getBtMac())) {
                // A null channel is sent as version 0.
                int version = device.getChannel() != null ? device.getChannel() : 0;
                BleDeviceInfoN2F bleDeviceInfo = new BleDeviceInfoN2F(device.getBtMac(),
                        device.getType(),
                        device.getModule(),
                        version);
                data.put("bleDeviceInfo", JsonUtils.toJson(bleDeviceInfo));
            }
            intent.putExtra("data", data);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApplication.getContext()).d(intent);
        }
    }

    public static void sendFlutterBroadcast(Context context, String action, String page, HashMap<String, Object> data) {
        Intent intent = new Intent(action);
        intent.putExtra("page", page);
        intent.putExtra("data", data);
        // The broadcast is local, so only receivers registered in this process get it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).d(intent);
    }

    public static void openFlutterGallery(String deviceId) {
        Context context = BaseApplication.getContext();
        DBDevice dbDevice =
                DeviceDatabase.getInstance(context).getDevice(deviceId);
        String plugin = DashCamUtils.getPluginForDevice(context, dbDevice).getPlugin();
        Intent intent = new Intent("com.mibetro.dashcam.flutter.open");
        intent.putExtra("page", "dashcam.gallery.flutterGalleryPage");
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", JSON.toJSONString(dbDevice));
        // The key is spelled "singKey" and must match what the receiving page reads.
        data.put("singKey", MainActivity.signKey);
        // When getModelType returns 1 the address comes from ApiUrls, otherwise from AppConstants.
        data.put("ip",
                DashCamUtils.getModelType(plugin) == 1 ?
                        com.mibetro.dashcam.constants.ApiUrls.getDeviceIp() :
                        AppConstants.getDeviceIp(context)
                );
        intent.putExtra("data", data);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).d(intent);
    }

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
        // The flag is added only when set. Its absence means false.
        if (bottomOfDashcamStack) {
            data.put("bottomOfDashcamStack", "1");
        }

        data.put("ip",
                DashCamUtils.getModelType(plugin) == 1 ?
                        com.mibetro.dashcam.constants.ApiUrls.getDeviceIp() :
                        AppConstants.getDeviceIp(context));
        intent.putExtra("data", data);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).d(intent);
    }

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

        // This runs after the defaults so the connect params win. wifiMac is always replaced, even
        // by a null MAC, but the SSID only when the param has one.
        if (wifiConnectParam != null) {
            data.put("wifiMac", wifiConnectParam.getMac());
            if (wifiConnectParam.getWifiSsid() != null) {
                data.put("wifiSSID", wifiConnectParam.getWifiSsid());
            }
            data.put("paramsJson", FlutterJsonUtils.toJson(wifiConnectParam));
        }

        // Native processing is requested exactly when connect params were given.
        data.put("needNativeProcess", wifiConnectParam != null);

        sendFlutterBroadcast(ctx, "com.mibetro.dashcam.flutter.open", "device.add.flutterWifiConnectHelpPage", data);
    }

    public static void openWifiConnectHelp(Context context, int deviceType, int productCode, String designCode, String productName) {
        // designCode is passed as the wifiMac value and productName as the default SSID. With no
        // connect params, needNativeProcess is false.
        openFlutterWifiConnectHelp(context, null, deviceType, productCode, designCode, productName);
    }

    public static void removeDevice(Context context, String deviceId) {
        DeviceDatabase.getInstance(context)
                .deleteDevice(deviceId);
    }

    private static void disableWifiViaBle(DBDevice device) {
        // Nothing is sent without a device and a Bluetooth MAC, or when the device is already
        // reported as Wi-Fi connected.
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
        // The packet is sent only while the connection is in state 4.
        if (bleConn == null || bleConn.getState() != 4) {
            return;
        }

        // Type 4, id 1 packet carrying a SystemSetting with Wi-Fi switched off.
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
}
