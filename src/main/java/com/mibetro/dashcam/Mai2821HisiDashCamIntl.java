/*
 * Turns the international 2820 class into the 2821 model. It sets a new plugin key, SSID prefix,
 * device type, logos and icons, plus an OTA config that also carries electronic-dog data settings.
 * Because support4G returns true for every channel, each inherited method that tests it, such as
 * the P2P flags and the alarm list, takes the 4G path. The stored channel therefore makes no
 * difference to those answers. Voice text and regulatory information are inherited unchanged.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * dr2821
 */
public class Mai2821HisiDashCamIntl extends Mai2820HisiDashCamIntl {

    private static final String TAG = Mai2821HisiDashCamIntl.class.getSimpleName();
    /**
     * This class's own singleton field; calling getInstance on the parent classes yields different
     * objects.
     */
    private static Mai2821HisiDashCamIntl sInstance;

    private Mai2821HisiDashCamIntl(Context context) {
        super(context);
    }

    public synchronized static Mai2821HisiDashCamIntl getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new Mai2821HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai2821DashCamIntl";
    }


    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A800SE2_"};
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Built directly instead of through support4G, so both the plain and the 4G firmware names
        // are always supplied. The electronic-dog file name and channel are then filled in on the
        // same object.
        OtaConfig otaConfig = new OtaConfig(3, "FW_DR2821", "DR2821", "FW_DR2821_4G", "DR2821_4G");
        otaConfig.otaElectronicDogFileName = "DR2821_EDOG";
        otaConfig.otaElectronicDogChannel = 108001001L;
        return otaConfig;
    }

    @Override
    public boolean supportElectronicDogData() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType dt = new DeviceType();
        // Module 105001 of type 105 replaces both modules the parent lists.
        dt.setModule(105001);
        dt.setType(105);
        supportList.add(dt);
        return supportList;
    }

    @Override
    public boolean support4G(Long channel) {
        // True for any channel, null included, so the inherited P2P flags, OTA-independent alarm
        // list and other support4G checks always take their 4G branch.
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        List<FourGCardAdapter.FourGCardItem> itemList = new ArrayList<>();
        itemList.add(FourGCardAdapter.FourGCardItem.P2P);
        itemList.add(FourGCardAdapter.FourGCardItem.LOC);
        itemList.add(FourGCardAdapter.FourGCardItem.FENCE);
        itemList.add(FourGCardAdapter.FourGCardItem.ALARM);
        itemList.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        itemList.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return itemList;
    }
    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2830;
    }

    @Override
    public Integer devicePowerIcon() {
        return R.drawable.dc_ic_2820_wifi_power;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_2821_intl, R.drawable.dc_master_small_logo_2821_intl, R.drawable.mai_color_logo2};
    }
}
