/*
 * Variant of Mai3400DashCam that changes only its identity: the plugin key, the 70mai_S410_ SSID
 * prefix, module 98002 under type 98, and a regulatory entry for dc_malaysia. All other behavior,
 * including OTA names and feature flags, is inherited.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai3400DashCamIntl extends Mai3400DashCam {
    private static Mai3400DashCamIntl sInstance;

    /**
     * Keeps its own static instance, separate from the one held by Mai3400DashCam.getInstance(),
     * so the two calls return distinct objects of different classes.
     */
    public static synchronized Mai3400DashCamIntl getInstance(Context ctx) {
        if (sInstance == null)
            sInstance = new Mai3400DashCamIntl(ctx);
        return sInstance;
    }

    public Mai3400DashCamIntl(Context context) {
        super(context);
    }

    @Override
    public String getPlugin() {
        return "Mai3400DashCamIntl";
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_S410_"};
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        DeviceType module_98002 = new DeviceType();
        module_98002.setModule(98002);
        module_98002.setType(98);
        list.add(module_98002);
        return list;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Returns an immutable one-item list whose label comes from BaseApplication's context.
        return Collections.singletonList(new RegulatoryInformationBean(
                BaseApplication.getInstance().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia));
    }
}
