/*
 * Describes this camera model to the dash-cam app through a lazily built singleton whose overrides
 * return fixed model data, such as the Wi-Fi SSID prefix, firmware file name, supported device
 * type and icons, plus feature flags. Unlike the other two classes here, it does no Bluetooth
 * setup and reports no BLE or 4G support. The channel is its only mutable state, and regulatory
 * support and the plugin name are worked out at call time.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2800MenuSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2800MstarDashCam extends DashCam {
    private static final String TAG = Mai2800MstarDashCam.class.getSimpleName();
    private static Mai2800MstarDashCam sInstance;
    private Long mChannel;


    private Mai2800MstarDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; the context from the first call is the one kept, and later
     * context arguments have no effect.
     */
    public static synchronized Mai2800MstarDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2800MstarDashCam(context);
        }
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getOtaFName() {
        // Unlike the Mai2510HisiDashCamIntl and Mai2810HisiDashCam names, this firmware name
        // includes a .lzma extension.
        return "FW_DR2800.lzma";
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Same shape as in Mai2510HisiDashCamIntl, but the single entry is passed to
        // Collections.singletonList.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr2800MenuSettingConfig(this);
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A800S_"};
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is ignored; the channel is stored as given, including null.
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // Lists one supported device type: module 39001 with type 39.
        deviceType.setModule(39001);
        deviceType.setType(39);
        deviceTypes.add(deviceType);
        return deviceTypes;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        // Checked on every call rather than fixed, so the answer follows
        // DashCamUtils.isNotSpecialPlatform at that moment.
        return DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public String getPlugin() {
        return "Mai2800MstarDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_4k_simple_device;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2800_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2800;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean support4G(Long accountId) {
        // Always false, whatever account id is passed.
        return false;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getOrderIndex() {
        // Uses the same order index as the other two classes in this package.
        return 9;
    }
}
