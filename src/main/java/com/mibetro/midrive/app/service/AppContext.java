/*
 * Loads and holds the app's remote configuration, the signed-in user's settings and a server time
 * offset, and uses them to prompt for app and device upgrades. At startup startAppConfig parses a
 * downloaded config from the files directory, or the bundled asset if that fails, into appConfigs;
 * that step also pushes it to AppBridge, the request service and every plugin. refreshCloudTime
 * later fetches a key, downloads a fresh config, checks its signature and writes it to disk for
 * the next start. Upgrade prompts are observers registered with ActivityManager for RESUMED
 * activities; each one shows its dialog on a suitable activity and then unregisters itself.
 */
package com.mibetro.midrive.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.flutter.AppBridge;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.model.AppConfigs;
import com.mibetro.midrive.app.model.UserConfigResult;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.retrofit.ServerClock;
import com.mibetro.midrive.app.start.login.ui.LoginActivity;
import com.mibetro.midrive.app.start.splash.SplashActivity;
import com.mibetro.midrive.app.upgrade.UpgradeActivity;
import com.mibetro.midrive.app.utils.UserConfigHelper;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.RequestService;
import com.mibetro.midrive.base.service.ServiceFactory;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.VersionUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import functions.PreparedCallback;
import functions.ResultCallback;
import functions.RxFunction;

import time.CloudTime;

public class AppContext {
    private static final String TAG = "AppConfigManager";
    public static final String CONFIG_DIR = "config";
    /**
     * Process-wide singleton; init must run once before any getInstance call, otherwise
     * getInstance throws.
     */
    private static AppContext instance;
    /**
     * Holds the application context, not the caller's, so the singleton keeps no activity alive.
     */
    private final Context context;
    private final RequestService requestService;
    /**
     * Written on an io thread by parseConfigStream and read from other threads; volatile makes the
     * new reference visible to them. It stays null until some config has been parsed, and many
     * methods below dereference it without a check.
     */
    private volatile AppConfigs appConfigs;
    private AppConfigs.DeviceType deviceType;
    private UserConfigResult userConfig;
    /**
     * Shared by both device upgrade observers; each show call replaces them, so a dialog that is
     * still pending uses the most recent plugin and device id.
     */
    private WeakReference<IPlatformPlugin> pluginRef;
    private WeakReference<String> deviceIdRef;
    /**
     * Chooses the dialog when an activity resumes: the forced dialog if the installed version is
     * below minVersion, otherwise the optional one. Both dialogs return early on splash, login and
     * upgrade screens without unregistering, so the check repeats on the next resumed activity.
     */
    private final ResultCallback<CustomActivity, Lifecycle.State> appUpdateObserver = new ResultCallback<CustomActivity, Lifecycle.State>() {
        @Override
        public void onResult(CustomActivity result, Lifecycle.State state) throws Exception {
            Logger.error(TAG, "consumer  accept " + result.getClass().getName());
            if (VersionUtils.isBelow(ActivityNavigator.getAppVersion(context), appConfigs.minVersion)) {
                showForceUpdateDialog(result);
            } else {
                showSoftUpdateDialog(result);
            }
        }
    };
    //重要升级
    ResultCallback<CustomActivity, Lifecycle.State> forcedDeviceUpgradeObserver = new ResultCallback<CustomActivity, Lifecycle.State>() {
        // Opens the plugin's device upgrade screen only while both weak references still hold
        // their values; otherwise the button does nothing.
        private void openUpgrade(CustomActivity result, View view) {
            if (pluginRef != null && pluginRef.get() != null && deviceIdRef != null && deviceIdRef.get() != null) {
                pluginRef.get().toDeviceUpgradeActivity(result, deviceIdRef.get());
            }
        }

        @Override
        public void onResult(final CustomActivity result, Lifecycle.State state) throws Exception {
            // Only MainActivity shows the prompt; other activities leave the observer registered
            // until MainActivity resumes.
            if (!(result instanceof MainActivity)) {
                return;
            }
            MessageDialog dialog = new MessageDialog(result);
            dialog.setTitle(result.getString(com.mibetro.midrive.base.R.string.update_important));
            // The name falls back to an empty string when the plugin is gone, so the formatted
            // message still builds.
            final String deviceName = pluginRef != null && pluginRef.get() != null ? pluginRef.get().getDeviceNameById(null, deviceIdRef.get()) : "";
            dialog.setMessage(String.format(Locale.getDefault(), result.getString(com.mibetro.midrive.base.R.string.forced_device_upgrade_tip), deviceName));
            dialog.setCancelable(false);
            dialog.setNegativeButton(result.getString(com.mibetro.midrive.base.R.string.cancel), null);
            dialog.setPositiveButton(result.getString(R.string.upgrade_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUpgrade(result, v);
                }
            });
            // The dialog cannot be dismissed by back or outside touch; the countdown runs on the
            // left-hand button.
            dialog.setCountdown(5, MessageDialog.Position.LEFT);
            dialog.show();
            // Unregisters after the first dialog, so the prompt appears once per
            // showForcedDeviceUpgrade call.
            ActivityManager.getInstance().removeObserver(Lifecycle.State.RESUMED, (ResultCallback<CustomActivity, Lifecycle.State>) this);
        }
    };
    //可选升级
    ResultCallback<CustomActivity, Lifecycle.State> optionalDeviceUpgradeObserver = new ResultCallback<CustomActivity, Lifecycle.State>() {
        // Same guard as the forced variant: nothing opens if the plugin or the device id is no
        // longer held.
        private void openUpgrade(CustomActivity result, View view) {
            if (pluginRef != null && pluginRef.get() != null && deviceIdRef != null && deviceIdRef.get() != null) {
                pluginRef.get().toDeviceUpgradeActivity(result, deviceIdRef.get());
            }
        }

        @Override
        public void onResult(final CustomActivity result, Lifecycle.State state) throws Exception {
            // As with the forced prompt, only MainActivity shows it and other activities keep the
            // observer waiting.
            if (!(result instanceof MainActivity)) {
                return;
            }
            final MessageDialog dialog = new MessageDialog(result);
            // Sets the unformatted text first, then replaces it with the device name filled in
            // when a plugin is present.
            dialog.setMessage(result.getString(R.string.upgrade_device_tips));
            if (pluginRef != null && pluginRef.get() != null) {
                dialog.setMessage(String.format(Locale.getDefault(), result.getString(R.string.upgrade_device_tips), pluginRef.get().getDeviceNameById(null, deviceIdRef.get())));
            }
            dialog.setNegativeButton(result.getString(com.mibetro.midrive.base.R.string.cancel), null);
            dialog.setPositiveButton(result.getString(R.string.upgrade_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUpgrade(result, v);
                }
            });
            dialog.show();
            // Unregisters after showing, so each showOptionalDeviceUpgrade call produces at most
            // one dialog.
            ActivityManager.getInstance().removeObserver(Lifecycle.State.RESUMED, (ResultCallback<CustomActivity, Lifecycle.State>) this);
        }
    };

    private AppContext(Context context) {
        // loadChannel runs last because it needs the package metadata, and deviceType must exist
        // before any config is parsed.
        this.context = context.getApplicationContext();
        this.requestService = ServiceFactory.getRemoteService(context);
        loadChannel(context);
    }

    /**
     * Deletes only the downloaded config file, so the next startAppConfig falls back to the
     * bundled asset.
     */
    public static void clearConfigFile(Context c) {
        File dir = new File(c.getFilesDir(), CONFIG_DIR);
        if (dir.exists()) {
            File assetFile = new File(dir, AppContext.getConfigFileName());
            if (assetFile.exists()) {
                assetFile.delete();
            }
        }
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("config has not initialized");
        }
        return instance;
    }

    public static String getConfigFileName() {
        return "app_config.json";
    }

    /**
     * Throws on a second call instead of silently replacing the existing instance.
     */
    public static synchronized void init(@NonNull Context context) {
        if (instance != null) {
            throw new IllegalStateException("config singleton instance already exists");
        }
        instance = new AppContext(context);
    }

    /**
     * Rebuilds deviceType from the manifest metadata. Any failure, such as a missing key or
     * non-numeric text, is caught and leaves the default field values.
     */
    public void loadChannel(Context context) {
        deviceType = new AppConfigs.DeviceType();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channelStr = appInfo.metaData.getString("MIDRIVE_CHANNEL");
            // the channel value follows a one-character prefix; type and model are its leading digits
            long channel = Long.parseLong(channelStr.substring(1));
            deviceType.channel = channel;
            // Worked example: a metadata value with prefix then 12345678 gives channel 12345678,
            // type 12 and model 12345 through integer division.
            deviceType.type = (int) (channel / 1000000);
            deviceType.model = (int) (channel / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the target, then waits for MainActivity to resume before showing the non-cancelable
     * dialog.
     */
    public void showForcedDeviceUpgrade(IPlatformPlugin plugin, String deviceId) {
        pluginRef = new WeakReference<>(plugin);
        deviceIdRef = new WeakReference<>(deviceId);
        ActivityManager.getInstance().observe(Lifecycle.State.RESUMED, forcedDeviceUpgradeObserver);
    }

    /**
     * Registers the update observer only when the installed version is at least minVersion, so
     * that observer then shows the soft dialog. The forced case is registered during config
     * parsing instead. appConfigs must already be loaded.
     */
    public void checkAppUpdate() {
        if (!VersionUtils.isBelow(ActivityNavigator.getAppVersion(context), appConfigs.minVersion)) {
            ActivityManager.getInstance().observe(Lifecycle.State.RESUMED, appUpdateObserver);
        }
    }

    /**
     * Same as the forced variant but uses the dismissible optional dialog.
     */
    public void showOptionalDeviceUpgrade(IPlatformPlugin plugin, String deviceId) {
        pluginRef = new WeakReference<>(plugin);
        deviceIdRef = new WeakReference<>(deviceId);
        ActivityManager.getInstance().observe(Lifecycle.State.RESUMED, optionalDeviceUpgradeObserver);
    }

    /**
     * Asks every plugin to report offline device status in parallel, one inner Observable per
     * plugin that emits once its callback fires. last(true) waits for all of them and emits true
     * when there are no plugins. The outcome is ignored, and errors go to the shared handler.
     */
    public void reportOfflineDevices() {
        Observable
                .fromIterable(MiDrive.getInstance(context).getPlugins().values())
                .flatMap(new RxFunction<IPlatformPlugin, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final IPlatformPlugin plugin) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                // The callback both emits and completes, so each plugin
                                // contributes exactly one value; a plugin that never calls back
                                // keeps the chain open.
                                plugin.reportOfflineDeviceStatus((result, id) -> {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                });
                            }
                        });
                    }
                })
                .last(true)
                .subscribe(Functions.emptyConsumer(), ThreadUtils.errorHandler);
    }

    /**
     * The signed-in user's part of the config: the user config and the agreement version.
     */
    public void syncData() {
        // The two requests are independent and run concurrently; reportAgreementVersion needs
        // appConfigs loaded.
        fetchUserConfig();
        reportAgreementVersion();
    }

    /**
     * Fire-and-forget request; any result handling happens inside OtaApi, and errors go to the
     * shared handler.
     */
    public void fetchPublicConfig() {
        OtaApi.getPublicConfig().subscribe(Functions.emptyConsumer(), ThreadUtils.errorHandler);
    }

    public void setUserConfig(UserConfigResult userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * Shows a non-cancelable dialog whose only button opens UpgradeActivity with forceUpdate set.
     * The user cannot dismiss the prompt, but the button itself does not close it.
     */
    public void showForceUpdateDialog(final CustomActivity result) {
        // Skips the screens that come before or belong to the upgrade flow; the observer stays
        // registered for the next activity.
        if (result instanceof SplashActivity || result instanceof LoginActivity || result instanceof UpgradeActivity) {
            return;
        }
        MessageDialog dialog = new MessageDialog(result);
        dialog.setTitle(result.getString(R.string.app_force_update_title));
        dialog.setMessage(result.getString(R.string.app_force_update_msg));
        dialog.setSingleButton(result.getString(com.mibetro.midrive.base.R.string.know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(result, UpgradeActivity.class);
                intent.putExtra("forceUpdate", true);
                result.startActivity(intent);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Removes the observer after the dialog is shown, so later resumes do not stack more
        // dialogs.
        stopObservingAppUpdate();
    }

    private void stopObservingAppUpdate() {
        ActivityManager.getInstance().removeObserver(Lifecycle.State.RESUMED, appUpdateObserver);
    }

    /**
     * Offers a dismissible dialog whose confirm button opens UpgradeActivity without the
     * forceUpdate flag.
     */
    public void showSoftUpdateDialog(final CustomActivity result) {
        if (result instanceof SplashActivity || result instanceof LoginActivity || result instanceof UpgradeActivity) {
            return;
        }
        MessageDialog dialog = new MessageDialog(result);
        dialog.setTitle(result.getString(R.string.app_soft_update_title));
        dialog.setMessage(result.getString(R.string.app_soft_update_msg));
        dialog.setNegativeButton(result.getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setPositiveButton(result.getString(com.mibetro.midrive.base.R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(result, UpgradeActivity.class);
                result.startActivity(intent);
            }
        });
        dialog.show();

        stopObservingAppUpdate();
    }

    /**
     * Fetches the user config; a failure is only logged and the previous userConfig is kept.
     */
    public void fetchUserConfig() {
        OtaApi.getUserConfig().subscribe(
                mResult -> onUserConfigLoaded(mResult),
                throwable -> onSyncConfigError(throwable));
    }

    /**
     * Ignores unsuccessful or empty results, so an existing userConfig is never cleared by a
     * failed response.
     */
    private void onUserConfigLoaded(MaiCommonResult mResult) throws Exception {
        if (!mResult.isSuccess() || mResult.resultBodyObject == null) {
            return;
        }
        this.userConfig = (UserConfigResult) mResult.resultBodyObject;
        UserConfigHelper.instance.refresh();
        // Persists the beta device list as JSON, or an empty string when there is none, so a stale
        // list is overwritten.
        if (this.userConfig != null && this.userConfig.betaDeviceModuleList != null) {
            SpUtils.put(context, "saved.app.beta.list", JsonUtils.toJson(this.userConfig.betaDeviceModuleList));
        } else {
            SpUtils.put(context, "saved.app.beta.list", "");
        }
    }

    private static void onSyncConfigError(Throwable throwable) throws Exception {
        Logger.error(TAG, " synUserConfig " + throwable.toString());
    }

    /**
     * Requests server time with a 4000 ms limit and runs the callback on the main thread once,
     * whether the sync succeeded, failed or timed out.
     */
    public void syncCloudTime(final PreparedCallback callback) {
        Completable.create(emitter -> requestCloudTime(emitter))
                .timeout(4000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> runIfPresent(callback), t -> runOnSyncError(callback, t));
    }

    /**
     * Errors are swallowed on purpose here: the callback still runs so the caller can continue
     * without server time.
     */
    private static void runOnSyncError(PreparedCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.run();
        }
    }

    private static void runIfPresent(PreparedCallback callback) throws Exception {
        if (callback != null) {
            callback.run();
        }
    }

    private void requestCloudTime(final CompletableEmitter emitter) throws Exception {
        // tryOnError is used so that an error arriving after the timeout has already disposed the
        // emitter is dropped instead of raised again.
        OtaApi.getCloudTime().subscribe(longMaiCommonResult -> onCloudTimeSynced(emitter, longMaiCommonResult), emitter::tryOnError);
    }

    /**
     * Stores how far the local clock is ahead of the server; only a positive server time is
     * applied.
     */
    private void onCloudTimeSynced(CompletableEmitter emitter, MaiCommonResult<Long> longMaiCommonResult) throws Exception {
        if (longMaiCommonResult.resultBodyObject != null && (long) longMaiCommonResult.resultBodyObject > 0) {
            Logger.info(TAG, "update cloud Time : " + longMaiCommonResult.resultBodyObject);
            // Example: local 1,000,500 ms and server 1,000,000 ms give a delta of 500;
            // refreshCloudTime later rebuilds server time as now minus 500.
            CloudTime.delta = System.currentTimeMillis() - (long) longMaiCommonResult.resultBodyObject;
            AppBridge.updateAppServiceTsInterval(CloudTime.delta);
            SpUtils.put(context, "saved.cloud.time.delta", CloudTime.delta);

            ServerClock.getInstance().setServerTime(new Date(longMaiCommonResult.resultBodyObject));
        }
        // Completes even when the value was rejected, so syncCloudTime's callback still runs
        // without waiting for the timeout.
        emitter.onComplete();
    }

    /**
     * First restores the last saved clock delta, which defaults to 0, then starts the config
     * download chain. Any new config is only written to disk here; it is parsed on the next
     * startAppConfig.
     */
    public void refreshCloudTime() {
        CloudTime.delta = (long) SpUtils.get(context, "saved.cloud.time.delta", 0L);
        ServerClock.getInstance().setServerTime(new Date(System.currentTimeMillis() - CloudTime.delta));

        String raw;
        // With a session token the request body carries the token fields plus the channel; without
        // one it is a bare JSON object holding only the channel.
        if (ServerClock.getInstance().getToken() != null) {
            TokenRequestBody body = new TokenRequestBody(context);
            body.setChannel(MiDrive.getInstance(context).getChannel());
            raw = body.toString();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("channel", MiDrive.getInstance(context).getChannel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            raw = object.toString();
        }
        OtaApi.requestConfigKey(raw)
                .flatMap(new RxFunction<MaiCommonResult<String>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(MaiCommonResult<String> tMaiCommonResult) throws Exception {
                        // Downloads only when a non-empty key came back; otherwise the chain emits
                        // false and nothing is written.
                        if (tMaiCommonResult.isSuccess() && !TextUtils.isEmpty(tMaiCommonResult.resultBodyObject)) {
                            return saveConfig(tMaiCommonResult.resultBodyObject);
                        }
                        return Observable.just(false);
                    }
                })
                .subscribe(Functions.emptyConsumer(), ThreadUtils.errorHandler);
    }

    private void loadAssetConfig() throws Exception {
        AssetManager assetManager = context.getAssets();
        // Reads the config bundled under assets/config with the same file name used for the
        // downloaded copy.
        InputStream input = assetManager.open("config" + File.separator + AppContext.getConfigFileName());
        parseConfigStream(input);
    }

    /**
     * Reads the whole stream into memory, then applies it: it fills appConfigs, attaches
     * deviceType, forwards the raw text to AppBridge, sets the request hosts and notifies each
     * plugin. It registers the update observer when the app is below minVersion.
     */
    private void parseConfigStream(InputStream input) throws IOException {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            // Converts with the platform default charset.
            String configStr = os.toString();
            appConfigs = JSON.parseObject(configStr, AppConfigs.class);
            // deviceType comes from the manifest, not the config file, so it is copied onto each
            // newly parsed config.
            appConfigs.appDeviceType = deviceType;
            AppBridge.updateAppConfigInfo(configStr);
            // Requires the interfaces section; without it this line throws and the exception
            // propagates unwrapped.
            requestService.setToken(appConfigs.interfaces.host, appConfigs.interfaces.backHost);
            notifyPluginsConfig(new JSONObject(configStr));

            Logger.debug(String.format("%s updateAppConfig %s  ", TAG, appConfigs != null ? JSON.toJSONString(appConfigs): " mAppConfig is null "));
            // Covers the forced-update case; checkAppUpdate handles the soft one.
            if (VersionUtils.isBelow(ActivityNavigator.getAppVersion(context), appConfigs.minVersion)) {
                observeAppUpdate();
            }
        } catch (IOException | JSONException e1) {
            // Only IO and org.json failures are rewrapped, without the original cause; other
            // exceptions pass through unchanged.
            throw new IOException("parseAppConfig failed");
        } finally {
            // Closes the input even when parsing fails, so both callers can open a stream and hand
            // it off.
            if (input != null) {
                input.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Each plugin receives the same JSONObject instance.
     */
    private void notifyPluginsConfig(JSONObject configJsonObject) {
        if (configJsonObject == null) {
            return;
        }
        for (IPlatformPlugin plugin : MiDrive.getInstance(context).getPlugins().values()) {
            plugin.parseConfigJson(configJsonObject);
        }
    }

    private void observeAppUpdate() {
        ActivityManager.getInstance().observe(Lifecycle.State.RESUMED, appUpdateObserver);
    }

    /**
     * Opens the downloaded copy under files/config; a missing directory or file throws, which
     * makes startAppConfig fall back to the asset.
     */
    private void loadFilesConfig() throws Exception {
        File dir = new File(context.getFilesDir(), CONFIG_DIR);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new IOException("config dir not exist");
        }
        FileInputStream input = new FileInputStream(new File(dir, getConfigFileName()));
        parseConfigStream(input);
    }

    /**
     * Sends the agreement version from the loaded config; appConfigs must already be set.
     */
    public void reportAgreementVersion() {
        OtaApi.reportAgreementVersion(appConfigs.agreementVersion).subscribe(Functions.emptyConsumer(), ThreadUtils.errorHandler);
    }

    /**
     * Loads the config on the io scheduler, preferring the downloaded file and falling back to the
     * bundled asset.
     */
    public Observable<Boolean> startAppConfig() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.debug(String.format("%s startAppConfig %s", TAG, System.currentTimeMillis()));
                try {
                    loadFilesConfig();
                } catch (Exception e1) {
                    try {
                        loadAssetConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Emits true regardless of which source loaded or whether either did, so
                // subscribers must check getAppConfigs for null.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the config using the key, then on an io thread verifies it and replaces
     * app_config.json. It emits true only when the file was written.
     */
    private Observable<Boolean> saveConfig(String content) {
        return OtaApi
                .downloadConfig(content)
                .observeOn(Schedulers.io())
                .map(new RxFunction<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // An empty result means the signature did not match or the text was too
                        // short; nothing is written in that case.
                        String content = verifySignature(s);
                        if (TextUtils.isEmpty(content)) {
                            Logger.debug(String.format("%s saveConfig %s", TAG, "signature not match"));
                            return false;
                        }
                        File dir = new File(context.getFilesDir(), CONFIG_DIR);
                        // A plain file occupying the directory name is deleted and replaced with a
                        // directory.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else if (!dir.isDirectory()) {
                            dir.delete();
                            dir.mkdirs();
                        }
                        File newFile = new File(dir, AppContext.getConfigFileName());
                        // Deletes the old file first; if writing then fails, no downloaded config
                        // remains and the asset is used next time.
                        if (newFile.exists()) {
                            newFile.delete();
                        }

                        FileWriter fileWriter = null;
                        try {
                            fileWriter = new FileWriter(newFile, false);
                            fileWriter.write(content);
                            fileWriter.flush();
                            fileWriter.close();
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fileWriter != null)
                                    fileWriter.close();
                            } catch (Exception e) {
                            }
                        }
                        return false;
                    }
                });
    }

    // the first 32 characters are the signature of the config text that follows
    private String verifySignature(String s) {
        try {
            // Input shorter than 32 characters throws here, and the catch below turns that into a
            // null result.
            String signature = s.substring(0, 32);
            String config = s.substring(32);
            // The expected signature is computed from the channel and the config text only.
            String md5 = new MibetroKeyUtils().sign(MiDrive.getInstance(context).getChannel(), null, config);

            // The comparison ignores case, so upper or lower case hex in the prefix both match.
            return signature.equalsIgnoreCase(md5) ? config : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null until startAppConfig has parsed a config.
     */
    public AppConfigs getAppConfigs() {
        return appConfigs;
    }

    /**
     * The host, resource and wxMinProgramEnvironment getters dereference the loaded config and
     * throw before one exists.
     */
    public String getHost() {
        return appConfigs.interfaces.host;
    }

    public String getResourceHost() {
        return appConfigs.interfaces.resource;
    }

    public UserConfigResult getUserConfig() {
        return userConfig;
    }

    /**
     * Returns the value from the interfaces section of the config as loaded.
     */
    public int getWxMinProgramEnvironment() {
        return appConfigs.interfaces.wxMinProgramEnvironment;
    }
}
