/*
 * Starts a device's settings page from a device id by choosing and running a connection path: an
 * already-joined device hotspot, Bluetooth first, or Wi-Fi direct. openSettingEntry loads the
 * stored record, sets the static connection keys on MainActivity, resolves a ConnectState and
 * dispatches it. The paths fall back into one another: Bluetooth failure or a disabled adapter
 * leads to Wi-Fi direct, and the hotspot and Bluetooth paths end in openSettingPage. Every step
 * that needs UI looks up the resumed activity again rather than holding one. The caller's callback
 * is kept per instance, while the navigated flag is static and shared by all instances.
 */
package com.mibetro.dashcam.flutter.helper

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.mibetro.dashcam.DashCam
import com.mibetro.dashcam.ble.BleConnectOnSubscribe
import com.mibetro.dashcam.ble.BleManager
import com.mibetro.dashcam.ble.BleConnection
import com.mibetro.dashcam.constants.DashCamConstants
import com.mibetro.dashcam.manager.HeartbeatManager
import com.mibetro.dashcam.manager.DeviceDatabase
import com.mibetro.dashcam.manager.CamManager
import com.mibetro.dashcam.model.ComRdnIntentData
import com.mibetro.dashcam.model.DBDevice
import com.mibetro.dashcam.model.WifiConnectParam
import com.mibetro.dashcam.ui.activity.DeviceSettingActivity
import com.mibetro.dashcam.ui.activity.MainActivity
import com.mibetro.dashcam.ui.activity.WifiConnectActivity
import com.mibetro.dashcam.ui.activity.bind.ble.BleBindActivity
import com.mibetro.dashcam.ui.activity.menusetting.CommonRedesignSettingActivity
import com.mibetro.dashcam.utils.DashCamUtils
import com.mibetro.midrive.base.BaseApplication
import com.mibetro.midrive.base.R
import com.mibetro.midrive.base.model.DeviceType
import com.mibetro.midrive.base.service.AppWifiManager
import com.mibetro.midrive.base.ui.ActivityManager
import com.mibetro.midrive.base.ui.BaseProjectActivity
import com.mibetro.midrive.base.ui.CustomActivity
import com.mibetro.midrive.base.ui.view.MessageDialog
import com.mibetro.midrive.base.utils.ActivityNavigator
import com.mibetro.midrive.base.utils.Logger
import com.mibetro.midrive.base.utils.WifiUtils

import io.reactivex.Observable

/**
 * 封装从列表进入设置页面的连接流程。
 *
 * 调用方只需要：
 * 1. 将 deviceId 传入 [openSettingEntry]
 * 2. 在 callback 回调中做后续处理（如重置流程、错误提示）
 *
 * 内部自动判断连接状态（蓝牙优先 / WiFi Direct / 已连接），
 * 连接成功后启动心跳，成功后跳转 native 设置页，失败时由内部统一弹提示。
 */
class SettingEntryHelper {

    /**
     * Set on each openSettingEntry call, replacing any earlier value. openSettingPage runs it
     * after starting a settings screen, or 500 ms after opening the fallback help page.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * The flag and its accessor live here, so any caller can read them without holding the helper
     * instance that started the flow.
     */
    companion object {
        private const val TAG = "SettingEntryHelper"

        /**
         * Reset at the start of every flow. It is set to true when a heartbeat ends with an error
         * code other than -3, or just before the Wi-Fi connect page opens.
         */
        @Volatile
        private var navigated: Boolean = false

        /**
         * Read-and-clear: a second call returns false until another flow sets the flag again.
         */
        @JvmStatic
        fun consumeNavigatedFlag(): Boolean {
            val result = navigated
            navigated = false
            return result
        }
    }

    /**
     * 统一入口：根据 deviceId 自动查库获取 DBDevice 并走后续流程
     */
    fun openSettingEntry(
        deviceId: String,
        callback: (() -> Unit)? = null
    ) {
        // The flag is cleared before any early return, so a missing record leaves it false.
        navigated = false
        pendingCallback = callback

        val dBDevice = DeviceDatabase.getInstance(BaseApplication.getContext()).getDevice(deviceId)
        // An unknown id ends the flow at once, and the callback runs synchronously.
        if (dBDevice == null) {
            Logger.e(TAG, "dBDevice is null")
            callback?.invoke()
            return
        }

        // Stored type and module are converted to Int to build the DeviceType lookup key. A null
        // DashCam is passed on and later rules out the Bluetooth path.
        val dashCam = CamManager.getInstance(BaseApplication.getContext())
            .getDashCam(DeviceType(dBDevice.type.toInt(), dBDevice.module.toInt()))

        // Keys are set before the state is resolved, so they are in place whichever path runs
        // next.
        setConnectKeys(dashCam, dBDevice)

        val state = resolveConnectState(deviceId, dBDevice, dashCam)

        dispatchConnect(deviceId, dBDevice, dashCam, state)
    }

    /**
     * 上下文由内部获取，无需外部传入 resumeActivity
     */
    private fun getResumeActivityWithRetry(maxRetries: Int = 10, delayMs: Long = 150): CustomActivity? {
        // Off the main thread, the worst case is 10 attempts with 9 sleeps of 150 ms, so the call
        // blocks for about 1350 ms before returning null.
        for (i in 0 until maxRetries) {
            val activity = ActivityManager.getInstance().getResumeActivity()?.get() as CustomActivity?
            Logger.e(TAG, "getResumeActivity attempt ${i + 1}/$maxRetries: activity=${activity?.javaClass?.simpleName ?: "null"}, isFinishing=${activity?.isFinishing}, isDestroyed=${activity?.isDestroyed}")
            // An activity that is finishing or destroyed counts as a miss, just as a null one
            // does.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                Logger.e(TAG, "getResumeActivity success: ${activity.javaClass.simpleName}")
                return activity
            }
            if (i != maxRetries - 1) {
                // On the main thread the loop never sleeps, so all attempts run back to back and
                // see the same activity state.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    continue
                }
                Logger.e(TAG, "getResumeActivity wait ${delayMs}ms before next retry")
                Thread.sleep(delayMs)
            }
        }
        Logger.warn(TAG, "getResumeActivity failed after $maxRetries retries, activity is null or invalid")
        return null
    }

    /**
     * Only one key comes from the record: BLE-capable cams use wifiPublicKey and non-BLE or
     * unknown cams use connectKey. The other static key is cleared to null.
     */
    private fun setConnectKeys(dashCam: DashCam?, device: DBDevice) {
        if (dashCam != null && dashCam.supportBLE()) {
            MainActivity.connectKey = null
            MainActivity.wifiPublicKey = device.wifiPublicKey
        } else {
            MainActivity.connectKey = device.connectKey
            MainActivity.wifiPublicKey = null
        }
    }

    /**
     * 判断当前连接状态：已连设备WiFi / 支持蓝牙 / WiFi直连
     */
    private fun resolveConnectState(deviceId: String, dBDevice: DBDevice, dashCam: DashCam?): ConnectState {
        // Precedence: an already-joined device hotspot wins even for BLE-capable cams. Bluetooth
        // comes next and needs a non-null DashCam. Everything else goes to Wi-Fi direct.
        return if (isConnectedToDeviceWifi(deviceId)) {
            ConnectState.AlreadyConnected(deviceId)
        } else if (dashCam != null && dashCam.supportBLE()) {
            ConnectState.BleFirst(deviceId, dBDevice)
        } else {
            ConnectState.WiFiDirect(deviceId)
        }
    }

    /**
     * WiFi 已连接：启动心跳 → 跳转
     */
    private fun startHeartbeatAndNavigate(deviceId: String, dBDevice: DBDevice) {
        Logger.e(TAG, "startHeartbeatAndNavigate start")
        // The progress indicator is shown here and only dismissed inside the heartbeat callback.
        startLoading()
        WifiUtils.setWifiState(BaseApplication.getContext(), false)
        HeartbeatManager.startHeartbeat(BaseApplication.getContext(), dBDevice) { success, errorCode ->
            stopLoading()
            Logger.e(TAG, "heartbeat started: success：$success,errorCode：$errorCode navigate to setting page")
            // Error code -3 is handed to the heartbeat manager and leaves navigated false. Both
            // branches still go on to open the settings page.
            if (-3 == errorCode) {
                HeartbeatManager.getInstance().handleHeartbeatError(dBDevice)
            } else {
                navigated = true
            }
            // The hotspot path passes DefaultCountOneAlt with isBleConnect false. The Bluetooth
            // path passes DefaultCountTwoAlt with true.
            openSettingPage(dBDevice, DashCamConstants.DefaultCountOneAlt, false)
        }
    }

    /**
     * 打开设置页面
     */
    private fun openSettingPage(dBDevice: DBDevice, countFlag: Int, isBleConnect: Boolean) {
        val activity = getResumeActivityWithRetry()
        // With no usable activity, the fallback opens the connect-help page through the
        // application context.
        if (activity == null) {
            Logger.e(TAG, "getResumeActivity error enter errorPage")
            val deviceId = DashCamUtils.getDeviceDisplayId(dBDevice)
            val data = WifiConnectParam(4, deviceId, dBDevice.deviceId, null)
            DashCamUtils.openFlutterWifiConnectHelp(BaseApplication.getContext(), data, dBDevice.getType().toInt(), dBDevice.getModule().toInt() ,deviceId, dBDevice.ssid)
            // The callback is delayed by 500 ms on the main looper instead of being run directly.
            Handler(Looper.getMainLooper()).postDelayed({
                pendingCallback?.invoke()
            }, 500)
            return
        }
        // Models that isSpecialModel does not match get DeviceSettingActivity with only the device
        // id. Matched models get the redesigned screen, which also receives the BLE flag and count
        // value.
        if (!DashCamUtils.isSpecialModel(dBDevice.type, dBDevice.module)) {
            val intent = Intent(activity, DeviceSettingActivity::class.java)
            intent.putExtra("deviceId", dBDevice.deviceId)
            activity.startActivity(intent)
        } else {
            CommonRedesignSettingActivity.start(ComRdnIntentData(activity, dBDevice.deviceId, isBleConnect, countFlag, 0))
        }
        pendingCallback?.invoke()
    }


    /**
     * 根据当前状态分发到对应流程
     */
    private fun dispatchConnect(deviceId: String, dBDevice: DBDevice, dashCam: DashCam?, state: ConnectState) {
        // The !! relies on resolveConnectState creating BleFirst only when dashCam is non-null.
        when (state) {
            is ConnectState.AlreadyConnected -> startHeartbeatAndNavigate(deviceId, dBDevice)
            is ConnectState.BleFirst -> checkLocationThenConnect(deviceId, dBDevice, dashCam!!)
            is ConnectState.WiFiDirect -> connectWifiDirect(deviceId, dBDevice, dashCam)
        }
    }

    /**
     * 打开WiFi连接页面
     */
    private fun openWifiConnect(activity: CustomActivity, deviceId: String, dBDevice: DBDevice) {
        // Type and module go into the Bundle as Int. The same value 4 is passed both as the
        // bundle's "type" and as the start argument.
        val displayId = DashCamUtils.getDeviceDisplayIdByPlugin(deviceId)

        val data = Bundle().apply {
            putInt("type", 4)
            putInt("deviceType", dBDevice.getType().toInt())
            putInt("deviceModule", dBDevice.getModule().toInt())
        }
        WifiConnectActivity.start(activity, 4, displayId, deviceId, data, dBDevice.ssid)
    }

    /**
     * 设备蓝牙优先：已连设备WiFi则直接心跳跳转，蓝牙开启则检查位置 → 连接蓝牙，否则走WiFi直连
     */
    private fun checkLocationThenConnect(deviceId: String, dBDevice: DBDevice, dashCam: DashCam) {
        // If no activity is found, the flow stops silently and the pending callback is not run.
        val activity = getResumeActivityWithRetry()
        if (activity == null) {
            return
        }

        ActivityNavigator.requestBluetoothPermission(activity, null) {
            // Inside the permission callback the hotspot check is repeated, so a hotspot joined by
            // this point goes straight to the heartbeat path.
            val hasDeviceConnected = isConnectedToDeviceWifi(deviceId)
            if (hasDeviceConnected) {
                startHeartbeatAndNavigate(deviceId, dBDevice)
            } else {
                val hasConnectBLE = isBluetoothEnabled()
                if (hasConnectBLE) {
                    // Below Android 12 (API S), a location-service check runs before the Bluetooth
                    // connect. From API S on, the connect starts directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        activity.checkLocationService(
                            activity.getResources().getString(R.string.loaction_permission_to_connect),
                            activity.getResources().getString(R.string.may_no_location_permission_or_service),
                            activity.getResources().getString(R.string.loaction_service_to_connect),{
                                connectBle(deviceId, dBDevice, dashCam)
                            }, null)
                    }else{
                        connectBle(deviceId, dBDevice, dashCam)
                    }
                } else {
                    // With Bluetooth switched off, the flow falls back to Wi-Fi direct instead of
                    // prompting the user to enable it.
                    connectWifiDirect(deviceId, dBDevice, dashCam)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun connectBle(deviceId: String, dBDevice: DBDevice, dashCam: DashCam?) {
        startLoading()
        val bleConnection = BleManager.getInstance().getConnection(deviceId, dBDevice)
        // doFinally dismisses the progress indicator after success or error. The error branch also
        // dismisses it itself before falling back to Wi-Fi direct.
        Observable.create(BleConnectOnSubscribe(bleConnection))
            .doFinally {
                stopLoading()
            }
            .subscribe({ isConnected ->
                onBleConnectResult(deviceId, dBDevice, dashCam, bleConnection, isConnected)
            }, { e: Throwable ->
                stopLoading()
                connectWifiDirect(deviceId, dBDevice, dashCam)
                e.printStackTrace()
            })
    }


    /**
     * Success sets the global FlagEnabled and opens settings in Bluetooth mode. Failure either
     * opens the rebind screen, when the connection reports it needs one, or tries Wi-Fi direct.
     */
    private fun onBleConnectResult(deviceId: String, dBDevice: DBDevice, dashCam: DashCam?, bleConnection: BleConnection, isConnected: Boolean) {
        if (isConnected) {
            DashCamConstants.FlagEnabled = true
            openSettingPage(dBDevice, DashCamConstants.DefaultCountTwoAlt, true)
        } else {
            if (bleConnection.needsRebind()) {
                val activity = getResumeActivityWithRetry()
                if (activity != null) {
                    BleBindActivity.start(activity, dashCam, dBDevice, false)
                }
            } else {
                connectWifiDirect(deviceId, dBDevice, dashCam)
            }
        }
    }

    /**
     * 设备WiFi直连：检查位置 → 弹WiFi设置提示 → 连接WiFi
     */
    private fun connectWifiDirect(deviceId: String, dBDevice: DBDevice, dashCam: DashCam?) {
        val activity = getResumeActivityWithRetry()
        if (activity == null) {
            return
        }
        // Any running refresh subscription is disposed of before the Wi-Fi flow begins.
        DashCamUtils.disposeRefreshSubscription()
        val isWifiOpen = WifiUtils.isWifiEnabled(activity)
        // With Wi-Fi off, only the settings dialog is shown; the flow and its callback end here.
        if (!isWifiOpen) {
            showWifiSettingsDialog()
        } else {
            // The device id is passed as the BSSID for the location check.
            checkLocationPermissionAndRun(activity, deviceId) {
                navigated = true
                openWifiConnect(activity, deviceId, dBDevice)
            }
        }
    }

    /**
     * 检查是否已连接到设备热点
     */
    private fun isConnectedToDeviceWifi(deviceId: String): Boolean {
        // All three conditions must hold: a display id exists, the app-level manager reports Wi-Fi
        // connected, and WifiUtils matches the display id and stored SSID. A missing record or
        // null SSID is passed as "".
        val displayId = DashCamUtils.getDeviceDisplayIdByPlugin(deviceId)
        var deviceWifi = ""
        val dbDevice: DBDevice? = DeviceDatabase.getInstance(BaseApplication.getContext()).getDevice(deviceId)
        if (dbDevice != null) {
            deviceWifi = dbDevice.ssid ?: ""
        }
        val isConnected = ((displayId != null)
                && AppWifiManager.getInstance(BaseApplication.getContext()).isWifiConnected()
                && WifiUtils.isConnectedToDevice(BaseApplication.getContext(), displayId, deviceWifi))
        Logger.e(TAG, "isConnectedToDeviceWiFi isConnected:$isConnected")
        return isConnected
    }

    private fun isBluetoothEnabled(): Boolean {
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case counts as
        // disabled.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled()
    }

    private fun showWifiSettingsDialog() {
        val activity = getResumeActivityWithRetry()
        if (activity == null) {
            return
        }
        MessageDialog(activity).apply {
            // The title and message both format the localized WLAN label into their templates.
            setTitleText(
                activity.getResources()
                    .getString(R.string.base_cant_connect_phone_switch_off, activity.getResources().getString(R.string.base_wlan))
            )
            setMessageText(
                activity.getResources()
                    .getString(R.string.base_cant_connect_phone_switch_off_des, activity.getResources().getString(R.string.base_wlan))
            )
            // Cancel has no listener. The positive button opens the system Wi-Fi settings.
            setNegativeButton(activity.getResources().getString(R.string.cancel), null)
            setPositiveButton(activity.getResources().getString(R.string.setting)) {
                ActivityNavigator.openWifiSettings(activity)
            }
            show()
        }
    }

    private fun checkLocationPermissionAndRun(activity: CustomActivity, bssid: String, callback: (() -> Unit)? = null) {
        // An id that isInvalidMac rejects ends the flow here, and the callback never runs.
        if (DashCamUtils.isInvalidMac(bssid)) {
            Logger.warn(TAG, "Bad BSSID detected: $bssid")
            return
        }
        when {
            // Below API O_MR1, coarse and fine location are requested with a tip. The callback
            // runs from both result lambdas, so the flow continues whether or not permission is
            // granted.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 -> {
                activity.requestPermissionsWithTip(activity.getResources().getString(
                    R.string.loaction_permission_to_connect),
                    { callback?.invoke() },
                    { callback?.invoke() },
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            }
            else -> {
                activity.checkLocationService(activity.getResources().getString(R.string.loaction_permission_to_connect),
                    activity.getResources().getString(R.string.may_no_location_permission_or_service),
                    activity.getResources().getString(R.string.loaction_service_to_connect),{ callback?.invoke() }, null)
            }
        }
    }

    /**
     * Each call looks up the activity again and may block as getResumeActivityWithRetry does. Only
     * BaseProjectActivity can show progress; any other activity gets no indicator.
     */
    private fun startLoading() {
        val activity = getResumeActivityWithRetry()
        if (activity == null) {
            return
        }
        if (activity is BaseProjectActivity) {
            activity.showProgress()
        }
    }

    /**
     * Dismissal uses a fresh lookup, so it may reach a different activity from the one that showed
     * the progress.
     */
    private fun stopLoading() {
        val activity = getResumeActivityWithRetry()
        if (activity == null) {
            return
        }
        if (activity is BaseProjectActivity) {
            activity.dismissProgress()
        }
    }

    /**
     * The three cases match resolveConnectState's order of checks. Each carries the device id, and
     * only BleFirst also carries the record.
     */
    private sealed class ConnectState {
        data class AlreadyConnected(val deviceId: String) : ConnectState()
        data class BleFirst(val deviceId: String, val dBDevice: DBDevice) : ConnectState()
        data class WiFiDirect(val deviceId: String) : ConnectState()
    }
}
