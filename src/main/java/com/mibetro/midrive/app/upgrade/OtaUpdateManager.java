/*
 * Decides which single update prompt to show: the app prompt if the server offers a newer build,
 * otherwise at most one device firmware prompt. checkUpdate runs checkAppUpdate, and only a false
 * result leads to collectDevices. collectDevices gathers every plugin's devices into one TreeMap,
 * sorted newest-bound first. Once every plugin has been read, handleDevices passes that map to
 * startDeviceOta, which looks at no more than the first three entries, in order. The started field
 * is shared by those steps; once a prompt sets it, it stays set for this instance, so later calls
 * show no further device prompt.
 */
package com.mibetro.midrive.app.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import functions.RxConsumer;
import functions.RxFunction;

/**
 * Checks the server for a newer app build and asks AppContext to show the app-update prompt when
 * one is found; otherwise it asks AppContext to prompt for the first device (newest bound first)
 * whose plugin reports a forced or optional firmware update. The plugin list is filled once, at
 * construction.
 */
public class OtaUpdateManager {

    private final Context context;
    /**
     * Filled once in the constructor from MiDrive's plugin map. It stays empty when that map is
     * null or empty, and then no device is ever checked.
     */
    private final List<IPlatformPlugin> plugins = new ArrayList<>();
    /**
     * Set when a device prompt is shown, and checked before each later device, so at most one
     * device prompt appears per instance. Nothing in this class clears it.
     */
    private boolean started;
    private final Handler handler;

    public OtaUpdateManager(Context context) {
        // Keeps the application context, so the manager holds no reference to a caller's Activity.
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());

        Map<String, IPlatformPlugin> pluginMap = MiDrive.getInstance(this.context).getPlatformPlugins();
        // A null or empty map leaves plugins empty rather than failing.
        if (null != pluginMap && pluginMap.size() > 0) {
            for (IPlatformPlugin plugin : pluginMap.values()) {
                plugins.add(plugin);
            }
        }
    }

    /**
     * Starts the whole check and returns at once. The chain runs on ThreadUtils' scheduler, and
     * any error, from the network call or from a plugin, only reaches ThreadUtils.errorConsumer.
     */
    @SuppressLint("CheckResult")
    public void checkUpdate() {
        // The app check emits one Boolean. True shows the app prompt, false goes on to the devices'
        // firmware prompts; nothing is passed downstream either way.
        checkAppUpdate()
                .flatMap(new RxFunction<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean isApp) throws Exception {
                        if (isApp){
                            AppContext.getInstance().checkAppUpdate();
                        } else {
                            collectDevices();
                        }
                        // A source that completes at once without emitting, so the value consumer
                        // in subscribe is never called. The prompts above are the only effect.
                        return Observer::onComplete;
                    }
                })
                .compose(ThreadUtils.getScheduler())
                .subscribe(Functions.emptyConsumer(), ThreadUtils.errorConsumer);
    }

    //APP更新
    private Observable<Boolean> checkAppUpdate() {
        // With the feature switched off the server is not asked, and false sends checkUpdate on to
        // the device check.
        if (!AppUtils.isFeatureEnabled(context, "self-renewal")) {
            return Observable.just(false);
        }
        // 未登录且检查过于频繁时，跳过此次检查
        if (!AccountService.getInstance().isLoggedIn()) {
            // Logged-in users are asked every time; only logged-out checks are throttled by
            // AppUtils.isCheckTooFrequent.
            if (AppUtils.isCheckTooFrequent()) {
                return Observable.just(false);
            }
        }
        // Sends the installed version name, with any suffix after '+' removed, and maps the reply
        // to one Boolean.
        return OtaApi
                .checkAppOta(getAppVersionName())
                .flatMap(new RxFunction<MaiCommonResult<AppOtaInfo>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(MaiCommonResult<AppOtaInfo> result) throws Exception {

                        // All three must hold: a successful result, a non-null body, and the
                        // body's getNewVersion flag. Any other reply gives false.
                        if (result.isSuccess() &&
                                null != result.resultBodyObject &&
                                result.resultBodyObject
                                        .getNewVersion()) {
                            // The offer is saved as JSON under saved.ota.info before the version
                            // comparison, so it is stored even when the comparison below then
                            // gives false.
                            SpUtils.putString(
                                    context,
                                    "saved.ota.info",
                                    JSON.toJSONString(result.resultBodyObject));
                            // True only when VersionUtils judges the server's version newer than
                            // the installed one, using the same stripped name that was sent.
                            if (VersionUtils.isNewerVersion(
                                    getAppVersionName(),
                                    result.resultBodyObject.getVersion())) {
                                return Observable.just(true);
                            }
                        }
                        return Observable.just(false);
                    }
                });
    }

    //IOT设备更新
    private Observable<Boolean> checkAllDevicesOta() {
        if (AccountService.getInstance().isLoggedIn()) {
            return Observable
                    .fromIterable(plugins)
                    .filter(plugin -> hasDevices(plugin))
                    .flatMap(new RxFunction<IPlatformPlugin, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(IPlatformPlugin plugin) throws Exception {
                            return checkDeviceOta(plugin);
                        }
                    });
        }
        return Observable.just(false);
    }

    //检测IOT设备更新的具体动作
    private Observable<Boolean> checkDeviceOta(final IPlatformPlugin plugin) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                plugin.checkDeviceOta(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        emitter.onNext(aBoolean);
                        emitter.onComplete();
                    }
                });
            }
        });

    }

    @SuppressLint("CheckResult")
    private void collectDevices() {
        // Logged-out users get no device prompt, so checkUpdate then ends with no prompt at all.
        if (!AccountService.getInstance().isLoggedIn()) {
            return;
        }
        // Orders by bind time, newest first, then by device id as text, then by identity hash. A
        // TreeMap treats a comparison of 0 as the same key and replaces its value. The
        // tie-breakers therefore keep two distinct devices with equal bind times as separate
        // entries; only the very same object compares as 0 at once. Example: bind times 200 and
        // 100 put the 200 device first.
        final TreeMap<PlatformDevice, IPlatformPlugin> map = new TreeMap<PlatformDevice, IPlatformPlugin>(new Comparator<PlatformDevice>() {
            @Override
            public int compare(PlatformDevice o1, PlatformDevice o2) {
                int result = compareBindTime(o1, o2);
                if (result != 0 || o1 == o2) {
                    return result;
                }
                result = String.valueOf(o1.getDeviceId()).compareTo(String.valueOf(o2.getDeviceId()));
                if (result != 0) {
                    return result;
                }
                return Integer.compare(System.identityHashCode(o1), System.identityHashCode(o2));
            }
        });
        final OtaUpdateManager manager = this;
        // concatMap asks the plugins one after another, and each adds its devices to the shared
        // map. The map emitted per plugin is ignored; only onComplete, after the last plugin,
        // hands the full map on. If any plugin throws, the error consumer runs instead and no
        // device prompt is shown.
        Observable
                .fromIterable(plugins)
                .concatMap(new RxFunction<IPlatformPlugin, ObservableSource<TreeMap<PlatformDevice, IPlatformPlugin>>>() {
                    @Override
                    public ObservableSource<TreeMap<PlatformDevice, IPlatformPlugin>> apply(@NonNull final IPlatformPlugin plugin) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<TreeMap<PlatformDevice, IPlatformPlugin>>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<TreeMap<PlatformDevice, IPlatformPlugin>> emitter) throws Exception {
                                for (PlatformDevice device : plugin.getDevices()) {
                                    map.put(device, plugin);
                                }
                                emitter.onNext(map);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .compose(ThreadUtils.getScheduler())
                .subscribe(Functions.emptyConsumer(), ThreadUtils.errorConsumer, () -> manager.handleDevices(map));
    }

    private String getAppVersionName() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            String name =
                    context.getPackageName();
            info = manager.getPackageInfo(name, 0);
            // Keeps the text before the first '+': for example, "3.2.1+45" gives "3.2.1". A name
            // without '+' is returned whole.
            return info.versionName.split("\\+")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields an empty string, which checkAppUpdate then sends and
            // compares.
            return "";
        }
    }

    @SuppressLint("CheckResult")
    private void startDeviceOta(TreeMap<PlatformDevice, IPlatformPlugin> devices) {
        // Only the first three entries of the sorted map, the three most recently bound devices,
        // are examined. A firmware update on an older device is never offered here.
        Observable
                .fromIterable(devices.entrySet())
                .take(3L)
                .concatMap(new RxFunction<Map.Entry<PlatformDevice, IPlatformPlugin>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull final Map.Entry<PlatformDevice,
                            IPlatformPlugin> entry)
                            throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter)
                                    throws Exception {
                                // Once a prompt has been shown, the remaining entries just emit
                                // false without asking their plugin.
                                if (!started) {
                                    IPlatformPlugin plugin = entry.getValue();
                                    PlatformDevice device = entry.getKey();
                                    // A forced update is checked before an optional one, so a
                                    // device that needs both gets the forced prompt.
                                    if (plugin.needOtaForced(device)) {
                                        started = true;
                                        AppContext.getInstance()
                                                .showForcedDeviceUpgrade
                                                        (plugin,
                                                                device.getDeviceId());
                                        emitter.onNext(true);
                                    } else if (plugin.hasDeviceOta(device)) {
                                        started = true;
                                        AppContext.getInstance().showOptionalDeviceUpgrade
                                                (plugin,
                                                        device.getDeviceId());
                                        emitter.onNext(true);
                                    } else {
                                        // No update for this device: emit false and move on to the
                                        // next entry.
                                        emitter.onNext(false);
                                    }
                                } else {
                                    emitter.onNext(false);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .subscribe(Functions.emptyConsumer(), ThreadUtils.errorConsumer);
    }

    /**
     * Completion target of collectDevices; passes the finished map straight to startDeviceOta.
     */
    private void handleDevices(TreeMap<PlatformDevice, IPlatformPlugin> devices) throws Exception {
        startDeviceOta(devices);
    }

    /**
     * Arguments are swapped so that a later bind time sorts first. With o1 bound at 100 and o2 at
     * 200, the result is positive and o1 goes after o2.
     */
    private static int compareBindTime(PlatformDevice o1, PlatformDevice o2) {
        return o2.getBindTime().compareTo(o1.getBindTime());
    }

    /**
     * True when the plugin reports at least one device.
     */
    private static boolean hasDevices(IPlatformPlugin plugin) throws Exception {
        return !plugin.getDevices().isEmpty();
    }
}
