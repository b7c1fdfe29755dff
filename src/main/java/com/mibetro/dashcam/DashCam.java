/*
 * Shared base for every dash cam model plugin: it turns the host platform's plugin calls into work
 * on the local device database, server services, OTA version checks and the pairing screens.
 * Subclasses supply the model-specific parts, such as BLE support, 4G support, category and icons,
 * and override the capability flags whose defaults live here. Stored DBDevice rows are filtered by
 * supportList() and converted to PlatformDevice before the platform sees them. Batch jobs walk a
 * device list one entry at a time, starting each request from the previous callback. OTA results
 * are cached per device ID in mOtaInfoList, which hasDeviceOta and needOtaForced read.
 */
package com.mibetro.dashcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.NotifyMsgParser;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.DBDeviceOtaInfo;
import com.mibetro.dashcam.model.DeviceSnapShot;
import com.mibetro.dashcam.model.DeviceVersionInfo;
import com.mibetro.dashcam.model.OtaInfo;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.model.SimPluginDetail;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.ConfigModel;
import com.mibetro.dashcam.model.config.DashCamConfigModel;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity;
import com.mibetro.dashcam.ui.activity.bind.BleStepOneActivity;
import com.mibetro.dashcam.ui.activity.bind.StepOneActivity;
import com.mibetro.dashcam.ui.activity.bind.ble.BleBindActivity;
import com.mibetro.dashcam.ui.activity.cellularnet.diagnosis.DiagnosisActivity;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.ui.helper.DashCamSnapshotObservable;
import com.mibetro.dashcam.ui.helper.QRCodeHandler;
import com.mibetro.dashcam.ui.view.DashCamSnapshotView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.dashcam.utils.OtaVersionUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.model.NotifyMsgHandler;
import com.mibetro.midrive.base.service.DeviceFeature;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.VersionUtils;
import com.mibetro.midrive.base.utils.WifiUtils;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;
import com.xiaomi.miot.core.bluetooth.ble.recognize.BeaconRecognizer;

import callback.ApiCallback;
import functions.PreparedCallback;
import functions.ResultCallback;
import functions.RxConsumer;
import functions.RxFunction;
import device.service.AddUpdateDeviceService;
import device.service.BindAccountCarService;
import device.service.DebindAccountCarService;
import device.service.DeleteDeviceService;
import device.service.ReportDeviceStatisticsService;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONObject;

public abstract class DashCam extends IPlatformPlugin {

    /**
     * Always the application context, set in the constructor, so database and service calls made
     * long after construction don't hold on to the caller's Activity.
     */
    Context mContext;
    /**
     * Static, so one parsed "dashCam" section is shared by every DashCam instance; parseConfigJson
     * fills it only while it is still null.
     */
    private static DashCamConfigModel mDashCamConfigModel;
    /**
     * OTA results keyed by device ID. The checkDeviceOta chain fills it, hasDeviceOta and
     * needOtaForced read it, deleteDevice removes one entry and deleteDevices clears it. A device
     * with no entry reports no update.
     */
    private final ArrayMap<String, OtaInfo> mOtaInfoList = new ArrayMap<>();
    /**
     * Per-model configuration parsed from the section named by getConfigKey(); it keeps its
     * previous value when a new config lacks that section.
     */
    private ConfigModel mConfigModel;

    public abstract boolean supportBLE();

    @Override
    public abstract boolean support4G(@Nullable Long channel);

    /**
     * Stores the application context and registers this plugin with the instance returned by
     * CamManager.getInstance. The registration happens during construction, before any subclass
     * constructor body runs.
     */
    public DashCam(Context context) {
        mContext = context.getApplicationContext();
        CamManager.getInstance(context).register(this);
    }

    public OtaConfig getOtaConfig() {
        return null;
    }

    /**
     * The superclass parses its part first. The shared dashCam model is read through GsonUtils at
     * most once, from the first config whose "dashCam" string is non-empty. The per-model section
     * is then read with fastjson under getConfigKey(). Example: if a later config has an empty
     * string for that key, configModel stays null and the earlier mConfigModel is kept.
     */
    @Override
    public void parseConfigJson(JSONObject jsonObject) {
        super.parseConfigJson(jsonObject);
        if (mDashCamConfigModel == null) {
            String dashCamJsonStr = jsonObject.optString("dashCam");
            if (!TextUtils.isEmpty(dashCamJsonStr)) {
                mDashCamConfigModel = GsonUtils.fromJson(dashCamJsonStr, DashCamConfigModel.class);
            }
        }
        // Models without a config key skip the per-model section entirely.
        if (TextUtils.isEmpty(getConfigKey())) return;
        String prJson = jsonObject.optString(getConfigKey());
        ConfigModel configModel = null;
        if (!TextUtils.isEmpty(prJson)) {
            configModel = JSON.parseObject(prJson, ConfigModel.class);
        }
        if (configModel != null) {
            mConfigModel = configModel;
        }
    }

    public ConfigModel getConfigModel() {
        return mConfigModel;
    }

    public DashCamConfigModel getDashCamConfigModel() {
        return mDashCamConfigModel;
    }

    @DrawableRes
    public abstract int getPluginIllustration();

    public abstract int getDashCamCategory();

    public abstract int getSnapShotDeviceIcon();

    @Deprecated
    public boolean isHideMenuSet() {
        return false;
    }

    /**
     * The pairing flow is chosen by transport: BLE models start BleStepOneActivity and Wi-Fi
     * models start StepOneActivity, both tagged with the model's category.
     */
    @Override
    public void addDevice(Context context) {
        if (supportBLE()) {
            BleStepOneActivity.start(context, this, getDashCamCategory());
        } else {
            StepOneActivity.start(context, this, getDashCamCategory());
        }
    }

    /**
     * The step and workMode values reach only the Wi-Fi flow through startWithMode; the BLE branch
     * starts the same screen as the one-argument overload.
     */
    public void addDevice(Context context, int step, int workMode) {
        if (supportBLE()) {
            BleStepOneActivity.start(context, this, getDashCamCategory());
        } else {
            StepOneActivity.startWithMode(context, this, getDashCamCategory(), step, workMode);
        }
    }

    @Override
    public RxFunction<ScanResult, BleDevice> bleScanResultRecognizer() {
        return bleScanResultRecognizer(true);
    }

    /**
     * Returns null for models without BLE, so the caller gets no recognizer. Otherwise the
     * function rebuilds the (type, module) filter from supportList() for every scan result, lets
     * UnboundBeaconRecognizer match it, and then also requires DashCamUtils to accept the beacon's
     * channel for this plugin. Any mismatch yields null.
     */
    @Override
    public RxFunction<ScanResult, BleDevice> bleScanResultRecognizer(boolean filterBound) {
        if (supportBLE()) {
            return new RxFunction<ScanResult, BleDevice>() {
                @Override
                public BleDevice apply(ScanResult scanResult) throws Exception {
                    List<DeviceType> deviceTypeList = supportList();
                    List<Pair<Integer, Integer>> filterTypeList = new ArrayList<>();
                    for (DeviceType deviceType : deviceTypeList) {
                        filterTypeList.add(new Pair<>(deviceType.getType(), deviceType.getModule()));
                    }
                    BleDevice bleDevice = new UnboundBeaconRecognizer(filterTypeList, filterBound).recognize(scanResult);
                    if (bleDevice != null && DashCamUtils.isChannelSupported(bleDevice.deviceChannel, DashCam.this)) {
                        return bleDevice;
                    }
                    return null;
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Any status other than OK or UNKNOW counts as an error, including null: for null both equals
     * calls are false, so the result is true.
     */
    public boolean isSDErrStatus(SDSTATUS sdstatus) {
        return !SDSTATUS.OK.equals(sdstatus) && !SDSTATUS.UNKNOW.equals(sdstatus);
    }

    /**
     * Returns false, and never calls the callback, when no bound device matches supportList().
     * Otherwise it starts the sequential report at index 0 and returns true, and the outcome
     * arrives later through the callback.
     */
    @Override
    public boolean reportOfflineDeviceStatus(ResultCallback<Boolean, String> callback) {
        List<DBDevice> bondDeviceList = DeviceDatabase.getInstance(mContext).getBoundDevices(supportList());
        if (bondDeviceList != null && bondDeviceList.size() > 0) {
            reportOfflineDeviceStatus(0, bondDeviceList, callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recursive walk: the next device is reported only from the previous response, so at most one
     * request is in flight. Devices with no stored DBDeviceInfo are skipped. The first error ends
     * the chain with (false, message). Passing the end of the list reports (true, null).
     * Exceptions thrown by the callback are printed, not rethrown.
     */
    private void reportOfflineDeviceStatus(final int index, final List<DBDevice> bondDeviceList, final ResultCallback<Boolean, String> callback) {
        if (index >= bondDeviceList.size()) {
            try {
                callback.accept(true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        final DBDevice dbDevice = bondDeviceList.get(index);
        DBDeviceInfo deviceInfo = DeviceDatabase.getInstance(mContext).getDeviceInfo(dbDevice.getDeviceId());
        if (deviceInfo != null) {
            new ReportDeviceStatisticsService(mContext, new ApiCallback<Boolean>() {
                @Override
                public void onResponse(Boolean data) {
                    reportOfflineDeviceStatus(index + 1, bondDeviceList, callback);
                }

                @Override
                public void onError(int errorCode, String message) {
                    try {
                        callback.accept(false, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).reportStatistics(dbDevice, JSON.toJSONString(deviceInfo));
        } else {
            reportOfflineDeviceStatus(index + 1, bondDeviceList, callback);
        }
    }

    @Override
    public void toDeviceUpgradeActivity(final Context context, String deviceId) {
        // The context is cast to Activity, so callers must pass an Activity here.
        DeviceUpgradeActivity.start((Activity) context, deviceId, null);
    }

    /**
     * Same contract as reportOfflineDeviceStatus, but for rows the database lists as offline local
     * devices: true means the upload chain started, false means there was nothing to upload and
     * the callback is not called.
     */
    @Override
    public boolean reportOfflineLocalDevice(ResultCallback<Boolean, String> callback) {
        List<DBDevice> bondDeviceList = DeviceDatabase.getInstance(mContext).getOfflineLocalDevices(supportList());
        if (bondDeviceList != null && bondDeviceList.size() > 0) {
            reportOfflineLocalDevice(0, bondDeviceList, callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads the devices one at a time through AddUpdateDeviceService. Each device's own plugin
     * is found through CamManager by type and module, and devices whose plugin supports BLE are
     * skipped without a request. A successful response is saved with localData cleared before
     * moving on.
     */
    private void reportOfflineLocalDevice(final int index, final List<DBDevice> bondDeviceList, final ResultCallback<Boolean, String> callback) {
        if (index >= bondDeviceList.size()) {
            try {
                callback.accept(true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        final DBDevice dbDevice = bondDeviceList.get(index);
        if (CamManager.getInstance(BaseApplication.getInstance()).findDashCam(dbDevice.getType(), dbDevice.getModule()).supportBLE()) {
            reportOfflineLocalDevice(index + 1, bondDeviceList, callback);
        } else {
            new AddUpdateDeviceService(mContext, new ApiCallback<DBDevice>() {
                @Override
                public void onResponse(DBDevice data) {
                    if (data != null) {
                        data.setLocalData(false);
                    }
                    // 更新本地数据
                    DeviceDatabase.getInstance(mContext).saveDevice(data);
                    reportOfflineLocalDevice(index + 1, bondDeviceList, callback);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Error code 502002 deletes the local row and continues with the next device;
                    // any other code stops the chain with (false, message).
                    if (errorCode == 502002) {
                        // 清除本地设备
                        DeviceDatabase.getInstance(mContext).deleteDevice(dbDevice.getDeviceId());
                        reportOfflineLocalDevice(index + 1, bondDeviceList, callback);
                    } else {
                        try {
                            callback.accept(false, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addUpdateDevice(dbDevice);
        }
    }

    /**
     * Clears the OTA cache as well, so no stale update flags survive for devices that are no
     * longer stored.
     */
    @Override
    public void deleteDevices() {
        mOtaInfoList.clear();
        DeviceDatabase.getInstance(mContext).deleteDevices(supportList());
    }

    @Override
    public void startH5Helper(Context context) {

    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[0];
    }

    /**
     * Takes the first entry of getWifiSSidPrefixs(), so it needs a subclass that returns at least
     * one prefix.
     */
    @Override
    public String getWifiSSIDPrefix() {
        return getWifiSSidPrefixs()[0];
    }

    /**
     * Uses contains rather than equality or startsWith, so a prefix still matches inside the
     * double quotes Android's WifiInfo.getSSID adds around readable SSIDs. Example: with prefix
     * "ABC", the SSID "\"ABC_1234\"" matches. An empty or null SSID never matches.
     */
    public boolean compareWifiSSid(String ssid) {
        if (TextUtils.isEmpty(ssid)) return false;
        String[] prefixs = getWifiSSidPrefixs();
        for (String prefix : prefixs) {
            if (ssid.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public boolean mstarSendOtaCancelCgi() {
        return false;
    }

    /**
     * Acts only while Wi-Fi is connected and the current SSID matches one of this model's
     * prefixes. It then disconnects and asks DashCamUtils to remove the network entry for that
     * SSID. The phone is left alone when it is on any other network.
     */
    @Override
    public void disconnectDeviceIfneed() {
        String ssid = null;
        if (WifiUtils.isWifiConnected(mContext)) {
            WifiInfo connectionInfo = WifiUtils.getConnectionInfo(mContext);
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
            }
            if (!TextUtils.isEmpty(ssid) && compareWifiSSid(ssid)) {
                WifiUtils.disconnect(mContext);
                DashCamUtils.removeWifiNetwork(mContext, ssid);
            }
        }
    }

    @Deprecated
    @DrawableRes
    public Integer getPluginBleOffConnectWifiImageResource() {
        return null;
    }

    @DrawableRes
    public Integer devicePowerIcon() {
        return null;
    }

    /**
     * With no dedicated placeholder, the BLE search screen reuses the snapshot device icon.
     */
    @Override
    public Integer getPluginBleFindPlaceHolderIcon() {
        return getSnapShotDeviceIcon();
    }

    /**
     * Passes the scanned beacon's type, model, channel (widened to long) and MAC to
     * BleBindActivity together with this plugin and its category. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside an
     * Activity task without it.
     */
    @Override
    public void bindBleDevice(Context context, BleDevice bleDevice) {
        Intent intent = new Intent(context, BleBindActivity.class);
        intent.putExtra("plugin", getPlugin());
        intent.putExtra("category", getDashCamCategory());
        intent.putExtra("ble_device_type", bleDevice.deviceType);
        intent.putExtra("ble_device_model", bleDevice.deviceModel);
        intent.putExtra("ble_device_channel", (long) bleDevice.deviceChannel);
        intent.putExtra("ble_device_mac", bleDevice.getAddress());
        intent.putExtra("category", getDashCamCategory());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public NotifyMsgHandler convertNotifyMessage(Context context, NotifyMsg notifyMsg) {
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(notifyMsg.getDeviceModule());
        deviceType.setType(notifyMsg.getDeviceType());
        if (supportList().contains(deviceType)) {
            return NotifyMsgParser.parse(notifyMsg, getPlugin());
        }
        return null;
    }

    /**
     * True when any of the three cached components (device, SIM and gofa) has a non-empty current
     * version, a known server version, and VersionUtils reports the server version as newer.
     * Example: current "1.0.1" against offered "1.0.2" makes the device part true, provided
     * hasNewVersion ranks the second higher. A device with no cached entry returns false.
     */
    public boolean hasDeviceOta(String deviceId) {
        OtaInfo otaInfo = mOtaInfoList.get(deviceId);
        if (otaInfo != null) {
            boolean deviceOta = !TextUtils.isEmpty(otaInfo.getDeviceOtaInfo().currentVersion) &&
                    otaInfo.getDeviceOtaInfo().info != null && VersionUtils.hasNewVersion(otaInfo.getDeviceOtaInfo().currentVersion, otaInfo.getDeviceOtaInfo().info.getVersion());
            boolean simOta = !TextUtils.isEmpty(otaInfo.getSimOtaInfo().currentVersion) && otaInfo.getSimOtaInfo().info != null
                    && VersionUtils.hasNewVersion(otaInfo.getSimOtaInfo().currentVersion, otaInfo.getSimOtaInfo().info.getVersion());
            boolean gofaOta = !TextUtils.isEmpty(otaInfo.getGofaOtaInfo().currentVersion) && otaInfo.getGofaOtaInfo().info != null
                    && VersionUtils.hasNewVersion(otaInfo.getGofaOtaInfo().currentVersion, otaInfo.getGofaOtaInfo().info.getVersion());
            return deviceOta || simOta || gofaOta;
        }
        return false;
    }

    /**
     * Sequential OTA check over bound devices. Each result is stored in mOtaInfoList before the
     * next device starts. The four list entries go to OtaInfo in the order checkDeviceOta(String,
     * SimPluginDetail) builds them. Any error stops the walk with callback(false), and earlier
     * devices keep their cached results. Passing the end of the list reports true.
     */
    private void checkDeviceOta(final List<DBDevice> bondDeviceList, final int index, final RxConsumer<Boolean> callback) {
        if (index >= bondDeviceList.size()) {
            try {
                callback.accept(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        final DBDevice dbDevice = bondDeviceList.get(index);
        checkDeviceOta(dbDevice.getDeviceId(), null).subscribe(new Consumer<List<DeviceVersionInfo>>() {
            @Override
            public void accept(List<DeviceVersionInfo> deviceVersionInfos) throws Exception {
                mOtaInfoList.put(dbDevice.getDeviceId(), new OtaInfo(deviceVersionInfos.get(0), deviceVersionInfos.get(1), deviceVersionInfos.get(2), deviceVersionInfos.get(3)));
                checkDeviceOta(bondDeviceList, index + 1, callback);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                try {
                    callback.accept(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throwable.printStackTrace();
            }
        });
    }

    // 依次查询主机、4G模块、4K后摄和电子狗的版本信息，未配置的部分返回空版本信息
    public Observable<List<DeviceVersionInfo>> checkDeviceOta(String deviceId, SimPluginDetail simPluginDetail) {
        final List<DeviceVersionInfo> versionInfoList = new ArrayList<>();
        Observable<DeviceVersionInfo> deviceVersionObservable = OtaVersionUtils.checkDeviceVersion(mContext, this, deviceId);
        // Which optional components are queried depends only on whether the OTA config names a
        // file for them; a blank name gives an empty DeviceVersionInfo.
        OtaConfig otaConfig = DashCamUtils.getOtaConfig(this);
        return Observable.zip(deviceVersionObservable,
                !TextUtils.isEmpty(otaConfig.ota4gFileName) ? OtaVersionUtils.check4gVersion(mContext, this, deviceId, simPluginDetail)
                        : Observable.just(new DeviceVersionInfo()),
                !TextUtils.isEmpty(otaConfig.otaRear4kCameraFileName) ? OtaVersionUtils.checkRear4kCameraVersion(mContext, this, deviceId)
                        : Observable.just(new DeviceVersionInfo()),
                !TextUtils.isEmpty(otaConfig.otaElectronicDogFileName) ? OtaVersionUtils.checkElectronicDogVersion(mContext, this, deviceId)
                        : Observable.just(new DeviceVersionInfo()),
                new Function4<DeviceVersionInfo, DeviceVersionInfo, DeviceVersionInfo, DeviceVersionInfo, List<DeviceVersionInfo>>() {
                    @Override
                    @NonNull
                    public List<DeviceVersionInfo> apply(@NonNull DeviceVersionInfo deviceInfo, @NonNull DeviceVersionInfo simInfo,
                            @NonNull DeviceVersionInfo rearCameraInfo, @NonNull DeviceVersionInfo electronicDogInfo) throws Exception {
                        versionInfoList.add(deviceInfo);
                        versionInfoList.add(simInfo);
                        versionInfoList.add(rearCameraInfo);
                        versionInfoList.add(electronicDogInfo);
                        return versionInfoList;
                    }
                });
    }

    /**
     * A forced update needs three things: a cached device OTA entry with server info, a forced
     * flag that is exactly TRUE, and a server version newer than a non-empty current version. SIM
     * and other components never force an update.
     */
    @Override
    public boolean needOtaForced(PlatformDevice device) {
        OtaInfo otaInfo = mOtaInfoList.get(device.getDeviceId());
        if (otaInfo != null && otaInfo.getDeviceOtaInfo() != null && otaInfo.getDeviceOtaInfo().info != null) {
            Boolean forced = otaInfo.getDeviceOtaInfo().info.getForced();
            boolean deviceOta = !TextUtils.isEmpty(otaInfo.getDeviceOtaInfo().currentVersion) && VersionUtils.hasNewVersion(otaInfo.getDeviceOtaInfo().currentVersion, otaInfo.getDeviceOtaInfo().info.getVersion());
            return forced != null && forced && deviceOta;
        }
        return false;
    }

    /**
     * Entry point from the platform: checks every bound device of this plugin, starting at index
     * 0. With no bound devices the callback receives true at once.
     */
    @Override
    public void checkDeviceOta(RxConsumer<Boolean> callback) {
        List<DBDevice> bondDeviceList = DeviceDatabase.getInstance(mContext).getBoundDevices(supportList());
        checkDeviceOta(bondDeviceList, 0, callback);
    }

    @Override
    public boolean handleQRCode(Context context, String qrContent, PreparedCallback callback) {
        return new QRCodeHandler(context).handle(DashCam.this, qrContent, callback);
    }

    /**
     * From here on, most methods are capability switches with fixed defaults. Model subclasses
     * override the ones that differ, and other screens branch on the returned values.
     */
    public boolean noSDcardStillWorkOn() {
        return false;
    }

    public boolean useAllVideoType() {
        return false;
    }

    public boolean supportNavRoute() {
        return true;
    }

    public boolean supportFlutterSetting() {
        return false;
    }

    public boolean supportTimeLine() {
        return false;
    }

    public boolean supportTimeLapseGallery() {
        return false;
    }

    public boolean supportVlog() {
        return false;
    }

    public boolean supportCheckVideCode() {
        return false;
    }

    @Deprecated
    public boolean shouldLaunchBrowserForTrafficService() {
        return false;
    }

    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        return new ArrayList<>();
    }

    public boolean supportRsButton() {
        return false;
    }

    public boolean supportRsPanel() {
        return false;
    }

    public boolean supportFilterModeInDeviceAlbum() {
        return false;
    }

    /**
     * Starts from the application instance rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is always added.
     */
    @Override
    public void netDiagnosis(String deviceId) {
        Intent intent = new Intent(BaseApplication.getInstance(), DiagnosisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceId", deviceId);
        BaseApplication.getInstance().startActivity(intent);
    }

    public boolean supportTirePress() {
        return false;
    }

    public boolean isUseSmallVideo() {
        return false;
    }

    public boolean supportInsideCamera() {
        return false;
    }

    public boolean supportInsideCamPhoto() {
        return false;
    }

    public boolean supportRearCamera() {
        return false;
    }

    public boolean support4kRearCamera() {
        return false;
    }

    public boolean supportOfficialSim() {
        return true;
    }

    public boolean supportNewApiInOutPower() {
        return true;
    }

    public boolean supportInsideCamTimeLapse() {
        return false;
    }

    public boolean supportRearCamTimeLapse() {
        return false;
    }

    public boolean supportRearCamPhoto() {
        return false;
    }

    public int getGuideWorkMode() {
        return 0;
    }

    public boolean supportDeviceGuide() {
        return false;
    }

    public boolean supportExternalGps() {
        return false;
    }

    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }

    public boolean supportLiveVideoStatusbar() {
        return false;
    }

    public boolean supportMasterLogo() {
        return false;
    }

    public boolean supportRTSPTakePhoto() {
        return true;
    }

    public boolean supportRTSPRecord() {
        return true;
    }

    public boolean supportP2PLiveV2() {
        return true;
    }

    public boolean supportP2PLiveTime() {
        return false;
    }

    public boolean supportP2PResend() {
        return false;
    }

    public boolean supportP2PSetting() {
        return false;
    }

    public boolean support4GAnalyst() {
        return false;
    }

    public boolean support5G() {
        return false;
    }

    @Deprecated
    public boolean supportPlugin4gOta() {
        return false;
    }

    @Override
    public boolean supportElectronicDogData() {
        return false;
    }

    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        return Collections.emptyList();
    }

    public SimPluginInfo simPluginInfo() {
        return null;
    }

    @DrawableRes
    public int[] simPluginActiveStepRes() {
        return null;
    }

    public boolean rtspLowDelay() {
        return false;
    }

    public boolean supportRegulatoryInformation() {
        return false;
    }

    public boolean userMstarNewCaptureWorkflow() {
        return false;
    }

    public boolean supportOfflineWheelPath() {
        return false;
    }

    public boolean supportConcurrentHttp() {
        return true;
    }

    public boolean supportMirrorRotate() {
        return false;
    }

    public boolean deleteLinkBackCam() {
        return true;
    }

    /**
     * Returns a new anonymous SettingConfig bound to this plugin on every call, so callers should
     * not expect the same instance twice.
     */
    public SettingConfig getSettingConfig() {
        return new SettingConfig(this) {};
    }

    public String getVoiceString(String voice) {
        return "";
    }

    public String getVoiceStringNew() {
        return "";
    }

    public String[] getVoiceArr() {
        return null;
    }

    @Deprecated
    public String getOtaFName() {
        return "SD_CarDV.bin";
    }

    /**
     * Maps this model's dash cam category to the platform DeviceFeature through CamManager.
     */
    @Override
    public DeviceFeature getPlatformPluginCategory() {
        return CamManager.getInstance(BaseApplication.getInstance()).getCategory(getDashCamCategory());
    }

    @Override
    public DeviceSnapshotView getDeviceSnapshotViewR3(Context context, LayoutInflater inflater) {
        if (support4G(null) || supportTirePress()) {
            return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_4g_snapshot_view_r, null);
        }
        return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_snapshot_view_r, null);
    }

    @Override
    public DeviceSnapshotView getDeviceSnapshotViewR3(Context context, LayoutInflater inflater, boolean show4g) {
        if (show4g || supportTirePress()) {
            return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_4g_snapshot_view_r, null);
        }
        return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_snapshot_view_r, null);
    }

    @Override
    public DeviceSnapshotView getDeviceSnapshotView(Context context, LayoutInflater inflater) {
        if (support4G(null)) {
            return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_4g_snapshot_view, null);
        }
        return (DashCamSnapshotView) inflater.inflate(R.layout.dc_item_snapshot_view, null);
    }

    @Override
    public void clearCache(Context context) {
        DashCamUtils.clearCache(context, getPlugin());
    }

    public boolean otaByOkHttpClient() {
        return false;
    }

    /**
     * Whether the firmware update is sent with its path on the camera; off unless a model says so.
     */
    public boolean needOtaPath() {
        return false;
    }

    public boolean isRelateWdr() {
        return false;
    }

    @Override
    public SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue taskQueue, PlatformDevice device) {
        return new DashCamSnapshotObservable(context, taskQueue, device);
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        return DeviceDetailFragment.newInstance(platformDevice, false);
    }

    /**
     * Lists only rows whose type and module appear in supportList(), each converted through
     * convertDevice in database order.
     */
    @Override
    public List<PlatformDevice> getDevices() {
        List<DBDevice> bondDeviceList = DeviceDatabase.getInstance(mContext).getBoundDevices(supportList());
        List<PlatformDevice> platformPluginList = new ArrayList<>();
        for (DBDevice dbDevice : bondDeviceList) {
            platformPluginList.add(convertDevice(dbDevice));
        }
        return platformPluginList;
    }

    /**
     * Copies identity, binding and model fields from the stored row into a new PlatformDevice
     * tagged with this plugin. The Wi-Fi MAC becomes the BSSID and the name comes from
     * DashCamUtils.getDeviceName. A null row yields null, so lookups that miss simply pass null
     * through.
     */
    public PlatformDevice convertDevice(DBDevice dbDevice) {
        if (dbDevice == null) {
            return null;
        }
        PlatformDevice platformPlugin = new PlatformDevice();
        platformPlugin.setDeviceId(dbDevice.getDeviceId());
        platformPlugin.setName(DashCamUtils.getDeviceName(dbDevice));
        platformPlugin.setAccountCarId(dbDevice.getAccountCarId());
        platformPlugin.setPlugin(getPlugin());
        platformPlugin.setBindTime(dbDevice.getBindTime());
        platformPlugin.setBindAblity(dbDevice.getBindAblity());
        platformPlugin.setBindAblityName(dbDevice.getBindAblityName());
        platformPlugin.setBindType(dbDevice.getBindType());
        platformPlugin.setBssid(dbDevice.getWifiMac());
        platformPlugin.setDeviceType(dbDevice.getType());
        platformPlugin.setDeviceModule(dbDevice.getModule());
        return platformPlugin;
    }

    public ArrayList<Integer> uploadAlarmSettingList() {
        return null;
    }

    @Deprecated
    public String getDeviceAlarmApiVersion() {
        return "V1";
    }

    @Override
    public boolean hasBind(BleDevice bleDevice) {
        boolean hasBind = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDeviceByMac(bleDevice.getAddress()) != null;
        return hasBind;
    }

    @Override
    public PlatformDevice getDevice(BleDevice bleDevice) {
        DBDevice dbDevice = DeviceDatabase.getInstance(BaseApplication.getInstance()).getDeviceByMac(bleDevice.getAddress());
        return convertDevice(dbDevice);
    }

    /**
     * This and the next two lookups return null when no row exists for the device ID, so callers
     * must handle a missing device.
     */
    @Override
    public Integer getDeviceType(PlatformDevice platformDevice) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        return dbDevice != null ? dbDevice.getType() : null;
    }

    @Override
    public Long getDeviceChannel(PlatformDevice platformDevice) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        return dbDevice != null ? dbDevice.getChannel() : null;

    }

    @Override
    public Integer getDeviceModule(PlatformDevice platformDevice) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        return dbDevice != null ? dbDevice.getModule() : null;
    }

    @Override
    public boolean hasDeviceOta(PlatformDevice platformDevice) {
        return hasDeviceOta(platformDevice.getDeviceId());
    }

    /**
     * Looks up the stored row and sends its device ID as the serial number to the unbind service.
     * Success is reported as (true, null) and failure as (false, message).
     */
    @Override
    public void debindDeviceAccountCar(final long accountCarId, final PlatformDevice platformDevice, final ResultCallback<Boolean, String> callback) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        String sn = dbDevice.getDeviceId();
        new DebindAccountCarService(mContext, new ApiCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String message) {
                try {
                    callback.accept(false, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Boolean data) {
                try {
                    callback.accept(true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).debindAccountCar(sn, accountCarId);
    }

    /**
     * Returns true as soon as the request is sent; the real outcome arrives only through the
     * callback, as in debindDeviceAccountCar.
     */
    @Override
    public boolean deviceBindVehicle(final long accountCarId, final PlatformDevice platformDevice, final int bindAblity, final ResultCallback<Boolean, String> callback) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        String sn = dbDevice.getDeviceId();
        new BindAccountCarService(mContext, new ApiCallback<Boolean>() {
            @Override
            public void onError(int errorCode, String message) {
                try {
                    callback.accept(false, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Boolean data) {
                try {
                    callback.accept(true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).bindAccountCar(sn, accountCarId, bindAblity);
        return true;
    }

    @Override
    public PlatformDevice getDevice(String deviceId) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(deviceId);
        return convertDevice(dbDevice);
    }

    /**
     * Three cases. A missing row counts as success. A row marked local-only is removed from the
     * OTA cache, the database and the file cache without contacting the server. Any other row is
     * deleted on the server first, and local cleanup happens only in the response, so a server
     * error leaves everything in place.
     */
    @Override
    public void deleteDevice(final PlatformDevice platformDevice, final ResultCallback<Boolean, String> callback) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        if (dbDevice == null) {
            //设备不存在，当做成功
            try {
                callback.accept(true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dbDevice.getLocalData() != null && dbDevice.getLocalData()) {
            mOtaInfoList.remove(dbDevice.getDeviceId());
            DeviceDatabase.getInstance(mContext).deleteDevice(dbDevice.getDeviceId());
            DashCamUtils.clearDeviceCache(mContext, dbDevice.getDeviceId());
            try {
                callback.accept(true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new DeleteDeviceService(mContext, new ApiCallback<Boolean>() {
                @Override
                public void onResponse(Boolean data) {
                    mOtaInfoList.remove(dbDevice.getDeviceId());
                    DeviceDatabase.getInstance(mContext).deleteDevice(dbDevice.getDeviceId());
                    DashCamUtils.clearDeviceCache(mContext, dbDevice.getDeviceId());
                    try {
                        // The service's Boolean is forwarded as the success flag, and the
                        // delete-failure string is always attached as the message.
                        callback.accept(data, mContext.getString(com.mibetro.midrive.base.R.string.delete_fail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    try {
                        callback.accept(false, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).deleteDevice(dbDevice);
        }

    }

    /**
     * The fastjson-parsed row is saved, and the value DeviceDatabase.saveDevice returns is what
     * gets converted; an unparsable or null JSON yields null.
     */
    @Override
    public PlatformDevice updateDevice(String deviceJson) {
        DBDevice oldDBDevice = JSON.parseObject(deviceJson, DBDevice.class);
        if (oldDBDevice != null) {
            return convertDevice(DeviceDatabase.getInstance(mContext).saveDevice(oldDBDevice));
        }
        return null;
    }

    /**
     * The merge with the old platform device and the supported types is done inside
     * DeviceDatabase.updateDevice; this method only parses the JSON and converts the result.
     */
    @Override
    public PlatformDevice updateDevice(String deviceJson, PlatformDevice oldPlatformDevice) {
        DBDevice oldDBDevice = JSON.parseObject(deviceJson, DBDevice.class);
        return convertDevice(DeviceDatabase.getInstance(mContext).updateDevice(oldDBDevice, oldPlatformDevice, supportList()));
    }

    /**
     * A stored row gives its display name. An unknown ID of four or more characters gives the
     * plugin name plus its last four characters; for example, "SN00123456" gives name + "-3456".
     * Empty or shorter IDs fall back to the plugin name alone.
     */
    @Override
    public String getDeviceNameById(Long deviceChannel, String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(deviceId);
            if (dbDevice != null) {
                return DashCamUtils.getDeviceName(dbDevice);
            } else {
                if (deviceId.length() >= 4) {
                    return getPluginName() + "-" + deviceId.substring(deviceId.length() - 4);
                }
            }
        }
        return getPluginName();
    }

    /**
     * Reads the firmware version from the stored device info, or null when none has been saved
     * yet.
     */
    @Override
    public String getDeviceVersion(PlatformDevice platformDevice) {
        DBDeviceInfo dbDeviceInfo = DeviceDatabase.getInstance(mContext).getDeviceInfo(platformDevice.getDeviceId());
        return dbDeviceInfo != null ? dbDeviceInfo.getFWversion() : null;
    }

    /**
     * Same conversion as getDevices, applied to the database's offline local list instead of the
     * bound list.
     */
    @Override
    public List<PlatformDevice> getOfflineLocalDevices() {
        List<DBDevice> bondDeviceList = DeviceDatabase.getInstance(mContext).getOfflineLocalDevices(supportList());
        List<PlatformDevice> platformPluginList = new ArrayList<>();
        for (DBDevice dbDevice : bondDeviceList) {
            platformPluginList.add(convertDevice(dbDevice));
        }
        return platformPluginList;
    }

    /**
     * The row is looked up by device ID only; nothing is saved when no row exists.
     */
    @Override
    public void updateOfflineDeviceLocalData(int deviceType, int deviceModule, String deviceId, boolean localData) {
        DBDevice dbDevice = DeviceDatabase.getInstance(mContext).getDevice(deviceId);
        if (dbDevice != null) {
            dbDevice.setLocalData(localData);
            DeviceDatabase.getInstance(mContext).saveDevice(dbDevice);
        }
    }

    /**
     * Parses a device snapshot JSON and saves it. Status, SIM plugin activation and geofence
     * status are copied onto the embedded device row before it is saved. Sub-devices are stored
     * under the deviceId argument, not the ID inside the snapshot. Any parse or save exception is
     * logged and swallowed, so a bad payload changes nothing after the point where it failed.
     */
    @Override
    public void updateDeviceDetail(boolean hasAlbum, int deviceType, int deviceModule, String deviceId, String detail) {
        try {
            Logger.d("updateDeviceDetail ===> flutter 原始数据 detailJson " + detail);
            DeviceSnapShot deviceSnapShot = JSON.parseObject(detail, DeviceSnapShot.class);
            if (deviceSnapShot != null) {
                DBDevice device = deviceSnapShot.getDevice();
                if (device != null) {
                    device.setDeviceStatus(deviceSnapShot.getDeviceStatus());
                    device.setSimPluginActiveStatus(deviceSnapShot.getSimPluginActiveStatus());
                    device.setGeofenceActiveStatus(deviceSnapShot.getGeofenceActiveStatus());
                    //ota信息传递
                    SimPluginDetail simPluginDetail = deviceSnapShot.getSimPlugin();
                    // With a plugin device ID present, the OTA info row for that ID is loaded or
                    // created, its version is overwritten only when the snapshot carries one, and
                    // it is saved; the device row also records the plugin device ID.
                    if (simPluginDetail != null && simPluginDetail.getPluginDeviceId() != null) {
                        DBDeviceOtaInfo dbDeviceInfo = DeviceDatabase.getInstance(mContext).getDeviceOtaInfo(simPluginDetail.getPluginDeviceId());
                        if (dbDeviceInfo == null) {
                            dbDeviceInfo = new DBDeviceOtaInfo(simPluginDetail.getPluginDeviceId());
                        }
                        device.setPluginDeviceId(simPluginDetail.getPluginDeviceId());
                        if (simPluginDetail.getPluginSoftWareVersion() != null) {
                            dbDeviceInfo.setVersion(simPluginDetail.getPluginSoftWareVersion());
                        }
                        DeviceDatabase.getInstance(mContext).saveDeviceOtaInfo(dbDeviceInfo);
                    }
                    DeviceDatabase.getInstance(mContext).saveDevice(device);
                }
                if (deviceSnapShot.getSubdeviceList() != null && deviceSnapShot.getSubdeviceList() != null && !deviceSnapShot.getSubdeviceList().isEmpty()) {
                    DeviceDatabase.getInstance(mContext).saveSubDevices(deviceId, deviceSnapShot.getSubdeviceList());
                }
            }
        } catch (Exception e) {
            Logger.d("===>updateDeviceDetailN2F 转换数据失败 " + e.getMessage());
        }
    }

    public boolean externalGpsModule() {
        return false;
    }

    public boolean supportDetectUploadInsideCamPhoto() {
        return false;
    }

    public boolean supportDetectUploadRearCamPhoto() {
        return false;
    }

    // 识别广播，filterBound 为 true 时忽略已绑定的设备
    static class UnboundBeaconRecognizer extends BeaconRecognizer {
        private boolean filterBound;

        public UnboundBeaconRecognizer(@Nullable List<Pair<Integer, Integer>> filterTypeList) {
            super(filterTypeList);
            filterBound = true;
        }

        public UnboundBeaconRecognizer(@Nullable List<Pair<Integer, Integer>> filterTypeList, boolean filterBound) {
            super(filterTypeList);
            this.filterBound = filterBound;
        }

        @Override
        public BleDevice recognize(ScanResult scanResult) {
            BleDevice bleDevice = super.recognize(scanResult);
            if (bleDevice != null && (!filterBound || DeviceDatabase.getInstance(BaseApplication.getInstance()).getDeviceByMac(bleDevice.getAddress()) == null)) {
                return bleDevice;
            }
            return null;
        }
    }

}
