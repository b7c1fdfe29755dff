/*
 * Defines the abstract device-platform plugin. A subclass supplies icons and names, device lookup,
 * update and removal, vehicle binding, detail fragments, OTA checks and snapshot views. Many
 * optional hooks default to no-ops, false, null or empty collections. The class holds two pieces
 * of state, a default channel and an override support list, and each is set and read only through
 * its own accessors. Some defaults chain to others: the getDeviceSnapshotViewR3 overloads end at
 * getDeviceSnapshotView, and getDeviceNameById returns getPluginName.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.mibetro.midrive.base.map.model.TripDetailsModel;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.model.NotifyMsgHandler;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONObject;

import functions.PreparedCallback;
import functions.ResultCallback;
import functions.RxConsumer;
import functions.RxFunction;

public abstract class IPlatformPlugin {

    @DrawableRes
    public abstract int getPluginIcon();

    /**
     * Boxed and null by default, unlike the abstract int icon getters, so callers must check for
     * null before using it as a drawable id.
     */
    @DrawableRes
    public Integer getPluginBleFindIcon() {
        return null;
    }

    @DrawableRes
    public Integer getPluginBleFindPlaceHolderIcon() {
        return null;
    }

    /**
     * The default is null rather than an empty array.
     */
    @DrawableRes
    public int[] getPluginMasterLogoRes() {
        return null;
    }

    @DrawableRes
    public abstract int getPluginSmallIcon();

    @DrawableRes
    public abstract int getPluginSimpleIcon();

    public abstract String getPluginName();

    public abstract String getPlugin();

    public abstract PlatformDevice getDevice(String deviceId);

    public abstract PlatformDevice updateDevice(String deviceId);

    public abstract PlatformDevice updateDevice(String deviceId, PlatformDevice device);

    public abstract List<DeviceType> supportList();

    public abstract List<PlatformDevice> getDevices();

    public boolean handlerWXResp(BaseProjectActivity activity, String result, int type, String key) {
        return false;
    }

    public abstract void addDevice(Context context);

    public abstract void deleteDevice(PlatformDevice device, ResultCallback<Boolean, String> result);

    public abstract void debindDeviceAccountCar(long accountId, PlatformDevice device, ResultCallback<Boolean, String> result);

    public abstract boolean deviceBindVehicle(long accountId, PlatformDevice device, int carId, ResultCallback<Boolean, String> result);

    public abstract void deleteDevices();

    /**
     * The base body does nothing, but setDefaultChannel still calls it, so an override receives
     * every default channel that is set.
     */
    @Deprecated
    public void setDeviceChannel(DeviceType deviceType, Long channel) {

    }

    public abstract Fragment getDeviceDetailFragment(PlatformDevice device);

    public abstract Integer getDeviceType(PlatformDevice device);

    public abstract Integer getDeviceModule(PlatformDevice device);

    public abstract Long getDeviceChannel(PlatformDevice device);

    /**
     * Null until setDefaultChannel has been called.
     */
    public Long getDefaultChannel() {
        return mDefaultChannel;
    }

    public void setDefaultChannel(Long defaultChannel) {
        // Requires supportList() to be non-empty, otherwise get(0) throws. setDeviceChannel runs
        // before the field changes, so an override that calls getDefaultChannel still sees the
        // previous value.
        setDeviceChannel(supportList().get(0), defaultChannel);
        mDefaultChannel = defaultChannel;
    }

    private Long mDefaultChannel;

    public abstract void checkDeviceOta(RxConsumer<Boolean> result);

    public abstract boolean hasDeviceOta(PlatformDevice device);

    public boolean needOtaForced(PlatformDevice device) {
        return false;
    }

    public abstract String getDeviceVersion(PlatformDevice device);

    public String getDeviceSubVersion(PlatformDevice device) {
        // The default returns the literal "a" rather than null.
        return "a";
    }

    public boolean supportElectronicDogData() {
        return false;
    }

    /**
     * The default ignores both arguments; for example, getDeviceNameById(5L, "Car") returns
     * getPluginName(), not "Car".
     */
    public String getDeviceNameById(Long device, String defaultName) {
        return getPluginName();
    }

    public abstract void startH5Helper(Context context);

    public abstract SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue queue, PlatformDevice device);

    public abstract DeviceSnapshotView getDeviceSnapshotView(Context context, LayoutInflater inflater);

    /**
     * Each R3 overload delegates down one level, with the three-argument one dropping dna.
     * Overriding the two-argument version therefore also changes the three-argument one, unless
     * that one is overridden too.
     */
    public DeviceSnapshotView getDeviceSnapshotViewR3(Context context, LayoutInflater inflater) {
        return getDeviceSnapshotView(context, inflater);
    }

    public DeviceSnapshotView getDeviceSnapshotViewR3(Context context, LayoutInflater inflater, boolean dna) {
        return getDeviceSnapshotViewR3(context, inflater);
    }

    @Deprecated
    public boolean supportBleScanOnDevicePage() {
        return false;
    }

    public void updateDeviceDetail(boolean push, int deviceType, int deviceModule, String sku, String version) {
    }

    public void updateOfflineDeviceLocalData(int deviceType, int deviceModule, String sku, boolean isH) {
    }

    /**
     * Returns a new empty list on each call, never null.
     */
    public List<PlatformDevice> getOfflineLocalDevices() {
        return new ArrayList<>();
    }

    public boolean reportOfflineLocalDevice(ResultCallback<Boolean, String> resultCallback) {
        return false;
    }

    public boolean reportOfflineDeviceStatus(ResultCallback<Boolean, String> resultCallback) {
        return false;
    }

    public void disconnectDeviceIfneed() {
    }

    public void netDiagnosis(String url) {
    }


    /**
     * The only boolean hook here that defaults to true; every other overridable boolean defaults
     * to false.
     */
    public boolean supportDeleteDevice() {
        return true;
    }

    public DeviceFeature getPlatformPluginCategory() {
        return null;
    }

    public void toDeviceUpgradeActivity(Context packageContext, String deviceName) {
    }

    public void startTripDetailsActivity(Context packageContext, TripDetailsModel tripDetailsModel) {
    }

    public boolean handleQRCode(Context packageConte, String result, PreparedCallback callback) {
        return false;
    }

    public abstract void clearCache(Context context);

    /**
     * Defaults to an empty array, while getWifiSSIDPrefix below defaults to null.
     */
    public String[] getWifiSSidPrefixs() {
        return new String[]{};
    }

    /**
     * The two bleScanResultRecognizer overloads do not delegate to each other, so overriding one
     * leaves the other returning null.
     */
    public functions.RxFunction<ScanResult, BleDevice> bleScanResultRecognizer() {
        return null;
    }

    public RxFunction<ScanResult, BleDevice> bleScanResultRecognizer(boolean dna) {
        return null;
    }

    public PlatformDevice getDevice(BleDevice bleSacnDevice) {
        return null;
    }

    public void bindBleDevice(Context context, BleDevice bleDevice) {

    }

    public boolean hasBind(BleDevice bleDevice) {
        return false;
    }

    public NotifyMsgHandler convertNotifyMessage(Context context, NotifyMsg notifyMsg) {
        return null;
    }

    public boolean support4G(Long channel) {
        return false;
    }

    public void parseConfigJson(JSONObject json) {

    }

    public String getConfigKey() {
        return null;
    }

    /**
     * Null until overWriteSupportList is called; the setter keeps the very list reference it is
     * given.
     */
    public List<Pair<DeviceType, List<Long>>> getOverWriteSupportList() {
        return mOverWriteSupportList;
    }

    public void overWriteSupportList(List<Pair<DeviceType, List<Long>>> mOverWriteSupportList) {
        this.mOverWriteSupportList = mOverWriteSupportList;
    }

    private List<Pair<DeviceType, List<Long>>> mOverWriteSupportList;

    public abstract int getOrderIndex();

    public String getWifiSSIDPrefix() {
        return null;
    }
}
