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

    default String getApiHost() {
        return getHost();
    }

    default String getBaseUrl() {
        return getHost();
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
