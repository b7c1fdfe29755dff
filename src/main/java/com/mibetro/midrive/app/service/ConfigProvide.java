/*
 * Serves app-wide configuration and a few app actions to other modules through the IConfigProvide
 * router service registered at /app/config. init must run before the getters that read appConfig,
 * because they use the AppContext singleton it caches. Most methods forward to AppContext's parsed
 * app configs, AppBridge, OtaApi or shared preferences. Several turn their results into JSON
 * strings for callers that do not share the app's model classes.
 */
package com.mibetro.midrive.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.ext.ExtUtils;
import com.mibetro.midrive.app.flutter.AppBridge;
import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.UserConfigResult;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.utils.LocaleManager;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.CloudGalleryFileDetail;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.model.SocketAccessInfo;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.SpUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Route(path = "/app/config")
public class ConfigProvide implements IConfigProvide {

    private AppContext appConfig;

    @Override
    public void init(Context context) {
        appConfig = AppContext.getInstance();
    }

    @Override
    public String getHost() {
        return appConfig.getHost();
    }

    @Override
    public String getResourceHost() {
        return appConfig.getResourceHost();
    }

    @Override
    public String getLegacyUrl() {
        return null;
    }

    @Override
    public String getH5DeviceHelper() {
        return appConfig.getAppConfigs().appParamList.h5DeviceHelper;
    }

    @Override
    public String getMySubscriptionsUrl() {
        // An empty or missing subscriptions URL is only logged; the raw value, which may be null
        // or empty, is still returned to the caller.
        if (TextUtils.isEmpty(appConfig.getAppConfigs().appParamList.h5MySubscriptions)) {
            Logger.d("===> getMySubscriptionsUrl is null");
        }

        return appConfig.getAppConfigs().appParamList.h5MySubscriptions;
    }

    @Override
    public int getWxEnvironment() {
        return appConfig.getWxMinProgramEnvironment();
    }

    @Override
    public boolean isDevice4gEnabled() {
        return AppUtils.isSwitchOn(BaseApplication.getContext(), "device_4g");
    }

    @Override
    public String getAfterServiceJson() {
        return JsonUtils.toJson(appConfig.getAppConfigs().afterService);
    }

    @Override
    public String loadDeviceJson() {
        return ExtUtils.readAssetText("70mai_device.json");
    }

    @Override
    public void addDeviceInfo(int mainDeviceType, int deviceType, int channel, String deviceName, String sn) {
        AppBridge.addDeviceInfo(mainDeviceType, deviceType,channel,deviceName,sn);
    }

    @Override
    public void updateDeviceInfo(int mainDeviceType, int deviceType, int channel, String deviceName, String sn) {
        AppBridge.updateDeviceInfo(mainDeviceType, deviceType,channel,deviceName,sn);

    }

    @Override
    public void removeDeviceInfo(int mainDeviceType, int deviceType, int channel ,String sn) {
        AppBridge.removeDeviceInfo(mainDeviceType, deviceType,channel,sn);
    }


    @Override
    public Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfo(String deviceId) {
        // China builds fetch socket access info from the domestic endpoint and all other builds
        // from the overseas one; the device id is passed through unchanged.
        return AppUtils.isChinaBuild() ? OtaApi.fetchSocketAccessInfoDomestic(deviceId) :
                OtaApi.fetchSocketAccessInfoOverseas(deviceId);
    }

    @Override
    public void addDeviceToPlugin(Context context, final int deviceType, final int channelNo) {
        Map<String, IPlatformPlugin> map = MiDrive.getInstance(context).getPlatformPlugins();
        // Matching relies on DeviceType equality within each plugin's supportList, so a plugin is
        // chosen only when it lists this exact type and channel pair.
        final DeviceType deviceType1 = new DeviceType(deviceType, channelNo);
        IPlatformPlugin mPlatformPlugin = null;
        // The first matching plugin in the map's iteration order wins. When none matches, nothing
        // is added and only a warning is logged.
        for (IPlatformPlugin plugin : map.values()) {
            if (plugin.supportList().contains(deviceType1)) {
                mPlatformPlugin = plugin;
                break;
            }
        }

        if (mPlatformPlugin != null) {
            mPlatformPlugin.addDevice(context);
        } else {
            Logger.warn("===>mPlatformPlugin == null ");
        }
    }

    @Override
    public void openWebView(Context context, String url, String title) {
        // A null or empty URL opens nothing; the title becomes the page's initial title and may be
        // null.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("page_initial_title", title);
        context.startActivity(intent);
    }

    @Override
    public String getBetaDeviceModuleJson() {
        // Reads the cached beta module list stored under saved.app.beta.list. An absent or empty
        // value returns null rather than an empty JSON object.
        String json = (String) SpUtils.get(BaseApplication.getContext(), "saved.app.beta.list", "");
        if (TextUtils.isEmpty(json)) {
            Logger.d("===> getBetaDeviceModuleList end data is null");
            return null;
        }
        List<UserConfigResult.BetaDeviceModule> list = JsonUtils.fromJson(json, new TypeToken<List<UserConfigResult.BetaDeviceModule>>() {
        }.getType());
        Map<String, Object> map = new HashMap<String, Object>();
        // When parsing yields null, an empty list is stored instead, so the result becomes
        // {"betaDeviceModuleList":[]} rather than carrying a null entry.
        map.put("betaDeviceModuleList", list == null ? Collections.emptyList() : list);
        return JsonUtils.toJson(map);
    }
    @Override
    public String getUserInfoJson() {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            UserSessionManager userSessionManager = UserSessionManager.getInstance(BaseApplication.getContext());
            DBAccountUser user = userSessionManager.getCurrentUser();
            // With no current user the nickname falls back to an empty string instead of failing.
            String name = user != null ? user.getNickName() : "";
            UserToken token = AccountService.getInstance().getUserToken();
            // Nothing is put in the map until the token fields are read. A null token or null user
            // ID throws here or on the next line, the catch is reached with the map still empty,
            // and the result is "{}".
            String strToken = token.getUserName();
            map.put("userID", token.getUserID().intValue());
            map.put("nickName", name);
            map.put("userName", strToken);
        } catch (Exception e) {
            Logger.d("===> getUserInfo " + e.getMessage());
        }
        return JsonUtils.toJson(map);
    }


    @Override
    public Observable<MaiCommonResult<List<CloudGalleryFileDetail>>> fetchCloudGalleryFiles(List<String> items) {
        return OtaApi.fetchCloudGalleryFiles(items);
    }

    @Override
    public Locale getLocale() {
        return LocaleManager.instance.getLocale();
    }

}
