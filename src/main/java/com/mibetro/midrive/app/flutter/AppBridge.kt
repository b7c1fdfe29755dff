/*
 * Connects a cross-platform method channel to native Android services in both directions. For
 * incoming calls, onMethodCall builds a fresh table that maps method names to Runnables, looks up
 * call.method and runs the matching entry; each entry answers through the BridgeResult it
 * captured. Handlers that deal with devices find an IPlatformPlugin by DeviceType in a lazily
 * built map, and some use a dash cam provider fetched lazily from RouterNavigator. For outgoing
 * events, the companion's @JvmStatic functions call invokeMethod on a static channel that attach
 * sets and detach clears; while no channel is attached they do nothing. A main-dispatcher
 * coroutine scope serves getDeviceLog; detach cancels it and attach recreates it.
 */
package com.mibetro.midrive.app.flutter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.mibetro.midrive.app.browser.WebViewActivity
import com.mibetro.midrive.app.model.UserConfigResult
import com.mibetro.midrive.app.service.AccountService
import com.mibetro.midrive.app.service.AppContext
import com.mibetro.midrive.app.service.UserSessionManager
import com.mibetro.midrive.app.start.login.ui.LoginActivity
import com.mibetro.midrive.app.start.login.ui.RegisterOrResetActivity
import com.mibetro.midrive.app.utils.AppUtils
import com.mibetro.midrive.app.utils.UserConfigHelper
import com.mibetro.midrive.app.utils.LocaleManager
import com.mibetro.midrive.base.BaseApplication
import com.mibetro.midrive.base.R
import com.mibetro.midrive.base.bus.LiveDataBus
import com.mibetro.midrive.base.model.DeviceType
import com.mibetro.midrive.base.service.IPlatformPlugin
import com.mibetro.midrive.base.ui.ActivityManager
import com.mibetro.midrive.base.ui.route.IDashCamBridgeProvide
import com.mibetro.midrive.base.ui.view.MessageDialog
import com.mibetro.midrive.base.ui.view.TipDialog
import com.mibetro.midrive.base.utils.DistanceUnit
import com.mibetro.midrive.base.utils.JsonUtils
import com.mibetro.midrive.base.utils.Logger
import com.mibetro.midrive.base.utils.RouterNavigator
import com.mibetro.midrive.base.utils.SpUtils
import com.mibetro.midrive.base.utils.StorageUtils2
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import time.CloudTime
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import bridgeapi.BridgeLifecycle
import bridgeapi.MethodHandler
import channel.BridgeCall
import channel.BridgeChannel
import channel.BridgeResult

/**
 * The context is nullable, and activities are started through context?.startActivity. With a null
 * context, jumpToUrl and openExternalBrowser launch nothing but still reply true.
 */
class AppBridge(private val context: Context?) : MethodHandler, BridgeLifecycle {

    /**
     * Holds the latest dialog built by showAlertDialog so that cancelAlertDialog can reach it.
     * Each showAlertDialog call replaces it, and nothing here sets it back to null.
     */
    var dialog: MessageDialog? = null
    /**
     * The SupervisorJob keeps one failed child from cancelling the others. The field is a var
     * because attach swaps in a new scope after detach has cancelled the old one.
     */
    private var scope: CoroutineScope = createScope()

    override fun onMethodCall(
        call: BridgeCall,
        result: BridgeResult
    ) {
        Logger.e(LOG_TAG, "onMethodCall method:${call.method} arguments:${call.arguments}")
        // A null or empty method name is answered with notImplemented before any handler table is
        // built.
        if (TextUtils.isEmpty(call.method)) {
            result.notImplemented()
            return
        }
        // The table is rebuilt on every call because each Runnable captures this call's arguments
        // and result object. Keys must match the caller's method names exactly.
        val handlers = HashMap<String, Runnable>()
        handlers["showToast"] = Runnable {
            showToast(call.arguments as String?)
            result.success(null)
        }
        handlers["getAppConfigInfo"] = Runnable {
            // The parsed config is returned as-is. A null read produces an error whose code is the
            // method name.
            val appConfig = ConfigFiles.read("config/app_config.json")
            if (appConfig != null) {
                Logger.d("Native getAppConfigInfo ===> appConfig:${JSON.toJSONString(appConfig)}")
                result.success(appConfig)
            } else {
                result.error("getAppConfigInfo", "appConfig is null", null)
            }

        }
        handlers["getUserAccessToken"] = Runnable {
            val token = AccountService.getInstance().userToken
            val tokenString = token?.token
            // Only whether a token exists is logged; the token itself is masked.
            Logger.e("===>", "getUserAccessToken: ${if (tokenString != null) "***" else null}")
            result.success(tokenString)
        }
        handlers["getAppServiceTsInterval"] = Runnable {
            // The stored time delta is forwarded unchanged, which makes this the pull counterpart
            // of updateAppServiceTsInterval.
            result.success(CloudTime.delta)
        }
        handlers["getAppDistanceUnit"] = Runnable {
            // The reply is the enum constant's name string, not its ordinal.
            result.success(DistanceUnit.getInstance().unit.name)
        }
        // Steps: read arguments with defaults, require detailJson, look up the plugin, move
        // startTime up to the device's bind time, remove stored items in [startTime, endTime]
        // through the provider, then hand detailJson to plugin.updateDevice.
        handlers["addDeviceItem"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            if (arguments == null) {
                result.error("INVALID_ARGUMENTS", "===> Arguments cannot be null", null)
                return@Runnable
            }
            // Reading through Number accepts either Integer or Long from the channel. A missing or
            // non-numeric value falls back to 0, and a missing did falls back to "".
            val type = (arguments["type"] as? Number)?.toInt() ?: 0
            val module = (arguments["module"] as? Number)?.toInt() ?: 0
            var did = arguments["did"] as? String ?: ""
            var startTime = (arguments["startTime"] as? Number)?.toLong() ?: 0L
            val endTime = (arguments["endTime"] as? Number)?.toLong() ?: 0L
            val detailJson = arguments["detailJson"] as? String
            
            if (detailJson == null || detailJson.isEmpty()) {
                Logger.i(LOG_TAG, "addDeviceItem: detailJson is null or empty")
                result.error("INVALID_ARGUMENTS", "===> detailJson cannot be null or empty", null)
                return@Runnable
            }
            
            val deviceType = DeviceType(type, module)
            val plugin = pluginMapOf()[deviceType]
            
            // 在添加 device 之前，检查是否需要调整删除时间范围
            if (did.isNotEmpty() && plugin != null) {
                val device = plugin.getDevice(did)
                val infoBindTime = device?.bindTime
                
                if (infoBindTime != null && infoBindTime > startTime) {
                    Logger.e(LOG_TAG, "addDeviceItem: adjust deleteStartTime $startTime -> $infoBindTime")
                    startTime = infoBindTime
                }
            }
            
            // 调用 removeDeviceByTimestamp 删除本地设备项
            val iDashCamProvider = providerOf()
            // A startTime of 0 (missing or non-numeric) skips the removal. endTime is passed
            // exactly as received, even when it is 0.
            if (iDashCamProvider != null && startTime > 0) {
                Logger.e(LOG_TAG, "addDeviceItem: removeDeviceByTimestamp before add, startTime=$startTime, endTime=$endTime")
                iDashCamProvider.removeDeviceByTimestamp(startTime, endTime)
            }

            // The removal above depends only on the provider and startTime. It can therefore
            // already have run when this branch later reports PLUGIN_NOT_FOUND or UPDATE_FAILED.
            if (plugin != null) {
                Logger.e(LOG_TAG, "===>addDeviceItem: found plugin=${plugin.getPlugin()} detailJson:$detailJson")
                val info = plugin.updateDevice(detailJson)
                
                if (info != null) {
                    Logger.e(LOG_TAG, "===>addDeviceItem: success, device=${info.name}")
                    result.success(true)
                } else {
                    Logger.i(LOG_TAG, "===>addDeviceItem: updateDevice returned null")
                    result.error("UPDATE_FAILED", "Failed to add device", null)
                }
            } else {
                Logger.i(LOG_TAG, "addDeviceItem: no plugin found for deviceType=$deviceType")
                result.error("PLUGIN_NOT_FOUND", "===>No plugin found for device type: $deviceType", null)
            }
        }
        
        handlers["updateDeviceDetail"] = Runnable {
            // The whole body is wrapped so that any exception from argument handling or the plugin
            // becomes an EXCEPTION error reply.
            try {
                val arguments = call.arguments as? Map<*, *>
                if (arguments == null) {
                    result.error("INVALID_ARGUMENTS", "Arguments cannot be null", null)
                    return@Runnable
                }
                
                val isOnline = (arguments["isOnline"] as? Boolean) ?: false
                val type = (arguments["type"] as? Number)?.toInt() ?: 0
                val module = (arguments["module"] as? Number)?.toInt() ?: 0
                val did = arguments["did"] as? String ?: ""
                val detailJson = arguments["detailJson"] as? String
                
                Logger.e(LOG_TAG, "===>updateDeviceDetail: isOnline=$isOnline, type=$type, module=$module, did=$did detailJson:$detailJson")
                
                if (detailJson == null || detailJson.isEmpty()) {
                    Logger.i(LOG_TAG, "updateDeviceDetail: detailJson is null or empty")
                    result.error("INVALID_ARGUMENTS", "detailJson cannot be null or empty", null)
                    return@Runnable
                }
                
                val deviceType = DeviceType(type, module)
                val plugin = pluginMapOf()[deviceType]
                // When no plugin matches the type and module, nothing is updated, yet the reply is
                // still true.
                plugin?.updateDeviceDetail(isOnline, type, module, did, detailJson)
                result.success(true)
            } catch (e: Exception) {
                Logger.i(LOG_TAG, "updateDeviceDetail: exception=${e.message}")
                e.printStackTrace()
                result.error("EXCEPTION", "Exception occurred: ${e.message}", null)
            }
        }
        
        handlers["jumpToUrl"] = Runnable {
            val url = call.arguments as? String
            if (url == null) {
                result.error("INVALID_ARGUMENTS", "===> url cannot be null", null)
                return@Runnable
            }
            // FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity is
            // started from a context that is not an Activity.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url)
            context?.startActivity(intent)
            result.success(true)
        }
        
        handlers["openExternalBrowser"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            val url = arguments?.get("url") as? String
            // paramJson is read only for the failure log; it plays no part in the intent.
            val paramJson = arguments?.get("paramJson") as? String
            
            if (url == null) {
                result.error("INVALID_ARGUMENTS", "===> url cannot be null", null)
                return@Runnable
            }
            
            // startActivity throws ActivityNotFoundException when no app can handle the URI. The
            // catch turns that into an EXCEPTION error reply.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
                result.success(true)
            } catch (e: Exception) {
                Logger.i(LOG_TAG, "openExternalBrowser: exception=${e.message}, paramJson=$paramJson")
                result.error("EXCEPTION", "Failed to open browser: ${e.message}", null)
            }
        }
        handlers["startScanQRCodePage"] = Runnable {
            // Navigation to the scanner route happens only inside the callback given to
            // requestPermission for CAMERA. The reply is true right away, whatever the permission
            // outcome and even when no activity is on top.
            val appUICompatActivity = ActivityManager.getInstance().topActivityRef()?.get()
            if (appUICompatActivity != null) {
                appUICompatActivity.requestPermission({
                    RouterNavigator.navigate("/app_second/qrcode", appUICompatActivity)
                }, null, Manifest.permission.CAMERA)
            }
            result.success(true)
        }

        handlers["getDeviceDetail"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            // The keys only have to be present; their values may still be null, in which case type
            // and module become 0 and did stays null.
            if (arguments == null || !arguments.containsKey("type") || !arguments.containsKey("module") || !arguments.containsKey("did")) {
                result.error("INVALID_ARGUMENTS", "===> type, module or did cannot be null", null)
                return@Runnable
            }
            val type = (arguments["type"] as? Number)?.toInt() ?: 0
            val module = (arguments["module"] as? Number)?.toInt() ?: 0
            val did = arguments["did"] as? String
            val deviceType = DeviceType(type, module)
            val plugin = pluginMapOf()[deviceType]
            // The reply is the string "true" when the plugin knows the device and null otherwise;
            // the device detail itself is never returned.
            val detail = if (plugin?.getDevice(did) != null) {
                "true"
            } else {
                null
            }
            result.success(detail)
        }
        
        handlers["clearDeviceList"] = Runnable {
            // The safe cast accepts only an Int. Any other argument, such as a Long, skips the
            // clear but still replies true.
            val userId = call.arguments as? Int
            if (userId != null) {
                providerOf()?.clearDeviceList(userId)
            }
            result.success(true)
        }
        
        handlers["removeDeviceInfo"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            if (arguments == null || !arguments.containsKey("type") || !arguments.containsKey("module") || !arguments.containsKey("did")) {
                result.error("INVALID_ARGUMENTS", "===> type, module or did cannot be null", null)
                return@Runnable
            }
            val type = (arguments["type"] as? Number)?.toInt() ?: 0
            val module = (arguments["module"] as? Number)?.toInt() ?: 0
            val did = arguments["did"] as? String
            val plugin = pluginMapOf()[DeviceType(type, module)]
            val iDashCamProvider = providerOf()
            // The reply reflects only whether the dash cam provider exists: true after
            // removeDevice, false when there is no provider.
            if (iDashCamProvider != null) {
                iDashCamProvider.removeDevice(type, module, did)
                Logger.d("===> native delete device success, type=$type, module=$module, did=$did")
                result.success(true)
            } else {
                Logger.d("===> native delete device error")
                result.success(false)
            }
        }
        
        handlers["removeDeviceByTimestamp"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            // Missing keys are logged and still answered with true, so the caller cannot tell that
            // nothing was removed.
            if (arguments == null || !arguments.containsKey("startTime") || !arguments.containsKey("endTime")) {
                Logger.i(LOG_TAG, "removeDeviceByTimestamp: invalid arguments, map=$arguments")
                result.success(true)
                return@Runnable
            }
            val startTime = (arguments["startTime"] as? Number)?.toLong() ?: 0L
            val endTime = (arguments["endTime"] as? Number)?.toLong() ?: 0L
            
            Logger.e(LOG_TAG, "removeDeviceByTimestamp: startTime=$startTime, endTime=$endTime")
            
            val iDashCamProvider = providerOf()
            if (iDashCamProvider != null) {
                iDashCamProvider.removeDeviceByTimestamp(startTime, endTime)
                Logger.e(LOG_TAG, "removeDeviceByTimestamp: success")
            } else {
                Logger.i(LOG_TAG, "removeDeviceByTimestamp: dashCamBridgeProvider is null")
            }
            result.success(true)
        }
        
        handlers["showAlertDialog"] = Runnable {
            val map = call.arguments as? Map<*, *>
            // Every dialog field is read by its DialogArgKey value, and each one is optional.
            val message = map?.get(DialogArgKey.MESSAGE.value) as? String
            val title = map?.get(DialogArgKey.TITLE.value) as? String
            val subtitle = map?.get(DialogArgKey.SUBTITLE.value) as? String
            // With no color argument, the subtitle falls back to the black color from the base
            // resources.
            val subTitleColor = (map?.get(DialogArgKey.SUBTITLE_COLOR.value) as? Number)?.toInt() ?: BaseApplication.getAppContext().getColor(R.color.black)
            val rightBtnMsg = map?.get(DialogArgKey.RIGHT_BTN_MSG.value) as? String
            val leftBtnMsg = map?.get(DialogArgKey.LEFT_BTN_MSG.value) as? String
            // An absent key gives false, and a present but non-Boolean value gives null. The ==
            // true checks below treat both as off.
            val showCloseIcon = if (map?.containsKey(DialogArgKey.SHOW_CLOSE_ICON.value) == true) map[DialogArgKey.SHOW_CLOSE_ICON.value] as? Boolean else false
            val isSingleBtn = if (map?.containsKey(DialogArgKey.SINGLE_BTN.value) == true) map[DialogArgKey.SINGLE_BTN.value] as? Boolean else false
            val singleBtnText = map?.get(DialogArgKey.SINGLE_BTN_TEXT.value) as? String
            val topActivity = ActivityManager.getInstance().topActivityRef()
            val activity = topActivity?.get()
            // The reply waits for a button tap, or is "cancel" when the dialog is cancelled (close
            // icon, back, cancelAlertDialog). Without the single-button flag, the left and right
            // buttons are added only when rightBtnMsg is present.
            val dialog = MessageDialog(activity).apply{
              setOnCancelListener { result.success(DialogAction.CANCEL.value) }
              title?.let { setTitle(it) }
              message?.let { setMessage(it) }
              subtitle?.let { setSubtitle(it, subTitleColor) }
              if (showCloseIcon == true){
                this.showCloseIcon()
              }
              if (isSingleBtn == true){
                setSingleButton(singleBtnText?:""){
                  result.success(DialogAction.CONFIRM.value)
                }
              }else{
                rightBtnMsg?.let {
                  setLeftButton(leftBtnMsg){
                    result.success(DialogAction.CANCEL.value)
                  }
                  setRightButton(rightBtnMsg){
                    result.success(DialogAction.CONFIRM.value)
                  }
                }
              }
            }
            // The dialog is stored before show so that cancelAlertDialog can find it. This handler
            // sends no reply of its own; the dialog's listeners answer later.
            this.dialog = dialog;
            this.dialog?.show()
        }

        handlers["cancelAlertDialog"] = Runnable {
            // Replies null to its own call. When no dialog has been shown yet, that reply is all
            // this handler does.
            dialog?.cancel()
            result.success(null)
        }

        handlers["onNetworkError"] = Runnable {
            try {
                val topActivity = ActivityManager.getInstance().topActivityRef()
                val activity = topActivity.get()
                // Error handling is skipped while the login or register screen is on top, and the
                // reply is null.
                if (activity is LoginActivity || activity is RegisterOrResetActivity){
                  result.success(null)
                  return@Runnable  
                }
                val map = call.arguments as? Map<*, *>
                // errorCode must arrive as an Int. 500001 posts an empty string on
                // "app_login_expired", 500006 reads deleteDate from responseJson, and any other
                // code simply replies null.
                val errorCode = map?.get("errorCode") as? Int
                val errorMessage = map?.get("errorMessage") as? String
                if (errorCode == 500001) {
                    LiveDataBus.getInstance().with("app_login_expired", String::class.java).postValue("")
                } else if (errorCode == 500006) {
                    val responseJson = map?.get("responseJson") as? String
                    // A missing responseJson, or one that is not a JSON object, throws here; the
                    // catch reports it as NETWORK_ERROR.
                    val jsonObject = JsonParser.parseString(responseJson).asJsonObject
                    // deleteDate is posted on "app_account_remove" only when the key is present.
                    // Otherwise the handler returns an error and skips the success reply below.
                    if (jsonObject.has("deleteDate") && jsonObject.get("deleteDate") != null) {
                        val deleteDate = jsonObject.get("deleteDate").asLong
                        LiveDataBus.getInstance().with("app_account_remove", Long::class.java).postValue(deleteDate)
                        
                    } else {
                        result.error("NETWORK_ERROR", "===> deleteDate cannot be null", null)
                        return@Runnable
                    }
                }
                result.success(null)
            } catch (e: Exception) {
                result.error("NETWORK_ERROR", e.message, null)
            }
        }
        handlers["updateStatusBarStyle"] = Runnable {
            val map = call.arguments as? Map<*, *>
            // Dark status-bar text is the default whenever isDark is missing or not a Boolean.
            val isDark = if (map?.containsKey("isDark") == true) map["isDark"] as? Boolean ?: true else true
            val topActivity = ActivityManager.getInstance().topActivityRef()
            val activity = topActivity?.get()
            if (activity != null) {
                ImmersionBar.with(activity).statusBarDarkFont(isDark).init()
            }
            result.success(null)
        }
        handlers["updateOfflineDeviceReportType"] = Runnable {
            val map = call.arguments as? Map<*, *>
            // type and module must arrive as Int. Long values fail the cast and lead to the
            // null-argument error.
            val type = map?.get("type") as? Int
            val module = map?.get("module") as? Int
            val deviceId = map?.get("deviceId") as? String
            val reportType = map?.get("reportType") as? Boolean
            if (type == null || module == null || deviceId == null || reportType == null) {
                result.error("updateOfflineDeviceReportType", "type, module, deviceId, reportType cannot be null", null)
                return@Runnable
            }
            val deviceType = DeviceType(type, module)
            val plugin = pluginMapOf()[deviceType]
            // The flag is inverted before it is stored: reportType true is passed as false. A
            // missing plugin makes this a no-op that still replies null.
            plugin?.updateOfflineDeviceLocalData(type, module, deviceId, !reportType)
            result.success(null)
        }      
        handlers["getAppLanguageRegion"] = Runnable {
            val locale = LocaleManager.instance.getLocale()
            val language = locale.language
            val country = locale.country
            // Example: language "en" with country "US" gives "en_US"; an empty country gives just
            // "en".
            val result_string = if (country != null && country.isNotEmpty()) "$language" + "_" + "$country" else language
            result.success(result_string)
        }
        handlers["appLoginUserInfo"] = Runnable {
            val jsonMap = mutableMapOf<String, Any?>()
            // The reply is a JSON string. A logged-out user gets only isLogin false, and email and
            // mobile are added only when a current user record exists.
            jsonMap["isLogin"] = AccountService.getInstance().isLoggedIn
            if (AccountService.getInstance().isLoggedIn) {
                jsonMap["userId"] = AccountService.getInstance().userToken.userID
                jsonMap["accessToken"] = AccountService.getInstance().userToken.token
                val dbAccountUser = UserSessionManager.getInstance(context).currentUser
                if (dbAccountUser != null) {
                    jsonMap["email"] = dbAccountUser.email
                    jsonMap["mobile"] = dbAccountUser.mobile
                }
            }
            result.success(JsonUtils.toJson(jsonMap))
        }
        
        handlers["gotoDomesticLoginPage"] = Runnable {
            RouterNavigator.navigate("/app/login", true)
            result.success(true)
        }
        handlers["getSupportFlutterFence"] = Runnable {
            // The reply is whatever value AppUtils.getFlag returns for the "flutter_fence" key.
            result.success(AppUtils.getFlag(BaseApplication.getAppContext(), "flutter_fence"))
        }
        
        handlers["getDeviceLog"] = Runnable {
            val arguments = call.arguments as? Map<*, *>
            val did = arguments?.get("did") as? String
            if (arguments == null || did == null) {
                result.error("INVALID_ARGUMENTS", "===> did cannot be null", null)
                return@Runnable
            }
            val type = (arguments["type"] as? Number)?.toInt() ?: 0
            val module = (arguments["module"] as? Number)?.toInt() ?: 0
            
            // The handler returns at once. The search runs on the IO dispatcher and the reply is
            // sent later on the main thread. If detach cancels the scope first, no reply is sent.
            scope.launch {
                val logFile = withContext(Dispatchers.IO) {
                    // With no matching plugin, the name is "". Because every file name contains
                    // the empty string, the first file in the device's directory is then returned.
                    val devicePlugin = pluginMapOf()[DeviceType(type, module)]?.getPluginName() ?: ""
                    findLogFile(did, devicePlugin, StorageUtils2.getRootFilesDirPath("device_log"))
                }
                if (logFile != null) {
                    val resultMap = mapOf<String, Any?>(
                        "success" to true,
                        "filePath" to logFile.absolutePath
                    )
                    result.success(JsonUtils.toJson(resultMap))
                } else {
                    val resultMap = mapOf<String, Any?>(
                        "success" to false
                    )
                    result.success(JsonUtils.toJson(resultMap))
                }
            }
        }
        handlers["synUserConfig"] = Runnable {
            val userConfigJson = call.arguments as? String
            if (userConfigJson != null) {
                // The parsed config is stored and the helper refreshed. An empty or null beta list
                // is saved as "", which clears any earlier saved list.
                val userConfigResult = JsonUtils.fromJson(userConfigJson, UserConfigResult::class.java)
                AppContext.getInstance().setUserConfig(userConfigResult)
                
                UserConfigHelper.instance.refresh()
                
                if (userConfigResult.betaDeviceModuleList != null && userConfigResult.betaDeviceModuleList.isNotEmpty()) {
                    SpUtils.put(context, "saved.app.beta.list", JsonUtils.toJson(userConfigResult.betaDeviceModuleList))
                }else{
                    SpUtils.put(context, "saved.app.beta.list", "")
                }
            }
            // A non-String argument stores nothing but is still answered with null.
            result.success(null)
        }
        handlers["isExistDeviceFromNative"] = Runnable {
            val plugins = pluginMapOf().values
            // A plugin that supports several device types appears once per type in the values, so
            // it may be asked more than once. any stops at the first non-empty list.
            val isExist = plugins.any { plugin ->
                val devices = plugin.getDevices()
                devices != null && devices.isNotEmpty()
            }
            result.success(isExist)
        }
        
        // A method name with no handler is answered with notImplemented.
        val handler = handlers[call.method]
        if (handler != null) {
            handler.run()
        } else {
            result.notImplemented()
        }
    }



    /**
     * methodChannel lives in the companion object, so detaching any instance silences the outgoing
     * calls for all of them.
     */
    override fun detach() {
        methodChannel = null
        scope.cancel()
    }

    /**
     * The scope is rebuilt only when it is no longer active, which happens after detach has
     * cancelled it.
     */
    override fun attach(messenger: BridgeChannel?) {
        methodChannel = messenger
        if (!scope.isActive){
            scope = createScope()
        }
    }

    /**
     * Dispatchers.Main makes coroutine bodies, and with them the replies sent from getDeviceLog,
     * run on the main thread.
     */
    private fun createScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * 在指定路径下查找特定名称的日志文件
     * @param logDirPath 日志根目录路径
     * @param pluginModule 插件模块名称
     * @param deviceId 设备ID
     * @return 找到的日志文件，如果不存在则返回 null
     */
    private fun findLogFile(deviceId: String, pluginModule:String, logDirPath: String): File? {
        // Searches two levels deep: first a subdirectory named exactly deviceId, then a file whose
        // name contains pluginModule. For example, with deviceId "d1" and module "cam", the file
        // d1/cam_0.log matches.
        val logDir = File(logDirPath)
        if (!logDir.exists()) {
            return null
        }

        // listFiles returns null on an I/O error, and the order it returns entries in is not
        // guaranteed. When several files match, which one is returned is not fixed.
        val deviceDir = logDir.listFiles { file ->
            file.isDirectory && file.name == deviceId
        }?.firstOrNull() ?: return null

        val targetFile = deviceDir.listFiles { file ->
            file.isFile && file.name.contains(pluginModule)
        }?.firstOrNull() ?: return null

        return targetFile
    }

    fun showToast(message: String?) {
        // The application context is used here, not the instance's context, so toasts work even
        // when the instance was built with null.
        TipDialog.getInstance().show(BaseApplication.getAppContext(), message)
    }

    companion object {
        private const val LOG_TAG = "AppBridge"
        private var methodChannel: BridgeChannel? = null
        /**
         * lazy caches whatever the first lookup returns, including null, so a missing provider
         * stays null for the life of the process.
         */
        private val dashCamProvider = lazy { RouterNavigator.getService(IDashCamBridgeProvide::class.java) }
        /**
         * The plugin map is built once, on first use, and shared by all instances.
         */
        private val platformPlugins = lazy { createPlatformPlugins() }

        private fun providerOf() = dashCamProvider.value
        private fun pluginMapOf() = platformPlugins.value

        /**
         * 创建平台插件映射
         */
        private fun createPlatformPlugins(): HashMap<DeviceType, IPlatformPlugin> {
            val pluginMap = hashMapOf<DeviceType, IPlatformPlugin>()
            val component = BaseApplication.getComponent(BaseApplication.getAppContext())
            val platformPlugins = component.getPlatformPlugins().values
            // When two plugins list the same DeviceType, the later one in the values' iteration
            // order overwrites the earlier.
            platformPlugins.forEach { plugin ->
                plugin.supportList().forEach { deviceType ->
                    pluginMap[deviceType] = plugin
                }
            }
            return pluginMap
        }

        @JvmStatic
        fun signOutApp(userId: Long?) {
            // This and the other outgoing calls do nothing while no channel is attached.
            methodChannel?.invokeMethod("signOutAppN2F", userId)
        }

        @JvmStatic
        fun updateAppConfigInfo(appConfig: String) {
            // Only this function posts to the main looper, so it can be called from any thread.
            // The others call invokeMethod on the caller's thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                methodChannel?.invokeMethod("updateAppConfigInfoN2F", appConfig)
            }
        }

        @JvmStatic
        fun updateAppLocale(language: String?) {
            methodChannel?.invokeMethod("updateAppLocaleN2F", language)
        }

        @JvmStatic
        fun updateSystemLocale(locale: String?) {
            methodChannel?.invokeMethod("updateSystemLocaleN2F", locale)
        }

        /**
         * 更新设备信息
         */
        @JvmStatic
        fun updateDeviceInfo(userId: Int, type: Int, module: Int, deviceId: String, deviceInfo: String) {
            // The arguments are sent as one JSON string, not as a map. They are serialized twice,
            // once for the log and once for the call.
            val args = mapOf(
                "userId" to userId,
                "type" to type,
                "module" to module,
                "deviceId" to deviceId,
                "deviceInfo" to deviceInfo
            )
            Logger.e(LOG_TAG, "native ===>updateDeviceInfoN2F: ${JsonUtils.toJson(args)}")
            methodChannel?.invokeMethod("updateDeviceInfoN2F", JsonUtils.toJson(args))
        }

        /**
         * 添加设备信息
         */
        @JvmStatic
        fun addDeviceInfo(userId: Int, type: Int, module: Int, deviceId: String, deviceInfo: String) {
            val args = mapOf(
                "userId" to userId,
                "type" to type,
                "module" to module,
                "deviceId" to deviceId,
                "deviceInfo" to deviceInfo
            )
            Logger.e(LOG_TAG, " native ===> addDeviceInfoN2F info:${JsonUtils.toJson(args)}")
            methodChannel?.invokeMethod("addDeviceInfoN2F", JsonUtils.toJson(args))
        }

        /**
         * 移除设备信息
         */
        @JvmStatic
        fun removeDeviceInfo(userId: Int, type: Int, module: Int, deviceId: String) {
            Logger.e(LOG_TAG, "native ===>removeDeviceInfoN2F: userId=$userId, type=$type, module=$module, deviceId=$deviceId")
            // Same JSON-string shape as addDeviceInfo, without the deviceInfo field.
            val args = mapOf(
                "userId" to userId,
                "type" to type,
                "module" to module,
                "deviceId" to deviceId
            )
            methodChannel?.invokeMethod("removeDeviceInfoN2F", JsonUtils.toJson(args))
        }

        /**
         * 清除 Flutter 缓存
         */
        @JvmStatic
        fun clearCache(userId: Long) {
            methodChannel?.invokeMethod("clearCacheN2F", userId)
        }

        /**
         * 重置缓存
         */
        @JvmStatic
        fun resetCache(userId: Long?) {
            Logger.e(LOG_TAG, "resetCacheN2F: userId=$userId")
            // Unlike clearCache, userId may be null here and is forwarded as-is.
            methodChannel?.invokeMethod("resetCacheN2F", userId)
        }

        /**
         * 更新 Flutter 端用户 token
         */
        @JvmStatic
        fun updateUserAccessToken(token: String) {
            // The token is masked in the log and sent unchanged through the channel.
            Logger.e(LOG_TAG, "updateUserAccessTokenN2F: token=***")
            methodChannel?.invokeMethod("updateUserAccessTokenN2F", token)
        }

        /**
         * 更新 Flutter 端服务器时间间隔
         */
        @JvmStatic
        fun updateAppServiceTsInterval(interval: Long) {
            // Pushes the interval outward, the counterpart of the getAppServiceTsInterval pull
            // handled above.
            methodChannel?.invokeMethod("updateAppServiceTsIntervalN2F", interval)
        }
    }
}
