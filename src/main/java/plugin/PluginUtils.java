package plugin;

import android.content.Context;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.IPlatformPlugin;

/**
 * Finds the app's device plugins.
 */
public final class PluginUtils {
    private PluginUtils() {
    }

    /**
     * The plugin that keeps the device deviceId, or null when none does.
     */
    public static IPlatformPlugin getPlugin(Context context, String deviceId) {
        for (IPlatformPlugin plugin : BaseApplication.getInstance(context).getPlugins().values()) {
            if (plugin.getDevice(deviceId) != null) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * The name shown for the plugin with key plugin; the key itself when no such plugin is there.
     */
    public static String getPluginDisplayName(Context context, String plugin) {
        IPlatformPlugin found = plugin == null ? null : BaseApplication.getInstance(context).getPlugins().get(plugin);
        return found != null ? found.getPluginName() : plugin;
    }
}
