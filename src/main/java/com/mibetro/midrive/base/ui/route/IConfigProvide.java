package com.mibetro.midrive.base.ui.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mibetro.midrive.base.model.CloudGalleryFileDetail;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.model.SocketAccessInfo;

import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * The app's configuration as the plugin modules see it (route /app/config): backend hosts, H5
 * pages, switches, and the device list the Flutter side keeps.
 */
public interface IConfigProvide extends IProvider {
    String getHost();

    String getResourceHost();

    String getLegacyUrl();

    String getH5DeviceHelper();

    String getMySubscriptionsUrl();

    int getWxEnvironment();

    boolean isDevice4gEnabled();

    String getAfterServiceJson();

    String loadDeviceJson();

    void addDeviceInfo(int mainDeviceType, int deviceType, int channel, String deviceName, String sn);

    void updateDeviceInfo(int mainDeviceType, int deviceType, int channel, String deviceName, String sn);

    void removeDeviceInfo(int mainDeviceType, int deviceType, int channel, String sn);

    Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfo(String deviceId);

    void addDeviceToPlugin(Context context, int deviceType, int channelNo);

    void openWebView(Context context, String url, String title);

    String getBetaDeviceModuleJson();

    String getUserInfoJson();

    Observable<MaiCommonResult<List<CloudGalleryFileDetail>>> fetchCloudGalleryFiles(List<String> items);

    Locale getLocale();

    /** A device just bound: it joins the app's device list, as addDeviceInfo adds one. */
    default void syncDevice(Long userId, int type, int module, String deviceId, String deviceJson) {
        addDeviceInfo(userId.intValue(), type, module, deviceId, deviceJson);
    }

    default void onDeviceBound(int userId, int type, int module, String deviceId, String deviceJson) {
        addDeviceInfo(userId, type, module, deviceId, deviceJson);
    }

    default String getApiHost() {
        return getHost();
    }

    default String getBaseUrl() {
        return getHost();
    }

    /** Where more remote-live time is had: the subscriptions page. */
    default String getUpgradePage() {
        return getMySubscriptionsUrl();
    }

    default void openPage(Context context, String url, String title) {
        openWebView(context, url, title);
    }

    /** A file whose download time tells how good the phone's connection is. */
    default String getSpeedTestUrl() {
        return getResourceHost() + "/speedtest";
    }

    default String getServerHost() {
        return getHost();
    }

    default String getBetaDeviceModuleList() {
        return getBetaDeviceModuleJson();
    }

    default String getUserInfo() {
        return getUserInfoJson();
    }

    default String getAfterServiceInfo() {
        return getAfterServiceJson();
    }
}
