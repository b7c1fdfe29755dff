/*
 * Sets up the app's Flutter engine through FlutterBoost when the application is created, and wires
 * that engine to native code. onCreate sets the Impeller flag and registers local broadcast
 * receivers for page opening and language switching. It then calls initFlutter, which builds shell
 * arguments and Dart entrypoint arguments from preferences, build info, locale and stored tokens.
 * Once the engine is ready, its callback registers platform view factories and plugins and
 * attaches three MethodChannel bridges, two of which are kept in fields so they can be torn down
 * before re-attaching. Later language broadcasts push new locale JSON into the app bridge by
 * reflection. An activity counter reports foreground and background changes to FlutterBoost.
 */
package com.mibetro.midrive.app.flutter.boost;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.flutter.DashcamBridgePlugin;
import com.mibetro.midrive.app.BuildConfig;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;
import com.mibetro.midrive.app.flutter.FlutterLocales;
import com.mibetro.midrive.app.flutter.bridge.DeviceOldUIBridge;
import com.mibetro.midrive.app.flutter.bridge.FlutterBridges;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.IApplicationAgent;
import com.mibetro.midrive.base.service.PreferenceService;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.Logger;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.idlefish.flutterboost.example.GlSurfaceFactory;
import com.idlefish.flutterboost.example.RunBallViewFactory;
import com.idlefish.flutterboost.example.TextViewFactory;
import com.idlefish.flutterboost.snapshotdevice.DeviceOldViewFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import annotations.NullableValue;
import bridgeapi.BridgeLifecycle;
import bridgeapi.MethodHandler;
import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import time.CloudTime;
import gpucompat.AppPlatformViewsController;
import gpucompat.GpuDetector;

public class FlutterAppAgent extends IApplicationAgent {

    private static final String TAG = "FlutterAppAgent";

    /**
     * Created once by getInstance and never cleared in this class.
     */
    private static FlutterAppAgent sInstance;

    /**
     * attachAppBridge sets these fields together, and only when the reflected object implements
     * both MethodHandler and BridgeLifecycle. updateLanguageSettings checks mAppBridge for null
     * before reflecting on it.
     */
    private Object mAppBridge;
    private MethodHandler mAppMethodHandler;
    private BridgeLifecycle mAppLifecycle;
    private MethodChannel mAppChannel;

    /**
     * Dashcam counterparts of the fields above, set by attachDashcamBridge and cleared by
     * cleanupDashcamBridge.
     */
    private MethodHandler mFlutterMethodHandler;
    private MethodChannel mDashcamChannel;
    private BridgeLifecycle mDashcamLifecycle;
    private Object mDashcamBridge;

    private final Context mContext;
    /** Set once Impeller is turned off: initFlutter then gives the engine --enable-impeller=false. */
    private boolean mImpellerDisabled;

    /**
     * Synchronized lazy singleton that keeps the application context rather than the one passed
     * in, so the static instance does not retain an activity. Calls after the first ignore their
     * argument.
     */
    public static synchronized FlutterAppAgent getInstance(@NonNull Context context) {
        if (null == sInstance) {
            sInstance = new FlutterAppAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    private FlutterAppAgent(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Application application) {
        Logger.log(TAG, "===>onCreate flutter_app");

        // Runs before initFlutter, so mImpellerDisabled is already true when initFlutter builds
        // the shell arguments, and --enable-impeller=false is among them.
        disableImpellerViaReflection(application);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FlutterChannelNames.OPEN_PAGE_ACTION);
        // Both receivers are registered with LocalBroadcastManager, so they only see intents sent
        // through it inside this process, not system-wide broadcasts.
        LocalBroadcastManager.getInstance(application).registerReceiver(new FlutterAppPageBroadcastReceiver(), intentFilter);
        IntentFilter languageFilter = new IntentFilter();
        languageFilter.addAction("com.mibetro.midrive.app.switch.language");
        LocalBroadcastManager.getInstance(application).registerReceiver(mLanguageChangeBroadcastReceiver, languageFilter);
        initFlutter(application);
    }

    private void attachAppBridge(Application application, FlutterEngine engine) {
        // Clears any earlier app bridge first, so a repeated engine callback does not leave the
        // old handler on its channel or the old lifecycle attached.
        cleanAppBridge();

        Object bridgeInstance = instantiateAppBridge(application);
        // The reflected object must implement both interfaces. Otherwise no channel is created,
        // mAppBridge is left null and language updates are skipped. A null from
        // instantiateAppBridge lands in the same branch.
        if (bridgeInstance instanceof MethodHandler && bridgeInstance instanceof BridgeLifecycle) {
            MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), FlutterChannelNames.APP_BRIDGE_CHANNEL);
            MethodHandler handler = (MethodHandler) bridgeInstance;
            BridgeLifecycle lifecycle = (BridgeLifecycle) bridgeInstance;

            // Each incoming Flutter call is rewrapped as a BridgeCall holding its method name and
            // raw arguments, and its result as a MethodResultWrapper, so the bridge only sees
            // those wrapper types.
            channel.setMethodCallHandler((call, result) -> handler.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
            // The handler is installed before attach. The bridge gets a wrapper of the same
            // channel it listens on, so it can also call into Dart over it.
            lifecycle.attach(new MethodChannelWrapper(channel));

            mAppBridge = bridgeInstance;
            mAppChannel = channel;
            mAppMethodHandler = handler;
            mAppLifecycle = lifecycle;
        } else {
            mAppBridge = null;
        }
    }

    private void attachDashcamBridge(Application application, FlutterEngine engine) {
        // Same pattern as attachAppBridge for the dashcam channel: tear down first, then attach
        // only an object that implements both interfaces.
        cleanupDashcamBridge();

        Object bridge = instantiateDashcamBridge(application);
        if (bridge instanceof MethodHandler && bridge instanceof BridgeLifecycle) {
            MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), FlutterChannelNames.DASHCAM_BRIDGE_CHANNEL);
            MethodHandler handler = (MethodHandler) bridge;
            BridgeLifecycle lifecycle = (BridgeLifecycle) bridge;

            channel.setMethodCallHandler((call, result) -> handler.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
            lifecycle.attach(new MethodChannelWrapper(channel));

            mDashcamBridge = bridge;
            mDashcamChannel = channel;
            mFlutterMethodHandler = handler;
            mDashcamLifecycle = lifecycle;
        } else {
            mDashcamBridge = null;
        }
    }

    private void attachDeviceOldUIBridge(Application application, FlutterEngine engine) {
        // This bridge is built directly and not stored in a field, so nothing here detaches it. A
        // repeated call sets a fresh handler for the same channel name.
        DeviceOldUIBridge bridge = new DeviceOldUIBridge(application);
        MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), FlutterChannelNames.DEVICE_OLD_VIEW_CHANNEL);
        channel.setMethodCallHandler((call, result) -> bridge.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        bridge.attach(new MethodChannelWrapper(channel));
    }

    private void cleanAppBridge() {
        // The handler is removed before detach, so no Dart call reaches the bridge while it is
        // being detached.
        if (mAppChannel != null) {
            mAppChannel.setMethodCallHandler(null);
            mAppChannel = null;
        }
        if (mAppLifecycle != null) {
            // A throwing detach is only logged, so the lifecycle field is still cleared and
            // attachAppBridge can go on.
            try {
                mAppLifecycle.detach();
            } catch (Throwable thr) {
                Logger.warnWithThrowable(TAG, "detach dashcam bridge failed", thr);
            }
            mAppLifecycle = null;
        }
    }

    private void cleanupDashcamBridge() {
        if (mDashcamChannel != null) {
            mDashcamChannel.setMethodCallHandler(null);
            mDashcamChannel = null;
        }
        if (mDashcamLifecycle != null) {
            try {
                mDashcamLifecycle.detach();
            } catch (Throwable thr) {
                Logger.warnWithThrowable(TAG, "detach dashcam bridge failed", thr);
            }
            mDashcamLifecycle = null;
        }
        mFlutterMethodHandler = null;
    }

    /**
     * The remaining IApplicationAgent callbacks do nothing for Flutter.
     */
    @Override
    public void onLowMemory(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(Application application, int level) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    /**
     * 配置 GPU 和 Impeller
     */
    private void configureImpellerForGpu(Application application) {
        // A positive result from either GPU check disables Impeller, and so does an exception from
        // any check or from the GPU info call. Only a non-PowerVR result with no exception keeps
        // Impeller on. Since this only sets mImpellerDisabled and the metadata, it reaches the
        // engine only if it runs before initFlutter builds its arguments.
        try {
            // 检测 GPU 并决定是否启用 Impeller
            boolean isPvrGpu = GpuDetector.isPowerVrGpu(application);
            boolean isMKGpu = GpuDetector.isPowerVrRenderer();

            if (isPvrGpu || isMKGpu) {
                Logger.warn("FlutterApplicationAgent", "PowerVR GPU detected! Disabling Impeller...");
                disableImpellerViaReflection(application);
                Logger.info("FlutterApplicationAgent", " Impeller disabled successfully for PowerVR");
            } else {
                Logger.info("FlutterApplicationAgent", " Non-PowerVR GPU detected. Impeller will be enabled.");
            }

            String complete = GpuDetector.getGpuInfo();
            Logger.info("FlutterApplicationAgent", "\n" + complete);

        } catch (Exception e) {
            Logger.error("FlutterApplicationAgent",
                    "Failed to configure Impeller for GPU", e);

            // 失败时默认禁用 Impeller
            try {
                disableImpellerViaReflection(application);
            } catch (Exception ex) {
                Logger.error("FlutterApplicationAgent",
                        "Failed to disable Impeller as fallback", ex);
            }
        }
    }

    /**
     * 注入 Impeller 禁用标记到 meta-data
     */
    private void disableImpellerViaReflection(Application application) {
        // Writes EnableImpeller=false into the metaData of the ApplicationInfo from
        // PackageManager, creating the Bundle if it is absent. Any failure is only logged. That
        // ApplicationInfo is a copy the engine never reads, so the flag reaches the engine as a
        // shell argument, which wins over the manifest's meta-data.
        mImpellerDisabled = true;
        try {
            // 获取 ApplicationInfo
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);

            // 确保 metaData 不为 null
            if (appInfo.metaData == null) {
                appInfo.metaData = new Bundle();
            }

            // 注入 Impeller 禁用标记
            appInfo.metaData.putBoolean("io.flutter.embedding.android.EnableImpeller", false);
            Logger.log("FlutterApplicationAgent",
                    "Injected meta-data: EnableImpeller=false");

        } catch (Exception e) {
            Logger.error("FlutterApplicationAgent",
                    "Failed to inject meta-data via reflection", e);
        }
    }

    /**
     * Created with the agent and registered in onCreate. Any intent with the language action
     * triggers a reread of the stored language, whatever extras the intent carries.
     */
    private final BroadcastReceiver mLanguageChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyLanguageChanged(FlutterAppAgent.this);
        }
    };

    /**
     * Static package-level entry point that forwards to the private updateLanguageSettings.
     */
    static void notifyLanguageChanged(FlutterAppAgent agent) {
        agent.updateLanguageSettings();
    }

    private void initFlutter(final Application application) {
        // Two argument lists are built here. arrayList becomes the engine shell arguments, while
        // args becomes the Dart entrypoint arguments, each entry a single "-name value" string.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("--trace-systrace");
        // 鉴权码
        arrayList.add("--user-authorization-code=YOUR_AUTHORIZATION_CODE");
        // The systrace and authorization flags are always added. The Impeller flag is added only
        // when disableImpellerViaReflection or configureImpellerForGpu has already run.
        if (mImpellerDisabled) {
            arrayList.add("--enable-impeller=false");
        }


        BaseApplication baseApp = BaseApplication.from(mContext);

        long appChannel = baseApp.getAppChannel();
        List<String> args = new ArrayList<>();
        // Each value is read once at startup, and later changes do not reach Dart through these
        // arguments. For example, a debug build on channel 3 contributes "-isDebug true" and
        // "-appChannel 3".
        args.add("-appUUID " + PreferenceService.getInstance(mContext).getUuid());
        args.add("-appVersionName " + ActivityNavigator.getVersionName(mContext));
        args.add("-isDebug " + baseApp.isDebug());
        args.add("-appChannel " + appChannel);
        String flavor = getAppFlavor();
        if(!TextUtils.isEmpty(flavor)){
            args.add("-appFlavor " + flavor);
        }
        args.add("-logDirPath " + StorageUtils2.getLogDirPath(baseApp.isDebug()));
        args.add("-deviceLogDirPath " + StorageUtils2.getDirPath("device_log"));
        args.add("-platformInfo " + genPlatformInfo());
        args.add("-httpUA " + getHttpUa());
        // CloudTime.delta is read once here, so later changes to it do not reach this
        // argument.
        args.add("-cloudTimeDelta " + CloudTime.delta);
        // The stored language preference is a JSON string. getAppLanguage returns null when it is
        // empty or not valid JSON, and then no -locale argument is passed. Changes after startup
        // are delivered by updateLanguageSettings instead.
        String localeString = getAppLanguage(mContext.getSharedPreferences("language_prefs", Context.MODE_PRIVATE).getString("language", ""));
        Logger.debug("===> locale:" + localeString);
        if (localeString != null) {
            args.add("-locale " + localeString);
        }
        String systemLocalString = getLocaleString(Locale.getDefault());
        if (systemLocalString != null) {
            args.add("-systemLocale " + systemLocalString);
        }
        String supportedLocales = getSupportedLocales(FlutterLocales.isAppOverseas());
        args.add("-supportedLocales " + supportedLocales);
        // Token arguments are added only when a value is found: with no stored user token there is
        // no -userAccessToken, and with no matching resource there is no -mapboxAccessToken.
        String accessToken = getToken();
        if (accessToken != null) {
            args.add("-userAccessToken " + accessToken);
        }

        String mapboxAccessToken = getMapboxAccessToken();
        if (mapboxAccessToken != null) {
            args.add("-mapboxAccessToken " + mapboxAccessToken);
        }

        String[] arrays = arrayList.toArray(new String[0]);
        // The provider builds the engine with the same shell args and adds FlutterBoostPlugin to it.
        // shouldOverrideBackForegroundEvent(true) pairs with ActivityCounter, which dispatches the
        // background and foreground events itself.
        FlutterBoostSetupOptions plugin =
                new FlutterBoostSetupOptions.Builder()
                        .dartEntrypointArgs(args)
                        .isDebugLoggingEnabled(baseApp.isDebug())
                        .shellArgs(arrays)
                        .shouldOverrideBackForegroundEvent(true)
                        .flutterEngineProvider(context -> {
                            FlutterEngine create = getFlutterEngine(context, arrays);
                            FlutterBoostPlugin pluginJava = new FlutterBoostPlugin();
                            create.getPlugins().add(pluginJava);
                            return create;
                        })
                        .build();

        // setup receives the application, the route delegate, a callback run once the engine is
        // ready, and the options built above.
        FlutterBoost
                .instance()
                .setup(application, new BoostDelegate(), engine -> {
                            Logger.debug("===> app engine success");

                            // Four platform view factories are registered under fixed view type
                            // names, which the Dart side must use verbatim.
                            engine
                                    .getPlatformViewsController()
                                    .getRegistry()
                                    .registerViewFactory(
                                            "<simple-text-view>",
                                            new TextViewFactory());

                            engine
                                    .getPlatformViewsController()
                                    .getRegistry()
                                    .registerViewFactory(
                                            "<runball-surface>",
                                            new RunBallViewFactory());

                            engine
                                    .getPlatformViewsController()
                                    .getRegistry()
                                    .registerViewFactory(
                                            "<color-rectangle>",
                                            new GlSurfaceFactory());

                            engine
                                    .getPlatformViewsController()
                                    .getRegistry()
                                    .registerViewFactory(
                                            "device_old_view",
                                            new DeviceOldViewFactory(BaseApplication.from(application)));


                            // A plugin registration failure is only logged, so the bridges below
                            // are still attached.
                            try {
                                GeneratedPluginRegistrant.registerWith(engine);
                            } catch (Throwable e) {
                                Logger.warn(TAG, "register plugins failed: " + e);
                            }
                            // Bridges attach after plugin registration, in this order. Each
                            // creates its own MethodChannel on the engine's binary messenger.
                            attachAppBridge(application, engine);
                            attachDashcamBridge(application, engine);
                            attachDeviceOldUIBridge(application, engine);
                        },
                        plugin);

        // Registered after setup. ActivityCounter reads the current foreground state in its
        // constructor to seed its count.
        application.registerActivityLifecycleCallbacks(new ActivityCounter());
        FlutterBridges.init();
    }

    @NonNull
    private static FlutterEngine getFlutterEngine(Context context, String[] arrays) {
        AppPlatformViewsController platformViewsController = new AppPlatformViewsController();
        // Passes a custom AppPlatformViewsController and the shell arguments. Null FlutterLoader
        // and FlutterJNI let the engine use its defaults, and the trailing flags are
        // automaticallyRegisterPlugins=true and waitForRestorationData=false.
        return new FlutterEngine(context, null, null,
                platformViewsController,
                arrays,
                true,
                false);
    }

    private String getToken() {
        // The preference holds a UserToken as JSON. An empty value, a parse failure or a null
        // parse result all give null, and parse errors are swallowed without logging.
        String tokenInfo = PreferenceService.getInstance(mContext).getString("pref_user_token");
        if (!TextUtils.isEmpty(tokenInfo)) {
            try {
                UserToken userToken = JSON.parseObject(tokenInfo, UserToken.class);
                if (userToken != null) {
                    return userToken.getToken();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Looks for the string resource mapbox_access_token in this package first, then in
     * com.mibetro.midrive.app.map. The first non-zero id wins; if neither has it, the result is
     * null.
     */
    private String getMapboxAccessToken() {
        try {
            String[] packageList = {
                    mContext.getPackageName(),
                    "com.mibetro.midrive.app.map"
            };
            // Both package names are resolved through this context's own Resources. Any exception
            // is logged and yields null.
            for (String packageName : packageList) {
                Resources res = mContext.getResources();
                int tokenId = res.getIdentifier(
                        "mapbox_access_token",
                        "string",
                        packageName
                );
                if (tokenId != 0) {
                    return mContext.getResources().
                            getString(tokenId);
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "getMapboxAccessToken failed: " + e);
        }
        return null;
    }

    private String getSupportedLocales(boolean appOverseas) {
        // Each locale name becomes one JSON object. Only zh_CN and zh_TW are split into language
        // and country; any other name is passed whole as the language. For the set {"zh_TW","en"}
        // the result is [{"language":"zh","country":"TW"},{"language":"en"}], with array order
        // following the set's iteration order.
        Set<String> flutterLocales = FlutterLocales.getLocales(appOverseas);
        JSONArray supportedLocales = new JSONArray();
        for (String item : flutterLocales) {

            Map<String, String> map = new HashMap<>();
            if ("zh_CN".equals(item)) {
                map.put("language", "zh");
                map.put("country", "CN");
            } else if ("zh_TW".equals(item)) {
                map.put("language", "zh");
                map.put("country", "TW");
            } else {
                map.put("language", item);
            }
            supportedLocales.put(new JSONObject(map));
        }
        return supportedLocales.toString();
    }

    private String getHttpUa() {
        // Falls back to a fixed agent string when the system property is null or empty.
        String userAgent = System.getProperty("http.agent");
        if (userAgent == null || userAgent.isEmpty()) {
            userAgent = "Dalvik/2.1.0 (Linux; U; Android 5.0; SM-G9006V Build/LRX21T)";
        }
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);

            // 可打印的 ASCII 字符直接追加，其余字符转换为转义序列
            if (c > 0x1F && c < 0x7F) {
                result.append(c);
            } else {
                result.append(String.format("\\u%04x", (int) c));
            }
        }

        return result.toString();
    }

    private String genPlatformInfo() {
        JSONObject info = new JSONObject();
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
            // Language and country default to the system locale, and a stored app language
            // overrides both. A field missing from that JSON becomes an empty string through
            // optString. For a stored key "en", getAppLanguage yields {"language":"en"}, so
            // country is sent as "". For "default", language is "default" and country is "".
            String localeString = getAppLanguage(preferences.getString("language", ""));
            String appLanguage = Locale.getDefault().getLanguage();
            String appCountry = Locale.getDefault().getCountry();
            if (localeString != null) {
                try {
                    JSONObject localeObject = new JSONObject(localeString);
                    appLanguage = localeObject.optString("language");
                    appCountry = localeObject.optString("country");
                } catch (Exception e) {
                    Logger.debug("===> " + e.getMessage());
                }
            }
            info.put("applicationId", mContext.getPackageName());
            info.put("applicationName", ActivityNavigator.getAppName(mContext));
            info.put("language", appLanguage);
            info.put("country", appCountry);
            // Both offsets are in milliseconds. timeZoneOffset includes daylight saving at the
            // current instant; dstOffset is the zone's saving amount whatever the date.
            info.put("dstOffset", TimeZone.getDefault().getDSTSavings());
            info.put("timeZoneOffset", TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("product", Build.PRODUCT);
            info.put("version", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("targetSdk", mContext.getApplicationInfo().targetSdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    private String getAppLanguage(String languageJson) {
        // Expects an object with a languageKey field. "default" is passed on as
        // {"language":"default"} without building a Locale. Any other key is parsed as a language
        // tag, with "fil" swapped for "tl" first, so "zh-Hant" gives
        // {"language":"zh","country":"TW"}. Empty input or invalid JSON gives null.
        if (!TextUtils.isEmpty(languageJson)) {
            try {
                JSONObject obj = new JSONObject(languageJson);
                String key = obj.optString("languageKey");
                if("default".equals(key)) {
                    JSONObject jo = new JSONObject();
                    jo.put("language", "default");
                    return jo.toString();
                }
                Locale locale = Locale.forLanguageTag(
                        "fil".equalsIgnoreCase(key)
                                ? "tl"
                                : key
                );
                return getLocaleString(locale);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String getAppFlavor() {
        try {
            // FLAVOR is read reflectively. If BuildConfig has no such field or it is not a String,
            // the result is null and initFlutter omits -appFlavor.
            Object obj = BuildConfig.class.getField("FLAVOR").get(null);
            if (obj instanceof String) {
                return (String)obj;
            }
        } catch (Throwable e) {
            Logger.warnWithThrowable(TAG, "getAppFlavor failed", e);
        }

        return null;
    }

    private String getLocaleString(Locale locale) {
        JSONObject jo = new JSONObject();
        try {
            String language = locale.getLanguage();
            // The fil-to-tl swap is repeated here because locales also arrive straight from
            // Locale.getDefault(), not only through getAppLanguage.
            language = "fil".equalsIgnoreCase(language)
                    ? "tl"
                    : language;
            String script = locale.getScript();
            String country = locale.getCountry();


            jo.put("language", language);

            // Only Chinese gets a country. A script, when present, decides it: Hans gives CN, Hant
            // gives TW, and any other script gives none. Without a script the region is compared
            // case-insensitively. So zh-Hant-HK gives TW, zh-HK gives no country, and en-US gives
            // just {"language":"en"}.
            if ("zh".equals(language)) {
                if (!TextUtils.isEmpty(script)) {
                    if ("Hans".equals(script)){
                        jo.put("country", "CN");
                    } else if ("Hant".equals(script)){
                        jo.put("country", "TW");
                    }
                } else {
                    if ("CN".equalsIgnoreCase(country)) {
                        jo.put("country", "CN");
                    } else if ("TW".equalsIgnoreCase(country)) {
                        jo.put("country", "TW");
                    }
                }


            }

            Logger.debug("===> getLocaleString：" + jo + "  " + locale);

            // The method returns null only if a JSON put throws.
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps a count of started activities and reports the 0→1 transition as foreground and the 1→0
     * transition as background.
     */
    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {

        int startedActivityCount = 0;
        private boolean changingConfigurations = false;

        ActivityCounter() {
            // Starts at 1 if an activity is already in the foreground when the counter is created.
            // That activity's onActivityStarted has already passed, and its later stop must bring
            // the count to 0, not -1.
            if (ActivityManager.getInstance().isForeground()) {
                startedActivityCount = 1;
            }
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable @NullableValue Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivityCount++;
            // Foreground is reported only on the first start, with false meaning not in the
            // background. After a stop caused by a configuration change, changingConfigurations is
            // still true when the recreated activity starts, so a rotation sends neither event.
            if (startedActivityCount == 1 && !changingConfigurations) {
                FlutterBoost.instance().dispatchBackForegroundEvent(false);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // The flag is refreshed on every stop and keeps its value until the next stop.
            changingConfigurations = activity.isChangingConfigurations();
            startedActivityCount--;
            if (0 == startedActivityCount && !changingConfigurations) {
                FlutterBoost.instance().dispatchBackForegroundEvent(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    /**
     * Loads the app bridge by class name. Any failure, including a missing class or a missing
     * Context constructor, is logged and returns null, and attachAppBridge then attaches nothing.
     */
    private Object instantiateAppBridge(Application application) {
        try {
            Class<?> appBridgeClazz = Class.forName("com.mibetro.midrive.app.flutter.AppBridge");
            Constructor<?> appBridgeConstructor = appBridgeClazz.getConstructor(Context.class);
            return appBridgeConstructor.newInstance(application);
        } catch (Throwable thr) {
            Logger.warnWithThrowable(TAG, "AppBridge unavailable", thr);
        }
        return null;
    }

    private Object instantiateDashcamBridge(Application application) {
        try {
            // Uses the class literal, but the constructor is still looked up reflectively, and any
            // failure gives null.
            Class<?> dashcamBridgeClazz = DashcamBridgePlugin.class;
            Constructor<?> dashcamBridgeConstructor = dashcamBridgeClazz.getConstructor(Context.class);
            return dashcamBridgeConstructor.newInstance(application);
        } catch (Throwable thr) {
            Logger.warnWithThrowable(TAG, "DashcamBridge unavailable", thr);
        }
        return null;
    }

    private void invokeAppBridgeMethod(String methodName, String newLocaleString) {
        try {
            // Looks up a public method that takes one String. invoke gets a null receiver, so the
            // call works only for a static method; any failure is logged and swallowed.
            Method method = mAppBridge.getClass().getMethod(methodName, String.class);
            method.invoke(null, newLocaleString);
        } catch (Exception thr) {
            Logger.warnWithThrowable(TAG, "invoke "+methodName + " failed", thr);
        }
    }

    private void updateLanguageSettings() {
        // Without an attached app bridge, the language broadcast has no effect.
        if (mAppBridge == null) {
            return;
        }

        String newLocaleString = getAppLanguage(mContext.getSharedPreferences("language_prefs", Context.MODE_PRIVATE)
                .getString("language", ""));
        // Reads the same preference as initFlutter, then sends the app locale and the system
        // locale in separate calls. Each reflective call catches its own failure, so one failing
        // does not skip the other.
        if (newLocaleString != null) {
            invokeAppBridgeMethod("updateAppLocale", newLocaleString);
        }
        newLocaleString = getLocaleString(Locale.getDefault());
        if (newLocaleString != null) {
            invokeAppBridgeMethod("updateSystemLocale", newLocaleString);
        }
    }
}
