package com.mibetro.midrive.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Pair;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.mibetro.analytics.google.AnalyticsGoogleApplicationAgent;
import com.mibetro.midrive.app.flutter.boost.FlutterAppAgent;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.ActivityLifecycleListener;
import com.mibetro.midrive.base.service.IApplicationAgent;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.ISnsManager;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.PlatformService;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.powerstation.MaiPowerStation;
import com.mibetro.tirepressure.MaiTirePressure;
import com.mibetro.tirepressure.MaiTirePressureExternal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import map.MapProvider;

/**
 * The platform's side of the Application: the app context for everyone, the screens' lifecycle
 * for ActivityManager, the route tables, the channel this build is for, and the device plugins.
 * The app fills in the platform services that plugin modules call.
 */
public abstract class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * Route tables that the ARouter annotation processor generates, by module; ARouter cannot scan the
     * dex files for them here, so they are named to it.
     */
    private static final String[] ROUTE_MODULES = {"arouterapi", "app", "dashcam"};
    private static final String[] ROUTE_TABLES = {"Root", "Providers", "Interceptors"};

    private static final AccountHandler ACCOUNT_HANDLER = new AccountHandler();
    private static BaseApplication instance;
    private final Map<String, IPlatformPlugin> plugins = new LinkedHashMap<>();
    /**
     * Modules that follow the Application's lifecycle (analytics page tracking).
     */
    private final List<IApplicationAgent> applicationAgents = new ArrayList<>();
    private Long channel;

    public static BaseApplication getAppContext() {
        return instance;
    }

    public static BaseApplication getApp() {
        return instance;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getContext() {
        return instance;
    }

    public static BaseApplication getInstance(Context context) {
        return getComponent(context);
    }

    public static BaseApplication from(Context context) {
        return getComponent(context);
    }

    public static Context G() {
        return instance;
    }

    public static AccountHandler getAccountHandler(Context context) {
        return ACCOUNT_HANDLER;
    }

    public static BaseApplication getComponent(Context context) {
        return (BaseApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        loadRouteTables();
        ARouter.init(this);
        applicationAgents.add(AnalyticsGoogleApplicationAgent.getInstance(this));
        applicationAgents.add(FlutterAppAgent.getInstance(this));
        for (IApplicationAgent agent : applicationAgents) {
            agent.onCreate(this);
        }
        registerPlugin(MaiTirePressure.getInstance(this));
        registerPlugin(MaiTirePressureExternal.getInstance(this));
        registerPlugin(MaiPowerStation.getInstance(this));
        initializeApplication();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationAgent agent : applicationAgents) {
            agent.onTerminate(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplicationAgent agent : applicationAgents) {
            agent.onLowMemory(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplicationAgent agent : applicationAgents) {
            agent.onTrimMemory(this, level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationAgent agent : applicationAgents) {
            agent.onConfigurationChanged(this, newConfig);
        }
    }

    /**
     * Writes ARouter's own cache of table class names for this version, so ARouter loads the tables
     * from it instead of scanning the installed dex files.
     */
    private void loadRouteTables() {
        Set<String> tables = new HashSet<>();
        for (String module : ROUTE_MODULES) {
            for (String table : ROUTE_TABLES) {
                String name = Consts.ROUTE_ROOT_PAKCAGE + "." + Consts.SDK_NAME + Consts.SEPARATOR + table + Consts.SEPARATOR + module;
                try {
                    Class.forName(name, false, getClassLoader());
                    tables.add(name);
                } catch (ClassNotFoundException notBuilt) {
                    // this module has no table of that kind
                }
            }
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The app sets itself up here; onCreate calls it once the platform is ready.
     */
    public void initializeApplication() {
    }

    public String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return getPackageName();
    }

    private void registerPlugin(IPlatformPlugin plugin) {
        plugins.put(plugin.getPlugin(), plugin);
    }

    /**
     * The device plugins of this build, by plugin name.
     */
    public Map<String, IPlatformPlugin> getPlugins() {
        return plugins;
    }

    public Map<String, IPlatformPlugin> getPlatformPlugins() {
        return plugins;
    }

    /**
     * The channel of this build (meta-data MIDRIVE_CHANNEL without its one-letter prefix); its
     * leading digits are the device type and module it is for.
     */
    public Long getChannel() {
        if (channel == null) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                channel = Long.parseLong(info.metaData.getString("MIDRIVE_CHANNEL").substring(1));
            } catch (Exception e) {
                Logger.error(TAG, e);
                return 0L;
            }
        }
        return channel;
    }

    public int getDeviceType() {
        return (int) (getChannel() / 1000000);
    }

    public int getType() {
        return getDeviceType();
    }

    public int getDeviceModule() {
        return (int) (getChannel() / 1000);
    }

    public int getModule() {
        return getDeviceModule();
    }

    /**
     * Makes the map views of the trip screens.
     */
    public abstract MapProvider getMapProvider();

    /**
     * Sharing to social apps, signing in with them and paying through them.
     */
    public abstract ISnsManager getSnsManager();

    /**
     * What the phone offers the device plugins (its location).
     */
    public abstract PlatformService getPlatformService();

    public abstract boolean isDebugBuild();

    public abstract boolean isDebugEnabled();

    public abstract String getAppPackageName();

    public abstract UserToken getUserToken();

    public UserToken getCurrentUser() {
        return getUserToken();
    }

    public abstract void setUserId(long userId);

    public abstract void logout();

    public abstract void login();

    public abstract boolean isSwitchEnabled(String swi);

    public boolean isFeatureEnabled(String feature) {
        return isSwitchEnabled(feature);
    }

    public abstract void openMessageCenter(Context ctx, String title);

    public abstract void openVehicleSelector(PlatformDevice device, boolean hideBack);

    public abstract void openTrafficQuery(PlatformDevice device, String simDeviceId, String imsi);

    public abstract void saveMedia(LocalMediaItem mediaItem, boolean autoDeleteSrc);

    public abstract Observable<Object> saveMediaAsync(LocalMediaItem mediaItem, boolean autoDeleteSrc);

    public Observable<Object> saveLocalMediaItem(LocalMediaItem mediaItem, boolean autoDeleteSrc) {
        return saveMediaAsync(mediaItem, autoDeleteSrc);
    }

    public abstract boolean isLocalAgreementNeeded();

    /**
     * The user's info as JSON, for plugin modules; null when the app keeps none.
     */
    public String getUserInfoJson() {
        return null;
    }

    public abstract int[] getScreenInsets();

    public abstract void openRealnameAuth();

    public abstract void registerPush(Context context, String key, String uid);

    public abstract void onPushMessage(Context context, String category, String content);

    public abstract ActivityLifecycleListener getActivityLifecycleListener();

    public abstract void handlePush(Context context, String category, String content);

    public abstract Pair<Boolean, Long> startTrip(Long userId, String vin, Long startTime);

    public abstract void saveCarAccount(String carAccount);

    public abstract void saveGpsInfo(String gpsJson);

    public void insertGpsRecord(String gpsJson) {
        saveGpsInfo(gpsJson);
    }

    /**
     * Whether the user's GPS record of the device starting at startTime is stored, and its end time.
     */
    public abstract Pair<Boolean, Long> queryGpsRecord(long userId, String deviceId, long startTime);

    public abstract void removeTrip(long userId, String vin);

    public abstract String getCarAccountJson(long userId);

    public abstract boolean supportsPlugin(IPlatformPlugin plugin);

    public abstract void openLocalGallery(Short firstPageType);

    // ---- Other names the device plugins use for the members above ----

    public static BaseApplication get(Context context) {
        return getComponent(context);
    }

    public static BaseApplication getApp(Context context) {
        return getComponent(context);
    }

    public boolean isFeatureSupported(String feature) {
        return isFeatureEnabled(feature);
    }

    /** Opens a device's plug-in module (its 4G SIM module) as a device of its own. */
    public void openPluginDevice(PlatformDevice device, String pluginDeviceId, String imsi) {
        openTrafficQuery(device, pluginDeviceId, imsi);
    }

    /**
     * Makes sure the app is set up; called again and again, so the app's version must be safe to
     * repeat.
     */
    public void initialize() {
    }

    public void init() {
        initialize();
    }

    public void initConfig() {
        initialize();
    }

    public void ensureInitialized() {
        initialize();
    }

    /** The app's build as a number (its channel). */
    public long getAppId() {
        return getChannel();
    }

    public long getAppChannel() {
        return getChannel();
    }

    public boolean isDebug() {
        return isDebugEnabled();
    }

    public long getPlatformId() {
        return getChannel();
    }

    public long getCurrentDeviceModel() {
        return getChannel();
    }

    /** The signed-in user (id and access token). */
    public UserToken getAccount() {
        return getUserToken();
    }

    public boolean isNativeLogEnabled() {
        return isDebugEnabled();
    }

    /**
     * The "see" action of a media prompt: the local gallery at the page of this media type.
     */
    public void recordAction(Short mediaType) {
        openLocalGallery(mediaType);
    }
}
