/*
 * Turns page-open requests, given as an argument map with a device id and page type, into the
 * matching dash-cam screens, and answers each request through `result`. `handleMethodCall` checks
 * the arguments and the stored `DBDevice`, then starts one flow per page type. The album and
 * preview flows register RESUMED callbacks with `ActivityManager`. These check Wi-Fi, Bluetooth
 * and location before they run a continuation, and the album flow then starts a heartbeat and
 * opens the album. The SIM-plugin and TUTK-token calls are wrapped as suspend functions on
 * `serviceScope`, and their results become sealed result types that drive dialogs or messages. The
 * static connection keys on `MainActivity`, set by `applyDeviceKeys`, are state shared with other
 * screens.
 */
package com.mibetro.dashcam.flutter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import callback.ApiCallback
import functions.ResultCallback
import com.mibetro.dashcam.DashCam
import com.mibetro.dashcam.flutter.helper.SettingEntryHelper
import com.mibetro.dashcam.interactor.dashcamApi.GetTutkTokenApi
import com.mibetro.dashcam.interactor.dashcamApi.SimPluginInteractor
import com.mibetro.dashcam.manager.BackgroundCheckManager
import com.mibetro.dashcam.manager.CamManager
import com.mibetro.dashcam.manager.DeviceDatabase
import com.mibetro.dashcam.manager.HeartbeatManager
import com.mibetro.dashcam.model.DBDevice
import com.mibetro.dashcam.model.DashcamPageType
import com.mibetro.dashcam.model.SimPluginDetail
import com.mibetro.dashcam.model.TutkToken
import com.mibetro.dashcam.ui.activity.DeviceAlbumActivity
import com.mibetro.dashcam.ui.activity.DeviceGalleryActivity
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity
import com.mibetro.dashcam.ui.activity.MainActivity
import com.mibetro.dashcam.ui.activity.WifiConnectActivity
import com.mibetro.dashcam.ui.activity.cellularnet.P2PMonitorActivity
import com.mibetro.dashcam.ui.activity.cellularnet.active.ActivePluginActivity
import com.mibetro.dashcam.ui.helper.ConnectOptionDialog
import com.mibetro.dashcam.ui.helper.DeviceAlbumOpener
import com.mibetro.dashcam.utils.DashCamUtils
import com.mibetro.midrive.base.BaseApplication
import com.mibetro.midrive.base.R
import com.mibetro.midrive.base.service.AppWifiManager
import com.mibetro.midrive.base.ui.ActivityManager
import com.mibetro.midrive.base.ui.BaseProjectActivity
import com.mibetro.midrive.base.ui.ClickGuard
import com.mibetro.midrive.base.ui.CustomActivity
import com.mibetro.midrive.base.ui.view.MessageDialog
import com.mibetro.midrive.base.utils.ActivityNavigator
import com.mibetro.midrive.base.utils.Logger
import com.mibetro.midrive.base.utils.WifiUtils
import device.service.DeleteDeviceService
import java.lang.ref.Reference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import channel.BridgeResult

internal class DevicePageService(mContext: Context) {

    /**
     * Used for the database lookup in `handleMethodCall` and for turning off Wi-Fi auto-reconnect
     * in the album flow, in place of the current activity.
     */
    private val context: Context = mContext

    /**
     * The `SupervisorJob` keeps one failed launch from cancelling the scope for later launches.
     * The Main dispatcher keeps progress, dialogs and activity starts on the UI thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * Receives the result of the `DeleteDeviceService` call made in `verifyDeviceConnection`. Both
     * outcomes hide the loading indicator, but only when the activity is a `BaseProjectActivity`;
     * a null activity skips that step.
     */
    class ConnectResultCallback(
        private val activity: CustomActivity?,
        private val device: DBDevice
    ) :
        ApiCallback<Boolean> {
        override fun onError(code: Int, msg: String?) {
            if (activity is BaseProjectActivity) {
                activity.dismissProgress()
            }
        }

        override fun onResponse(aBoolean: Boolean?) {
            if (activity is BaseProjectActivity) {
                activity.dismissProgress()
            }
            // The local record is removed only on a response, so a failed call leaves the device
            // in the database.
            DeviceDatabase.getInstance(activity).removeDevice(device.deviceId)
            DashCamUtils.onDeviceDeleted(activity)
        }
    }

    /**
     * A click rejected by `ClickGuard` logs and answers `result` with an error. Every other path
     * answers exactly once: with an error for missing arguments or an unknown device, with success
     * after a flow is started, or with the message of a caught exception. Success means the flow
     * began, not that the target page opened.
     */
    fun handleMethodCall(arguments: MutableMap<String, Any?>, result: BridgeResult) {

        if (!ClickGuard.isFastClick()) {
            try {
                // Safe casts turn a value of another type into null, for example a `Long` in
                // `type`, which then leads to the 404 error below.
                val deviceId = arguments["deviceId"] as? String
                val type = arguments["type"] as? Int
                val module = arguments["module"] as? Int


                // This cast is unchecked, so a non-string `pageType` throws `ClassCastException`;
                // the catch below reports it with the exception message.
                var dashcamPageType = DashcamPageType.fromValue(arguments["pageType"] as String?)
                // `type` and `module` must be present, although this method only checks them and
                // does not read them further.
                if (deviceId == null || TextUtils.isEmpty(deviceId) || dashcamPageType == null || type == null || module == null)
                    return result.error(
                        "jumpDashcamDevicePage 404",
                        "deviceId or dashcamPageType or type or module is null", null
                    )

                var dbDevice = DeviceDatabase.getInstance(context).getDevice(deviceId)

                if (dbDevice == null)
                    return result.error(
                        "jumpDashcamDevicePage 404",
                        "device is null ", null
                    )
                // Page types with no branch fall into `else` and are still answered with success.
                when (dashcamPageType) {
                    DashcamPageType.DEVICE_UPDATE_OTA -> DeviceUpgradeActivity.start(
                        getCurrentActivity(), deviceId, null
                    )

                    DashcamPageType.DEVICE_SETTING -> {
                        SettingEntryHelper().openSettingEntry(deviceId)
                    }

                    // The lambda handed to `DeviceAlbumOpener` starts the Wi-Fi connection flow
                    // that leads into the album.
                    DashcamPageType.DEVICE_ALBUM ->
                        DeviceAlbumOpener.openAlbum(
                            getCurrentActivity(), deviceId,
                            {
                                UIEnterActivityResumeJob(null, deviceId)
                            }, null
                        )


                    // Preview goes through the same Wi-Fi, Bluetooth and location checks as the
                    // album. When no activity is current, the safe call skips `startActivity`, but
                    // the background check has already started.
                    DashcamPageType.RTSP_PREVIEW -> {
                        UIActivityResumeJob(deviceId) {
                            val context = getCurrentActivity()
                            // Start MainActivity for rtsp preview
                            BackgroundCheckManager.getInstance(context).start(deviceId)

                            val intent = Intent(context, MainActivity::class.java)
                            // With `FLAG_ACTIVITY_NEW_TASK`, the start would also work from a
                            // non-activity context.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra("deviceId", deviceId)
                            context?.startActivity(intent)
                        }
                    }

                    DashcamPageType.REMOTE_LIVE ->
                        onClickP2P(deviceId)

                    DashcamPageType.TRAFFIC ->
                        checkDevice4GActive(deviceId)

                    else -> {}
                }
                result.success(null)
            } catch (e: Exception) {
                // The exception message, which may be null, is passed as the error code.
                result.error(e.message, null, null)
            }
        } else {
            Logger.warn("click too fast")
            result.error("jumpDashcamDevicePage", "click too fast", null)
        }

    }


    /**
     * Returns null when `ActivityManager` holds no reference or its referent has been cleared. The
     * cast throws if the referent is not a `CustomActivity`.
     */
    fun getCurrentActivity(): CustomActivity? {
        val reference: Reference<*>? =
            ActivityManager.getInstance().getCurrentActivityReference()
        return reference?.get() as CustomActivity?
    }

    companion object {
        const val EXTRA_FROM_FLUTTER_ENTRY = "extra_from_flutter_entry"
    }


    /**
     * Builds a callback for the resumed activity and stops early when Wi-Fi is off, after showing
     * the WLAN dialog. A `DashCam` that supports BLE and is not yet on the phone's Wi-Fi first
     * goes through `checkBluetooth`; every other device goes straight to the location check.
     * `callback` is passed down as the final continuation.
     */
    private fun UIActivityResumeJob(
        id: String,
        callback: (() -> Unit)? = null
    ) {
        val resultCallback =
            ResultCallback<CustomActivity, Lifecycle.State> { activity, state ->
                val context = activity
                DashCamUtils.checkMainThread()
                val canConnectWifi = WifiUtils.isWifiEnabled(context)
                if (!canConnectWifi) {
                    showWlanSettingsDialog()
                    return@ResultCallback
                }

                val findPluginById = DashCamUtils.findPluginById(
                    context, id
                )
                if (findPluginById is DashCam && findPluginById.supportBLE() && !isConnectedToDeviceWifi(
                        activity,
                        id,
                    )
                ) {
                    ActivityNavigator.checkBluetooth(context, null) {
                        requestLocationPermission(activity, id, callback)
                    }
                    return@ResultCallback
                }
                requestLocationPermission(activity, id, callback)
            }

        // The callback is registered for RESUMED first, and only then passed to
        // `notifyStateCallback`.
        ActivityManager.getInstance().registerStateCallback(Lifecycle.State.RESUMED, resultCallback)
        ActivityManager.getInstance().notifyStateCallback(Lifecycle.State.RESUMED, resultCallback)
    }


    /**
     * Connects to the device and enters its album. It returns when the device is not in the
     * database or Wi-Fi is off. If the phone is already on the device's Wi-Fi, it offers the
     * connect options. Otherwise it runs the permission flow and then opens `WifiConnectActivity`.
     */
    private fun UIEnterActivityResumeJob(
        it: Int?,
        id: String,
    ) {
        val resultCallback =
            ResultCallback<CustomActivity, Lifecycle.State> { activity, state ->
                DashCamUtils.checkMainThread()
                val deviceDatabase = DeviceDatabase.getInstance(BaseApplication.getContext())
                var device = deviceDatabase.getDevice(id) ?: return@ResultCallback

                val canConnectWifi = WifiUtils.isWifiEnabled(activity)
                if (!canConnectWifi) {
                    showWlanSettingsDialog()
                    return@ResultCallback
                }

                // The `!!` throws if `CamManager` returns null. This runs inside the callback,
                // outside the try in `handleMethodCall`.
                val dashCam =
                    CamManager.getInstance(BaseApplication.getContext()).getDashCam(device)!!
                // Keys are set before either branch, so `MainActivity` holds the keys for this
                // device whichever path continues.
                applyDeviceKeys(dashCam, device)
                val isConnected = isConnectedToDeviceWifi(activity, id)
                if (isConnected) {
                    WifiUtils.setAutoReconnect(context, false)
                    // Already connected, show connection options then enter album
                    showConnectOptions(activity, id, device)
                    return@ResultCallback
                }

                // This nests a second RESUMED callback, which checks Wi-Fi again and adds the
                // Bluetooth and location steps before the Wi-Fi connect screen.
                UIActivityResumeJob(id) {
                    val param1 = DashCamUtils.getDeviceDisplayIdByPlugin(id)
                    val param2 = Bundle().apply {
                        this.putInt("type", 5)
                        // The `!!` on `type` and `module` throws when the stored device lacks
                        // them.
                        this.putInt("deviceType", device.type!!)
                        this.putInt("deviceModule", device.module!!)
                    }
                    WifiConnectActivity.start(
                        activity, 5,
                        param1,
                        id, param2, device.ssid
                    )
                }
            }

        ActivityManager.getInstance().registerStateCallback(Lifecycle.State.RESUMED, resultCallback)
        ActivityManager.getInstance().notifyStateCallback(Lifecycle.State.RESUMED, resultCallback)
    }

    /**
     * When `isInvalidMac` accepts the id, the permission step is skipped in favour of
     * `verifyDeviceConnection`, and `callback` never runs. A null activity makes both permission
     * branches do nothing.
     */
    private fun requestLocationPermission(
        activity: CustomActivity?,
        id: String,
        callback: (() -> Unit)? = null
    ) {

        if (DashCamUtils.isInvalidMac(id)) {
            verifyDeviceConnection(activity, id)
        } else {
            // Below API 27, both the granted and the denied lambda run `callback`, so the flow
            // goes on whatever the user chooses.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                activity?.checkPermissions(
                    activity.getString(R.string.loaction_permission_to_connect),
                    {
                        callback?.invoke()
                    },

                    {
                        callback?.invoke()
                    },
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            } else {
                // From API 27 onward, only the first lambda continues the flow; the second slot is
                // null.
                activity?.checkLocationService(
                    activity.getString(R.string.loaction_permission_to_connect),
                    activity.getString(R.string.may_no_location_permission_or_service),
                    activity.getString(R.string.loaction_service_to_connect),
                    {
                        callback?.invoke()
                    }, null
                )
            }
        }
    }


    /**
     * True only when `AppWifiManager` reports a Wi-Fi connection and `WifiUtils` matches it to the
     * device's display id and stored SSID. A missing device or a null SSID compares against "".
     */
    private fun isConnectedToDeviceWifi(
        activity: CustomActivity,
        id: String,
    ): Boolean {
        val normalizedDeviceId = DashCamUtils.getDeviceDisplayIdByPlugin(id)
        val device =  DeviceDatabase.getInstance(BaseApplication.getContext()).getDevice(id)
        val connectedWifi = device?.ssid ?: ""
        val appWifiManager = AppWifiManager.getInstance(activity)
        return appWifiManager.isWifiConnected() && WifiUtils.isConnectedToDevice(
            activity,
            normalizedDeviceId,
            connectedWifi
        )
    }


    /**
     * Built from the current activity. When that is null, the title, message and button texts are
     * all null. The base texts are formatted with the WLAN string.
     */
    private fun showWlanSettingsDialog() {
        val activity = getCurrentActivity()
        val dialog = MessageDialog(activity)
        dialog.setTitleText(
            activity?.run {
                this.getString(
                    R.string.base_cant_connect_phone_switch_off,
                    this.getString(R.string.base_wlan)
                )
            }
        )
        dialog.setMessageText(
            activity?.run {
                this.getString(
                    R.string.base_cant_connect_phone_switch_off_des,
                    this.getString(R.string.base_wlan)
                )
            }
        )
        dialog.setNegative(activity?.getString(R.string.cancel), null)
        dialog.setPositive(
            activity?.run { this.getString(R.string.setting) },
            { view -> openWlanSettings(activity, view) }
        )
        dialog.show()
    }

    /**
     * `view` is not read; the button only opens the system Wi-Fi settings.
     */
    private fun openWlanSettings(activity: CustomActivity?, view: View?) {
        ActivityNavigator.openWifiSettings(activity)
    }


    /**
     * Exactly one of the two static keys on `MainActivity` gets the device's value: the public key
     * for BLE devices, the connect key for others. The other key is cleared. The last call wins
     * for every reader of these fields.
     */
    fun applyDeviceKeys(dashcam: DashCam, dbDevice: DBDevice) {
        if (dashcam.supportBLE()) {
            MainActivity.connectKey = null
            MainActivity.wifiPublicKey = dbDevice.wifiPublicKey

        } else {
            MainActivity.connectKey = dbDevice.connectKey
            MainActivity.wifiPublicKey = null
        }
    }



    /**
     * Devices supporting the timeline open `DeviceAlbumActivity`; all others open
     * `DeviceGalleryActivity`. The extras request an SD-card check and mark the entry as coming
     * from this service.
     */
    private fun enterDeviceAlbum(activity: CustomActivity?, deviceId: String) {
        BackgroundCheckManager.getInstance(activity)
            .start(deviceId)
        val dashcam = DashCamUtils.findPluginById(activity, deviceId)
        val hasTimeLine = dashcam is DashCam && dashcam.supportTimeLine()
        val i = Intent(
            activity,
            if (hasTimeLine) DeviceAlbumActivity::class.java else DeviceGalleryActivity::class.java
        )
        i.putExtra("deviceId", deviceId)
        i.putExtra("extra_check_sd_card", true)
        i.putExtra(EXTRA_FROM_FLUTTER_ENTRY, true)
        activity?.startActivity(i)
    }

    /**
     * Only a `BaseProjectActivity` can show loading; any other activity, or null, is skipped.
     */
    private fun showProgress(activity: CustomActivity?) {
        if (activity is BaseProjectActivity) {
            activity.showLoading()
        }
    }

    private fun hideProgress(activity: CustomActivity?) {
        if (activity is BaseProjectActivity) {
            activity.dismissProgress()
        }
    }

    private fun showNetError(activity: CustomActivity?) {
        if (activity is BaseProjectActivity) {
            activity.showMessage(R.string.net_error)
        }
    }

    /**
     * An empty id or an unknown device returns at once. A device with `localData == true` is
     * removed locally with no network call. Otherwise the removal waits for
     * `ConnectResultCallback`.
     */
    private fun verifyDeviceConnection(activity: CustomActivity?, id: String) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val dbDevice = DeviceDatabase.getInstance(activity).getDevice(id)
            ?: return
        if (dbDevice.localData == true) {
            DeviceDatabase.getInstance(activity).removeDevice(dbDevice.deviceId)
            DashCamUtils.onDeviceDeleted(activity)
            return
        }
        if (activity is BaseProjectActivity) {
            activity.showLoading()
        }
        val service = DeleteDeviceService(
            BaseApplication.getApp(activity),
            ConnectResultCallback(
                activity,
                dbDevice
            )
        )
        service.deleteDevice(dbDevice)
    }

    /**
     * Loading stays visible while the dialog checks the connection. The third lambda only hides it
     * again.
     */
    private fun showConnectOptions(activity: CustomActivity, id: String, device: DBDevice) {
        showProgress(activity)
        ConnectOptionDialog(activity, true).showOptions(id,{
            onProceedConnect(activity, device)
        },{ code, msg ->
            onConnectError(activity, device, code, msg)
        }, {
            hideProgress(activity)
        })
    }

    private fun onProceedConnect(activity: CustomActivity, device: DBDevice) {
        hideProgress(activity)
        startHeartbeatAndEnterAlbum(activity, device)
    }

    /**
     * `code` and `msg` are not used here; an error leads into the same heartbeat and album path as
     * success.
     */
    private fun onConnectError(activity: CustomActivity, device: DBDevice, code: Int, msg: String?) {
        hideProgress(activity)
        // Continue to album even on error
        startHeartbeatAndEnterAlbum(activity, device)
    }

    /**
     * The album opens whether or not the heartbeat started. An exception from `startHeartbeat` is
     * logged, and the catch opens the album as well. `deviceId` must be non-null, or the `!!`
     * throws.
     */
    private fun startHeartbeatAndEnterAlbum(activity: CustomActivity, device: DBDevice) {
        serviceScope.launch {
            try {
                val heartbeatStarted = HeartbeatManager.getInstance().startHeartbeat(device)
                Logger.debug("===>startHeartbeatAndEnterAlbum heartbeatStarted=$heartbeatStarted for device: ${device.deviceId}")

                enterDeviceAlbum(activity, device.deviceId!!)
            } catch (e: Exception) {
                Logger.error("===>startHeartbeatAndEnterAlbum error: ${e.message}")
                // Enter album anyway
                enterDeviceAlbum(activity, device.deviceId!!)
            }
        }
    }


    /**
     * Starts the album connection flow directly, without `DeviceAlbumOpener` or the click guard.
     */
    fun openDevicePage(deviceId: String) {
        UIEnterActivityResumeJob(null, deviceId)
    }

    /**
     * Without a network, it shows a message and returns. Otherwise it fetches the SIM plugin
     * detail and opens the plugin device when both the detail and the stored device exist. A null
     * detail or null `pluginDeviceId` ends the job quietly.
     */
    private fun checkDevice4GActive( deviceId : String) {
        if (!WifiUtils.isNetworkAvailable()) {
            try {
                getCurrentActivity()?.showMessage(R.string.net_error)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        serviceScope.launch {
            showProgress(getCurrentActivity())
            try {
                when (val simResult = fetchSimPluginDetail(deviceId)) {
                    is SimPluginResult.Success -> {
                        val detail = simResult.detail
                        if (detail?.pluginDeviceId == null) return@launch
                        val dbDevice = DeviceDatabase.getInstance(BaseApplication.getContext())
                            .getDevice(deviceId)
                        if (dbDevice != null) {
                            val dashCam =
                                CamManager.getInstance(BaseApplication.getContext())
                                    .getDashCamByType(dbDevice.type!!, dbDevice.module!!)
                            BaseApplication.getApp(BaseApplication.getContext()).openPluginDevice(
                                dashCam.convertDevice(dbDevice),
                                detail.pluginDeviceId!!,
                                null
                            )
                        }
                    }
                    is SimPluginResult.Error -> handleError(simResult.code, simResult.message, deviceId)
                }
            } finally {
                // The finally hides progress on every exit, including `return@launch` and
                // cancellation.
                hideProgress(getCurrentActivity())
            }
        }
    }

    /**
     * Nothing happens for an empty id or a device that is not stored.
     */
    private fun onClickP2P( id: String) {
        val deviceDatabase = DeviceDatabase.getInstance(BaseApplication.getContext())
        val device = deviceDatabase.getDevice(id)
        if (!TextUtils.isEmpty(id) && device != null) {
            serviceScope.launch {
                val result = fetchTutkTokenWithProgress(id)
                handleTutkResult(id, result)
            }
        }
    }
    /**
     * `view` is not read; the only input to the activity is the device id.
     */
    private fun startActivePlugin(
        activity: CustomActivity,
        id: String,
        view: View?
    ) {
        val intent = Intent(activity, ActivePluginActivity::class.java)
        intent.putExtra("deviceId", id)
        activity.startActivity(intent)
    }

    private fun openP2PMonitor(
        id: String,
        tutkToken: TutkToken
    ) {
        val context = getCurrentActivity()
        val intent = Intent(context, P2PMonitorActivity::class.java)
        // The token is attached only when both its UID and token are non-empty. An empty
        // `TutkToken`, from a null response or code 503402, therefore opens the monitor with only
        // the device id.
        if (!TextUtils.isEmpty(tutkToken.tutkUID) && !TextUtils.isEmpty(tutkToken.tutkToken)) {
            intent.putExtra("token", tutkToken)
        }
        intent.putExtra("deviceId", id)
        context?.startActivity(intent)
    }

    /**
     * Returns without a dialog when no activity is current. Confirming opens
     * `ActivePluginActivity` for this device.
     */
    private fun showNo4GActiveAlert(id: String) {
        val activity = getCurrentActivity() ?: return
        val dialog = MessageDialog(activity)
        dialog.setTitleText(activity.resources.getString(com.mibetro.dashcam.R.string.dc_4g_no_active_alert_title))
        dialog.setMessageText(activity.resources.getString(com.mibetro.dashcam.R.string.dc_4g_no_active_alert_msg))
        dialog.setNegative(activity.resources.getString(com.mibetro.midrive.base.R.string.cancel), null)
        dialog.setPositive(activity.resources.getString(com.mibetro.dashcam.R.string.dc_4g_no_active_alert_comfirm)) { view ->
            startActivePlugin(activity, id, view)
        }
        dialog.show()
    }


    /**
     * Wraps the callback API in a suspend call. The `isActive` checks stop a resume after
     * cancellation or after an earlier resume, either of which would otherwise throw. A null
     * detail is still wrapped as `Success(null)`.
     */
    private suspend fun fetchSimPluginDetail(deviceId: String): SimPluginResult = suspendCancellableCoroutine { cont ->
        SimPluginInteractor(BaseApplication.getContext(), object : ApiCallback<SimPluginDetail?> {
            override fun onError(code: Int, msg: String?) {
                if (cont.isActive) cont.resume(SimPluginResult.Error(code, msg))
            }

            override fun onResponse(data: SimPluginDetail?) {
                if (cont.isActive) cont.resume(SimPluginResult.Success(data))
            }
        }).request(deviceId)
    }

    private suspend fun requestTutkToken(deviceId: String): TutkTokenResult = suspendCancellableCoroutine { cont ->
        GetTutkTokenApi(BaseApplication.getApp(BaseApplication.getContext()), object : ApiCallback<TutkToken> {
            override fun onError(code: Int, msg: String?) {
                if (cont.isActive) {
                    // Code 503402 is turned into success with an empty token, so
                    // `handleTutkResult` opens the monitor instead of reporting an error.
                    if (code == 503402) {
                        cont.resume(TutkTokenResult.Success(TutkToken()))
                    } else {
                        cont.resume(TutkTokenResult.Error(code, msg))
                    }
                }
            }

            override fun onResponse(data: TutkToken?) {
                if (cont.isActive) {
                    // A null response also becomes an empty token, so `Success` never carries
                    // null.
                    cont.resume(TutkTokenResult.Success(data ?: TutkToken()))
                }
            }
        }).request(deviceId)
    }

    /**
     * An empty id returns `Error(-1, ...)` without showing progress or making a request. The
     * finally hides progress even when the request is cancelled.
     */
    private suspend fun fetchTutkTokenWithProgress(deviceId: String): TutkTokenResult {
        if (TextUtils.isEmpty(deviceId)) return TutkTokenResult.Error(-1, "deviceId is empty")
        return withContext(Dispatchers.Main) {
            showProgress(getCurrentActivity())
            try {
                requestTutkToken(deviceId)
            } finally {
                hideProgress(getCurrentActivity())
            }
        }
    }

    /**
     * Errors are passed on with a null device id, so a 503403 code here returns from `handleError`
     * without showing anything. `Idle` does nothing.
     */
    private fun handleTutkResult(deviceId: String, result: TutkTokenResult) {
        when (result) {
            is TutkTokenResult.Success -> openP2PMonitor(deviceId, result.token)
            is TutkTokenResult.Error -> handleError(result.code, result.message, null)
            is TutkTokenResult.Idle -> {}
        }
    }

    /**
     * Code 503403 shows the activation alert only when a device id is given. Other codes show a
     * snack only when the current activity is a `BaseProjectActivity`. With no network, the text
     * becomes the network-unavailable string; otherwise the server message is shown as is.
     */
    private fun handleError(code: Int, msg: String?, deviceId: String?) {
        if (code == 503403) {
            deviceId?.let { showNo4GActiveAlert(it) }
            return
        }
        val activity = getCurrentActivity()
        if (activity is BaseProjectActivity) {
            val message = if (!WifiUtils.isNetworkAvailable()) {
                BaseApplication.getContext().getString(R.string.common_hint_network_unavailable)
            } else msg
            (getCurrentActivity())?.showSnack(message)
        }
    }
}
