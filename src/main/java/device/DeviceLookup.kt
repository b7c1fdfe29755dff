package device

import android.content.Context
import com.mibetro.midrive.base.service.IPlatformPlugin
import com.mibetro.powerstation.manager.DeviceManager
import com.mibetro.powerstation.model.DBDevice
import plugin.PluginUtils

/**
 * Finds a power station by id: its stored record, and the device plugin that keeps it (null when
 * no plugin does).
 */
object DeviceLookup {
    class Found(val device: DBDevice?, val plugin: IPlatformPlugin?)

    fun getDevice(context: Context, deviceId: String?): Found =
        Found(DeviceManager.getInstance(context).getDevice(deviceId), deviceId?.let { PluginUtils.getPlugin(context, it) })
}
