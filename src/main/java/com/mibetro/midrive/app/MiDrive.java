/*
 * Application object for the app: it boots the main process, keeps version-dependent state in
 * sync, and implements the platform hooks inherited from BaseApplication. On startup in the main
 * process it installs the account service, loads device plugins, clears stored data or config when
 * the build or version changed, and starts the config load. The config path and a background
 * initialisation step run in parallel; each sets its own volatile flag under a lock on this
 * object. Whichever finishes second runs the data sync and offline-device report for a logged-in
 * user. The remaining methods delegate to the trip, account, device and media services, chiefly a
 * reactive pipeline that copies a captured file into the album, records it and broadcasts a media
 * scan.
 */
package com.mibetro.midrive.app;

import com.mibetro.midrive.app.map.location.LocationHelper;
import com.mibetro.midrive.base.map.model.MapLocation;
import com.mibetro.midrive.base.service.PlatformService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.mine.carguide.VehicleSelectorActivity;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.model.DBCarserviceAccountcar;
import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.model.DBLocalMediaItem;
import com.mibetro.midrive.app.model.DeviceListItem;
import com.mibetro.midrive.app.push.PushHandler;
import com.mibetro.midrive.app.push.PushLifecycleListener;
import com.mibetro.midrive.app.push.PushSender;
import com.mibetro.midrive.app.retrofit.MaiApi;
import com.mibetro.midrive.app.retrofit.ApiConfig;
import com.mibetro.midrive.app.retrofit.ApiProvider;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.MediaDatabase;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.utils.DeviceManager;
import com.mibetro.midrive.app.utils.FileSaver;
import com.mibetro.midrive.app.utils.LocaleManager;
import com.mibetro.midrive.app.view.EmptyRefreshFooter;
import com.mibetro.midrive.app.view.EmptyRefreshHeader;
import com.mibetro.midrive.app.map.MapboxTrackMapView;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.api.ApiLogger;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.AppKeyProvider;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.NetworkBinder;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.ActivityLifecycleListener;
import com.mibetro.midrive.base.service.ISnsManager;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.fragmentation.FragmentAnimations;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.VersionUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.MediaUtils;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.google.gson.Gson;

import config.ProductConfig;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import map.MapProvider;
import sns.SnsManagerStandIn;

public class MiDrive extends BaseApplication {

    private static final String TAG = "MiDrive";

    /**
     * Only read and written through setFeatureEnabled and isFeatureEnabled; starts as true.
     */
    private boolean featureEnabled = true;

    /**
     * Set on an io thread by initializeInBackground and read from other threads, hence volatile;
     * also the early-return guard of initializeApplication.
     */
    private volatile boolean initialized;
    /**
     * Set by onConfigComplete once the config load and cloud-time sync finished; paired with
     * initialized to decide when syncing may start.
     */
    private volatile boolean configReady;

    /**
     * Returns null when no application is registered yet or the registered application context is
     * not a MiDrive.
     */
    public static MiDrive getInstance() {
        if (BaseApplication.getApp() != null && BaseApplication.getApp().getApplicationContext() instanceof MiDrive) {
            return (MiDrive) BaseApplication.getApp().getApplicationContext();
        }

        return null;
    }

    /**
     * Resolves through the given context's application context; a null context or a non-MiDrive
     * application gives null.
     */
    public static MiDrive getInstance(Context context) {
        if (context != null && context.getApplicationContext() instanceof MiDrive) {
            return (MiDrive) context.getApplicationContext();
        }

        return null;
    }

    /**
     * Keeps only the part before the first '+', so "4.1.0+abc" becomes "4.1.0" and "4.1.0" stays
     * unchanged; returns "" if the package lookup throws NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            name = version.split("\\+")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The stored flag is 1 for a debug build, 0 for release and -1 when never saved; && binds
     * tighter than ||, so a full wipe happens only when the stored flag contradicts the current
     * build type. Example: last run release (0), now debug, gives app data and config cleared;
     * first install (-1, empty version) skips the wipe but clears the config file. The current
     * values are written back afterwards so the next start compares against this run.
     */
    private void checkVersionChange() {
        int isUserDebug = (int) SpUtils.get(this, "saved.isUserDebug", -1);
        String lastVersion = (String) SpUtils.get(this, "saved.last.app.version", "");
        if (isUserDebug == 0 && isDebugBuild()
                || isUserDebug == 1 && !isDebugBuild()) {
            AppUtils.clearAppData(this);
            AppContext.clearConfigFile(this);
        } else if (TextUtils.isEmpty(lastVersion)
                || VersionUtils.isChanged(lastVersion, getAppVersionName(this))) {
            AppContext.clearConfigFile(this);
        }
        SpUtils.put(this, "saved.isUserDebug", isDebugBuild() ? 1 : 0);
        SpUtils.put(this, "saved.last.app.version", getAppVersionName(this));
    }

    private void initServices() {
        // AppContext.init must run before any AppContext.getInstance() call in this class.
        AppContext.init(this);

        // Success continues in onConfigFetched, failure only logs; the returned Disposable is not
        // kept.
        AppContext.getInstance().startAppConfig().subscribe(this::onConfigFetched, MiDrive::onConfigError);
    }

    /**
     * Registers the enter, pop-exit, pop-enter and exit animations globally; apply() commits them
     * for later fragment transitions.
     */
    private void initFragmentAnimations() {
        // 全局设置
        FragmentAnimations.getInstance().setAnimations(
                com.mibetro.midrive.base.R.anim.h_fragment_enter,
                com.mibetro.midrive.base.R.anim.h_fragment_pop_exit,
                com.mibetro.midrive.base.R.anim.h_fragment_pop_enter,
                com.mibetro.midrive.base.R.anim.h_fragment_exit).apply();

    }

    /**
     * Called from onConfigFetched, so the API client exists only after a successful config fetch.
     */
    private void initMaiApi() {
        Logger.d("initMaiApi");
        // The token provider reads the app key and user token from their services whenever the
        // client asks, rather than capturing them here, so a later login or logout is picked up.
        MaiApi.init(new MaiApi.Builder(this)
                .setTokenProvider(new ApiProvider() {
                    @Nullable
                    @Override
                    public String getAppKey(Context context) {
                        return AppKeyProvider.getInstance(context).getAppKey();
                    }

                    @Nullable
                    @Override
                    public UserToken getUserToken(Context context) {
                        return AccountService.getInstance().getUserToken();
                    }

                })
                .setLogger(new ApiLogger() {
                    @Override
                    public void verbose(String msg) {
                        //NOOP
                    }

                    @Override
                    public void warn(String msg) {
                        Logger.warn(TAG, msg);
                    }

                    @Override
                    public void info(String msg) {
                        Logger.i(TAG, msg);
                    }

                    @Override
                    public void debug(String msg) {
                        // Debug messages from the API client are written at error level through
                        // Logger.e.
                        Logger.e(TAG, msg);
                    }
                })
                .setConfig(new ApiConfig())
        );
    }

    /**
     * Must run after fetchPublicConfig is requested; then flags config ready and, if background
     * initialisation already finished and a user is logged in, starts the sync that
     * initializeInBackground would otherwise start.
     */
    private void onConfigComplete() throws Exception {
        AppContext.getInstance().fetchPublicConfig();

        // Locks the same monitor as initializeInBackground: each side sets its own flag then
        // checks the other, so the second finisher sees both true; without the lock both could see
        // false and the sync would never start, or both could run it.
        synchronized (this) {
            configReady = true;
            if (initialized && AccountService.getInstance().isLoggedIn()) {
                AppContext.getInstance().syncData();
                AppContext.getInstance().reportOfflineDevices();
            }
        }

        // postValue is used because this callback may not run on the main thread.
        LiveDataBus.getInstance().with("app_config_complete", Boolean.class).postValue(true);
    }

    /**
     * The Boolean result is not inspected; any success continues setup.
     */
    private void onConfigFetched(Boolean result) throws Exception {
        initMaiApi();
        // The completion callback is handed over before refreshCloudTime is issued. onConfigComplete
        // runs only through this path; the time-change receiver passes null.
        AppContext.getInstance().syncCloudTime(this::onConfigComplete);
        AppContext.getInstance().refreshCloudTime();
    }

    /**
     * After a failure the API client is not built and configReady stays false, so the deferred
     * sync never runs through this path.
     */
    private static void onConfigError(Throwable throwable) throws Exception {
        Logger.error("initConfig", throwable);
    }

    /**
     * Default header creator for every SmartRefreshLayout; the layout argument is unused and an
     * empty header is returned.
     */
    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new EmptyRefreshHeader(context);
    }

    /**
     * Footer counterpart of createRefreshHeader, likewise ignoring the layout.
     */
    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new EmptyRefreshFooter(context);
    }

    /**
     * Runs on Schedulers.io(); sets initialized under the lock and starts the sync only if the
     * config path already finished, mirroring onConfigComplete.
     */
    private void initializeInBackground(CompletableEmitter completableEmitter) throws Exception {
        synchronized (this) {
            initialized = true;
            if (configReady && AccountService.getInstance().isLoggedIn()) {
                AppContext.getInstance().syncData();
                AppContext.getInstance().reportOfflineDevices();
            }
        }

        // Announces completion on the bus before signalling the Completable.
        LiveDataBus.getInstance().with("app_initialized", Boolean.class).postValue(true);

        completableEmitter.onComplete();
    }

    /**
     * Both receivers are registered on the application context, so they live as long as the
     * process.
     */
    private void registerSystemReceivers() {
        final IntentFilter timeChangedBroadcastFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeChangedReceiver, timeChangedBroadcastFilter);
        final IntentFilter localeChangedBroadcastFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeChangedReceiver, localeChangedBroadcastFilter);
    }

    /**
     * Ignores the activity and state it receives and re-runs initialize().
     */
    private final BiConsumer<CustomActivity, Lifecycle.State> lifecycleListener = new BiConsumer<CustomActivity, Lifecycle.State>() {
        @Override
        public void accept(CustomActivity activity, Lifecycle.State state) throws Exception {
            MiDrive.this.initialize();
        }
    };

    //时间改变广播实现实时获取config
    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e(TAG, " onReceive timeChangedBroadcastReceiver");
            // Passes null so onConfigComplete is not run again; only the cloud time is
            // resynchronised.
            AppContext.getInstance().syncCloudTime(null);
            // Clears ClickGuard and any open TipDialog together with the time resync.
            ClickGuard.reset();
            TipDialog.getInstance().dismiss();
        }
    };

    private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e(TAG, " onReceive localeChangedBroadcastReceiver");
            // Re-checks the action although the filter only admits ACTION_LOCALE_CHANGED.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                LocaleManager.instance.updateLocale(context);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext so classes in secondary dex files can load
        // before anything else in the application runs.
        MultiDex.install(this);
    }

    @Override
    public void initializeApplication() {

        // initialized is set asynchronously by initializeInBackground, so this returns early only
        // once that background step has finished.
        if (initialized) return;

        //app启动初始化
        Logger.e(TAG, " app start up  initializeApplication start");
        super.initializeApplication();
        String packageName = getPackageName();
        String processName = getCurrentProcessName();
        // Secondary processes (process name other than the package name) stop after the base
        // initialisation and skip everything below.
        if (!packageName.equals(processName)) {
            return;
        }
        // AccountService must be installed first because onConfigComplete and
        // initializeInBackground call AccountService.getInstance().
        AccountService.install(this);
        // The device plugins are in the plugin map before anything reads it (the config load does).
        CamManager.getInstance(this).loadPlugins();
        // Runs before initServices so a stale config file is deleted before the config load reads
        // it.
        checkVersionChange();
        initServices();
        initFragmentAnimations();

        // Service setup runs synchronously on this thread, before the refresh-layout defaults and
        // receivers.
        initialize();

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(MiDrive::createRefreshHeader);
        SmartRefreshLayout.setDefaultRefreshFooterCreator(MiDrive::createRefreshFooter);
        registerSystemReceivers();

        // Started last; initializeApplication returns without waiting for it, and completion is
        // announced through the bus instead.
        Completable.create(this::initializeInBackground).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * TripService, UserSessionManager and DeviceManager are initialised before
     * DeviceManager.instance is used for refreshDevices. Can be invoked repeatedly (from
     * initializeApplication and lifecycleListener).
     */
    public void initialize() {
        Logger.e(TAG, " initialize start");
        TripService.getInstance(this);
        UserSessionManager.init(this);
        DeviceManager.init(this);
        DeviceManager.instance.refreshDevices();
        NetworkBinder.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        // The product is resolved from manifest meta-data before super.onCreate() runs, so
        // anything executed there reads it already set.
        ProductConfig.product = getAppProduct();
        super.onCreate();
    }

    /**
     * Created lazily by getSnsManager; no synchronisation guards its creation.
     */
    private ISnsManager snsManager;

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public MapProvider getMapProvider() {
        // Ignores both arguments and builds a new map view on each call.
        return (context, type) -> new MapboxTrackMapView();
    }

    @Override
    public ISnsManager getSnsManager() {
        if (snsManager == null) {
            snsManager = new SnsManagerStandIn();
        }
        return snsManager;
    }

    @Override
    public PlatformService getPlatformService() {
        // Nested lambdas: the service takes a context and yields a locator taking a listener and
        // keepUpdating flag; each location fix is reduced to latitude and longitude in a
        // MapLocation, and keepUpdating is passed straight to LocationHelper.
        return context -> (listener, keepUpdating) -> LocationHelper.getInstance().requestLocation(
                fix -> listener.onLocation(new MapLocation(fix.getLatitude(), fix.getLongitude())), keepUpdating);
    }

    @Override
    public boolean isDebugBuild() {
        // Comes from the generated BuildConfig, where DEBUG is false for this build.
        return BuildConfig.DEBUG;
    }

    @Override
    public boolean isDebugEnabled() {
        return isDebugBuild();
    }

    public boolean isConfigReady() {
        return configReady;
    }

    @Override
    public String getAppPackageName() {
        // A fixed string, distinct from BuildConfig.APPLICATION_ID, which carries an extra suffix.
        return "com.mibetro.midrive.app";
    }

    /**
     * Reads APP_PRODUCT from the application's manifest meta-data; Bundle.getString yields null
     * when the key is absent, and any exception, such as a missing metaData bundle, yields "".
     */
    public String getAppProduct() {
        try {
            int flags = PackageManager.GET_META_DATA;

            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), flags);
            Bundle data = info.metaData;

            return data.getString("APP_PRODUCT");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public UserToken getUserToken() {
        return AccountService.getInstance().getUserToken();
    }

    @Override
    public void setUserId(long userId) {
        AccountService.getInstance().setUserId(userId);
    }

    @Override
    public void logout() {
        AccountService.getInstance().clearSession();
    }

    /**
     * Login is handled by refreshing the account token rather than opening a login screen.
     */
    @Override
    public void login() {
        AccountService.getInstance().refreshToken();
    }

    public boolean isLoginOff() {
        // True when the switch named "off_login" is on, as reported by AppUtils.isSwitchOn.
        return AppUtils.isSwitchOn(this, "off_login");
    }

    @Override
    public boolean isSwitchEnabled(String swi) {
        return AppUtils.isSwitchOn(this, swi);
    }

    @Override
    public void openMessageCenter(Context ctx, String title) {
        // The title argument is not used; the route is fixed.
        RouterNavigator.route("/app_second/message", ctx, null);
    }

    @Override
    public void openVehicleSelector(PlatformDevice device, boolean hideBack) {
        Bundle data = new Bundle();
        data.putParcelable("device", device);
        data.putBoolean("hide_back", hideBack);
        // Bundle keys "device" and "hide_back" are what the vehicle selector receives.
        ActivityNavigator.navigate(this, VehicleSelectorActivity.class, data);
    }

    @Override
    public void openTrafficQuery(PlatformDevice device, String simDeviceId, String imsi) {
        Intent intent = new Intent(MiDrive.this, WebViewActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("traffic_query_sim_deviceid", simDeviceId);
        intent.putExtra("traffic_query_imsi", imsi);
        intent.putExtra("device", device);
        // The web page URL is taken from the loaded app configs.
        intent.putExtra("url", AppContext.getInstance().getAppConfigs().appParamList.h5MobileData);
        startActivity(intent);
    }

    @Override
    public void saveMedia(LocalMediaItem mediaItem, boolean autoDeleteSrc) {
        Observable<Object> observable = saveLocalMedia(mediaItem, autoDeleteSrc);
        // saveLocalMedia returns null when the source file does not exist
        if (observable != null) {
            // Fire-and-forget: results are discarded and errors only logged.
            observable.subscribe(result -> { }, throwable -> Logger.error("saveMedia", throwable));
        }
    }

    @Override
    public Observable<Object> saveMediaAsync(LocalMediaItem mediaItem, boolean autoDeleteSrc) {
        // Unlike saveMedia, hands the caller a null Observable when the source file is missing, so
        // callers must check for null.
        return saveLocalMedia(mediaItem, autoDeleteSrc);
    }

    @Override
    public boolean isLocalAgreementNeeded() {
        // The agreement counts as needed until "saved.local.agreement" is stored as true.
        return !(Boolean) SpUtils.get(this, "saved.local.agreement", false);
    }

    public void setFeatureEnabled(boolean value) {
        this.featureEnabled = value;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Builds a JSON string of hardware, OS and build fields; on JSONException the fields put
     * before the failure are still returned.
     */
    public String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("product", Build.PRODUCT);
            deviceInfo.put("version", Build.VERSION.RELEASE);
            deviceInfo.put("sdk", Build.VERSION.SDK_INT);
            deviceInfo.put("application", BuildConfig.APPLICATION_ID);
            deviceInfo.put("app_flavor", BuildConfig.FLAVOR);
            deviceInfo.put("app_version_name", BuildConfig.VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    @Override
    public String getUserInfoJson() {
        // Exposes only the birthday, e.g. {"birthday":...}; with no stored user the base
        // implementation's result is returned.
        DBAccountUserInfo userInfo = UserSessionManager.init(this).getUserInfo();
        if (userInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("birthday", userInfo.getBirthday());
            return new Gson().toJson(map);
        }
        return super.getUserInfoJson();
    }

    @Override
    public int[] getScreenInsets() {
        return AppUtils.getInsets(this.getResources());
    }

    @Override
    public void openRealnameAuth() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", AppContext.getInstance().getAppConfigs().appParamList.h5RealnameAuth);
        startActivity(intent);
    }

    @Override
    public void registerPush(Context context, String key, String uid) {
        PushSender.send(context, key, uid);
    }

    @Override
    public void onPushMessage(Context context, String category, String content) {

    }

    @Override
    public ActivityLifecycleListener getActivityLifecycleListener() {
        // Each call returns a new listener instance.
        return new PushLifecycleListener();
    }

    @Override
    public void handlePush(Context context, String category, String content) {
        PushHandler.getInstance().handleMessage(context, category, content);
    }

    /**
     * Meant for a worker thread since it saves through TripService; the second pair value is
     * always -1L.
     */
    @Override
    @WorkerThread
    public Pair<Boolean, Long> startTrip(Long userId, String vin, Long startTime) {
        return Pair.create(TripService.getInstance(this).saveTrip(userId, vin, startTime), -1L);
    }

    @Override
    public void saveCarAccount(String carAccount) {
        // Null or empty input is ignored; otherwise fastjson maps the JSON onto the database
        // model.
        if (!TextUtils.isEmpty(carAccount)) {
            DBCarserviceAccountcar dbCarserviceAccountcar = JSON.parseObject(carAccount, DBCarserviceAccountcar.class);
            TripService.getInstance(MiDrive.this).saveCarAccount(dbCarserviceAccountcar);
        }
    }

    @Override
    public void saveGpsInfo(String gpsJson) {
        // All fourteen keys are required; any missing or mistyped key throws JSONException, which
        // is printed, and nothing is inserted.
        try {
            JSONObject jsonObject = new JSONObject(gpsJson);
            Long startTime = jsonObject.getLong("startTime");
            double avgSpeed = jsonObject.getDouble("avgSpeed");
            double distance = jsonObject.getDouble("distance");
            double maxSpeed = jsonObject.getDouble("maxSpeed");
            String path = jsonObject.getString("path");
            Long endTime = jsonObject.getLong("endTime");
            String duration = jsonObject.getString("duration");
            int module = jsonObject.getInt("module");
            Long channel = jsonObject.getLong("channel");
            boolean upload = jsonObject.getBoolean("upload");
            String pathLevel = jsonObject.getString("pathLevel");
            Long userId = jsonObject.getLong("userId");
            String deviceId = jsonObject.getString("deviceId");
            int deviceType = jsonObject.getInt("deviceType");

            // The constructor order differs from the parse order (maxSpeed before endTime,
            // distance after duration, and so on), so check each position when adding a field.
            DBGpsInfo info = new DBGpsInfo(startTime, avgSpeed, maxSpeed, endTime, userId, duration, distance, path, deviceId, channel, module, deviceType, upload, pathLevel);
            TripService.getInstance(MiDrive.this).insertGps(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Pair<Boolean, Long> queryGpsRecord(long userId, String deviceId, long startTime) {
        // The pair reads (found, endTime): no record gives (false, null); a record gives (true,
        // its end time).
        Long endTime = TripService.getInstance(this).queryGpsEndTime(userId, deviceId, startTime);
        return Pair.create(endTime != null, endTime);
    }

    @Override
    public void removeTrip(long userId, String vin) {
        TripService.getInstance(MiDrive.this).deleteTrip(userId, vin);
    }

    @Override
    public String getCarAccountJson(long userId) {
        // Returns null when no car account is stored for the user.
        DBCarserviceAccountcar dbCarserviceAccountcar = TripService.getInstance(this).getCarAccount(userId);
        if (dbCarserviceAccountcar != null) {
            return JSON.toJSONString(dbCarserviceAccountcar);
        }
        return null;
    }

    @Override
    public boolean supportsPlugin(IPlatformPlugin plugin) {
        // True as soon as any known device's (type, module) pair is in the plugin's support list,
        // matched through DeviceType equality; an empty device list gives false.
        for (DeviceListItem deviceListItem : DeviceManager.instance.getDeviceList()) {
            if(plugin.supportList().contains(new DeviceType(deviceListItem.getType(), deviceListItem.getModule()))) {
                return true;
            }
        }
        return false;
    }

    private Observable<Object> saveLocalMedia(LocalMediaItem mediaItem, boolean autoDeleteSrc) {
        // A missing source file returns null instead of an Observable.
        if (!new File(mediaItem.getPath()).exists()) {
            return null;
        }
        Logger.e("SaveUtils", "===> addLocalMedia before " + MediaUtils.toJson(mediaItem));
        // Copies the item field by field; the nick name starts as the file name.
        DBLocalMediaItem item = new DBLocalMediaItem();
        item.setName(mediaItem.getName());
        item.setNickName(mediaItem.getName());
        item.setPath(mediaItem.getPath());
        item.setType(mediaItem.getType());
        item.setSize(mediaItem.getSize());
        item.setCreateTimeStamp(mediaItem.getCreateTimeStamp());
        item.setChannel(mediaItem.getChannel());
        item.setDeviceModule(mediaItem.getDeviceModule());
        item.setDeviceType(mediaItem.getDeviceType());
        item.setHevc(mediaItem.getHevc());
        item.setDeviceId(mediaItem.getDeviceId());
        item.setMasterLogoData(mediaItem.getLogoData());
        // The origin value is narrowed to an Integer, keeping null as null.
        item.setFrom(mediaItem.getFrom() != null ? Integer.valueOf(mediaItem.getFrom().intValue()) : null);
        // The ext file is set only when non-empty, leaving the model's default otherwise.
        if (!TextUtils.isEmpty(mediaItem.getExtFile())) {
            item.setExtFile(mediaItem.getExtFile());
        }
        item.setHasExtInfo(false);

        // Two steps: insertMedia stores the record, then the file is moved to the album and the
        // same item is written to MediaDatabase with the album file's details.
        return AppUtils.insertMedia(item).flatMap(new Function<DBLocalMediaItem, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(DBLocalMediaItem dbLocalEvent) throws Exception {
                        // A stored type of 0 marks a photo, which selects the gallery-copy branch
                        // in downloadAndScan.
                        return MiDrive.this.downloadAndScan(item.getPath(), item.getType().shortValue() == 0, autoDeleteSrc);
                    }
                }
        ).flatMap(new Function<File, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(File downFile) throws Exception {
                        // The item is mutated in place, so after this step its name, path and size
                        // describe the album copy, not the source.
                        item.setName(downFile.getName());
                        item.setPath(downFile.getAbsolutePath());
                        item.setSize(downFile.length());
                        if (MediaDatabase.getInstance(BaseApplication.getApp()).insert(item) != null) {
                            Logger.d("===> 插入数据库成功");
                        }
                        return Observable.just(item);
                    }
                }
        );
    }

    public Observable<File> downloadFile(String path, boolean isPhoto) {
        // Delegates with deleteOrigin set to true.
        return downloadAndScan(path, isPhoto, true);
    }

    /**
     * Emits the file at path, copies photos to the gallery first, then saves to the album; when
     * the album path differs from the intermediate file, that file is deleted. Example: a video at
     * /x/a.mp4 saved as /y/a.mp4 deletes /x/a.mp4. ThreadUtils.ioTransformer is applied before the
     * final media-scan broadcast, and the album file is emitted.
     */
    public Observable<File> downloadAndScan(final String path, final boolean isPhoto, final boolean deleteOrigin) {
        return Observable.create(new ObservableOnSubscribe<File>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Exception {
                File file = new File(path);
                emitter.onNext(file);
                emitter.onComplete();
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) throws Exception {
                if (isPhoto) {
                    return AppUtils.copyToGallery(BaseApplication.getApp(), file);
                } else {
                    return Observable.just(file);
                }
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) throws Exception {
                //保存到相册
                File saveFile = FileSaver.saveToAlbum(BaseApplication.getApp(), file, isPhoto);
                Logger.d("===> originFile：" + path + "\ndownloadFile Path:" + file.getAbsolutePath() + " \n saveFile:" + saveFile.getAbsolutePath());
                // Paths are compared as absolute strings; if saving returned the same file,
                // nothing is deleted.
                if (!saveFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                    Logger.e("SaveUtils", "origin download file != save album file  need delete ");
                    file.delete();
                }
                return Observable.just(saveFile);
            }
        }).compose(ThreadUtils.ioTransformer()).map(new Function<File, File>() {
            @Override
            public File apply(@NonNull File file) throws Exception {

                Logger.e("SaveUtils", "===>send action " + file.getName());
                // Sends the media-scanner action with the file URI so the saved file shows up in
                // the media index.
                Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(file);
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
                return file;
            }
        });
    }

    @Override
    public void openLocalGallery(Short firstPageType) {
        Bundle data = null;
        // The first page type is passed only when it equals 1; null or any other value opens the
        // gallery with no bundle.
        if (firstPageType != null && firstPageType == 1) {
            data = new Bundle();
            data.putShort("firstPageType", firstPageType);
        }
        RouterNavigator.route("/app_second/localgallery", this, data);
    }
}
