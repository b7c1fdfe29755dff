package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.DeviceFeature;
import com.mibetro.midrive.base.service.IPlatformPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of dash cam models: each model registers itself when it is made (DashCam's
 * constructor) and so also lands in the app's plugin map under its plugin key. Models are found by
 * plugin key, by (type, module), by a stored device or by the WiFi SSID the phone is on.
 */
public class CamManager {
    private static CamManager instance;
    private final Context context;
    private final List<DashCam> dashCams = new ArrayList<>();

    private CamManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CamManager getInstance(Context context) {
        if (instance == null) {
            instance = new CamManager(context);
        }
        return instance;
    }

    public synchronized void register(DashCam dashCam) {
        if (!dashCams.contains(dashCam)) {
            dashCams.add(dashCam);
        }
        BaseApplication.getComponent(context).getPlugins().put(dashCam.getPlugin(), dashCam);
    }

    /**
     * Makes every model: findPlugin asks each model in turn, and a type that none supports makes
     * each one load and register.
     */
    public void loadPlugins() {
        DashCamUtils.findPlugin(context, new DeviceType(-1, -1));
    }

    public synchronized List<DashCam> getDashCams() {
        return new ArrayList<>(dashCams);
    }

    public synchronized DashCam getDashCam(String plugin) {
        for (DashCam dashCam : dashCams) {
            if (dashCam.getPlugin().equals(plugin)) {
                return dashCam;
            }
        }
        return null;
    }

    public DashCam getPlugin(String plugin) {
        return getDashCam(plugin);
    }

    public synchronized DashCam getDashCam(DeviceType deviceType) {
        for (DashCam dashCam : dashCams) {
            if (dashCam.supportList().contains(deviceType)) {
                return dashCam;
            }
        }
        return null;
    }

    public DashCam getDashCam(Integer type, Integer module) {
        if (type == null || module == null) {
            return null;
        }
        return getDashCam(new DeviceType(type, module));
    }

    public DashCam findDashCam(Integer type, Integer module) {
        return getDashCam(type, module);
    }

    /** The model of the stored device with this WiFi or BLE MAC. */
    public DashCam findDashCam(String mac) {
        return getCam(DeviceDatabase.getInstance(context).getDeviceByMac(mac));
    }

    public DashCam getCam(DBDevice device) {
        return device == null ? null : getDashCam(device.getType(), device.getModule());
    }

    public DashCam getDashCam(DBDevice device) {
        return getCam(device);
    }

    public DashCam getCamByDevice(DBDevice device) {
        return getCam(device);
    }

    public DashCam getCam(Integer type, Integer module) {
        return getDashCam(type, module);
    }

    public DashCam getDashCamByType(int type, int module) {
        return getDashCam(type, module);
    }

    public IPlatformPlugin getPlatformPlugin(Integer type, Integer module) {
        return getDashCam(type, module);
    }

    /**
     * Every model one of whose SSID prefixes the SSID holds (the quotes Android puts round it
     * don't matter).
     */
    public synchronized List<DashCam> getCamsBySsid(String ssid) {
        List<DashCam> result = new ArrayList<>();
        for (DashCam dashCam : dashCams) {
            if (dashCam.compareWifiSSid(ssid)) {
                result.add(dashCam);
            }
        }
        return result;
    }

    /**
     * The platform's category feature for a dash cam category: its name and icon.
     */
    public DeviceFeature getCategory(final int category) {
        DeviceFeature feature = new DeviceFeature() {
            private DeviceType deviceType;

            @Override
            public void initialize(Context ctx) {
            }

            @Override
            public String getDeviceName() {
                return DashCamUtils.getCategoryName(context, category);
            }

            @Override
            public int getDeviceCategory() {
                return category;
            }

            @Override
            public void setDeviceType(DeviceType type) {
                deviceType = type;
            }

            @Override
            public int getIconRes() {
                return DashCamUtils.getCategoryIcon(context, category);
            }
        };
        feature.initialize(context);
        return feature;
    }
}
