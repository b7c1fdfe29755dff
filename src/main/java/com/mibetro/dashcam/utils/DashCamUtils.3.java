package com.mibetro.dashcam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.SettingMenuItem;
import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.map.model.MapLocation;
import com.mibetro.midrive.base.utils.PreferenceUtils;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.b0_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.viewer.RsData;

public class DashCamUtils {

    /**
     * Initialization runs before any string lookup through the application context. Most types
     * have a domestic name and an "Intl" name as separate entries. Unknown types and null throw
     * IllegalArgumentException instead of returning a default.
     */
    public static String getPluginName(Context context, String deviceType) {
        BaseApplication.getInstance(context).initialize();
        if ("MJDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_plugin_name);
        } else if ("MAIDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_plugin_name);
        } else if ("MJMirrorDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_mirror_plugin_name);
        } else if ("MJDashCam1s".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_mj_s1_plugin_name);
        } else if ("MAIHisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_hisi_plugin_name);
        } else if ("MAIHisiMirrorDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_hisi_mirror_plugin_name);
        } else if ("MAIHisiDashCam2".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_hisi_2_plugin_name);
        } else if ("MAIDashCam1s".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1s_plugin_name);
        } else if ("MAIStreamMediaDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_stream_media_plugin_name);
        } else if ("MaiDashCamLowCostDown".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_costdown_plugin_name);
        } else if ("Mai10A04MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_mstar_10_a04_plugin_name);
        } else if ("MAI4KHisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_4k_plugin_name);
        } else if ("Mai16HisDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_hisi_16_plugin_name);
        } else if ("Mai1300HisDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_hisi_1300_plugin_name);
        } else if ("Mai2500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2500_plugin_name_overseas);
        } else if ("Mai2500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2500_plugin_name);
        } else if ("Mai2800MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_mstar_2800_plugin_name);
        } else if ("Mai2400HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2400_plugin_name);
        } else if ("Mai2401HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2401_plugin_name);
        } else if ("Mai1500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_1500_plugin_name);
        } else if ("Mai1500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_1500_plugin_name_overseas);
        } else if ("Mai2200HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2200_plugin_name);
        } else if ("Mai2200HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_2200_plugin_name_overseas);

        } else if ("Mai2810HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2810_plugin_name);
        } else if ("Mai2810HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2810_plugin_name_inland);

        } else if ("Mai3500MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_3500_plugin_name_inland);
        } else if ("Mai3500MstarDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_3500_plugin_name);

        } else if ("Mai2210HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2210_plugin_name);
        } else if ("Mai2210HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2210_plugin_name_intl);
        } else if ("Mai2510HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2510_plugin_name_intl);
        } else if ("Mai2510HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2510_plugin_name);
        } else if ("Mai1200MstarDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1200_plugin_name_intl);
        } else if ("Mai1200MstarDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1200_plugin_name);
        } else if ("Mai1800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1800_plugin_name);
        } else if ("Mai1800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1800_plugin_name_intl);
        } else if ("Mai2211HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2211_plugin_name);
        } else if ("Mai1310MstarDashCam".equals(deviceType)) {
            // This type has one entry, and its display name depends on isNotSpecialPlatform().
            return BaseApplication.getAppContext().getString(isNotSpecialPlatform() ? R.string.dc_70mai_1310_plugin_name_intl : R.string.dc_70mai_1310_plugin_name);
        } else if ("Mai4800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_4800_plugin_name_overseas);
        } else if ("Mai4800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_novatek_4800_plugin_name);
        } else if ("Mai5800HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_5800_plugin_name);
        } else if ("Mai5800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_5800_plugin_name_inland);
        } else if ("Mai6500HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_6500_plugin_name);
        } else if ("Mai6400HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_6400_plugin_name);
        } else if ("Mai2410HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2410_plugin_name_intl);
        } else if ("Mai1400DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_plugin_name);
        } else if ("Mai2820DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2820_plugin_name);
        } else if ("Mai2820DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2820_plugin_name_intl);
        } else if ("Mai1400DashCam3K".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_3k_plugin_name);
        } else if ("Mai3400DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_3400_plugin_name);
        } else if ("Mai3400DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_3400_plugin_name_intl);
        } else if ("Mai2830HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2830_plugin_name);
        } else if ("Mai2840DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2840_plugin_name);
        } else if ("Mai2420DashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2420_plugin_name);
        } else if ("Mai5400DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_5400_plugin_name_intl);
        } else if ("Mai1400DashCam3KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_3k_plugin_name_intl);
        } else if ("Mai2830HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2830_plugin_name_intl);
        } else if ("Mai1400DashCam4K".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_4k_plugin_name);
        } else if ("Mai1400DashCam2KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_plugin_name_intl);
        } else if ("Mai1400DashCam3KCustom".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_3k_custom_plugin_name);
        } else if ("Mai2821DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2821_plugin_name_intl);
        } else if ("Mai5401DashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_5401_plugin_name_intl);
        } else if ("Mai1400DashCam4KIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_4k_plugin_name_intl);
        } else if ("Mai6501HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_6501_plugin_name);
        } else if ("Mai6500HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_6500_plugin_name_intl);
        } else if ("Mai6800HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_6800_plugin_name);
        } else if ("Mai2860HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2860_plugin_name_intl);
        } else if ("Mai2412HisiDashCamIntl".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2412_plugin_name_intl);
        } else if ("Mai2840DouYinDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_2840_douyin_plugin_name);
        } else if ("Mai1400DashCam4KDouYin".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1400_4k_plugin_name_dou_yin);
        } else if ("Mai1810HisiDashCam".equals(deviceType)) {
            return BaseApplication.getAppContext().getString(R.string.dc_70mai_1810_plugin_name);
        } else {
            throw new IllegalArgumentException(deviceType + " is not an available device!");
        }
    }

    public static String getAdName(Context context, String adCode) {
        // edog_ad_code and edog_ad_name are parallel arrays. The position of a code in the first
        // gives its name in the second, so both arrays must keep the same order and length.
        int pos = indexOfString(context.getResources().getStringArray(R.array.edog_ad_code), adCode);
        return context.getResources().getStringArray(R.array.edog_ad_name)[pos];
    }

    public static String unquote(String value) {
        // Quotes are stripped only when both ends are quoted, so "\"abc\"" becomes "abc". null and
        // strings without quotes on both ends come back unchanged.
        return value != null && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    public static <T> b0_2<T> saveToFileObservable(File file, T t) {
        // The write runs on the schedulers from ThreadUtils.applySchedulers(), not on the caller's
        // thread.
        return b0_2.p1(emitter -> {
            downloadWithEmitter(t, file, emitter);
        }).q0(ThreadUtils.applySchedulers());
    }

    /**
     * Returns the 15 characters just before the last '-'. If the last '-' is at index 20, the
     * result is characters 5 to 19. It returns null when there is no '-' or fewer than 15
     * characters come before it.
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
        // Requiring both values to be positive avoids dividing by zero. 1.7777778 is 16 / 9.
        // Parsed values 4 and 3 give 1.3333334.
        return (widthInt > 0 && heightInt > 0) ? (widthInt / (float) heightInt) : 1.7777778f;
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static File downloadRsFile(MediaFileItem mi, File destinationFile) throws IOException {

        HisiFileNode node = new HisiFileNode();
        node.setPath(mi.getFilePath());
        node.setName(mi.getFileName());
        Pair<Request, OkHttpClient> rsRequest = buildRsRequestPair(node);
        Request request = rsRequest.first;
        OkHttpClient okHttpClient = rsRequest.second;
        Response response = okHttpClient.newCall(request).r();
        // If this check fails, nothing is written and destinationFile is still returned. The
        // returned file alone therefore does not show that it was produced.
        if (response.Q0() && response.n() != null) {
            byte[] resData = response.n().c();
            // The whole body is passed as one segment covering 0 to the item's duration.
            RsData.combineRs(Collections.singletonList(Pair.create(resData, mi.getDuration())), 0L, mi.getDuration(), destinationFile);
        }
        return destinationFile;
    }

    public static b0_2<File> createFileObservable(Context context, File file, int fileLength) {
        return b0_2.p1(new CreateFileOnSubscribe(file, fileLength, context));
    }

    public static Pair<Request, OkHttpClient> buildRsRequestPair(HisiFileNode node) {
        // Each call builds a new client with its own Cache on the "rs_cache" folder. The limit is
        // 10 * 1024 * 1024 = 10485760 bytes.
        Request request = new Request.Builder().B(ApiUrls.getRsUrl(node)).cacheControl(new CacheControl.Builder().e(365, TimeUnit.DAYS).a()).g().b();
        File httpCacheDirectory = new File(StorageUtils2.getCachePath("rs_cache"));
        OkHttpClient okHttpClient = new OkHttpClient.Builder().k(5, TimeUnit.SECONDS).j0(60, TimeUnit.SECONDS).cache(new Cache(httpCacheDirectory, 10 * 1024 * 1024)).f();
        // The request and client are returned together so the caller runs the request on the
        // client that holds this cache.
        return new Pair<>(request, okHttpClient);
    }

    public static List<SettingMenuItem> filterSettingItems(BaseDeviceActivity activity, List<SettingMenuItem> settingMenuItemList) {
        Long _id = activity.getDeviceId();
        String ids = (String) PreferenceUtils.get(activity, getSettingMenuKey(_id), "");
        // With no saved preference, or an empty one, every item is kept. The list passed in is
        // changed in place and also returned.
        if (!TextUtils.isEmpty(ids)) {
            List<SettingMenu> menuIds = (List<SettingMenu>) GsonUtils.fromJson(ids, new TypeToken<List<SettingMenu>>() {
            }.getType());
            Iterator<SettingMenuItem> iterator = settingMenuItemList.iterator();
            while (iterator.hasNext()) {
                SettingMenuItem settingMenuItem = iterator.next();
                SettingMenu item = settingMenuItem.getSettingMenu();
                // Type 3 and type 2 entries are always kept. Other entries stay only if the saved
                // list contains an equal SettingMenu, so the match depends on SettingMenu's
                // equality.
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
     * Rounds card corners for settings lists. A type 3 item opens a group, type 2 items are
     * skipped without closing it, and any other item joins the open group. Items before the first
     * type 3 item belong to no group and keep their direction. For [H1, a, b, c, H2, d] the result
     * is a TOP, b CENTER, c BOTTOM and d ROUND.
     */
    public static void fixItemDirections(List<SettingMenuItem> datas) {
        ArrayMap<Integer, List<SettingMenuItem>> groupMap = new ArrayMap<>();
        List<SettingMenuItem> group = new ArrayList<>();
        int groupHead = -1;
        for (int i = 0; i < datas.size(); i++) {
            SettingMenuItem item = datas.get(i);
            if (item.getSettingMenu().getType() == 3) {
                if (!group.isEmpty()) {
                    // The group is copied because the same list is cleared and reused for the next
                    // header. Headers with no members are never put in the map.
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
        // The last group has no following header to close it, so it is stored here.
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

            // A single member gets all four corners rounded.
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
     * Inserts "_d" before the last extension, so "/x/clip.mp4" becomes "/x/clip_d.mp4". The name
     * must contain a '.'.
     */
    private static String appendDSuffix(String filePath) {
        File file = new File(filePath);
        return file.getParent() + '/' + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_d." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
    }

    private static void renameBackFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String downloadFolderPath = file.getParent();
            // Every "_d" in the name is removed, not just the suffix: "clip_d.mp4" becomes
            // "clip.mp4".
            String newFileName = file.getName().replace("_d", "");
            File destinationFile = new File(downloadFolderPath, newFileName);
            // A failed rename is only printed and is not thrown, so callers cannot tell whether it
            // worked.
            if (file.renameTo(destinationFile)) {
                System.out.println("File renamed successfully to: " + destinationFile.getAbsolutePath());
            } else {
                System.out.println("File rename failed");
            }
        } else {
            System.out.println("Source file does not exist.");
        }
    }

    public static String getLocationName(Context context, MapLocation location) {
        // A resolved location with no name shows the unknown-location text. An unresolved one
        // shows the network-error text.
        if (location.isResolved()) {
            if (TextUtils.isEmpty(location.getName())) {
                return context.getString(R.string.dc_location_unknow);
            } else {
                return location.getName();
            }
        }
        return context.getString(R.string.dc_location_net_error);
    }

    public static String getLocationDisplay(Context context, MapLocation location) {
        // The nearby suffix is added only when a resolved address is present.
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

    public static int pxToDp(float pxValue) {
        //屏幕密度
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values. At density 3.0, 100
        // px gives 33.83, which becomes 34. The density comes from the system display metrics, not
        // from an activity.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * outputStrings is filled in place and returned. It must be at least as long as inputStrings,
     * and any extra slots keep their old values.
     */
    public static String[] convertStrings(String[] inputStrings, String[] outputStrings) {
        for (int i = 0; i < inputStrings.length; i++) {
            String input = inputStrings[i];
            String output = getResolutionSize(input);
            outputStrings[i] = output;
        }
        return outputStrings;
    }
}
