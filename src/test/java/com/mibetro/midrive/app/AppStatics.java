/*
 * JUnit rule that isolates Robolectric tests of the app from one another. Before each test it
 * starts BackendStandIn and resets its state. After each test it sets a fixed list of static
 * fields to null by reflection, stops the Volley queues held by HttpRequestService, and empties
 * the registries, buses and caches of ActivityManager, LiveDataBus, push registrations, image
 * loaders, FlutterBoost and ARouter. The order in after() matters: the bus is cleared only once
 * the start's late "app_initialized" post has landed or timed out, and the dash cams are cleared
 * while CamManager can still list them. signIn lets tests register one token both with
 * BackendStandIn and with AccountService.
 */
package com.mibetro.midrive.app;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric makes a new Application for every test, but the app's singletons are static: this
 * rule drops them after each test so the next test's app starts from scratch. It also keeps the
 * backend stand-in running.
 */
public class AppStatics extends ExternalResource {
    /**
     * Each row holds a fully qualified class name and the name of one of its static fields. A
     * class can appear in several rows, one per field, as ScreenRecordHelper and ApiUrls do. A row
     * whose class no longer loads makes after() throw IllegalStateException, which fails the test.
     */
    private static final String[][] SINGLETONS = {
            {"com.mibetro.midrive.app.service.AppContext", "instance"},
            {"com.mibetro.midrive.app.service.AccountService", "instance"},
            {"com.mibetro.midrive.app.service.UserSessionManager", "instance"},
            {"com.mibetro.midrive.app.service.TripService", "instance"},
            {"com.mibetro.midrive.app.service.MediaDatabase", "instance"},
            {"com.mibetro.midrive.app.service.BannerService", "instance"},
            {"com.mibetro.midrive.app.utils.DeviceManager", "instance"},
            {"com.mibetro.midrive.app.retrofit.MaiApi", "instance"},
            {"com.mibetro.midrive.app.map.MapBoxPoiManager", "instance"},
            {"com.mibetro.midrive.base.utils.MapSettingManager", "instance"},
            {"com.mibetro.midrive.app.mine.travel.helper.ScreenRecordHelper", "instance"},
            {"com.mibetro.midrive.app.mine.travel.helper.ScreenRecordHelper", "service"},
            {"com.mibetro.midrive.app.retrofit.UserBridge", "instance"},
            {"com.mibetro.analytics.google.AnalyticsGoogleApplicationAgent", "sInstance"},
            {"com.mibetro.analytics.google.GoogleAnalyst", "sInstance"},
            {"com.google.firebase.analytics.FirebaseAnalytics", "instance"},
            {"com.mibetro.tirepressure.MaiTirePressure", "sInstance"},
            {"com.mibetro.tirepressure.MaiTirePressureExternal", "sInstance"},
            {"com.mibetro.powerstation.MaiPowerStation", "sInstance"},
            {"com.mibetro.tirepressure.manager.DeviceManager", "instance"},
            {"com.mibetro.tirepressure.manager.TirePressureService", "instance"},
            {"com.mibetro.tirepressure.manager.BleConnection", "instance"},
            {"com.mibetro.tirepressure.manager.BluetoothClientManager", "client"},
            {"com.mibetro.airpurifier.manager.BleConnectionManager", "instance"},
            {"com.mibetro.airpurifier.manager.BleClientManager", "client"},
            {"com.mibetro.airpurifier.manager.BackgroundChecker", "instance"},
            {"com.mibetro.airpurifier.manager.DeviceOtaInfoManager", "instance"},
            {"com.mibetro.powerstation.manager.DeviceManager", "instance"},
            {"com.mibetro.powerstation.manager.DeviceOtaManager", "instance"},
            {"com.mibetro.midrive.base.service.NetworkBinder", "instance"},
            {"com.mibetro.midrive.base.service.AppWifiManager", "instance"},
            {"com.mibetro.midrive.base.service.SecurePrefs", "instance"},
            {"com.mibetro.midrive.base.utils.CryptoHelper", "instance"},
            {"com.mibetro.powerstation.ble.BleConnectionManager", "instance"},
            {"com.mibetro.midrive.base.service.VolleyImageLoader", "instance"},
            {"com.mibetro.midrive.base.service.ImageLoaderHelper", "instance"},
            {"com.mibetro.dashcam.manager.DeviceDatabase", "instance"},
            {"com.mibetro.dashcam.manager.DeviceConnectionManager", "instance"},
            {"com.mibetro.dashcam.manager.DeviceStateManager", "instance"},
            {"com.mibetro.dashcam.manager.ConnectionStateManager", "instance"},
            {"com.mibetro.dashcam.manager.ThumbCacheManager", "instance"},
            {"com.mibetro.dashcam.manager.EdogStatusRepository", "instance"},
            {"com.mibetro.dashcam.manager.BackgroundCheckManager", "instance"},
            {"com.mibetro.dashcam.manager.GpsRecordManager", "INSTANCE"},
            {"com.mibetro.dashcam.ble.BleManager", "instance"},
            {"com.mibetro.dashcam.manager.MediaSourceManager", "instance"},
            {"com.mibetro.dashcam.constants.ApiUrls", "baseUrl"},
            {"com.mibetro.dashcam.constants.ApiUrls", "cachedWifiKey"},
            {"com.mibetro.dashcam.constants.ApiUrls", "clientInstance"},
            {"com.mibetro.dashcam.constants.ApiUrls", "snapshotNode"},
            {"com.mibetro.dashcam.DashCam", "mDashCamConfigModel"},
            {"com.mibetro.dashcam.utils.DashCamUtils", "refreshSubscription"},
            {"com.mibetro.dashcam.flutter.DashcamBridgePlugin", "methodChannel"},
            {"com.mibetro.dashcam.manager.DeviceCacheManager", "instance"},
            {"com.mibetro.dashcam.manager.P2pManager", "instance"},
            {"com.mibetro.midrive.app.flutter.boost.FlutterAppAgent", "sInstance"},
            {"com.mibetro.midrive.app.flutter.boost.FlutterPageRouter", "pageResolver"},
            {"navigation.FragmentFactoryRegistry", "navigationHandler"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
    };

    /** The backend stand-in listens for every test; its state starts empty. */
    @Override
    protected void before() {
        // reset() runs before the test body, so state such as "tokens" or "config" set by the
        // former test is gone.
        backend.BackendStandIn.start().reset();
    }

    @Override
    protected void after() {
        // This runs before the loop: resetDashCams needs CamManager's instance, which it then
        // nulls itself; CamManager is not in SINGLETONS.
        resetDashCams();
        for (String[] singleton : SINGLETONS) {
            try {
                // setStaticField reaches private fields as well, and writing null to a field that
                // is already null does no harm.
                ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
            } catch (ClassNotFoundException e) {
                // after() cannot throw checked exceptions, so a missing class is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
        // Requests still in flight are dropped, so that no late answer reaches the next test's app.
        java.util.Map<?, ?> services = ReflectionHelpers.getStaticField(com.mibetro.midrive.base.service.HttpRequestService.class, "instances");
        for (Object service : services.values()) {
            com.android.volley.RequestQueue queue = ReflectionHelpers.getField(service, "queue");
            // The filter accepts every request, so all of them are cancelled; stop() then halts
            // the queue's dispatcher threads.
            queue.cancelAll(request -> true);
            queue.stop();
        }
        // With the map empty, the next test makes new services and new queues.
        services.clear();
        com.mibetro.midrive.base.ui.ClickGuard.reset();
        // ActivityManager itself outlives the test, so its fields are emptied one by one:
        // observers and pending requests here, and the top activity, started count and background
        // listeners below.
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.mibetro.midrive.base.ui.ActivityManager.getInstance(), "observers").clear();
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.mibetro.midrive.base.ui.ActivityManager.getInstance(), "pending").clear();
        // top gets an empty WeakReference rather than null, so the field stays non-null while no
        // activity is referenced.
        ReflectionHelpers.setField(com.mibetro.midrive.base.ui.ActivityManager.getInstance(), "top", new java.lang.ref.WeakReference<>(null));
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.mibetro.dashcam.flutter.helper.WifiConnectHelper.INSTANCE, "pending").clear();
        com.inuker.bluetooth.library.BluetoothClient.reset();
        // The count of started activities goes back to 0, so the next test's first activity counts
        // from zero.
        ReflectionHelpers.setField(com.mibetro.midrive.base.ui.ActivityManager.getInstance(), "startedCount", 0);
        ReflectionHelpers.<java.util.List<?>>getField(com.mibetro.midrive.base.ui.ActivityManager.getInstance(), "backgroundListeners").clear();
        push.PushService.registrations.clear();
        // destroy() is called only on a loader that was initialised during the test.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
        // Clock-sync tests measure CloudTime.delta against this zero.
        time.CloudTime.delta = 0;
        com.bumptech.glide.Glide.tearDown();
        // This must come before the bus is cleared below, or a late post could land in the next
        // test's bus.
        awaitStartPosted();
        ReflectionHelpers.<java.util.Map<?, ?>>getField(com.mibetro.midrive.base.bus.LiveDataBus.getInstance(), "bus").clear();
        resetAppBridge();
        ReflectionHelpers.setField(com.idlefish.flutterboost.FlutterBoost.instance(), "engine", null);
        // destroy() throws when ARouter was never initialised in this test, and the catch accepts
        // that case.
        LogisticsCenter.suspend();
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException notInitialised) {
            // nothing to reset
        }
    }

    /**
     * The app's start posts "app_initialized" from an io thread: it is waited for (at most 10 s)
     * before the bus is cleared, so that a late post cannot leave the next test's bus holding a
     * value whose delivery was dropped with this test's main looper.
     */
    private static void awaitStartPosted() {
        // with() returns the bus's LiveData for the key; it is read here only to see whether the
        // start's post has arrived.
        androidx.lifecycle.MutableLiveData<Boolean> started = com.mibetro.midrive.base.bus.LiveDataBus.getInstance().with("app_initialized", Boolean.class);
        // LiveData keeps this marker in mPendingData while no postValue is waiting, so a pending
        // post shows up as any other object there.
        Object notSet = ReflectionHelpers.getStaticField(androidx.lifecycle.LiveData.class, "NOT_SET");
        long end = System.currentTimeMillis() + 10_000;
        // The wait ends when a value is set, when a post is pending, or after 10 s; it parks 5 ms
        // per round and does not fail on timeout.
        while (started.getValue() == null && ReflectionHelpers.getField(started, "mPendingData") == notSet && System.currentTimeMillis() < end) {
            java.util.concurrent.locks.LockSupport.parkNanos(5_000_000);
        }
    }

    /** Signs the user in as the app's login does: the backend stand-in issues a token, AccountService keeps it. */
    @SuppressWarnings("unchecked")
    public static com.mibetro.midrive.base.model.UserToken signIn(long userId) {
        com.mibetro.midrive.base.model.UserToken token = new com.mibetro.midrive.base.model.UserToken();
        token.setUserID(userId);
        // A random UUID gives each sign-in a distinct token.
        token.setToken(java.util.UUID.randomUUID().toString());
        ((java.util.Map<String, Object>) backend.BackendStandIn.start().state.computeIfAbsent("tokens",
                k -> new java.util.concurrent.ConcurrentHashMap<>())).put(token.getToken(), userId);
        // Saving through AccountService puts the token where the app's own requests read it.
        com.mibetro.midrive.app.service.AccountService.getInstance().saveToken(token);
        return token;
    }

    /** The app bridge's channel and its lookups of the app's dashcam provider and plugins, made again on next use. */
    private static void resetAppBridge() {
        Class<?> bridge = com.mibetro.midrive.app.flutter.AppBridge.class;
        // The channel is nulled so that the next use makes it again.
        ReflectionHelpers.setStaticField(bridge, "methodChannel", null);
        // The lazy lookups are reset, so they run again against the next test's router and app.
        relazy(bridge, "dashCamProvider", () -> com.mibetro.midrive.base.utils.RouterNavigator.getService(
                com.mibetro.midrive.base.ui.route.IDashCamBridgeProvide.class));
        relazy(bridge, "platformPlugins", () -> ReflectionHelpers.callInstanceMethod(
                com.mibetro.midrive.app.flutter.AppBridge.Companion, "createPlatformPlugins"));
    }

    /**
     * The field names are those of Kotlin's synchronized lazy, which keeps initializer and _value
     * and drops the initializer after the first read; so the initializer is put back and _value
     * marked uninitialised, and the next read runs the initializer again.
     */
    private static void relazy(Class<?> owner, String field, kotlin.jvm.functions.Function0<?> initializer) {
        Object lazy = ReflectionHelpers.getStaticField(owner, field);
        ReflectionHelpers.setField(lazy, "initializer", initializer);
        try {
            // UNINITIALIZED_VALUE is a Kotlin object, and its INSTANCE field is the marker that
            // lazy compares against.
            ReflectionHelpers.setField(lazy, "_value", ReflectionHelpers.getStaticField(Class.forName("kotlin.UNINITIALIZED_VALUE"), "INSTANCE"));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dash cam models are singletons of their own classes, registered in CamManager. */
    private static void resetDashCams() {
        // The field is read directly rather than through a getter, so a CamManager is never
        // created just to reset it.
        com.mibetro.dashcam.manager.CamManager cams = ReflectionHelpers.getStaticField(
                com.mibetro.dashcam.manager.CamManager.class, "instance");
        if (cams != null) {
            for (Object cam : cams.getDashCams()) {
                // Each dash cam's own class holds it in a static sInstance, so clearing CamManager
                // alone would leave the cams alive.
                ReflectionHelpers.setStaticField(cam.getClass(), "sInstance", null);
            }
            ReflectionHelpers.setStaticField(com.mibetro.dashcam.manager.CamManager.class, "instance", null);
        }
    }
}
