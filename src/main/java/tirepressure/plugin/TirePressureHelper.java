/*
 * Static helpers that link tire-pressure devices to the platform plugin layer. supportsDevice
 * decides from a numeric product code whether a plugin accepts a device. It checks the plugin's
 * support list first, then its optional override list. Stored devices are looked up through
 * DeviceManager by their mac string, and their type and module go to findPluginForType, which asks
 * MaiTirePressure first and MaiTirePressureExternal second. Plugin names map to device prefixes
 * and back, and to display strings. Unknown names throw in the forward lookups but give null in
 * the reverse and plugin lookups.
 */
package tirepressure.plugin;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.ReflectUtils;
import com.mibetro.tirepressure.MaiTirePressure;
import com.mibetro.tirepressure.MaiTirePressureExternal;
import com.mibetro.tirepressure.R;
import com.mibetro.tirepressure.manager.DeviceManager;
import com.mibetro.tirepressure.manager.TirePressureService;
import com.mibetro.tirepressure.model.DBDevice;
import com.mibetro.tirepressure.ui.activity.MainActivity;

import java.io.File;
import java.util.List;

public class TirePressureHelper {

    public static boolean supportsDevice(long code, IPlatformPlugin plugin) {
        DeviceType deviceExaming = new DeviceType();
        // Integer division splits the code: 12345678 gives type 12 and module 12345, so the module
        // still holds the type's leading digits.
        deviceExaming.setType((int) (code / 1000000));
        deviceExaming.setModule((int) (code / 1000));
        boolean shouldRemove = true;
        for (DeviceType deviceType : plugin.supportList()) {
            if (deviceType.equals(deviceExaming)) {
                shouldRemove = false;
                break;
            }
        }

        if (shouldRemove) {
            return false;
        }

        List<Pair<DeviceType, List<Long>>> list = plugin.getOverWriteSupportList();
        boolean keep = true;
        // A null or empty override list accepts every device that passed the support list. A
        // non-empty one starts from reject, so a type absent from it is refused.
        if (list != null && list.size() > 0) {
            keep = false;
            for (Pair<DeviceType, List<Long>> item : list) {
                if (item.first.equals(deviceExaming)) {
                    // A matching entry with no codes accepts every code of that type. Otherwise
                    // code must equal one listed value. The outer break stops at the first
                    // matching entry either way.
                    if (item.second == null || item.second.size() == 0) {
                        keep = true;
                        break;
                    }
                    for (Long pc : item.second) {
                        if (code == pc) {
                            keep = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return keep;
    }

    public static void removeDevice(Context context, String mac) {
        //去除数据
        DeviceManager.getInstance(context).deleteDevice(mac);
    }

    public static void openMainActivity(Context context, String mac) {
        // The service is closed before the activity starts, and the mac string reaches
        // MainActivity as the deviceId extra.
        TirePressureService.getInstance(context).close();
        final android.content.Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("deviceId", mac);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static String getDevicePrefix(String pluginName) {
        if ("MaiTirePressure".equals(pluginName)) {
            return "70mai_t01_";
        } else if ("MaiTirePressureExternal".equals(pluginName)) {
            return "70mai_t02_";
        }
        throw new IllegalArgumentException(pluginName + " is not an available device!");
    }

    public static String getOtaDirectory() {
        return "ota" + File.separator + "tirepressure";
    }

    //通过type查找plugin对象
    public static IPlatformPlugin findPluginForType(Context context, DeviceType type) {
        // MaiTirePressure is asked first, so a type in both support lists resolves to it; null
        // means neither plugin lists the type.
        if (MaiTirePressure.getInstance(context).supportList().contains(type)) {
            return MaiTirePressure.getInstance(context);
        } else if (MaiTirePressureExternal.getInstance(context).supportList().contains(type)) {
            return MaiTirePressureExternal.getInstance(context);
        }
        return null;
    }

    public static IPlatformPlugin findPluginForDevice(Context application, String deviceId) {
        // An id with no stored record gives null, as does a stored type and module that neither
        // plugin supports.
        DBDevice mDevice = DeviceManager.getInstance(application).getDevice(deviceId);
        if (mDevice != null) {
            DeviceType type = new DeviceType();
            type.setModule(mDevice.getModule());
            type.setType(mDevice.getType());
            return findPluginForType(application, type);
        }
        return null;
    }

    public static String getPluginNameForPrefix(String prefix) {
        // Uses contains rather than equals, so any longer string holding a prefix also maps back
        // to its plugin; a null argument throws.
        if (prefix.contains("70mai_t01_")) {
            return "MaiTirePressure";
        } else if (prefix.contains("70mai_t02_")) {
            return "MaiTirePressureExternal";
        }
        return null;
    }

    public static String getPluginDisplayName(Context context, String plugin) {
        if ("MaiTirePressure".equals(plugin)) {
            return BaseApplication.getInstance().getString(R.string.tp_mai_plugin_name);
        } else if ("MaiTirePressureExternal".equals(plugin)) {
            return BaseApplication.getInstance().getString(R.string.tp_mai_external_plugin_name);
        }
        throw new IllegalArgumentException(plugin + " is not an available device!");
    }

    public static boolean isVersionSupported(Long version) {
        //无效的版本
        if (version == null) {
            return false;
        }
        return version >= 32001001L;
    }

    public static boolean unbondDevice(BluetoothDevice device){
        Boolean removed = Boolean.FALSE;
        // Only a non-null device whose bond state is not BOND_NONE is acted on; anything else
        // returns false with no call.
        if(device != null && device.getBondState()!=BluetoothDevice.BOND_NONE) {
            try {
                //通过反射调用去配对的方法
                removed = (Boolean) ReflectUtils.invokeMethod(device.getClass().getName(), device, "removeBond", new Class[0], new Object[0]);
            } catch (Exception e) {
                //ignore
            }
            return removed;
        }
        return false;
    }

    public static void notifyAutoRefresh(Context context) {
        // postValue may be called from any thread and delivers on the main thread, so observers of
        // the auto_refresh key run there.
        LiveDataBus.getInstance().with("auto_refresh", String.class).postValue("auto_refresh");
    }
}
